/*
 * Holds one appointment entry as text fields plus a nested InvoiceClass, each exposed only through
 * a getter. No code in the class assigns a field, so every getter returns null until the field is
 * filled from outside. A caller reading getInvoice() must therefore expect null before calling
 * anything on the invoice.
 */
package com.teltelix.passenger.pojo;

public class AppointmentList
{

	private String				bid, status, fname, apntDt, drop_dt, apntDate, pPic, routeImg,r;
	private String				addrLine1, dropLine1, email,currencySymbol,currencyType,distanceParameter;
	private InvoiceClass		invoice;

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getDistanceParameter() {
		return distanceParameter;
	}

	public InvoiceClass getInvoice(){
		return invoice;
	}
	
	public String getR() {
		return r;
	}
	
	public String getRouteImg() {
		return this.routeImg;
	}
	
	public String getApntDt() {
		return this.apntDt;
	}
	
	public String getDrop_dt() {
		return this.drop_dt;
	}

	public String getApntDate() {
		return this.apntDate;
	}

	public String getpPic() {
		return this.pPic;
	}
	
	public String getEmail() {
		return this.email;
	}

	public String getStatus() {
		return this.status;
	}

	public String getFname() {
		return this.fname;
	}

	public String getAddrLine1() {
		return this.addrLine1;
	}
	
	public String getDropLine1() {
		return this.dropLine1;
	}
	
	public String getBid() {
		return this.bid;
	}
}
