/*
 * Shows the passenger's wallet screen: the balance, the saved payment cards and a form for topping
 * up the wallet from the chosen card. onCreateView reads the REMOVE_RESTRICTION argument and calls
 * initializeVariables. That method binds the views and builds the preset amount buttons from a
 * JSON array stored in SessionManager, then starts BackgroundGetCards. BackgroundGetCards posts to
 * the getCards endpoint and fills in the balance, the drawer menu title and a Cards_Adapter list.
 * The add money button validates the amount, asks for confirmation in showPopupAndAddMoney and
 * then posts to AddMoneyToWallet in addMoneyToWallet. SessionManager is the state shared by all of
 * these: the adapter writes the chosen card token into it, and the top-up path reads that token,
 * the balance and the currency settings back from it.
 */
package com.teltelix.passenger.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltelix.passenger.R;
import com.teltelix.passenger.pojo.CardDetails;
import com.teltelix.passenger.pojo.GetCardResponse;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment that is also the click listener for its own buttons; onClick tells them apart by view
 * id. It has to be hosted by MainActivity, because initializeVariables casts the host activity and
 * then changes its title bar and wallet menu item.
 */
public class WalletFragment extends Fragment implements OnClickListener {
    private View view;
    private RecyclerView recyclerView;
    private SessionManager sessionManager;
    /**
     * The list the current Cards_Adapter displays. Each successful getCards reply replaces it with
     * a new list, and the adapter holds this same list object, so deleting through the adapter
     * also changes it.
     */
    private ArrayList<CardDetails> rowItems;
    /**
     * The adapter currently attached to recyclerView. The delete callback calls
     * notifyDataSetChanged on it before refetching, and the refetch replaces it.
     */
    private Cards_Adapter cards_adapter;
    private TextView  card_txt,currencySymbol_ltr,currencySymbol_rtl,wallet_money,low_bal_text,amount_to_be_added1,amount_to_be_added2,amount_to_be_added3,text_for_popup;
    private RelativeLayout rl_wallet_layout,rl_card_layout,amount_layout_first,amount_layout_second,amount_layout_third,progress_bar;
    private EditText amount_to_be_added;
    private Dialog popupWithSingleButton;
    /**
     * Decoded from the JSON array string in SessionManager.getDefaultWallet. Entries 1 to 3 are
     * the preset top-up amounts shown on the three buttons; entry 0 is not read anywhere in this
     * class, so the number of buttons is length minus one.
     */
    private String[] defaultWallet;
    /**
     * The host activity cast to MainActivity. It is set in initializeVariables, and the network
     * callbacks later use it to retitle menu_wallet, so those callbacks rely on
     * initializeVariables having run first.
     */
    private MainActivity activity;
    /**
     * When true, the amount field is filled from the stored balance with its minus sign removed,
     * and it is disabled. The add money button then skips the empty-amount and minimum-amount
     * checks.
     */
    private boolean isRestrictRecharge=false;
    /**
     * The last parsed getCards reply, kept as a field so the anonymous callback can assign it.
     */
    private GetCardResponse response;


    public WalletFragment() {
        // Required empty public constructor
    }


    /**
     * getArguments() must not be null here, so whoever creates this fragment has to supply an
     * arguments Bundle. A missing REMOVE_RESTRICTION key reads as false, which leaves the normal
     * top-up checks in force.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        boolean comingFrom=getArguments().getBoolean("REMOVE_RESTRICTION");

        Utility.printLog("coming from booleans "+comingFrom);
        this.isRestrictRecharge=comingFrom;

        // The inflater gets a null parent, so the layout's root layout params are not resolved
        // against the container; the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_wallet, null);
        sessionManager = new SessionManager(getActivity());
        initializeVariables(view);
        return view;
    }


    /**
     * Binds every view, configures the preset amount buttons from defaultWallet, applies the
     * payment mode and language settings, wires the listeners and starts the first card fetch.
     * Views that only need fonts or listeners stay local variables; only the views that later
     * methods touch are stored in fields.
     */
    private void initializeVariables(View view) {
        TextView curr_pay_method = (TextView) view.findViewById(R.id.curr_pay_method);
        card_txt = (TextView) view.findViewById(R.id.card_txt);
        TextView topup_credit = (TextView) view.findViewById(R.id.topup_credit);
        TextView current_amount = (TextView) view.findViewById(R.id.current_amount);
        TextView add_money_text = (TextView) view.findViewById(R.id.add_money_text);
        TextView quick_safe_text = (TextView) view.findViewById(R.id.quick_safe_text);
        RelativeLayout add_card_layout = (RelativeLayout) view.findViewById(R.id.add_card_layout);
        Button add_money_button = (Button) view.findViewById(R.id.add_money_button);
        wallet_money= (TextView) view.findViewById(R.id.wallet_money);
        currencySymbol_ltr= (TextView) view.findViewById(R.id.currencySymbol_ltr);
        currencySymbol_rtl= (TextView) view.findViewById(R.id.currencySymbol_rtl);
        low_bal_text= (TextView) view.findViewById(R.id.low_bal_text);
        amount_to_be_added1= (TextView) view.findViewById(R.id.amount_to_be_added1);
        amount_to_be_added2= (TextView) view.findViewById(R.id.amount_to_be_added2);
        amount_to_be_added3= (TextView) view.findViewById(R.id.amount_to_be_added3);
        amount_to_be_added= (EditText) view.findViewById(R.id.amount_to_be_added);
        amount_layout_first= (RelativeLayout) view.findViewById(R.id.amount_layout_first);
        amount_layout_second= (RelativeLayout) view.findViewById(R.id.amount_layout_second);
        amount_layout_third= (RelativeLayout) view.findViewById(R.id.amount_layout_third);
        rl_card_layout= (RelativeLayout) view.findViewById(R.id.rl_card_layout);
        rl_wallet_layout= (RelativeLayout) view.findViewById(R.id.rl_wallet_layout);
        RelativeLayout amount_layout= (RelativeLayout) view.findViewById(R.id.amount_layout);
        RelativeLayout edittext_box= (RelativeLayout) view.findViewById(R.id.edittext_box);
        this.progress_bar= (RelativeLayout) view.findViewById(R.id.progress_bar);

        // A vertical LinearLayoutManager is attached before any adapter exists, so the
        // RecyclerView is ready when the getCards reply arrives and sets the adapter.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // One single-button dialog is built once and reused for every validation message; only its
        // text_for_popup line changes before each show. Because it is not cancelable, the user has
        // to press its button to close it.
        popupWithSingleButton = Utility.showPopupWithOneButton(getActivity());
        popupWithSingleButton.setCancelable(false);
        TextView title_popup = (TextView) popupWithSingleButton.findViewById(R.id.title_popup);
        ImageView right_arrow1= (ImageView) view.findViewById(R.id.right_arrow1);
        ImageView right_arrow_curr= (ImageView) view.findViewById(R.id.right_arrow_curr);
        TextView yes_button = (TextView) popupWithSingleButton.findViewById(R.id.yes_button);
        text_for_popup= (TextView) popupWithSingleButton.findViewById(R.id.text_for_popup);
        title_popup.setText(getResources().getString(R.string.confirm));
        yes_button.setText(getResources().getString(R.string.ok));

        // The stored value is a JSON array of strings. For example, a four-element array makes
        // length minus one equal 3, so three preset buttons are shown, labelled with entries 1, 2
        // and 3.
        Gson gson = new Gson();
        String jsonText = sessionManager.getDefaultWallet();
        defaultWallet = gson.fromJson(jsonText, String[].class);

        LinearLayout linearLayout= (LinearLayout) view.findViewById(R.id.top_up_amounts);
        // The weight sum equals the number of presets, so every visible preset button takes an
        // equal share of the row's width.
        linearLayout.setWeightSum(defaultWallet.length-1);

        // Chooses which of the wallet and card sections are visible, and places the currency
        // symbol, before the presets are configured.
        setWallet();

        // Counts 0 to 3 are handled. With 0 all three preset layouts are hidden; with 1 or 2 the
        // unused layouts are hidden. Any other count matches no case, so the layout file's own
        // visibility stays in place.
        switch (defaultWallet.length-1)
        {
            case 0 :
            amount_layout_first.setVisibility(View.GONE);
            amount_layout_second.setVisibility(View.GONE);
            amount_layout_third.setVisibility(View.GONE);
            break;

            case 1 :
            // Each preset label gets its amount through Utility.setCurrencyDirection, the same
            // call used for wallet_money, so presets and balance are formatted in the same way.
            Utility.setCurrencyDirection(amount_to_be_added1,getActivity(),defaultWallet[1]);
            amount_to_be_added1.setVisibility(View.VISIBLE);
            amount_layout_second.setVisibility(View.GONE);
            amount_layout_third.setVisibility(View.GONE);
            break;

            case 2:
                Utility.setCurrencyDirection(amount_to_be_added1,getActivity(),defaultWallet[1]);
                Utility.setCurrencyDirection(amount_to_be_added2,getActivity(),defaultWallet[2]);
            amount_to_be_added1.setVisibility(View.VISIBLE);
            amount_to_be_added2.setVisibility(View.VISIBLE);
            amount_layout_third.setVisibility(View.GONE);
            break;
            case 3:
                Utility.setCurrencyDirection(amount_to_be_added1,getActivity(),defaultWallet[1]);
                Utility.setCurrencyDirection(amount_to_be_added2,getActivity(),defaultWallet[2]);
                Utility.setCurrencyDirection(amount_to_be_added3,getActivity(),defaultWallet[3]);

            amount_to_be_added1.setVisibility(View.VISIBLE);
            amount_to_be_added2.setVisibility(View.VISIBLE);
            amount_to_be_added3.setVisibility(View.VISIBLE);
            break;
        }


        // For Arabic, the two arrow icons are mirrored horizontally with a negative X scale so
        // that they point the right way in a right-to-left layout.
        if(sessionManager.getLanguageCode().equals("ar")){
            right_arrow_curr.setScaleX(-1);
            right_arrow1.setScaleX(-1);
        }



        // This cast throws ClassCastException if the fragment is hosted by any other activity. The
        // title bar is then set up for this screen, with the edit profile button hidden.
        activity = (MainActivity) getActivity();
        // Setting titlebar title
        activity.fragment_title.setText(getResources().getString(R.string.fragment_wallet_title));
        activity.action_bar.setVisibility(View.VISIBLE);
        activity.edit_profile.setVisibility(View.GONE);

        add_money_button.setOnClickListener(this);
        add_card_layout.setOnClickListener(this);
        // Tapping the balance area opens WalletHistoryActivity with a slide-in transition; this
        // tap is handled inline rather than in onClick.
        amount_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getActivity(), WalletHistoryActivity.class);
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.pull_out_left);
            }
        });

        // The card and balance fetch starts only while a network is available; otherwise a toast
        // is shown and the screen keeps its layout defaults until the fetch runs, for example
        // after onActivityResult.
        if (Utility.isNetworkAvailable(getActivity())) {
            BackgroundGetCards();
        }else{
            Utility.showToast(getActivity(),getResources().getString(R.string.no_internet));
        }

        // Keeps the highlighted preset in step with the amount text, whether the user typed it or
        // a preset click set it through setText. Matching is an exact string comparison, so
        // "100.0" does not match a preset of "100".
        amount_to_be_added.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // With 1 to 3 presets, the button whose value equals the text is highlighted. If
                // no preset matches, the current highlight is left as it was; only the default
                // branch, for a count of 0 or above 3, clears all three.
                switch(defaultWallet.length-1){

                    case 1:
                        if (s.toString().equals(defaultWallet[1]))
                        {
                            amount_layout_first.setSelected(true);
                            amount_layout_second.setSelected(false);
                            amount_layout_third.setSelected(false);
                            amount_to_be_added1.setTextColor(getResources().getColor(R.color.white));
                            amount_to_be_added2.setTextColor(getResources().getColor(R.color.font_gray));
                            amount_to_be_added3.setTextColor(getResources().getColor(R.color.font_gray));
                        }
                        break;

                    case 2:
                        if (s.toString().equals(defaultWallet[1])) {
                            amount_layout_first.setSelected(true);
                            amount_layout_second.setSelected(false);
                            amount_layout_third.setSelected(false);
                            amount_to_be_added1.setTextColor(getResources().getColor(R.color.white));
                            amount_to_be_added2.setTextColor(getResources().getColor(R.color.font_gray));
                            amount_to_be_added3.setTextColor(getResources().getColor(R.color.font_gray));
                        } else  if (s.toString().equals(defaultWallet[2])) {
                            amount_layout_first.setSelected(false);
                            amount_layout_second.setSelected(true);
                            amount_layout_third.setSelected(false);
                            amount_to_be_added1.setTextColor(getResources().getColor(R.color.font_gray));
                            amount_to_be_added2.setTextColor(getResources().getColor(R.color.white));
                            amount_to_be_added3.setTextColor(getResources().getColor(R.color.font_gray));
                        }
                        break;


                    case 3://3 items

                        if (s.toString().equals(defaultWallet[1])) {
                            amount_layout_first.setSelected(true);
                            amount_layout_second.setSelected(false);
                            amount_layout_third.setSelected(false);
                            amount_to_be_added1.setTextColor(getResources().getColor(R.color.white));
                            amount_to_be_added2.setTextColor(getResources().getColor(R.color.font_gray));
                            amount_to_be_added3.setTextColor(getResources().getColor(R.color.font_gray));
                        } else  if (s.toString().equals(defaultWallet[2])) {
                            amount_layout_first.setSelected(false);
                            amount_layout_second.setSelected(true);
                            amount_layout_third.setSelected(false);
                            amount_to_be_added1.setTextColor(getResources().getColor(R.color.font_gray));
                            amount_to_be_added2.setTextColor(getResources().getColor(R.color.white));
                            amount_to_be_added3.setTextColor(getResources().getColor(R.color.font_gray));
                        } else if (s.toString().equals(defaultWallet[3])) {
                            amount_layout_first.setSelected(false);
                            amount_layout_second.setSelected(false);
                            amount_layout_third.setSelected(true);
                            amount_to_be_added1.setTextColor(getResources().getColor(R.color.font_gray));
                            amount_to_be_added2.setTextColor(getResources().getColor(R.color.font_gray));
                            amount_to_be_added3.setTextColor(getResources().getColor(R.color.white));
                        }
                        break;

                    default:
                        amount_layout_first.setSelected(false);
                        amount_layout_second.setSelected(false);
                        amount_layout_third.setSelected(false);
                        amount_to_be_added1.setTextColor(getResources().getColor(R.color.font_gray));
                        amount_to_be_added2.setTextColor(getResources().getColor(R.color.font_gray));
                        amount_to_be_added3.setTextColor(getResources().getColor(R.color.font_gray));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end of the text after each change, so that after a
                // preset is filled in, further typing appends to it.
                if(s.length()>0)
                    amount_to_be_added.setSelection(amount_to_be_added.getText().length());
            }
        });

        // The preset buttons and the box around the amount field are routed to onClick, next to
        // the add card and add money buttons wired above.
        amount_layout_first.setOnClickListener(this);
        amount_layout_second.setOnClickListener(this);
        amount_layout_third.setOnClickListener(this);
        edittext_box.setOnClickListener(this);

        // The Muli typefaces are applied only when the language code is "en"; for other languages
        // the layout's default fonts stay.
        if (sessionManager.getLanguageCode().equals("en")) {
            Utility.setTypefaceMuliRegular(getActivity(), currencySymbol_ltr);
            Utility.setTypefaceMuliRegular(getActivity(), currencySymbol_rtl);
            Utility.setTypefaceMuliRegular(getActivity(), amount_to_be_added);
            Utility.setTypefaceMuliRegular(getActivity(), quick_safe_text);
            Utility.setTypefaceMuliRegular(getActivity(), current_amount);
            Utility.setTypefaceMuliRegular(getActivity(), card_txt);
            Utility.setTypefaceMuliRegular(getActivity(), add_money_text);
            Utility.setTypefaceMuliRegular(getActivity(), add_money_button);
            Utility.setTypefaceMuliBold(getActivity(), wallet_money);
            Utility.setTypefaceMuliRegular(getActivity(), topup_credit);
            Utility.setTypefaceMuliRegular(getActivity(), curr_pay_method);
            Utility.setTypefaceMuliRegular(getActivity(), amount_to_be_added1);
            Utility.setTypefaceMuliRegular(getActivity(), amount_to_be_added2);
            Utility.setTypefaceMuliRegular(getActivity(), amount_to_be_added3);
        }


    }
    /**
     * Shows the card section, the wallet section or both, depending on the stored payment mode:
     * "2" and "3" show only cards, "4" shows both, "5" shows only the wallet. Any other mode
     * changes nothing. The currency symbol is placed only when the wallet section is shown.
     */
    public void setWallet()
    {
        switch (sessionManager.getPaymentMode()) {
            case "2":
                rl_wallet_layout.setVisibility(View.GONE);
                rl_card_layout.setVisibility(View.VISIBLE);
                break;

            case "3":
                rl_wallet_layout.setVisibility(View.GONE);
                rl_card_layout.setVisibility(View.VISIBLE);
                break;

            case "4":
                rl_card_layout.setVisibility(View.VISIBLE);
                rl_wallet_layout.setVisibility(View.VISIBLE);
                // Currency type "0" writes the symbol into currencySymbol_rtl and type "1" into
                // currencySymbol_ltr. This matches the menu titles elsewhere in the class, where
                // type "0" puts the symbol after the amount and type "1" before it.
                switch (sessionManager.getCurrencyType()) {
                    case "0":
                        currencySymbol_rtl.setText(sessionManager.getCurrencySymbol());
                        break;
                    case "1":
                        currencySymbol_ltr.setText(sessionManager.getCurrencySymbol());
                        break;
                }
                break;

            case "5":
                rl_wallet_layout.setVisibility(View.VISIBLE);
                rl_card_layout.setVisibility(View.GONE);
                switch (sessionManager.getCurrencyType()) {
                    case "0":
                        currencySymbol_rtl.setText(sessionManager.getCurrencySymbol());
                        break;
                    case "1":
                        currencySymbol_ltr.setText(sessionManager.getCurrencySymbol());
                        break;
                }
                break;

        }

    }

    /**
     * Hides the soft keyboard when the fragment pauses, so it does not stay open over the next
     * screen. The window token comes from the root view stored in onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();


        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        // Handles the add card row, the amount box, the three preset buttons and the add money
        // button; other view ids fall through with no effect.
        switch (view.getId()) {
            case R.id.add_card_layout:
                // Opens AddCardActivity with request code 1; onActivityResult looks for that same
                // code and refetches the cards after a successful add.
                Intent intent = new Intent(getActivity(), AddCardActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.title_activity_add_money));
                intent.putExtra("PAYMENT","1");
                intent.putExtra("ComingFrom",true);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.pull_out_left);
                break;

            case R.id.edittext_box:
                // Asks the input method to show the keyboard for the amount field when its
                // surrounding box is tapped. Any exception is only printed, so a failure here
                // leaves the screen as it was.
                try {
                    InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.showSoftInput(amount_to_be_added, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Each preset highlights its own button, writes its value from defaultWallet into the
            // amount field and turns its label white while the other two turn gray. The setText
            // call also fires the TextWatcher, which applies the same highlight again.
            case R.id.amount_layout_first:
                amount_layout_first.setSelected(true);
                amount_layout_second.setSelected(false);
                amount_layout_third.setSelected(false);
                amount_to_be_added.setText(defaultWallet[1]);
                amount_to_be_added1.setTextColor(getResources().getColor(R.color.white));
                amount_to_be_added2.setTextColor(getResources().getColor(R.color.font_gray));
                amount_to_be_added3.setTextColor(getResources().getColor(R.color.font_gray));
                break;
            case R.id.amount_layout_second:
                amount_layout_first.setSelected(false);
                amount_layout_second.setSelected(true);
                amount_layout_third.setSelected(false);
                amount_to_be_added.setText(defaultWallet[2]);
                amount_to_be_added1.setTextColor(getResources().getColor(R.color.font_gray));
                amount_to_be_added2.setTextColor(getResources().getColor(R.color.white));
                amount_to_be_added3.setTextColor(getResources().getColor(R.color.font_gray));
                break;
            case R.id.amount_layout_third:
                amount_layout_first.setSelected(false);
                amount_layout_second.setSelected(false);
                amount_layout_third.setSelected(true);
                amount_to_be_added.setText(defaultWallet[3]);
                amount_to_be_added1.setTextColor(getResources().getColor(R.color.font_gray));
                amount_to_be_added2.setTextColor(getResources().getColor(R.color.font_gray));
                amount_to_be_added3.setTextColor(getResources().getColor(R.color.white));
                break;

            // A card token has to be stored first; the toast at the end of this case covers the
            // case where there is none. Without the restriction, the amount must be non-empty and
            // at least 100. For example, "99.5" shows the wallet_value message, while "150" opens
            // the confirmation dialog.
            case R.id.add_money_button:
                if(!sessionManager.getCardToken().equals("")) {
                    if (!this.isRestrictRecharge) {

                        if (!amount_to_be_added.getText().toString().equals("")) {
                            // parseDouble accepts "100", "100.5" or "1e3". Text that is not a
                            // number, such as a lone "." or "-", counts as below the minimum.
                            double typed;
                            try {
                                typed = Double.parseDouble(amount_to_be_added.getText().toString());
                            } catch (NumberFormatException e) {
                                typed = 0;
                            }
                            // The minimum is compared against the parsed number, so "100",
                            // "100.00" and "1e2" all pass.
                            if (typed >= 100) {
                                if(!sessionManager.getCardToken().equals("")) {
                                    showPopupAndAddMoney();
                                }
                            } else {
                                text_for_popup.setText(getResources().getString(R.string.wallet_value));
                                popupWithSingleButton.show();
                            }
                        } else {
                            text_for_popup.setText(getResources().getString(R.string.add_wallet_amount));
                            popupWithSingleButton.show();
                        }
                    }else{
                        Utility.printLog("wallet bal in sess ion"+sessionManager.getWalletBal());
                        if(!sessionManager.getCardToken().equals("")) {
                            showPopupAndAddMoney();
                        }
                    }
                }else{
                    Utility.showToast(getActivity(),getResources().getString(R.string.no_cards));

                }
                break;
        }
    }

    /**
     * Only a request code of 1 combined with RESULT_OK counts as a newly added card. In that case
     * a success toast is shown and the card list and balance are fetched again so the new card
     * appears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Utility.showToast(getActivity(), getResources().getString(R.string.card_success));
                if (Utility.isNetworkAvailable(getActivity())) {
                    BackgroundGetCards();
                } else {
                    Utility.showToast(getActivity(), getResources().getString(R.string.no_internet));
                }
            }

        }
    }

    // Fetches the saved cards and the wallet balance from the server
    public void BackgroundGetCards() {
        // The request carries the session token, the device id and the current GMT time. A
        // JSONException while building it is only printed, and the request is still sent with
        // whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            SessionManager session = new SessionManager(getActivity());
            Utility utility = new Utility();
            String curenttime = utility.getCurrentGmtTime();
            jsonObject.put("ent_sess_token", session.getSessionToken());
            jsonObject.put("ent_dev_id", session.getDeviceId());
            jsonObject.put("ent_date_time",curenttime);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint is the baseurl string resource with "getCards" appended. Both callbacks
        // check isAdded before using resources or the activity, because the reply can arrive after
        // the fragment has been detached.
        OkHttpRequestObject.postRequest(getString(R.string.baseurl) + "getCards", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // A null result body means the server sent nothing usable, which leads to the
                // server_error toast at the end.
                if (result != null) {
                    if (isAdded()) {
                        progress_bar.setVisibility(View.GONE);
                        Utility.printLog("get cards response"+result);
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto GetCardResponse. A null return from Gson
                        // leads to the no_internet toast in the outer else branch.
                        response = gson.fromJson(result, GetCardResponse.class);
                        Utility.printLog("prasms in on post exectute " + result+"wall bal "+(response != null ? response.getWalletBal() : null));

                        if(response!=null){

                            // These four errNum values end the current screen: the server's errMsg
                            // is shown, and SplashActivity starts with FLAG_ACTIVITY_NEW_TASK and
                            // FLAG_ACTIVITY_CLEAR_TASK, which removes every activity in the task.
                            if (response.getErrNum().equals("6")||
                                    response.getErrNum().equals("7")||
                                    response.getErrNum().equals("94")||
                                    response.getErrNum().equals("96")){
                                Utility.showToast(getActivity(), response.getErrMsg());
                                Intent i = new Intent(getActivity(),SplashActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getActivity().startActivity(i);
                                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.pull_out_right);

                            }else{
                                // errFlag "0" is the success path. It updates the balance, the
                                // menu title, the stored balance, the locked amount and the
                                // low-balance notice, and then rebuilds the card list.
                                if (response.getErrFlag().equals("0")) {
                                    // An empty balance is shown as "0.00" and the menu keeps its
                                    // plain title. Otherwise the title adds the balance, for
                                    // example "(250 SYM)" for currency type "0" or "(SYM 250)" for
                                    // type "1", where SYM is the stored currency symbol.
                                    if (response.getWalletBal().equals("")) {
                                        Utility.setCurrencyDirection(wallet_money,getActivity(),"0.00");
                                        activity.menu_wallet.setTitle(getResources().getString(R.string.fragment_wallet_title));
                                    } else {
                                        Utility.setCurrencyDirection(wallet_money,getActivity(),response.getWalletBal());
                                        switch (sessionManager.getCurrencyType()) {
                                            case "0":
                                                activity.menu_wallet.setTitle(getResources().getString(R.string.fragment_wallet_title) + " (" + response.getWalletBal()+" " + sessionManager.getCurrencySymbol() + ")");
                                                break;
                                            case "1":
                                                activity.menu_wallet.setTitle(getResources().getString(R.string.fragment_wallet_title) + " (" + sessionManager.getCurrencySymbol() + " " + response.getWalletBal()+ ")");
                                                break;
                                        }
                                    }
                                    // The balance is stored even when it is empty, and the
                                    // restricted amount just below is read back from this stored
                                    // value.
                                    sessionManager.setWalletBal(response.getWalletBal());
                                    if(isRestrictRecharge){
                                        // With the restriction on, the amount is fixed to the
                                        // stored balance without its minus sign and cannot be
                                        // edited. For example, a stored "-250" becomes "250".
                                        amount_to_be_added.setText(sessionManager.getWalletBal().replaceFirst("^-", ""));
                                        amount_to_be_added.setEnabled(false);
                                    }

                                    // The low-balance notice appears when the balance is zero or
                                    // negative, for example "0.00" or "-250", and is hidden for
                                    // "12.50". An empty balance is skipped here because
                                    // Double.parseDouble would throw on it.
                                    if (!response.getWalletBal().equals("")) {
                                        if (Double.parseDouble(response.getWalletBal()) <= 0.00) {
                                            low_bal_text.setVisibility(View.VISIBLE);
                                        } else low_bal_text.setVisibility(View.GONE);
                                    }

                                    // A new list and adapter are made on every successful fetch.
                                    // The adapter is attached first, the cards are copied into the
                                    // list it shares, and then notifyDataSetChanged makes it draw
                                    // them.
                                    if (response.getErrFlag().equals("0") && isAdded()) {
                                        if (response.getCards().size() > 0) {
                                            rowItems = new ArrayList<CardDetails>();
                                            cards_adapter = new Cards_Adapter(getActivity(), rowItems);
                                            recyclerView.setAdapter(cards_adapter);
                                            rowItems.addAll(response.getCards());
                                            Utility.printLog("card list size "+rowItems.size());
                                            cards_adapter.notifyDataSetChanged();
                                            recyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            // With no saved cards, the stored card token and type
                                            // are cleared, so pressing add money afterwards shows
                                            // the no_cards toast.
                                            sessionManager.setCardToken("");
                                            sessionManager.setCardType("");
                                            progress_bar.setVisibility(View.GONE);
                                        }

                                    }
                                } else {
                                    // On a non-zero errFlag the balance, its label and the
                                    // low-balance notice are still updated. The stored card token
                                    // and type are cleared, so no card counts as chosen until a
                                    // later fetch and selection.
                                    if (!response.getWalletBal().equals("")) {
                                        if (Double.parseDouble(response.getWalletBal()) <= 0.00) {
                                            low_bal_text.setVisibility(View.VISIBLE);
                                        } else low_bal_text.setVisibility(View.GONE);
                                    }
                                    if (response.getWalletBal().equals("")) {
                                        Utility.setCurrencyDirection(wallet_money,getActivity(),"0.00");
                                    } else {
                                        Utility.setCurrencyDirection(wallet_money,getActivity(),response.getWalletBal());
                                    }
                                    sessionManager.setCardToken("");
                                    sessionManager.setCardType("");
                                    sessionManager.setWalletBal(response.getWalletBal());
                                    if(isRestrictRecharge){
                                        amount_to_be_added.setText(sessionManager.getWalletBal().replaceFirst("^-", ""));
                                        amount_to_be_added.setEnabled(false);
                                    }


                                }
                            }

                        }else{
                            // Reached when Gson returned null for a non-null body, which is
                            // reported with the no_internet message.
                            if (isAdded()) {
                                Utility.showToast(getActivity(), getResources().getString(R.string.no_internet));

                            }
                        }

                    }
                } else {
                    if (isAdded()) {
                        Utility.showToast(getActivity(), getResources().getString(R.string.server_error));

                    }

                }
            }

            @Override
            public void onError(String error) {
                // A transport failure shows the no_internet toast if the fragment is still
                // attached.
                if (isAdded()) {
                    Utility.showToast(getActivity(), getResources().getString(R.string.no_internet));
                }
            }
        });
    }

    /**
     * Builds a two-button confirmation dialog that quotes the typed amount and the currency
     * symbol. Only Yes continues, to addMoneyToWallet; No just closes the dialog.
     */
    private void showPopupAndAddMoney() {
        final Dialog dialog = Utility.showPopupWithTwoButtons(getActivity());
        TextView title_popup = (TextView) dialog.findViewById(R.id.title_popup);
        TextView text_for_popup = (TextView) dialog.findViewById(R.id.text_for_popup);
        TextView no_button = (TextView) dialog.findViewById(R.id.no_button);
        TextView yes_button = (TextView) dialog.findViewById(R.id.yes_button);
        title_popup.setText(getResources().getString(R.string.confirm));
        // Currency type "0" puts the symbol after the amount and type "1" before it. For any other
        // type the message line keeps the dialog's own text.
        switch (sessionManager.getCurrencyType()) {
            case "0":
                text_for_popup.setText(getResources().getString(R.string.wallet_popup_text)+" "+amount_to_be_added.getText().toString() +" " + sessionManager.getCurrencySymbol()+" "+getResources().getString(R.string.yourcard));
                break;
            case "1":
                text_for_popup.setText(getResources().getString(R.string.wallet_popup_text) +" "+ sessionManager.getCurrencySymbol()+ " " + amount_to_be_added.getText().toString()+" "+getResources().getString(R.string.yourcard));
                break;
        }



        yes_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The network is checked again at the moment Yes is tapped, because it may have
                // dropped while the dialog was open.
                if (Utility.isNetworkAvailable(getActivity())) {
                    addMoneyToWallet();
                } else {
                    Utility.showToast(getActivity(), getResources().getString(R.string.no_internet));
                }
            }
        });

        no_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the typed amount and the stored card token to the AddMoneyToWallet endpoint under a
     * progress dialog. On success it shows the new balance that the server returns.
     */
    private void addMoneyToWallet() {
        final ProgressDialog progressDialog = Utility.GetProcessDialog(getActivity());
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            Utility utility = new Utility();
            String curenttime = utility.getCurrentGmtTime();
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            // The amount is sent exactly as typed, for example "150" or "100.5". In the restricted
            // case this is the balance copied in without its minus sign.
            jsonObject.put("ent_amount", amount_to_be_added.getText().toString());
            jsonObject.put("ent_date_time",curenttime);
            // ent_token is the card chosen in the list, which is either the only card or the last
            // one tapped.
            jsonObject.put("ent_token", sessionManager.getCardToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequestObject.postRequest(getString(R.string.baseurl) + "AddMoneyToWallet", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                Utility.printLog("Success of getting add Wallet money " + result);
                // The progress dialog is dismissed before the attachment check, so it is closed
                // even when the rest of the reply is ignored.
                progressDialog.dismiss();
                // The reply can arrive after the fragment has left its activity.
                if (!isAdded()) return;
                JSONObject response;
                try {
                    response = new JSONObject(result);
                    // errMsg, errFlag and errNum are all required. JSONObject.getString throws
                    // when one is missing, which jumps to the catch block below.
                    String errMsg = response.getString("errMsg");
                    String errFlag = response.getString("errFlag");
                    String errNum = response.getString("errNum");

                    // The same four errNum values used in BackgroundGetCards clear the task and
                    // start SplashActivity.
                    if (errNum.equals("6")||
                            errNum.equals("7")||
                            errNum.equals("94")||
                            errNum.equals("96")){
                        Utility.showToast(getActivity(), errMsg);
                        Intent i = new Intent(getActivity(),SplashActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(i);
                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.pull_out_right);

                    }
                    // On success the keyboard is hidden and the reply's "amount" field is taken as
                    // the new wallet balance. It drives the balance label, the menu title, the
                    // stored balance and the low-balance notice, for example "0.00" shows the
                    // notice.
                    if (errFlag.equals("0")) {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amount_to_be_added.getWindowToken(), 0);
                        String amount = response.getString("amount");
                        Utility.setCurrencyDirection(wallet_money,getActivity(),amount);

                        switch (sessionManager.getCurrencyType()) {
                            case "0":
                                activity.menu_wallet.setTitle(getResources().getString(R.string.fragment_wallet_title) + " (" + amount + " " + sessionManager.getCurrencySymbol() + ")");
                                break;
                            case "1":
                                activity.menu_wallet.setTitle(getResources().getString(R.string.fragment_wallet_title) + " (" + sessionManager.getCurrencySymbol() + " " + amount + ")");
                                break;
                        }
                        // The field is cleared for the next top-up and gets a hint of "0".
                        // Clearing it also fires the TextWatcher, which leaves the preset
                        // highlight as it was unless no presets are configured.
                        amount_to_be_added.setHint("0");
                        amount_to_be_added.setText("");
                         sessionManager.setWalletBal(amount);
                        if(Double.parseDouble(amount)<=0.00){
                            low_bal_text.setVisibility(View.VISIBLE);
                        }else low_bal_text.setVisibility(View.GONE);

                    } else {
                        Utility.showToast(getActivity(), errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Utility.printLog("Success of getting add Wallet money catch" + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // On a transport error the progress dialog is always dismissed, and the toast is
                // shown only while the fragment is attached.
                progressDialog.dismiss();
                if (isAdded()) {
                    Utility.showToast(getActivity(), getResources().getString(R.string.no_internet));
                }

            }
        });
    }

    /**
     * Lists the saved cards with a card-type logo and the last four digits. A tap on a row's info
     * area or logo makes that card the chosen one in SessionManager, and the delete button removes
     * the card on the server after confirmation. Being an inner class, it calls the fragment's
     * getActivity, getResources, cards_adapter and BackgroundGetCards directly.
     */
    public class Cards_Adapter extends RecyclerView.Adapter {
        private ArrayList<CardDetails> card_info_list;
        private Context mcontext;
        private SessionManager sessionManager;
        /**
         * Collects each bound row's check-mark view so that resetAll can hide them all before one
         * is shown. A view is added again every time a row is rebound.
         */
        private ArrayList<ImageView> buttons;

        /**
         * The given list is kept by reference, not copied; the fragment fills it after this
         * constructor runs and then calls notifyDataSetChanged.
         */
        Cards_Adapter(Context mcontext, ArrayList<CardDetails> card_info_list) {
            this.mcontext = mcontext;
            this.card_info_list = card_info_list;
            sessionManager = new SessionManager(mcontext);
            buttons = new ArrayList<ImageView>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with the parent but not attached to it (attachToRoot false), as
            // RecyclerView expects, so their layout params come from the RecyclerView.
            View view = LayoutInflater.from(mcontext).inflate(R.layout.cards_display_adapter_row, parent, false);
            return new ViewHldr(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHldr) {
                Utility.printLog("card list i adapter "+card_info_list.size());
                final ViewHldr hldr = (ViewHldr) holder;
                // The row shows the last four characters of the card's getLast4 value, and
                // Utility.setCreditCardLogo turns the card type into a drawable resource id for
                // the logo.
                hldr.card_number.setText(getLast4Digits(card_info_list.get(position).getLast4()));
                int drawable=Utility.setCreditCardLogo(card_info_list.get(position).getType());
                hldr.card_type_image.setImageResource(drawable);
                buttons.add(hldr.right_arrow3);

                if (sessionManager.getLanguageCode().equals("en")) {
                    Utility.setTypefaceMuliRegular(getActivity(), hldr.ends_txt);
                    Utility.setTypefaceMuliRegular(getActivity(), hldr.card_number);
                }

                // The row whose card id equals the stored card token shows its check mark, so the
                // chosen card stays marked after a refetch.
                if (!sessionManager.getCardToken().equals("")) {
                    if (card_info_list.get(position).getId().equals(sessionManager.getCardToken()))
                        hldr.right_arrow3.setVisibility(View.VISIBLE);
                }

                // With exactly one card, that card is always the chosen one: every bind hides all
                // check marks, shows this row's mark and writes its digits, token and type to
                // SessionManager.
                if (card_info_list.size() == 1) {
                    resetAll();
                    hldr.right_arrow3.setVisibility(View.VISIBLE);
                    sessionManager.setLast4Digits(getLast4Digits(card_info_list.get(0).getLast4()));
                    sessionManager.setCardToken(card_info_list.get(0).getId());
                    sessionManager.setCardType(card_info_list.get(0).getType());

                }

                // Tapping the info area or the logo has the same effect: all marks are hidden,
                // this row is marked, and the card at this position becomes the stored choice that
                // addMoneyToWallet will charge.
                hldr.card_type_info.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetAll();
                        hldr.right_arrow3.setVisibility(View.VISIBLE);
                        sessionManager.setLast4Digits(getLast4Digits(card_info_list.get(position).getLast4()));
                        sessionManager.setCardToken(card_info_list.get(position).getId());
                        sessionManager.setCardType(card_info_list.get(position).getType());
                    }
                });

                hldr.card_type_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetAll();
                        hldr.right_arrow3.setVisibility(View.VISIBLE);
                        sessionManager.setLast4Digits(getLast4Digits(card_info_list.get(position).getLast4()));
                        sessionManager.setCardToken(card_info_list.get(position).getId());
                        sessionManager.setCardType(card_info_list.get(position).getType());
                    }
                });

                // Delete asks for confirmation in a two-button dialog, and only Yes calls
                // BackgroundDeleteCard. With no network, a toast is shown instead and no dialog
                // opens.
                hldr.delete_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utility.isNetworkAvailable(mcontext)) {
                            final Dialog dialog = Utility.showPopupWithTwoButtons(mcontext);
                            TextView title_popup = (TextView) dialog.findViewById(R.id.title_popup);
                            TextView text_for_popup = (TextView) dialog.findViewById(R.id.text_for_popup);
                            TextView no_button = (TextView) dialog.findViewById(R.id.no_button);
                            TextView yes_button = (TextView) dialog.findViewById(R.id.yes_button);
                            title_popup.setText(mcontext.getResources().getString(R.string.delete_card_title));
                            text_for_popup.setText(mcontext.getResources().getString(R.string.delete_card_text));

                            yes_button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // The position captured at bind time decides which card id is
                                    // sent and which list entry is removed after success.
                                    BackgroundDeleteCard(position);
                                }
                            });

                            no_button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        } else {
                            Utility.showToast(getActivity(), getResources().getString(R.string.no_internet));
                        }
                    }
                });

            }
        }

        /**
         * Hides the check mark on every row view collected so far, so that at most one mark is
         * visible after the caller shows its own.
         */
        private void resetAll() {
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).setVisibility(View.GONE);
            }
        }

        /**
         * Returns the last four characters of the text, for example "4242424242424242" becomes
         * "4242" and a value that is already "4242" stays the same. The text needs at least four
         * characters, or substring throws StringIndexOutOfBoundsException.
         */
        private String getLast4Digits(String name) {
            return name.substring(name.length() - 4);
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the shared list, so any change to rowItems has to
            // be followed by a notify call.
            return card_info_list.size();
        }

        /**
         * Posts the card's id to the removeCard endpoint under a progress dialog. On success it
         * drops the row locally and refetches the full list and balance.
         */
        private void BackgroundDeleteCard(final int position) {
            // The adapter's context is cast to Activity, which holds because the fragment builds
            // the adapter with getActivity(). Every use of the dialog below is null-checked.
            final ProgressDialog dialogL = Utility.GetProcessDialogNew((Activity) mcontext, mcontext.getResources().getString(R.string.please_wait));

            if (dialogL != null)
                dialogL.show();
            JSONObject jsonObject = new JSONObject();

            try {
                Utility utility = new Utility();
                String curenttime = utility.getCurrentGmtTime();
                jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
                jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
                // ent_cc_id is the same id that a row tap stores as the card token, so the server
                // removes exactly that card.
                jsonObject.put("ent_cc_id", card_info_list.get(position).getId());
                jsonObject.put("ent_date_time",curenttime);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A reply missing errFlag or errMsg throws inside the try block and only dismisses the
            // dialog. A null body shows an alert built on the adapter's context.
            OkHttpRequestObject.postRequest(getString(R.string.baseurl) + "removeCard", jsonObject, new OkHttpRequestObject.JsonRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Utility.printLog("delete card response "+result);

                    if (result != null) {
                        try {
                            JSONObject response = new JSONObject(result);
                            String errFlag = response.getString("errFlag");
                            String errMsg = response.getString("errMsg");
                            // The dialog is closed before the attachment check, so it does not
                            // remain open when the reply arrives after the fragment is gone.
                            if (dialogL != null)
                                dialogL.dismiss();
                            // The reply can arrive after the fragment has left its activity.
                            if (!isAdded()) return;
                            if (errFlag.equals("0")) {
                                Utility.showToast(getActivity(), getResources().getString(R.string.delete_card_successfully));
                                // A deleted card that was chosen for top-ups is chosen no more.
                                if (card_info_list.get(position).getId().equals(sessionManager.getCardToken()))
                                    sessionManager.setCardToken("");
                                // Removing the entry changes rowItems too, since both names point
                                // to the same list. The refetch that follows replaces the list and
                                // adapter with fresh server data.
                                card_info_list.remove(position);
                                cards_adapter.notifyDataSetChanged();
                                BackgroundGetCards();
                            } else {
                                Utility.showToast(getActivity(), errMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (dialogL != null)
                                dialogL.dismiss();
                        }

                    } else {
                        if (dialogL != null)
                            dialogL.dismiss();
                        // A null body is reported with a blocking alert built on the adapter's
                        // stored context rather than with a toast.
                        Utility.ShowAlert(mcontext.getString(R.string.no_internet), mcontext);
                    }
                }

                @Override
                public void onError(String error) {
                    if (dialogL != null)
                        dialogL.dismiss();
                    // A transport error always closes the dialog, and the toast is shown only
                    // while the fragment is attached.
                    if (isAdded())
                        Utility.showToast(getActivity(), getResources().getString(R.string.no_internet));
                }
            });

        }

        /**
         * Holds the views of one card row. delete_button is bound to the view with id
         * payment_method_imageView, which is the view the delete listener is set on.
         */
        private class ViewHldr extends RecyclerView.ViewHolder {
            TextView card_number, ends_txt;
            ImageView card_type_image, right_arrow3;
            LinearLayout card_type_info;
            RelativeLayout delete_button;

            ViewHldr(View itemView) {
                super(itemView);
                card_number = (TextView) itemView.findViewById(R.id.card_number);
                ends_txt = (TextView) itemView.findViewById(R.id.ends_txt);
                card_type_image = (ImageView) itemView.findViewById(R.id.card_type_image);
                right_arrow3 = (ImageView) itemView.findViewById(R.id.right_arrow3);
                card_type_info = (LinearLayout) itemView.findViewById(R.id.card_type_info);
                delete_button = (RelativeLayout) itemView.findViewById(R.id.payment_method_imageView);
            }
        }
    }

}
