package com.evdavex.dona;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;

import java.util.Objects;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Drives MainActivity as its host does, with the fetches pointed at the stand-in sites. */
final class Host {

    /** Launches MainActivity and returns once the WebView is given its first page. */
    static MainActivity launch() throws Exception {
        StandInSites.use(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        awaitPage(activity.webView, null, null);
        return activity;
    }

    /** The HTML of the page the WebView was last given. */
    static String page(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
    }

    /** Runs action and returns the next page the WebView is given: its HTML, or a bundled page's address. */
    static String after(MainActivity activity, Runnable action) throws Exception {
        ShadowWebView shadow = shadowOf(activity.webView);
        Object data = shadow.getLastLoadDataWithBaseURL();
        String url = shadow.getLastLoadedUrl();
        action.run();
        return awaitPage(activity.webView, data, url);
    }

    /** Picks a section in the drawer as the user does. */
    static String select(MainActivity activity, int item) throws Exception {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        return after(activity, () -> navigation.getMenu().performIdentifierAction(item, 0));
    }

    /** Taps a link in the page, then reports the page finished, as the WebView does. */
    static String tap(MainActivity activity, String href) throws Exception {
        WebView webView = activity.webView;
        String page = after(activity, () -> shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, href));
        finished(activity);
        return page;
    }

    static void finished(MainActivity activity) {
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "file:///android_asset/");
    }

    /** Idles the main looper, where Ion's callback lands, until the WebView is given a new page. */
    private static String awaitPage(WebView webView, Object data, String url) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadow.getLastLoadDataWithBaseURL() != data) {
                return shadow.getLastLoadDataWithBaseURL().data;
            }
            if (!Objects.equals(shadow.getLastLoadedUrl(), url)) {
                return shadow.getLastLoadedUrl();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the WebView was given no page");
    }
}
