/*
 * Holds one geocoding result, reduced to its formatted address string.
 */
package com.teltelix.passenger.pojo;

public class GeocodingAddressList {
	String formatted_address;

	public String getFormatted_address() {
		return formatted_address;
	}
}
