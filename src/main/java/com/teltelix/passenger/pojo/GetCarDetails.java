/*
 * Carries only an error message string, read through getErrMsg.
 */
package com.teltelix.passenger.pojo;

public class GetCarDetails
{

	String	errMsg;
	
	public String getErrMsg() {
		return errMsg;
	}
}
