/*
 * Top of the support tree: an error flag and a list of Support_values, each holding its own
 * Support_childs list.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class Support_new_pojo implements Serializable
{

	private String			errFlag;
	ArrayList<Support_values>		support;

	public String getErrFlag() {
		return errFlag;
	}

	public ArrayList<Support_values> getSupport() {
		return support;
	}
}
