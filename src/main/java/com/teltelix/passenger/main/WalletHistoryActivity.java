/*
 * Shows the passenger's wallet history in three tabs. onCreate builds the tabs, links them to the
 * ViewPager in both directions and, when online, calls getWalletHistory. getWalletHistory posts
 * the session token, device id and current GMT time, shows a blocking dialog, and on a usable
 * reply sorts the entries into incoming and outgoing lists by type. It then gives the full list
 * and both sub-lists to a new ViewPagerAdapter; failures dismiss the dialog and show the network
 * error toast.
 */
package com.teltelix.passenger.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.teltelix.passenger.adapter.ViewPagerAdapter;
import com.teltelix.passenger.pojo.WalletHistoryPojo;
import com.teltelix.passenger.pojo.WalletList;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistoryActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener
{
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Every entry of the last reply, in server order.
	 */
	private ArrayList<WalletList> walletHistoryList;
	/**
	 * Entries with type "1".
	 */
	private ArrayList<WalletList> inMoneyList;
	/**
	 * Entries with type "2".
	 */
	private ArrayList<WalletList> outMoneyList;
	private SessionManager sessionManager;
	/**
	 * Wait dialog for the request; it is set back to null once dismissed, so a second dismissal is
	 * skipped.
	 */
	private ProgressDialog dialogL;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_history);
		Utility.setLanguageSupport(this);
		Utility.setStatusBarColor(this);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		RelativeLayout backButton = (RelativeLayout)findViewById(R.id.back_btn_layout);

		// Both the back layout and the back button close the screen with the same slide animation;
		// each is wired only if the layout contains it.
		if ( null != backButton )
		{
			backButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
		}

		// set all tabs
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.header_close_trip)));
		// The three tabs are created in the same order as the three lists passed to
		// ViewPagerAdapter, and their count, 3, is passed along with them.
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.wallet_in)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.wallet_out)));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		viewPager = (ViewPager) findViewById(R.id.pager);
		sessionManager = new SessionManager(this);
		// Tab taps move the pager here, and the page listener below selects the tab for swipes, so
		// both always show the same page.
		tabLayout.setOnTabSelectedListener(this);
		TextView title = (TextView)findViewById(R.id.title);
		ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
		if(sessionManager.getLanguageCode().equals("en"))
		{
			Utility.setTypefaceMuliRegular(this,title);
		}

		if(null != title )
		{
			title.setText(getResources().getString(R.string.wallet_history_title));
		}

		// For Arabic the back arrow is mirrored to suit right-to-left layout.
		if(sessionManager.getLanguageCode().equals("ar"))
		{
			if(null != back_btn )
			{
				back_btn.setScaleX(-1.0f);
			}
		}
		if(null != back_btn)
		{
			back_btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
		}

		if (Utility.isNetworkAvailable(this))
		{
			getWalletHistory();
		}
		else
		{
			Utility.showToast(this, getResources().getString(R.string.network_err_txt));
		}

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				tabLayout.getTabAt(position).select();
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab)
	{

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab)
	{

	}

	private void getWalletHistory()
	{
		dialogL = Utility.GetProcessDialogNew(this, getResources().getString(R.string.please_wait));
		// The dialog cannot be dismissed by the user, so the screen stays blocked until onSuccess
		// or onError closes it.
		dialogL.setCancelable(false);
		dialogL.show();

		JSONObject jsonObject = new JSONObject();
		try
		{
			Utility utility = new Utility();
			// The request carries the device's current time in GMT as ent_date_time.
			String curenttime = utility.getCurrentGmtTime();

			jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
			jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
			jsonObject.put("ent_date_time", curenttime);
			// This screen has no paging: it always asks for the first page, whatever page the
			// booking history left in the shared VariableConstants.COUNTER.
			jsonObject.put("ent_page_index", "0");

			Utility.printLog("params to login " + jsonObject);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		OkHttpRequestObject.postRequest(getString(R.string.base_url) + "GetWalletHistory", jsonObject,
				new OkHttpRequestObject.JsonRequestCallback()
				{
					@Override
					public void onSuccess(String result)
					{
						if (null != dialogL)
						{
							dialogL.dismiss();
							dialogL = null;
						}
						Utility.printLog("wllet history result " + result);

						Gson gson = new Gson();
						WalletHistoryPojo walletHistory = null;
						// A body that is not valid JSON leaves walletHistory null, so it takes the
						// error branch below instead of throwing.
						try
						{
							walletHistory = gson.fromJson(result, WalletHistoryPojo.class);
						}
						catch (JsonSyntaxException e)
						{
							e.printStackTrace();
						}
						// An empty body, one that is not JSON, or a reply without a history list
						// (an error reply) is treated the same as a failed request.
						if (result != null && !result.equals("") && walletHistory != null && walletHistory.getWalletHistory() != null)
						{
							inMoneyList = new ArrayList<WalletList>();
							outMoneyList = new ArrayList<WalletList>();
							walletHistoryList = new ArrayList<WalletList>();
							walletHistoryList.addAll(walletHistory.getWalletHistory());
							Utility.printLog("list for wallet in history "+walletHistoryList.size());

							for (int i = 0; i < walletHistory.getWalletHistory().size(); i++)
							{
								// Entries are sorted only by their type string, and entries of any
								// other type appear only in the full list. For example, types "1",
								// "2", "3" give three entries in the full list, one in the
								// incoming list and one in the outgoing list.
								switch (walletHistory.getWalletHistory().get(i).getType())
								{
									case "1":
										inMoneyList.add(walletHistory.getWalletHistory().get(i));
										break;
									case "2":
										outMoneyList.add(walletHistory.getWalletHistory().get(i));
										break;
									default:
										break;
								}
							}


							// A new adapter is built on each successful reply, replacing whatever
							// the pager showed before.
							ViewPagerAdapter adapter = new ViewPagerAdapter
									(getSupportFragmentManager(), walletHistoryList, inMoneyList, outMoneyList, tabLayout.getTabCount());
							viewPager.setAdapter(adapter);
						}
						else
						{
							if (null != dialogL)
							{
								dialogL.dismiss();
								dialogL = null;
							}
							Utility.showToast(WalletHistoryActivity.this, getResources().getString(R.string.network_err_txt));
						}
					}

					@Override
					public void onError(String error)
					{
						// The failure path cancels the dialog instead of dismissing it and does
						// not reset dialogL to null.
						dialogL.cancel();
						Utility.printLog("on error for the login " + error);
						Utility.showToast(WalletHistoryActivity.this, getResources().getString(R.string.network_err_txt));
					}
				});
	}

}
