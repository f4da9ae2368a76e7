/*
 * Collects what a login reply carries: error fields, profile details, channel and key strings,
 * wallet and promo values, saved cards, favourite addresses and a nested ConfigurationData. Lists
 * and nested objects are handed out by reference, and every field stays null until set from
 * outside the class. Callers should check getConfigData() and the lists before using them.
 */
package com.teltelix.passenger.pojo;

import java.util.ArrayList;

public class LoginResponse
{
	/**
	 * These are package-private, unlike the rest, so classes in this package can set the error
	 * fields directly.
	 */
	String					errFlag,	errMsg,	errNum;
	private ArrayList<CardDetails>	cards;
	private String					chn, email, pub, phone, name, sid, stipeKey, sub, token, presenseChn, serverChn, walletAmt, promoCode, profilePic;

	private ConfigurationData		configData;
	private ArrayList<FavAddress>	addresses;
	

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public ArrayList<CardDetails> getCards() {
		return cards;
	}

	public String getWalletAmt() {
		return walletAmt;
	}
	
	public String getPromoCode() {
		return promoCode;
	}

	public ConfigurationData getConfigData() {
		return configData;
	}

	public ArrayList<FavAddress> getAddresses() {
		return addresses;
	}

	public String getSid() {
		return sid;
	}

	public String getStipeKey() {
		return stipeKey;
	}

	public String getSub() {
		return sub;
	}

	public String getPub() {
		return pub;
	}

	public String getPresenseChn() {
		return presenseChn;
	}

	public String getChn() {
		return chn;
	}

	public String getEmail() {
		return email;
	}
	
	public String getErrNum() {
		return errNum;
	}
	
	public String getErrFlag() {
		return errFlag;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getToken() {
		return token;
	}
	
	public String getServerChn() {
		return serverChn;
	}
}
