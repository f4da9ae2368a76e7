/*
 * Read-only holder of four strings, loc, lt, lg and mid, each returned unconverted by its getter.
 */
package com.teltelix.passenger.pubnu.pojo;

public class DriversNew {

	String loc;
	String lt;
	String lg;
	String mid;

	public String getLoc() {
		return loc;
	}

	public String getLt() {
		return lt;
	}

	public String getLg() {
		return lg;
	}

	public String getMid() {
		return mid;
	}
}
