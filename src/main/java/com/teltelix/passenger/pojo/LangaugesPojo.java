package com.teltelix.passenger.pojo;

import java.util.ArrayList;

/**
 * Reply of getLangueages: the languages the app offers and the newest app version.
 */
public class LangaugesPojo
{

	/**
	 * Must match the reply's languages key exactly, as the versions field below must.
	 */
	private ArrayList<LanguagesClass>	languages;

	/**
	 * Null when the reply has no versions key.
	 */
	private MandatoryVersion	versions;

	public ArrayList<LanguagesClass> getLanguages() {
		return languages;
	}

	public MandatoryVersion getVersions() {
		return versions;
	}
}
