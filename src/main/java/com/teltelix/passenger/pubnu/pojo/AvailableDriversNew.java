/*
 * Read-only holder pairing a tid string with a list of DriversNew; it has no setters.
 */
package com.teltelix.passenger.pubnu.pojo;

import java.util.ArrayList;

public class AvailableDriversNew {

	String tid;
	ArrayList<DriversNew> mas;

	public String getTid() {
		return tid;
	}

	public ArrayList<DriversNew> getMas() {
		return mas;
	}
}
