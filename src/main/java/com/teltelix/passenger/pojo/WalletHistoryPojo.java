/*
 * Holds the wallet history as a list of WalletList entries; the list is returned by reference and
 * may be null.
 */
package com.teltelix.passenger.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class WalletHistoryPojo implements Serializable
{

	private ArrayList<WalletList>	walletHistory;

	public ArrayList<WalletList> getWalletHistory() {
		return walletHistory;
	}
}
