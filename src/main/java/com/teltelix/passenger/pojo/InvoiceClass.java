/*
 * Serializable holder for one trip invoice: fare parts, wallet and card amounts, dues, and waiting
 * and cancellation data, all kept as strings with one getter each. Nothing here computes or checks
 * totals. Values such as subtotal, discountVal and amount are returned exactly as stored and may
 * be null, empty or non-numeric, so any arithmetic or formatting falls to the reader.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;

public class InvoiceClass implements Serializable
{

	/**
	 * Field names mix casing and styles (TripTime, Favouritepickup, cancel_dt), and each getter
	 * returns its exact field. Renaming a field without its getter, or the getter without its
	 * field, breaks that pairing.
	 */
	private String	payType, cancel_dt,stateCode,tip, subtotal, airportFee, TripDistanceFee, TripTimeFee, TripTime, TripDistance, discountVal, code, walletDeducted, amount, baseFare,walletDebitCredit,cardlastDigit,extraChargeTitle,
					duePayment,sumOfLastDue,cashCollected,waitingTime,waitingFee,cancelTime,cancelTimeApplied,Favouritepickup,Favouritedrop,cardDeduct;

	public String getCardDeduct() {
		return cardDeduct;
	}

	public String getFavouritedrop() {
		return Favouritedrop;
	}

	public String getFavouritepickup() {
		return Favouritepickup;
	}

	public String getCancelTime() {
		return cancelTime;
	}
	
	public String getCancel_dt() {
		return cancel_dt;
	}

	public String getCancelTimeApplied() {
		return cancelTimeApplied;
	}
	
	public String getDuePayment() {
		return duePayment;
	}

	public String getSumOfLastDue() {
		return sumOfLastDue;
	}
	
	public String getWaitingTime() {
		return waitingTime;
	}

	public String getStateCode() {
		return stateCode;
	}
	
	public String getWaitingFee() {
		return waitingFee;
	}
	
	public String getCashCollected() {
		return cashCollected;
	}
	
	public String getExtraChargeTitle() {
		return extraChargeTitle;
	}
	
	public String getCardlastDigit() {
		return cardlastDigit;
	}
	
	public String getWalletDebitCredit() {
		return walletDebitCredit;
	}

	public String getTripTime() {
		return TripTime;
	}

	public String getTripDistance() {
		return TripDistance;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getWalletDeducted() {
		return walletDeducted;
	}
	
	public String getTripDistanceFee() {
		return TripDistanceFee;
	}

	public String getTripTimeFee() {
		return TripTimeFee;
	}
	
	public String getAirportFee() {
		return airportFee;
	}

	public String getDiscountVal() {
		return discountVal;
	}
	
	public String getSubtotal() {
		return subtotal;
	}
	
	public String getTip() {
		return tip;
	}
	/**
	 * @return the payType
	 */
	public String getPayType()
	{
		return payType;
	}

	/**
	 * @return the baseFare
	 */
	public String getBaseFare()
	{
		return baseFare;
	}

	/**
	 * @return the amount
	 */
	public String getAmount()
	{
		return amount;
	}

}
