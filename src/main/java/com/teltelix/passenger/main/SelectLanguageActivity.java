/*
 * Builds a single-choice list from the serialized languages in the launching intent and checks the
 * row whose code matches the session's current code. A tap writes that entry's code and id to
 * SessionManager and then leaves through onBackPressed. The header back button and its surrounding
 * layout also go through onBackPressed, so every exit finishes with the same left-to-right slide.
 * Fonts and the direction of the back arrow follow the language that was current when the screen
 * opened.
 */
package com.teltelix.passenger.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltelix.passenger.R;
import com.teltelix.passenger.pojo.LanguagesClass;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import java.util.ArrayList;

/**
 * Lists the languages SplashActivity fetched ("LANGUAGES_LIST"). A pick stores the language code
 * and its index in the session and closes, so the splash's onResume applies it.
 */
public class SelectLanguageActivity extends AppCompatActivity
{
    private SessionManager sessionManager;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature has to be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        Utility.setLanguageSupport(this);
        Utility.setStatusBarColor(this);
        sessionManager = new SessionManager(this);

        RelativeLayout back_btn_layout = (RelativeLayout) findViewById(R.id.back_btn_layout);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView title = (TextView) findViewById(R.id.title);
        ListView language_list = (ListView) findViewById(R.id.language_list);
        title.setText(getString(R.string.select_language));

        // If the extra is missing, languages stays null, the list has no rows, and the click
        // handler below can never run.
        final ArrayList<LanguagesClass> languages = (ArrayList<LanguagesClass>) getIntent().getSerializableExtra("LANGUAGES_LIST");
        ArrayList<String> names = new ArrayList<>();
        // A value of -1 means no match. For example, with session code "fr" and a list holding
        // only "en" and "ar", no row is checked.
        int checked = -1;
        if (languages != null)
        {
            for (int i = 0; i < languages.size(); i++)
            {
                names.add(languages.get(i).getLan_name());
                // If two entries share the current code, the later index wins, because the loop
                // keeps overwriting checked.
                if (sessionManager.getLanguageCode().equals(languages.get(i).getLan_code()))
                    checked = i;
            }
        }

        // Read once, so a pick made on this screen does not change fonts here before it closes.
        final boolean english = sessionManager.getLanguageCode().equals("en");
        language_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The single-choice row layout is a CheckedTextView, which is why the row can be
                // cast to TextView for the font.
                View row = super.getView(position, convertView, parent);
                if (english)
                    Utility.setTypefaceMuliRegular(getContext(), (TextView) row);
                return row;
            }
        });
        // A row is checked only when a match was found; otherwise the list starts with nothing
        // selected.
        if (checked >= 0)
            language_list.setItemChecked(checked, true);

        language_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Both values come from the tapped entry: setLanguageCode gets its code and
                // setLanguage gets its id.
                sessionManager.setLanguageCode(languages.get(position).getLan_code());
                sessionManager.setLanguage(languages.get(position).getLan_id());
                Utility.printLog("language picked " + languages.get(position).getLan_code());
                // A pick closes the screen the same way as the back button, with the same
                // animation.
                onBackPressed();
            }
        });

        View.OnClickListener back = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        };
        back_btn_layout.setOnClickListener(back);
        back_btn.setOnClickListener(back);
        if (english)
            Utility.setTypefaceMuliRegular(this, title);
        // For "ar" the back arrow is mirrored horizontally to suit a right-to-left layout.
        if (sessionManager.getLanguageCode().equals("ar"))
            back_btn.setScaleX(-1);
    }

    @Override
    public void onBackPressed()
    {
        finish();
        // Called right after finish so that this slide replaces the default closing animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
