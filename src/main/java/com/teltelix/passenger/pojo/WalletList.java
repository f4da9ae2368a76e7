package com.teltelix.passenger.pojo;

import java.io.Serializable;

/**
 * One wallet transaction. Serializable because the lists travel to the history tabs in a Bundle.
 */
public class WalletList implements Serializable
{

	/**
	 * type "1" is money in and "2" money out; date is "yyyy-MM-dd HH:mm:ss".
	 */
	private String	amount, date, type;

	/**
	 * Only the text is kept; whether the money went in or out is read from type, not from this
	 * string.
	 */
	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}
}
