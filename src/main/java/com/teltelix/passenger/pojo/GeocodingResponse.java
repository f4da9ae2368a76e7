/*
 * Pairs a status string with a list of GeocodingAddressList results; either may be null if never
 * set.
 */
package com.teltelix.passenger.pojo;

import java.util.ArrayList;

public class GeocodingResponse {

	String status;
	ArrayList<GeocodingAddressList> results;
	
	public String getStatus() {
		return status;
	}
	public ArrayList<GeocodingAddressList> getResults() {
		return results;
	}
}
