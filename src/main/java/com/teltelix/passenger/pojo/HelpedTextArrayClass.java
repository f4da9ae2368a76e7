/*
 * Holds a description, a tag and a list of Support_childs; the list field sits below its getter,
 * which Java permits.
 */
package com.teltelix.passenger.pojo;

import java.util.ArrayList;

public class HelpedTextArrayClass
{

	private String	desc, tag;

	public String getDesc() {
		return desc;
	}

	public String getTag() {
		return tag;
	}

	public ArrayList<Support_childs> getChilds() {
		return childs;
	}

	private ArrayList<Support_childs>	childs;

}
