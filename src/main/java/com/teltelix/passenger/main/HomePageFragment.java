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
 * MainActivity's first screen. It only sets the title bar and greets the user; MainActivity's
 * back handling asks visibleStatus() whether this screen is the one showing.
 */
public class HomePageFragment extends Fragment
{
    /**
     * True between onResume and onPause.
     */
    private static boolean visible = false;

    public HomePageFragment()
    {

    }

    /**
     * @return whether the home screen is the fragment showing
     */
    public static boolean visibleStatus()
    {
        // Stays false until the home screen's first onResume.
        return visible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.fragment_title.setText(getResources().getString(R.string.menu_home));
        mainActivity.action_bar.setVisibility(View.VISIBLE);
        mainActivity.edit_profile.setVisibility(View.GONE);

        SessionManager sessionManager = new SessionManager(getActivity());
        TextView home_welcome = (TextView) view.findViewById(R.id.home_welcome);
        TextView home_text = (TextView) view.findViewById(R.id.home_text);
        // The user name is formatted into the home_welcome string.
        home_welcome.setText(getResources().getString(R.string.home_welcome, sessionManager.getUserName()));
        if (sessionManager.getLanguageCode().equals("en"))
        {
            Utility.setTypefaceMuliBold(getActivity(), home_welcome);
            Utility.setTypefaceMuliRegular(getActivity(), home_text);
        }
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The flag is static, so it reflects whichever instance resumed or paused last.
        visible = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        visible = false;
    }
}
