/*
 * Opens one page in an in-app WebView, titled from the intent, with a spinner that hides when a
 * page finishes loading. The back buttons and the system Back both end the screen with a slide
 * animation rather than stepping back through pages visited in the WebView.
 */
package com.teltelix.passenger.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltelix.passenger.R;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

/**
 * Shows the page in the "URL" extra under the title in the "TITLE" extra (SupportFragment's
 * links).
 */
public class WebViewActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Utility.setLanguageSupport(this);
        Utility.setStatusBarColor(this);
        SessionManager sessionManager = new SessionManager(this);

        RelativeLayout back_btn_layout = (RelativeLayout) findViewById(R.id.back_btn_layout);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView title = (TextView) findViewById(R.id.title);
        // Final so the anonymous WebViewClient below can hide it.
        final ProgressBar progress_bar = (ProgressBar) findViewById(R.id.webview_progress);
        WebView webView = (WebView) findViewById(R.id.webview);
        title.setText(getIntent().getStringExtra("TITLE"));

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
        if (sessionManager.getLanguageCode().equals("en"))
            Utility.setTypefaceMuliRegular(this, title);
        if (sessionManager.getLanguageCode().equals("ar"))
            back_btn.setScaleX(-1);

        // Links open inside this screen; the spinner goes once the page has loaded.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                progress_bar.setVisibility(View.GONE);
            }
        });
        // Without a "URL" extra nothing is loaded, onPageFinished never runs and the spinner stays
        // visible.
        String url = getIntent().getStringExtra("URL");
        Utility.printLog("web view url " + url);
        if (url != null)
            webView.loadUrl(url);
    }

    @Override
    public void onBackPressed()
    {
        // Closes the screen even after links were followed inside the page; the WebView's history
        // is not walked back.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
