/*
 * Holds a single duration value as a string, read through getValue.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;

public class DurationForEta implements Serializable
{

	private String	value;

	/**
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}
}
