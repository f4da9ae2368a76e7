/*
 * Read-only holder for a response grouping car types, lists of available drivers, booking status,
 * expiry time and configuration data. All fields are private, with no setters or constructor, so
 * they can only be filled reflectively, and every getter returns its field as is.
 */
package com.teltelix.passenger.pubnu.pojo;

import com.teltelix.passenger.pojo.ConfigurationData;

import java.util.ArrayList;

public class PubnubResponseNew {

	private ArrayList<PubnubCarTypes> types;
	private ArrayList<AvailableDriversNew> masArr;
	private String flag;
	private String lt;
	private String lg;
	private String a;
	private String ExpiredTime;
	private String bookingStatus;
	private String bid;
	private ConfigurationData configData;
	
	public ConfigurationData getConfigData() {
		return configData;
	}

	public String getExpiredTime() {
		return ExpiredTime;
	}

	public String getBookingStatus() {
		return bookingStatus;
	}

	public ArrayList<PubnubCarTypes> getTypes() {
		return types;
	}

	public String getLt() {
		return lt;
	}

	public String getLg() {
		return lg;
	}

	public String getA() {
		return a;
	}

	public String getFlag() {
		return flag;
	}

	/**
	 * Each entry carries its own tid and its own DriversNew list.
	 */
	public ArrayList<AvailableDriversNew> getMasArr() {
		return masArr;
	}

	public String getBid() {
		return bid;
	}
}
