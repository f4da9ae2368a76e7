/*
 * Middle level of the support tree: a tag, a link and a package-visible list of Support_childs
 * entries returned by reference.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class Support_values implements Serializable
{

	private String			tag, link;
	ArrayList<Support_childs>	childs;

	public String getTag() {
		return tag;
	}

	public String getLink() {
		return link;
	}

	public ArrayList<Support_childs> getChilds() {
		return childs;
	}
}
