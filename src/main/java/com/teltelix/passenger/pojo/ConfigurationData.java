/*
 * Groups configuration values into one serializable object: two string lists, a MandatoryVersion
 * holder and many scalar settings, all kept as strings. Settings that look numeric, such as radii
 * and intervals, are not parsed here. Each caller has to convert them and handle null or malformed
 * text itself.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigurationData implements Serializable
{

	/**
	 * getGoogleKeysArray and getWalletDefaultAmountsArray hand out these list references directly,
	 * so any change a caller makes to a returned list changes this object's state.
	 */
	private ArrayList<String>		GoogleKeysArray, walletDefaultAmounts;
	private String					RadiusNotOperating, DistanceMatrixInterval, PubnubIntervalDispatch, RadiusOperating, PubnubIntervalHome, BookingAmountAllowUpto, ETAThreshold, distanceParameter, distanceParameterVal, currencySymbol, currencyType, distanceThresholdForFareEstimate, paymentMode;
	private MandatoryVersion	versions;


	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getDistanceThresholdForFareEstimate() {
		return distanceThresholdForFareEstimate;
	}

	public String getBookingAmountAllowUpto() {
		return BookingAmountAllowUpto;
	}

	public String getETAThreshold() {
		return ETAThreshold;
	}

	public String getRadiusNotOperating() {
		return RadiusNotOperating;
	}

	public String getDistanceMatrixInterval() {
		return DistanceMatrixInterval;
	}

	public MandatoryVersion getVersions() {
		return versions;
	}

	public String getPubnubIntervalHome() {
		return PubnubIntervalHome;
	}

	public ArrayList<String> getGoogleKeysArray() {
		return GoogleKeysArray;
	}

	public String getRadiusOperating() {
		return RadiusOperating;
	}

	public String getPubnubIntervalDispatch() {
		return PubnubIntervalDispatch;
	}
	
	public String getDistanceParameter() {
		return this.distanceParameter;
	}

	public String getDistanceParameterVal() {
		return this.distanceParameterVal;
	}

	public String getPaymentMode() {
		return this.paymentMode;
	}

	/**
	 * The getter name adds an Array suffix that the field walletDefaultAmounts does not have.
	 */
	public ArrayList<String> getWalletDefaultAmountsArray() {
		return this.walletDefaultAmounts;
	}
}
