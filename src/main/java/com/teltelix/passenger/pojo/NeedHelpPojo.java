package com.teltelix.passenger.pojo;

import java.util.ArrayList;

/**
 * Reply of helptext: the issue categories offered after a low rating.
 */
public class NeedHelpPojo
{

	private String	errFlag, errMsg;

	/**
	 * One entry per issue category, in the order the reply lists them.
	 */
	private ArrayList<HelpedTextArrayClass>	helpedTextArray;

	public String getErrFlag() {
		return errFlag;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public ArrayList<HelpedTextArrayClass> getHelpedTextArray() {
		return helpedTextArray;
	}
}
