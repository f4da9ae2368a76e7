package com.teltelix.passenger.pojo;

import java.io.Serializable;

/**
 * One language the app offers. Serializable because the list travels to the language screen as
 * the LANGUAGES_LIST extra.
 */
public class LanguagesClass implements Serializable
{

	/**
	 * lan_id is the index sent as ent_language ("0" English), lan_code the locale code ("en",
	 * "ar") and lan_name the name shown in the list.
	 */
	private String	lan_id, lan_name, lan_code;

	/**
	 * Kept as text though it is an index, so compare it as a string ("0"), not as a number.
	 */
	public String getLan_id() {
		return lan_id;
	}

	public String getLan_name() {
		return lan_name;
	}

	public String getLan_code() {
		return lan_code;
	}
}
