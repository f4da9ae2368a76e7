/*
 * Shows one of three booking lists (upcoming, past or cancelled) built from an appointment JSON
 * page passed in the fragment's arguments, sorting each appointment by its invoice state code.
 * initializeVariables builds all three lists and adapters, attaches the one chosen by the "TAB"
 * argument, and installs a scroll listener. When the user scrolls to the end, that listener calls
 * getBookingHistory to fetch the next page, which is appended to the same three lists. The loading
 * flag and pageIndex are shared by the listener and the response callback, and they keep page
 * requests one at a time.
 */
package com.teltelix.passenger.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltelix.passenger.adapter.History_Adapter;
import com.teltelix.passenger.pojo.AppointmentList;
import com.teltelix.passenger.pojo.AppointmentResponse;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;
import com.dalvetra.utilities.VariableConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class BookingHistoryTabFragment.
 */
public class BookingHistoryTabFragment extends Fragment {

    /**
     * The view.
     */
    View view;

    /**
     * The booking history adapters, one a tab.
     */
    private History_Adapter upcomingBookingsAdapter, pastBookingsAdapter, cancelledBookingsAdapter;

    /**
     * The upcoming bookings list.
     */
    private ArrayList<AppointmentList> upcomingBookingsList, pastBookingsList, cancelledBookingsList;
    /**
     * Scroll metrics, recomputed on each downward scroll.
     */
    private int visibleItemCount, pastVisiblesItems, totalItemCount;
    /**
     * Gates paging: while true, another page may be requested. The scroll listener clears it when
     * a request is sent, and the page size that comes back sets it again.
     */
    private boolean loading = true;
    // This tab's own page index, from the page BookingHistoryFragment fetched.
    private int pageIndex = VariableConstants.COUNTER;

    /**
     * Instantiates a new booking history per tab fragment.
     */
    public BookingHistoryTabFragment() {

    }

    /**
     * New instance booking history per tab fragment.
     *
     * @return the booking history per tab fragment
     */
    public static BookingHistoryTabFragment newInstance() {
        // The instance is made with no arguments, so the caller must set "ALL_LIST" and "TAB"
        // before the view is created, or the lists and adapters are never built.
        return new BookingHistoryTabFragment();
    }

    /**
     * On create view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        initializeVariables(view);
        return view;
    }

    /**
     * Initialize the variable.
     */
    private void initializeVariables(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragement_recycle_view);
        TextView emptyscreen = (TextView) view.findViewById(R.id.emptyscreen);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // "ALL_LIST" holds an appointment-response JSON string that Gson parses, and "TAB"
            // picks which list this instance shows.
            String result = bundle.getString("ALL_LIST");
            String tab = bundle.getString("TAB");
            Gson gson = new Gson();
            AppointmentResponse appointmentResponse = gson.fromJson(result, AppointmentResponse.class);
            upcomingBookingsList = new ArrayList<>();
            pastBookingsList = new ArrayList<>();
            cancelledBookingsList = new ArrayList<>();

            // All three adapters are built even though only one is attached, so getBookingHistory
            // can append to each list and notify its adapter.
            upcomingBookingsAdapter = new History_Adapter(getActivity(), upcomingBookingsList, BookingHistoryTabFragment.this);
            pastBookingsAdapter = new History_Adapter(getActivity(), pastBookingsList, BookingHistoryTabFragment.this);
            cancelledBookingsAdapter = new History_Adapter(getActivity(), cancelledBookingsList, BookingHistoryTabFragment.this);
            // Sorts by invoice state code: "1" goes to upcoming, "4" and "5" go to cancelled, and
            // every other code goes to past. For example, codes "1", "4", "9" and "5" give 1
            // upcoming, 2 cancelled and 1 past.
            for (int k = 0; k < appointmentResponse.getAppointments().size(); k++) {
                if (appointmentResponse.getAppointments().get(k).getInvoice().getStateCode().equals("1")) {
                    upcomingBookingsList.add(appointmentResponse.getAppointments().get(k));
                } else if (appointmentResponse.getAppointments().get(k).getInvoice().getStateCode().equals("4") || appointmentResponse.getAppointments().get(k).getInvoice().getStateCode().equals("5")) {
                    cancelledBookingsList.add(appointmentResponse.getAppointments().get(k));
                } else {
                    pastBookingsList.add(appointmentResponse.getAppointments().get(k));
                }
            }

            // "1", "2" and "3" select the upcoming, past and cancelled lists; any other value
            // attaches no adapter. An empty list shows emptyscreen and hides the RecyclerView, but
            // its adapter is still attached.
            switch (tab) {


                case "1":
                    if (upcomingBookingsList.size() == 0) {
                        emptyscreen.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    recyclerView.setAdapter(upcomingBookingsAdapter);
                    break;
                case "2":
                    if (pastBookingsList.size() == 0) {
                        emptyscreen.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    recyclerView.setAdapter(pastBookingsAdapter);
                    break;
                case "3":
                    if (cancelledBookingsList.size() == 0) {
                        emptyscreen.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    recyclerView.setAdapter(cancelledBookingsAdapter);
                    break;


            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked for the end of the list.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // loading is set back once a page with rows has arrived.
                    if (loading) {
                        // The end counts as reached when the first visible position plus the
                        // visible child count reaches the item count. With 10 items, the first
                        // visible at 6 and 4 on screen, 6 + 4 >= 10 fires the request.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so that further scroll events send no
                            // duplicate while it is pending.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // pageIndex advances before the request, so the first request from
                            // scrolling asks for the page after VariableConstants.COUNTER.
                            pageIndex++;
                            getBookingHistory();

                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }

            }
        });
    }

    public void getBookingHistory() {
        JSONObject jsonObject = new JSONObject();
        try {
            SessionManager sessionManager = new SessionManager(getActivity());
            Utility utility = new Utility();
            String curenttime = utility.getCurrentGmtTime();
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            // The page index is sent as a string, together with the session token, the device id
            // and the current GMT time.
            jsonObject.put("ent_page_index", "" + pageIndex);
            jsonObject.put("ent_date_time", curenttime);
            Utility.printLog("params to slave appitnme " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequestObject.postRequest(getString(R.string.base_url) + "getSlaveAppointments", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AppointmentResponse appointmentResponse = gson.fromJson(result, AppointmentResponse.class);
                // New appointments are sorted by the same state-code rule as in
                // initializeVariables and appended to the existing lists.
                for (int i = 0; i < appointmentResponse.getAppointments().size(); i++) {
                    if (appointmentResponse.getAppointments().get(i).getInvoice().getStateCode().equals("1")) {
                        upcomingBookingsList.add(appointmentResponse.getAppointments().get(i));
                    } else if (appointmentResponse.getAppointments().get(i).getInvoice().getStateCode().equals("4") || appointmentResponse.getAppointments().get(i).getInvoice().getStateCode().equals("5")) {
                        cancelledBookingsList.add(appointmentResponse.getAppointments().get(i));
                    } else {
                        pastBookingsList.add(appointmentResponse.getAppointments().get(i));
                    }
                }

                // An empty page leaves loading false, so further scrolling requests no more pages;
                // any non-empty page turns paging back on.
                loading = appointmentResponse.getAppointments().size() > 0;
                // All three adapters are notified, because a page can add rows to any list,
                // whichever one this tab shows.
                upcomingBookingsAdapter.notifyDataSetChanged();
                pastBookingsAdapter.notifyDataSetChanged();
                cancelledBookingsAdapter.notifyDataSetChanged();
            }

            // onError leaves loading false, so after a failed request scrolling sends no further
            // request.
            @Override
            public void onError(String error) {

            }
        });

    }
}
