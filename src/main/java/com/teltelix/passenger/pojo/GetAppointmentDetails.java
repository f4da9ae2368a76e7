/*
 * Wraps a single StatusData object, exposed unchanged through getData.
 */
package com.teltelix.passenger.pojo;

public class GetAppointmentDetails
{

	private StatusData	data;

	/**
	 * @return the data
	 */
	public StatusData getData()
	{
		return data;
	}

}
