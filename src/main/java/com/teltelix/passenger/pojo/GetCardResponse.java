package com.teltelix.passenger.pojo;

import java.util.ArrayList;

/**
 * Reply of getCards: the saved cards and the wallet balance.
 */
public class GetCardResponse
{

	/**
	 * Status fields and the wallet balance stay strings as received; callers parse walletBal when
	 * they need a number.
	 */
	private String	errFlag, errNum, errMsg, walletBal;

	/**
	 * Null when the reply has no cards key.
	 */
	private ArrayList<CardDetails>	cards;

	public String getErrFlag() {
		return errFlag;
	}

	public String getErrNum() {
		return errNum;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getWalletBal() {
		return walletBal;
	}

	public ArrayList<CardDetails> getCards() {
		return cards;
	}
}
