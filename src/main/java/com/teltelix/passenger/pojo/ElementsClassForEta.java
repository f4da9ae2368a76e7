/*
 * Holds one row of ETA elements as a list of ElementsForEta, returned by reference and possibly
 * null.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ElementsClassForEta implements Serializable
{

	private ArrayList<ElementsForEta>	elements;

	/**
	 * @return the elements
	 */
	public ArrayList<ElementsForEta> getElements()
	{
		return elements;
	}

}
