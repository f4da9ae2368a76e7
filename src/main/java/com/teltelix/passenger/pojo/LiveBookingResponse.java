/*
 * Carries an error flag and message pair, both package-visible strings.
 */
package com.teltelix.passenger.pojo;

public class LiveBookingResponse {

	String errFlag,errMsg;

	public String getErrFlag() {
		return errFlag;
	}

	public String getErrMsg() {
		return errMsg;
	}

}
