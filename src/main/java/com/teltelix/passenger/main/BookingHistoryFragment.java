/*
 * Fetches page 0 of the user's appointments as soon as the view is built, then attaches a pager
 * adapter only when the reply has errFlag "0" and an appointments list. Each of the three pages
 * gets the same raw reply and its own tab number. Two listeners keep the TabLayout and ViewPager
 * in step: picking a tab moves the pager, and swiping selects the tab. The shared
 * VariableConstants.COUNTER is reset before the request, so this call and the tab pages' later
 * paging start from the first page. A non-cancelable progress dialog stays up until the request
 * succeeds or fails.
 */
package com.teltelix.passenger.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.teltelix.passenger.R;
import com.teltelix.passenger.pojo.AppointmentResponse;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;
import com.dalvetra.utilities.VariableConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking history in three tabs: upcoming, past and cancelled. The first page of
 * getSlaveAppointments is fetched here and handed, as the raw reply, to one
 * BookingHistoryTabFragment per tab ("ALL_LIST", with "TAB" "1", "2" or "3"); the tabs fetch the
 * later pages themselves.
 */
public class BookingHistoryFragment extends Fragment implements TabLayout.OnTabSelectedListener
{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept as a field so the request callbacks can dismiss the dialog that getBookingHistory
     * showed.
     */
    private ProgressDialog dialogL;

    public BookingHistoryFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_booking_history, container, false);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.fragment_title.setText(getResources().getString(R.string.menu_booking_history));
        mainActivity.action_bar.setVisibility(View.VISIBLE);
        mainActivity.edit_profile.setVisibility(View.GONE);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Tab order matches the "TAB" values "1", "2" and "3" given to the pages.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.upcoming)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.past)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.cancelled)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Swiping selects the matching tab. onTabSelected then asks for the page that is
                // already showing, so the pager does not move again.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // The tabs' paging starts again from the first page.
        VariableConstants.COUNTER = 0;
        // With no network no request is sent and the pager gets no adapter, so the tabs show no
        // pages.
        if (Utility.isNetworkAvailable(getActivity()))
            getBookingHistory();
        else
            Utility.showToast(getActivity(), getResources().getString(R.string.network_err_txt));
        return view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // Tab positions 0 to 2 map directly to pager pages 0 to 2.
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

    /**
     * Same request as BookingHistoryTabFragment.getBookingHistory, for page VariableConstants.COUNTER.
     */
    private void getBookingHistory()
    {
        // The dialog is not cancelable, so the user waits for a success or an error callback
        // before doing anything else.
        dialogL = Utility.GetProcessDialogNew(getActivity(), getResources().getString(R.string.please_wait));
        dialogL.setCancelable(false);
        dialogL.show();

        JSONObject jsonObject = new JSONObject();
        // Only put can throw here. If it does, the request is still posted with whichever keys
        // were already added.
        try
        {
            SessionManager sessionManager = new SessionManager(getActivity());
            Utility utility = new Utility();
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            // The page index is sent as a string, for example "0" right after the reset in
            // onCreateView.
            jsonObject.put("ent_page_index", "" + VariableConstants.COUNTER);
            jsonObject.put("ent_date_time", utility.getCurrentGmtTime());
            Utility.printLog("params to slave appointments " + jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        OkHttpRequestObject.postRequest(getString(R.string.base_url) + "getSlaveAppointments", jsonObject, new OkHttpRequestObject.JsonRequestCallback()
        {
            @Override
            public void onSuccess(final String result)
            {
                // The dialog is dismissed before the isAdded check, so it does not stay on screen
                // when the fragment has already left.
                if (dialogL != null)
                    dialogL.dismiss();
                Utility.printLog("booking history result " + result);
                // getResources and getActivity below need an attached fragment; getResources
                // throws IllegalStateException once the fragment is detached.
                if (!isAdded())
                    return;
                AppointmentResponse appointmentResponse = result != null ? new Gson().fromJson(result, AppointmentResponse.class) : null;
                // These defaults send any reply that cannot be read into the error branch. For
                // example, a null result makes new JSONObject throw, errFlag stays "1", and the
                // toast shows the network message.
                String errFlag = "1", errMsg = getResources().getString(R.string.network_err_txt);
                try
                {
                    JSONObject reply = new JSONObject(result);
                    errFlag = reply.getString("errFlag");
                    errMsg = reply.getString("errMsg");
                }
                catch (Exception e)
                {
                    Utility.printLog("no errFlag in booking history reply " + e);
                }
                // The tab pages read the appointments list without a null check, so a reply
                // without one, or an error (errFlag other than "0", e.g. a lost session) whose
                // list is empty, is only told.
                if (appointmentResponse == null || appointmentResponse.getAppointments() == null || !errFlag.equals("0"))
                {
                    Utility.showToast(getActivity(), errMsg);
                    return;
                }
                // The adapter is set only on this success path. Each page receives the whole reply
                // string, so position 0 gets TAB "1" (upcoming) and position 2 gets TAB "3"
                // (cancelled).
                viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager())
                {
                    @Override
                    public Fragment getItem(int position)
                    {
                        // FragmentStatePagerAdapter can destroy pages and call getItem again; the
                        // arguments are rebuilt each time from the captured result.
                        Fragment fragment = new BookingHistoryTabFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("ALL_LIST", result);
                        bundle.putString("TAB", String.valueOf(position + 1));
                        fragment.setArguments(bundle);
                        return fragment;
                    }

                    @Override
                    public int getCount()
                    {
                        // The page count follows the three tabs added in onCreateView.
                        return tabLayout.getTabCount();
                    }
                });
            }

            @Override
            public void onError(String error)
            {
                if (dialogL != null)
                    dialogL.dismiss();
                // The toast is shown only while attached, because getResources would fail after
                // detach.
                if (isAdded())
                    Utility.showToast(getActivity(), getResources().getString(R.string.network_err_txt));
            }
        });
    }
}
