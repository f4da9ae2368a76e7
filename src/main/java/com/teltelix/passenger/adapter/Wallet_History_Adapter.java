/*
 * Binds a list of WalletList entries to rows of the wallet_history_item layout in a RecyclerView.
 * onCreateViewHolder inflates a row, and ViewHldr looks up the row's views once. onBindViewHolder
 * then fills those views for a position, formatting the entry's date through
 * convertToRequiredFormat and choosing the arrow icon from the entry's type. The adapter reads the
 * list it was given on every bind, so a caller that changes that list must notify the adapter.
 */
package com.teltelix.passenger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelix.passenger.pojo.WalletList;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The Class Wallet_History_Adapter.
 */
public class Wallet_History_Adapter extends RecyclerView.Adapter {

    /**
     * The context.
     */
    private Context context;

    /**
     * The wallet list.
     */
    private ArrayList<WalletList> wallet_list = new ArrayList<>();

    /**
     * Instantiates a new wallet history adapter.
     *
     * @param mcontext    the mcontext
     * @param wallet_list the wallet list
     */
    public Wallet_History_Adapter(Context mcontext, ArrayList<WalletList> wallet_list) {
        this.context = mcontext;
        // The field holds the caller's list itself, not a copy, so getItemCount and
        // onBindViewHolder see any later change to it.
        this.wallet_list = wallet_list;
    }


    /**
     * Oncreate viewholder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wallet_history_item, parent, false);
        return new ViewHldr(itemView);
    }

    /**
     * Onbindviewholder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHldr) {
            ViewHldr viewHldr = (ViewHldr) holder;
            // amount shows the entry's amount, and wallet_bal shows the same amount followed by
            // the badge_text string; both go through Utility.setCurrencyDirection.
            Utility.setCurrencyDirection(viewHldr.amount, context, wallet_list.get(position).getAmount());
            Utility.setCurrencyDirection(viewHldr.wallet_bal, context, wallet_list.get(position).getAmount() + " " + context.getResources().getString(R.string.badge_text));
            viewHldr.date.setText(convertToRequiredFormat(wallet_list.get(position).getDate()));

            // A new SessionManager is made on each bind, and the custom typefaces are applied only
            // when the stored language is "0".
            SessionManager sessionManager = new SessionManager(context);
            if (sessionManager.getLanguage().equals("0")) {
                Utility.setTypefaceMuliRegular(context, viewHldr.wallet_bal);
                Utility.setTypefaceMuliRegular(context, viewHldr.date);
                Utility.setTypefaceMuliLight(context, viewHldr.amount);
            }
            // Type "1" gets the up arrow; any other type, including an empty string, gets the down
            // arrow.
            if (wallet_list.get(position).getType().equals("1"))
                viewHldr.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_up_arrow_icon));
            else
                viewHldr.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_down_arrow_icon));
        }
    }

    /**
     * Getitemcount
     */
    @Override
    public int getItemCount() {
        return wallet_list.size();
    }

    /**
     * The Class ViewHldr.
     */
    private class ViewHldr extends RecyclerView.ViewHolder {

        /**
         * The amount.
         */
        TextView amount, date, wallet_bal;

        ImageView arrowImage;

        /**
         * Instantiates a new view hldr.
         *
         * @param itemView the item view
         */
        ViewHldr(View itemView) {
            super(itemView);
            // The views are found once, when the row is created, and reused each time the holder
            // is rebound to another position.
            amount = (TextView) itemView.findViewById(R.id.amount);
            date = (TextView) itemView.findViewById(R.id.date);
            wallet_bal = (TextView) itemView.findViewById(R.id.wallet_bal);
            arrowImage = itemView.findViewById(R.id.arrowImage);
        }
    }


    /**
     * Converttorequiredformat
     */
    private String convertToRequiredFormat(String given_date) {

        // Reads the "yyyy-MM-dd HH:mm:ss" form and rewrites it as 12-hour time, so an hour of 14
        // comes out as 02 with PM. Both formats use Locale.US, so day and month names stay English
        // whatever the device locale is.
        SimpleDateFormat dfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // A 12-hour time with its marker, for example "Mon, 05 Mar, 2018 02:30:00 PM".
        DateFormat dfDes = new SimpleDateFormat("EEE, dd MMM, yyyy hh:mm:ss a", Locale.US);
        Date date = null;
        String required_date = null;
        // If the text does not match the source pattern, the ParseException is printed and the
        // method returns null.
        try {
            date = dfSource.parse(given_date);
            required_date = dfDes.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        Utility.printLog("required format " + required_date);
        return required_date;
    }
}
