/*
 * Inflates the about layout, sets MainActivity's shared title bar for this screen and fills the
 * version line from Utility.currentVersion; the app-name view only gets a typeface here.
 */
package com.teltelix.passenger.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltelix.passenger.R;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

/**
 * About screen: the app's name and installed version.
 */
public class AboutFragment extends Fragment
{
    public AboutFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // The cast ties this fragment to MainActivity, whose fields fragment_title, action_bar and
        // edit_profile are written directly; any other host throws ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.fragment_title.setText(getResources().getString(R.string.menu_about));
        mainActivity.action_bar.setVisibility(View.VISIBLE);
        mainActivity.edit_profile.setVisibility(View.GONE);

        TextView about_app_name = (TextView) view.findViewById(R.id.about_app_name);
        TextView about_version = (TextView) view.findViewById(R.id.about_version);
        // The installed version fills the placeholder in the about_version string resource.
        about_version.setText(getResources().getString(R.string.about_version, Utility.currentVersion(getActivity())));
        // Custom fonts are applied only when the session language code is "en"; other languages
        // keep the layout's typefaces.
        if (new SessionManager(getActivity()).getLanguageCode().equals("en"))
        {
            Utility.setTypefaceHindSemiBold(getActivity(), about_app_name);
            Utility.setTypefaceMuliRegular(getActivity(), about_version);
        }
        return view;
    }
}
