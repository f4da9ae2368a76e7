/*
 * Holds the StatusData for an invoice reply and returns that same reference through getData.
 */
package com.teltelix.passenger.pojo;

public class InvoiceResponse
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
