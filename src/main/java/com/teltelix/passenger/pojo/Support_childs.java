/*
 * Leaf entry of the support tree: a description, tag and link string, with no further children.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;

public class Support_childs implements Serializable
{

	private String	desc, tag, link;

	public String getDesc() {
		return desc;
	}

	public String getTag() {
		return tag;
	}
	
	public String getLink() {
		return link;
	}
}
