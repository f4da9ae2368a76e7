package com.teltelix.passenger.pojo;

/**
 * Fare estimate result with an error flag, message and fare as strings.
 */
public class FareCalculation {
	String errFlag;
	public String getErrFlag()
	{
		return errFlag;
	}

	/**
	 * @return the errMsg
	 */
	public String getErrMsg()
	{
		return errMsg;
	}

	/**
	 * @return the fare
	 */
	public String getFare()
	{
		return fare;
	}

	String errMsg,fare;
}
