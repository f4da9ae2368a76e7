/*
 * Shows one wallet-history list in a vertical RecyclerView. The list arrives as the "ALL_LIST"
 * fragment argument and is handed to Wallet_History_Adapter.
 */
package com.teltelix.passenger.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltelix.passenger.adapter.Wallet_History_Adapter;
import com.teltelix.passenger.pojo.WalletList;
import com.teltelix.passenger.R;

import java.util.ArrayList;

public class WalletHistoryTabFragment extends Fragment
{
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_wallet_history, container, false);
		initializeVariables(view);
		return view;
	}

	private void initializeVariables(View view)
	{
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewWallet);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		Bundle mBundle = getArguments();
		// Without arguments, no adapter is set and the list stays empty.
		if (mBundle != null)
		{
			// The unchecked cast requires the argument to have been stored as an ArrayList of
			// WalletList under "ALL_LIST".
			ArrayList<WalletList> list = (ArrayList<WalletList>) mBundle.getSerializable("ALL_LIST");

			Wallet_History_Adapter adapter = new Wallet_History_Adapter(getActivity(), list);
			recyclerView.setAdapter(adapter);
		}
	}
}
