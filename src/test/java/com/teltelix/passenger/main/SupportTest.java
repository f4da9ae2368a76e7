/*
 * Walks a signed-in rider to the Support screen and checks that the backend's topics show closed
 * in the server's order, that a tap opens one topic's children right below it and closes any other
 * open topic, and that a second tap closes it. A child or topic with a link starts WebViewActivity
 * with TITLE and URL; the URL is fetched over HTTP to check the backend serves that page, and the
 * WebView must load it unchanged.
 */
package com.teltelix.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.teltelix.passenger.R;
import com.teltelix.passenger.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.StubBackend;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportTest {

    @Before
    public void backend() {
        StubBackend.start();
        StubBackend.reset();
    }

    @Test
    public void topicsExpandOneAtATimeAndLinksOpenTheirPage() throws Exception {
        MainActivity main = Rider.throughSplash();
        View root = main.getWindow().getDecorView();
        Rider.menu(main, "Support");
        View topics = main.findViewById(R.id.mainllout);
        // The topics come from the backend, so the test waits until any text shows.
        Screens.waitFor(() -> !Screens.texts(topics).isEmpty());
        List<String> closed = List.of("Account and sign in", "Payments and wallet", "Trips", "Terms and conditions");
        assertEquals(closed, Screens.texts(topics));

        Screens.tap(root, "Trips");
        // The children of a topic are inserted directly after it, before the next topic.
        assertEquals(List.of("Account and sign in", "Payments and wallet", "Trips", "I left something in the car", "Terms and conditions"), Screens.texts(topics));
        Screens.tap(root, "Account and sign in");   // the open topic closes
        assertEquals(List.of("Account and sign in", "I forgot my password", "Change my phone number or email", "Payments and wallet", "Trips", "Terms and conditions"), Screens.texts(topics));
        Screens.tap(root, "Payments and wallet");   // in the server's order
        assertEquals(List.of("Account and sign in", "Payments and wallet", "Add or remove a card", "Top up my wallet", "I was charged a cancellation fee", "Trips", "Terms and conditions"), Screens.texts(topics));
        Screens.shot(root, "support_topics");
        Screens.tap(root, "Payments and wallet");   // tapped again: closes
        assertEquals(closed, Screens.texts(topics));

        Screens.tap(root, "Trips");
        Screens.tap(root, "I left something in the car");
        // Tapping a child with a link starts a screen rather than opening more rows.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("Support", page.getStringExtra("TITLE"));
        String url = page.getStringExtra("URL");
        assertEquals(main.getString(R.string.base_url) + "pages/lost-item", url);
        // A real HTTP request to the backend confirms that the URL serves a page containing this
        // text.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string().contains("call the driver"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The WebView must load exactly the URL it was given.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Screens.texts(web.getWindow().getDecorView()).contains("Support"));
        Screens.shot(web.getWindow().getDecorView(), "support_web_page");

        Screens.tap(root, "Terms and conditions");   // a topic with a link and no children
        // This topic opens its page directly when tapped.
        assertEquals(main.getString(R.string.base_url) + "pages/terms", shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
    }
}
