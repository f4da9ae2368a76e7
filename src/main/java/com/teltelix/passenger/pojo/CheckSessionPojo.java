/*
 * Carries a session-check result: an error flag and message, plus a wallet amount and promo code.
 * All are strings and stay null unless set from outside the class.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;

public class CheckSessionPojo implements Serializable
{

	private String	errFlag,	promoCode, walletAmt,	errMsg;

	
	public String getWalletAmt() {
		return walletAmt;
	}
	
	public String getPromoCode() {
		return promoCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
	
	public String getErrFlag() {
		return errFlag;
	}
}
