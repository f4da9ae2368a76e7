package com.teltelix.passenger.pojo;

/**
 * One finished booking as the invoice screen and the receipt read it: driver, car, addresses and
 * the bill.
 */
public class StatusData
{

	/**
	 * fName, lName and pPic must match the incoming keys exactly; apptDt is "yyyy-MM-dd HH:mm:ss".
	 */
	private String	apptDt, fName, lName, make, model, pPic, addr1, dropAddr1;

	private InvoicePojo	invoice;

	public String getApptDt() {
		return apptDt;
	}

	/**
	 * The getter names getfName, getlName and getpPic follow the field names, which must stay as
	 * the incoming keys spell them.
	 */
	public String getfName() {
		return fName;
	}

	public String getlName() {
		return lName;
	}

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	public String getpPic() {
		return pPic;
	}

	public String getAddr1() {
		return addr1;
	}

	public String getDropAddr1() {
		return dropAddr1;
	}

	public InvoicePojo getInvoice() {
		return invoice;
	}
}
