package com.teltelix.passenger.pojo;

import java.io.Serializable;

/**
 * Serializable so a saved card can travel between screens; holds only id, type and last four
 * digits.
 */
public class CardDetails implements Serializable
{
	String	id, type , last4;

	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @return the last4
	 */
	public String getLast4()
	{

		return last4;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{

		return id;
	}

}
