/*
 * Reads the promo code from the session once, when the view is built, and shows it. The share
 * button sends that code in an ACTION_SEND plain-text intent through a chooser, with the app name
 * as subject and the invite message formatted with the code as text. It also sets MainActivity's
 * title bar for this screen, and applies custom fonts only when the language code is "en".
 */
package com.teltelix.passenger.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teltelix.passenger.R;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

/**
 * Invite screen: shows the session's promo code and shares it as plain text.
 */
public class InviteFragment extends Fragment
{
    public InviteFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.fragment_title.setText(getResources().getString(R.string.menu_invite));
        mainActivity.action_bar.setVisibility(View.VISIBLE);
        mainActivity.edit_profile.setVisibility(View.GONE);

        SessionManager sessionManager = new SessionManager(getActivity());
        // The code is captured once as a final local. A later change in the session shows up only
        // when the view is recreated.
        final String promoCode = sessionManager.getPromocode();
        TextView invite_text = (TextView) view.findViewById(R.id.invite_text);
        TextView invite_code_label = (TextView) view.findViewById(R.id.invite_code_label);
        TextView invite_code = (TextView) view.findViewById(R.id.invite_code);
        Button share_button = (Button) view.findViewById(R.id.invite_share_button);
        invite_code.setText(promoCode);

        if (sessionManager.getLanguageCode().equals("en"))
        {
            Utility.setTypefaceMuliRegular(getActivity(), invite_text);
            Utility.setTypefaceMuliRegular(getActivity(), invite_code_label);
            Utility.setTypefaceMuliBold(getActivity(), invite_code);
            Utility.setTypefaceMuliBold(getActivity(), share_button);
        }

        share_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // The invite_share_message resource has a placeholder that is filled with the
                // captured promo code.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_share_message, promoCode));
                // createChooser shows the app list on every share, titled with the invite_share
                // string, instead of reusing a default handler.
                startActivity(Intent.createChooser(share, getResources().getString(R.string.invite_share)));
            }
        });
        return view;
    }
}
