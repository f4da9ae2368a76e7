/*
 * Top of the ETA structure: a status string plus rows, each row an ElementsClassForEta holding its
 * own element list.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class EtaPojo implements Serializable
{

	private String						status;

	private ArrayList<ElementsClassForEta>	rows;

	/**
	 * @return the status
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * @return the rows
	 */
	public ArrayList<ElementsClassForEta> getRows()
	{
		return rows;
	}

}
