/*
 * Tests drive MainActivity the way its host starts it, through Host, which launches the activity
 * with Ion's fetches sent to the local server in StandInSites and then returns the next HTML or
 * bundled address the WebView is given. Each test launches a fresh activity and checks one job.
 * The checks cover the rebuilt HTML (parsed with Jsoup), toolbar and activity titles, the back
 * button's visibility, started intents, and the ad classes' log lines under the tag "Ads".
 * StandInSites.requests and the shadow ConnectivityManager are shared application state, so tests
 * read a request count before acting and compare deltas.
 */
package com.evdavex.dona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** One test a job of the app, through MainActivity as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The bundled page the activity shows when a fetched page cannot be rebuilt; tests compare
     * against it and check that the asset exists.
     */
    private static final String ERROR = "file:///android_asset/error.html";

    /** The titles of the page's cards. */
    private static List<String> titles(String page) {
        // eachText keeps document order, so comparing against a List also checks the order of the
        // cards.
        return Jsoup.parse(page).select("h6.posts__title").eachText();
    }

    /**
     * The ad classes log each call as "banner loadAd", "interstitial loadAd" or "interstitial
     * show"; reading the messages in log order lets a test assert the exact sequence of ad calls.
     */
    private static List<String> adCalls() {
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void assertBundled(MainActivity activity, String url) throws Exception {
        activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void launchShowsTheDrawerAdsAndDestaques() throws Exception {
        MainActivity activity = Host.launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(5, navigation.getMenu().size());
        assertEquals(View.GONE, activity.menuBack.getVisibility());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // Launch must request exactly one banner, then one interstitial, and nothing more.
        assertEquals(List.of("banner loadAd", "interstitial loadAd"), adCalls());
        assertEquals("Destaques - A Dona do Pedaço", toolbar.getTitle().toString());
        assertEquals(List.of("Maria da Paz abre a confeitaria & vira \"a dona do pedaço\"", "Jô descobre o segredo da mãe"),
                titles(Host.page(activity)));
        // The toolbar menu is read only after the main looper is idled, so work posted during
        // launch has run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Voltar", toolbar.getMenu().findItem(R.id.btnBack).getTitle().toString());
    }

    @Test
    public void destaquesFromTheDrawerShowsPageOne() throws Exception {
        MainActivity activity = Host.launch();
        // Leaves Destaques first, so the next selection is a real switch back to it.
        Host.select(activity, R.id.nav_noticias);
        String page = Host.select(activity, R.id.nav_destaques);
        assertEquals("Destaques - A Dona do Pedaço", activity.getTitle().toString());
        assertEquals(List.of("Maria da Paz abre a confeitaria & vira \"a dona do pedaço\"", "Jô descobre o segredo da mãe"),
                titles(page));
    }

    @Test
    public void noticiasShowsPageTwo() throws Exception {
        MainActivity activity = Host.launch();
        String page = Host.select(activity, R.id.nav_noticias);
        assertEquals("Notícias - A Dona do Pedaço", activity.getTitle().toString());
        assertEquals(List.of("Jô descobre o segredo da mãe", "Amadeu volta para a família"), titles(page));
        // Counts only cards that are direct children of the list, so nested items would fail the
        // count of two.
        assertEquals(2, Jsoup.parse(page).select("div.post-list > div.post-list__item").size());
    }

    @Test
    public void maisAntigasShowsPageThree() throws Exception {
        MainActivity activity = Host.launch();
        String page = Host.select(activity, R.id.nav_antigas);
        assertEquals("Mais antigas - A Dona do Pedaço", activity.getTitle().toString());
        assertEquals(List.of("Régis perde tudo no jogo", "Vivi Guedes ganha fãs"), titles(page));
    }

    @Test
    public void personagensShowsTheCharacters() throws Exception {
        MainActivity activity = Host.launch();
        Document page = Jsoup.parse(Host.select(activity, R.id.nav_personagens));
        assertEquals("Personagens", activity.getTitle().toString());
        assertEquals(List.of("Maria da Paz", "Josiane", "Vivi Guedes"), page.select("h5.product__name").eachText());
        assertEquals("A boleira que virou empresária", page.select("span.product__cat").first().text());
        assertEquals("https://s2.glbimg.com/maria-da-paz.jpg", page.select("td.product__photo img").first().attr("src"));
    }

    @Test
    public void politicaOpensItsMarkedLinkInTheBrowser() throws Exception {
        MainActivity activity = Host.launch();
        String url = Host.select(activity, R.id.nav_politica);
        // Política is a bundled page given by address rather than as HTML, so Host returns the
        // URL.
        assertEquals("file:///android_asset/politica.html", url);
        // The href is read from the bundled asset itself, so the test follows whatever link that
        // page carries.
        String href = Jsoup.parse(activity.getAssets().open("politica.html"), "UTF-8", "").select("a").attr("href");
        // True means the WebView does not load the link; instead the activity starts an
        // ACTION_VIEW intent for it.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, href));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://policies.google.com/technologies/ads?hl=pt-BR", intent.getDataString());
    }

    @Test
    public void tappingACardOpensTheArticle() throws Exception {
        MainActivity activity = Host.launch();
        String href = Jsoup.parse(Host.page(activity))
                .select("h6.posts__title a").first().attr("href");
        // Host.tap calls shouldOverrideUrlLoading and then reports the page finished, as a real
        // WebView would.
        Document article = Jsoup.parse(Host.tap(activity, href));
        assertEquals("Maria da Paz abre a confeitaria", article.select("h2.post__title").text());
        assertEquals("12 de junho de 2019", article.select("time").text());
        assertEquals("Maria da Paz na porta da confeitaria", article.select("figure.post__thumbnail figcaption").text());
        assertEquals("https://www.otvfoco.com.br/wp-content/uploads/confeitaria.jpg", article.select("figure.post__thumbnail img").attr("src"));
        assertEquals("A festa de inauguração", article.select("figure.aligncenter figcaption").text());
        assertEquals(View.VISIBLE, activity.menuBack.getVisibility());
    }

    @Test
    public void backRebuildsTheListEachTime() throws Exception {
        MainActivity activity = Host.launch();
        String list = Host.page(activity);
        List<String> links = Jsoup.parse(list).select("h6.posts__title a").eachAttr("href");
        // Scrolls the list to 300 before opening an article, so the test can check that back
        // restores the offset.
        activity.webView.scrollTo(0, 300);
        Host.tap(activity, links.get(0));
        // Host.after returns only a page object different from the last one, so equal HTML here
        // proves the list was loaded again with the same content.
        assertEquals(list, Host.after(activity, activity.menuBack::performClick));
        Host.finished(activity);
        // Gives delayed work after the page finishes 300 ms to restore the scroll position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(300, activity.webView.getScrollY());
        assertEquals(View.GONE, activity.menuBack.getVisibility());

        Host.tap(activity, links.get(1));
        // The same return is checked through the toolbar's btnBack item, so both back paths are
        // covered.
        assertEquals(list, Host.after(activity, () -> shadowOf(activity).clickMenuItem(R.id.btnBack)));
        Host.finished(activity);
        assertEquals(View.GONE, activity.menuBack.getVisibility());
    }

    @Test
    public void offlineShowsWifiPageWithoutFetching() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A device without a mobile radio is online on Wi-Fi, and offline once Wi-Fi drops.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no mobile network and Wi-Fi connected, the launch fetches as usual and shows two
        // cards.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, titles(Host.page(Host.launch())).size());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The request counter is static and shared across tests, so only its change during this
        // launch is checked.
        int requests = StandInSites.requests.get();
        MainActivity activity = Host.launch();
        assertEquals("file:///android_asset/wifi.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertBundled(activity, "file:///android_asset/wifi.html");
        // Allows 200 ms for any stray fetch to reach the server before the count is compared.
        Thread.sleep(200);
        assertEquals(requests, StandInSites.requests.get());
    }

    @Test
    public void anArticleTheParserCannotReadShowsTheErrorPage() throws Exception {
        MainActivity activity = Host.launch();
        // The first card under Mais antigas links to an article the page builder fails on.
        String list = Host.select(activity, R.id.nav_antigas);
        String href = Jsoup.parse(list).select("h6.posts__title a").first().attr("href");
        assertEquals(ERROR, Host.tap(activity, href));
        assertBundled(activity, ERROR);
        assertEquals(View.GONE, activity.menuBack.getVisibility());
    }

    @Test
    public void aDrawerSelectionShowsTheInterstitialAndRequestsAnother() throws Exception {
        MainActivity activity = Host.launch();
        // Clears the launch's ad log lines so that only the calls from this selection are counted.
        ShadowLog.clear();
        Host.select(activity, R.id.nav_noticias);
        // The interstitial class closes the ad as soon as it is shown, and a new ad is then
        // requested right away.
        assertEquals(List.of("interstitial show", "interstitial loadAd"), adCalls());
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void backKeyClosesTheDrawerThenLeaves() throws Exception {
        MainActivity activity = Host.launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.onBackPressed();
        // Closing the drawer is animated; each pass advances 16 ms and calls computeScroll to step
        // its scroller, and the loop stops at 100 frames (1.6 s).
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer closed, a second back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
