/*
 * Flat invoice summary holding pickup and drop times, distance, duration, fees, and wallet, cash
 * and due amounts as strings, each read through its own getter. It overlaps InvoiceClass in many
 * values but uses different names, for example baseFee and timeFee against baseFare and
 * TripTimeFee. Code that moves data between the two must map each name explicitly.
 */
package com.teltelix.passenger.pojo;

public class InvoicePojo {
	/**
	 * These fields have package access, unlike the private ones below, so other classes in this
	 * package can read or set them directly without the getters.
	 */
	String subTotal,tip,discountVal,dis,pickupDt,dropDt,dur,payType,amount,baseFee,timeFee,distanceFee,airportFee,walletDeducted,CashCollected,walletDebitCredit,code;
	private String	duePayment,sumOfLastDue,waitingTime,waitingFee,cardDeduct,extraChargeTitle;

	public String getExtraChargeTitle() {
		return extraChargeTitle;
	}

	public String getCardDeduct() {
		return cardDeduct;
	}
	
	public String getWaitingTime() {
		return waitingTime;
	}
	
	public String getWaitingFee() {
		return waitingFee;
	}
	public String getWalletDebitCredit() {
		return walletDebitCredit;
	}

	public String getCashCollected() {
		return CashCollected;
	}

	public String getWalletDeducted() {
		return walletDeducted;
	}
	
	public String getAmount() {
		return amount;
	}
	
	public String getBaseFee() {
		return baseFee;
	}
	
	public String getDuePayment() {
		return duePayment;
	}
	
	public String getSumOfLastDue() {
		return sumOfLastDue;
	}
	
	public String getDiscountVal() {
		return discountVal;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getDistanceFee() {
		return distanceFee;
	}

	public String getTimeFee() {
		return timeFee;
	}

	public String getAirportFee() {
		return airportFee;
	}
	
	public String getTip() {
		return tip;
	}

	public String getPickupDt() {
		return pickupDt;
	}

	public String getDropDt() {
		return dropDt;
	}

	public String getDis() {
		return dis;
	}
	
	public String getDur() {
		return dur;
	}
	
	public String getSubTotal() {
		return subTotal;
	}
	
	public String getPayType() {
		return payType;
	}
}
