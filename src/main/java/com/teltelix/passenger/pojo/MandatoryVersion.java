/*
 * Serializable wrapper for a single version string, read through getAndCust.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;

public class MandatoryVersion implements Serializable
{

	private String	andCust;

	/**
	 * @return the andCust
	 */
	public String getAndCust()
	{
		return andCust;
	}
}
