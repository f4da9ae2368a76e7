/*
 * Fills the profile view from values SessionManager holds, read once in onCreateView; nothing is
 * fetched from the server here, so the fields show whatever the session last stored. The photo
 * URL, when present, is loaded through Picasso and drawn as a circle at the default image's size.
 * Tapping the change-password text starts ForgotPwdActivity with a right-to-left slide. Custom
 * fonts apply only when the session language code is "en".
 */
package com.teltelix.passenger.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.CircleTransform;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

/**
 * Profile screen, opened from the drawer header: the session's name, email, phone and photo, and
 * a control that starts the password change (ForgotPwdActivity with FROM=PROFILE).
 */
public class ProfileFragment extends Fragment
{
    public ProfileFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The cast ties this screen to MainActivity, whose title bar fields are written directly;
        // any other host throws ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.fragment_title.setText(getResources().getString(R.string.profile_title));
        mainActivity.action_bar.setVisibility(View.VISIBLE);
        mainActivity.edit_profile.setVisibility(View.GONE);

        SessionManager sessionManager = new SessionManager(getActivity());
        ImageView profile_image = (ImageView) view.findViewById(R.id.profile_image);
        TextView profile_name = (TextView) view.findViewById(R.id.profile_name);
        TextView profile_email = (TextView) view.findViewById(R.id.profile_email);
        TextView profile_phone = (TextView) view.findViewById(R.id.profile_phone);
        TextView email_label = (TextView) view.findViewById(R.id.profile_email_label);
        TextView phone_label = (TextView) view.findViewById(R.id.profile_phone_label);
        TextView change_password = (TextView) view.findViewById(R.id.change_password);

        profile_name.setText(sessionManager.getUserName());
        profile_email.setText(sessionManager.getEmailId());
        profile_phone.setText(sessionManager.getPhoneNumber());
        // An empty or missing photo URL keeps the default image; Picasso refuses an empty path.
        String image = sessionManager.getProfileImage();
        if (image != null && !image.equals(""))
        {
            // The default image is shown while loading and on failure. Picasso resizes the photo
            // to the default drawable's minimum width and height before the CircleTransform runs,
            // so the round photo takes the same space as the default image.
            Picasso.with(getActivity()).load(image)
                    .placeholder(R.drawable.new_profile_default_image)
                    .error(R.drawable.new_profile_default_image)
                    .transform(new CircleTransform())
                    .resize(getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumWidth(), getResources().getDrawable(R.drawable.new_profile_default_image).getMinimumHeight())
                    .into(profile_image);
        }

        // Labels and values get custom fonts only for the "en" language code; other languages keep
        // the layout's typefaces.
        if (sessionManager.getLanguageCode().equals("en"))
        {
            Utility.setTypefaceHindSemiBold(getActivity(), profile_name);
            Utility.setTypefaceMuliRegular(getActivity(), profile_email);
            Utility.setTypefaceMuliRegular(getActivity(), profile_phone);
            Utility.setTypefaceMuliLight(getActivity(), email_label);
            Utility.setTypefaceMuliLight(getActivity(), phone_label);
            Utility.setTypefaceMuliRegular(getActivity(), change_password);
        }

        change_password.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), ForgotPwdActivity.class);
                // FROM with the value "PROFILE" is the only extra sent to ForgotPwdActivity.
                intent.putExtra("FROM", "PROFILE");
                startActivity(intent);
                // This is called right after startActivity so that the slide applies to this
                // launch.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        return view;
    }
}
