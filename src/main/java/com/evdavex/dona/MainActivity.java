/*
 * Turns remote news and cast pages into locally built HTML shown in one WebView, chosen from a
 * navigation drawer. Each section method checks connectivity, fetches a page asynchronously with
 * Ion, and hands the text to a builder that parses it with Jsoup and wraps the extracted titles,
 * dates and images in card markup between initHTML and finishHTML. The builder stores that body in
 * htmlBase and loads it with initHTMLPre prepended. Tapping a listing link runs getNoticia, which
 * saves htmlBase and the scroll offsets. voltar later reloads the saved listing, and
 * onPageFinished uses the backAtivo and noticiaFull flags to toggle the back button and restore
 * the scroll. Failures load error.html, and a missing network loads wifi.html.
 */
package com.evdavex.dona;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * Acts as its own drawer listener, so onNavigationItemSelected receives every drawer tap.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Body markup of the last page a builder produced, without the initHTMLPre prefix. It stays
     * empty until a builder succeeds, and getNoticia copies it into htmlBack.
     */
    public String htmlBase = "";
    /**
     * The listing to return to from an article. voltar loads it with the prefix added, and
     * onPageFinished empties it once the return has finished loading.
     */
    public String htmlBack = "";
    /**
     * True while an article is on screen. The next page to finish loading, whichever page it is,
     * is treated as the return: it restores the scroll, clears htmlBack and hides the back button.
     */
    public boolean backAtivo = false;
    /**
     * Set by getNoticiaHTML just before it loads an article, then turned into backAtivo by that
     * article's own onPageFinished.
     */
    public boolean noticiaFull = false;
    public ImageButton menuBack;
    /**
     * Scroll offsets saved by getNoticia and restored, then zeroed, by jumpToY.
     */
    public int posX;
    public int posY;
    public WebView webView;
    public ProgressBar progressBar;
    public InterstitialAd mInterstitialAd;

    /**
     * The order matters: progressBar must be looked up before destaques runs at the end, because
     * destaques changes its visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Starts with the drawer open so a section can be picked, since only the highlights load
        // automatically.
        drawer.openDrawer(Gravity.LEFT);

        // Matches the toolbar's drawer icon to the drawer's current open state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        menuBack = findViewById(R.id.btnBack);
        // The on-screen back button only rebuilds the saved listing. It never calls the system
        // back.
        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voltar();
            }
        });

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        // Intercepts every link tap, and the true return means the WebView never navigates on its
        // own.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A url containing the marker is cut at the marker and opened in an external app
                // through ACTION_VIEW. Everything from the marker on is dropped, so a url that
                // ends in the marker keeps only the part before it.
                if(url.contains("[POLITICA]")){
                    url = url.substring(0, url.indexOf("[POLITICA]"));
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }else{
                    // Every other link, including each card link in a listing, is treated as an
                    // article url and rebuilt by getNoticia.
                    getNoticia(url);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, error and wifi pages included, so the spinner is
                // hidden in all of these cases.
                progressBar.setVisibility(View.GONE);
                // Checked before noticiaFull so an article's own load finish does not count as the
                // return. Only the following load does.
                if(backAtivo){
                    jumpToY();
                    htmlBack = "";
                    backAtivo = false;
                    menuBack.setVisibility(View.GONE);
                }
                // Runs after the article body from getNoticiaHTML has loaded, arming the return
                // path and showing the back button.
                if(noticiaFull){
                    backAtivo = true;
                    noticiaFull = false;
                    menuBack.setVisibility(View.VISIBLE);
                }
            }
        });

        progressBar = findViewById(R.id.toolbar_progress_bar);

        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // The first interstitial request. Until it loads, drawer taps show no ad.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        destaques();

    }

    /**
     * Waits 300 ms after the finished load before scrolling. It then zeroes the offsets so a stale
     * position is not reused.
     */
    private void jumpToY(){
        webView.postDelayed(new Runnable() {
            public void run() {
                webView.scrollTo(posX, posY);
                posX = 0;
                posY = 0;
            }
        }, 300);
    }

    /**
     * Added only when a page is loaded, never stored in htmlBase, so voltar must add it again.
     * Random is seeded with 0 on each call, so the id is the same every time.
     */
    private String initHTMLPre(){
        return "<!DOCTYPE html>\n" +
                "<html id='" + (new Random(0)).nextInt() + "'>";
    }

    /**
     * The flags choose which grid to read: destaques for the featured list, posts for the main
     * grid. Both can be true, and then the featured cards come first. Each article must yield a
     * title link, a date and an image. If any lookup returns null, the exception falls to the
     * catch and error.html replaces the whole page.
     */
    private void getVemPorAiHTML(String html, boolean destaques, boolean posts){
        try {

            String innerHTML = initHTML();

            Document doc = Jsoup.parse(html);

            innerHTML = innerHTML +
                    "<div class=\"content col-md-12\">" +
                    "   <div class=\"posts posts--cards posts--cards-thumb-left post-list\">";

            // The featured list uses h5-sized titles, while the main grid below uses h3-sized
            // ones. That difference in the selectors is the only one between the two loops.
            if(destaques) {

                Element grid = doc.select("div.herald-fa-list").first();
                Elements articles = grid.getElementsByTag("article");

                for (Element article : articles) {

                    Element elementTitle = article.select("h2.entry-title.h5").first();
                    Element elementLink = elementTitle.getElementsByTag("a").first();
                    // Link, image source and texts are HTML-encoded before being spliced into
                    // attributes and text, so quotes or angle brackets in them cannot break the
                    // template.
                    String link = TextUtils.htmlEncode(elementLink.attr("href"));
                    Element elementDate = article.select("span.updated").first();

                    String innerHTML2;

                    Element elementImg = article.getElementsByTag("img").first();
                    String img = TextUtils.htmlEncode(elementImg.attr("src"));

                    innerHTML2 = "<div class=\"post-list__item\">" +
                            "   <div class=\"posts__item posts__item--card posts__item--category-1 card card--block\">" +
                            "       <figure class=\"posts__thumb\">" +
                            "           <a href=\"" + link + "\">\n" +
                            "               <img src=\"" + img + "\" alt=\"\">" +
                            "           </a>" +
                            "       </figure>" +
                            "       <div class=\"posts__inner\">" +
                            "           <div class=\"card__content\">" +
                            "               <h6 class=\"posts__title\">" +
                            "                   <a href=\"" + link + "\">" + TextUtils.htmlEncode(elementTitle.text()) + "</a>" +
                            "               </h6>" +
                            "               <time class=\"posts__date\">" + TextUtils.htmlEncode(elementDate.text()) + "</time>" +
                            "           </div>" +
                            "       </div>" +
                            "   </div>" +
                            "</div>";

                    innerHTML = innerHTML + innerHTML2;
                }
            }

            if(posts) {

                Element grid = doc.select("div.row.row-eq-height.herald-posts").first();
                Elements articles = grid.getElementsByTag("article");

                for (Element article : articles) {

                    Element elementTitle = article.select("h2.entry-title.h3").first();
                    Element elementLink = elementTitle.getElementsByTag("a").first();
                    String link = TextUtils.htmlEncode(elementLink.attr("href"));
                    Element elementDate = article.select("span.updated").first();

                    String innerHTML2;

                    Element elementImg = article.getElementsByTag("img").first();
                    String img = TextUtils.htmlEncode(elementImg.attr("src"));

                    innerHTML2 = "<div class=\"post-list__item\">" +
                            "   <div class=\"posts__item posts__item--card posts__item--category-1 card card--block\">" +
                            "       <figure class=\"posts__thumb\">" +
                            "           <a href=\"" + link + "\">\n" +
                            "               <img src=\"" + img + "\" alt=\"\">" +
                            "           </a>" +
                            "       </figure>" +
                            "       <div class=\"posts__inner\">" +
                            "           <div class=\"card__content\">" +
                            "               <h6 class=\"posts__title\">" +
                            "                   <a href=\"" + link + "\">" + TextUtils.htmlEncode(elementTitle.text()) + "</a>" +
                            "               </h6>" +
                            "               <time class=\"posts__date\">" + TextUtils.htmlEncode(elementDate.text()) + "</time>" +
                            "           </div>" +
                            "       </div>" +
                            "   </div>" +
                            "</div>";

                    innerHTML = innerHTML + innerHTML2;
                }
            }

            // Closes the content column and post-list divs opened before the loops.
            innerHTML = innerHTML +
                    "   </div>" +
                    "</div>";

            innerHTML = innerHTML + finishHTML();

            // Kept without the prefix so that getNoticia can save it and voltar can prefix it
            // again.
            htmlBase = innerHTML;

            String finalHtml = initHTMLPre() + innerHTML;
            // The asset base URL lets the relative bootstrap.css and style-soccer.css in initHTML
            // load from the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", finalHtml, "text/html", "UTF-8", null);

        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    private void destaques(){
        // When offline, isConected has already shown wifi.html, so nothing is fetched and the
        // spinner stays hidden.
        try {
            if(isConected()) {
                // Only this section sets its own title. The others get theirs from
                // onNavigationItemSelected before they are called.
                setTitle("Destaques - A Dona do Pedaço");
                progressBar.setVisibility(View.VISIBLE);
                webView.scrollTo(0, 0);
                Ion.with(getApplicationContext())
                        .load("https://www.otvfoco.com.br/tudo-sobre-novelas/a-dona-do-pedaco/")
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception ex, String result) {
                                if (ex == null) {
                                    getVemPorAiHTML(result, true, false);
                                } else {
                                    webView.loadUrl("file:///android_asset/error.html");
                                }
                            }
                        });
            }
        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * Same page, flags and title as destaques.
     */
    private void destaques2(){
        try {
            if(isConected()) {
                setTitle("Destaques - A Dona do Pedaço");
                progressBar.setVisibility(View.VISIBLE);
                webView.scrollTo(0, 0);
                Ion.with(getApplicationContext())
                        .load("https://www.otvfoco.com.br/tudo-sobre-novelas/a-dona-do-pedaco/")
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception ex, String result) {
                                if (ex == null) {
                                    getVemPorAiHTML(result, true, false);
                                } else {
                                    webView.loadUrl("file:///android_asset/error.html");
                                }
                            }
                        });
            }
        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * Reads the second listing page, using only its main posts grid.
     */
    private void noticias(){
        try {
            if(isConected()) {
                progressBar.setVisibility(View.VISIBLE);
                webView.scrollTo(0, 0);
                Ion.with(getApplicationContext())
                        .load("https://www.otvfoco.com.br/tudo-sobre-novelas/a-dona-do-pedaco/page/2/")
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception ex, String result) {
                                if (ex == null) {
                                    getVemPorAiHTML(result, false, true);
                                } else {
                                    webView.loadUrl("file:///android_asset/error.html");
                                }
                            }
                        });
            }
        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    private void noticias2(){
        try {
            if(isConected()) {
                progressBar.setVisibility(View.VISIBLE);
                webView.scrollTo(0, 0);
                Ion.with(getApplicationContext())
                        .load("https://www.otvfoco.com.br/tudo-sobre-novelas/a-dona-do-pedaco/page/2/")
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception ex, String result) {
                                if (ex == null) {
                                    getVemPorAiHTML(result, false, true);
                                } else {
                                    webView.loadUrl("file:///android_asset/error.html");
                                }
                            }
                        });
            }
        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * Reads the third listing page with the same posts-only parsing as noticias.
     */
    private void maisAntigas(){
        try {
            if(isConected()) {
                progressBar.setVisibility(View.VISIBLE);
                webView.scrollTo(0, 0);
                Ion.with(getApplicationContext())
                        .load("https://www.otvfoco.com.br/tudo-sobre-novelas/a-dona-do-pedaco/page/3/")
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception ex, String result) {
                                if (ex == null) {
                                    getVemPorAiHTML(result, false, true);
                                } else {
                                    webView.loadUrl("file:///android_asset/error.html");
                                }
                            }
                        });
            }
        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * Builds a single article from the h1 title, the first date in the whole document, and the
     * content div's first image and caption. The image may be absent and yields an empty src. The
     * caption has no null check, so an article without a figcaption lands on error.html through
     * the catch.
     */
    private void getNoticiaHTML(String html){
        try {

            String innerHTML = initHTML();

            Document doc = Jsoup.parse(html);

            Element elementTitle = doc.select("h1.entry-title.h1").first();
            Element elementContent = doc.select("div.entry-content.herald-entry-content").first();

            Elements elementsLinks = elementContent.getElementsByTag("a");
            // Every anchor in the content gets href "#" and black text, so in-article links no
            // longer point at other pages.
            for (Element elementLink : elementsLinks) {
                elementLink.attr("href", "#");
                elementLink.attr("class", ".noclass");
                elementLink.attr("style", "color:#000000;");
            }

            Element elementDate = doc.select("span.updated").first();

            String innerHTML2;

            Element elementImg = elementContent.getElementsByTag("img").first();
            Element elementFigcaption = elementContent.getElementsByTag("figcaption").first();

            String img = "";
            if(elementImg != null){
                img = TextUtils.htmlEncode(elementImg.attr("src"));
            }

            // Opens the content column, article card, card content and post content divs. The tail
            // appended after the loop closes them.
            innerHTML2 = "<div class=\"content col-md-8\">" +
                    "   <article class=\"card card--lg post post--single\">" +
                    "       <figure class=\"post__thumbnail\">" +
                    "           <img src=\"" + img + "\" alt=\"\">" +
                        "           <figcaption>" + TextUtils.htmlEncode(elementFigcaption.text()) + "</figcaption>" +
                    "       </figure>" +
                    "       <div class=\"card__content\">" +
                    "           <header class=\"post__header\">" +
                                "<h2 class=\"post__title\">" +
                                    TextUtils.htmlEncode(elementTitle.text())  +
                                "</h2>" +
                                "               <ul class=\"post__meta meta\">" +
                                    "                   <li class=\"meta__item meta__item--date\">" +
                                        "                       <time>" + TextUtils.htmlEncode(elementDate.text()) + "</time>" +
                                    "                   </li>" +
                                "               </ul>" +
                            "           </header>" +
                    "           <div class=\"post__content\">";


            // Walks only the direct children of the content div. The first figure is skipped, and
            // later figures are rebuilt with an encoded source and caption. Paragraphs are copied
            // through the whitelist. For example, children figure, p, figure and a centered p
            // yield that p followed by the second figure, and the centered p is dropped. Any other
            // tag is ignored.
            Elements children = elementContent.children();
            // The relaxed whitelist extended with style and class on every tag, so paragraph
            // formatting survives cleaning while disallowed tags and attributes are stripped.
            Whitelist paragraphWhitelist = Whitelist.relaxed().addAttributes(":all", "style", "class");
            // the first figure is already shown as the thumbnail
            boolean firstFigureSeen = false;
            for (Element child : children) {
                if(child.tagName().equals("figure") && firstFigureSeen){
                    Element figureImg = child.getElementsByTag("img").first();
                    String imgChild = "";
                    if(figureImg != null){
                        imgChild = TextUtils.htmlEncode(figureImg.attr("src"));
                    }
                    Element figureCaption = child.getElementsByTag("figcaption").first();
                    innerHTML2 = innerHTML2 +
                            "<figure class=\"aligncenter\">" +
                            "   <img src=\"" + imgChild + "\" alt=\"\">" +
                            "   <figcaption>" + (figureCaption != null ? TextUtils.htmlEncode(figureCaption.text()) : "") + "</figcaption>" +
                            "</figure>";
                }
                if(child.tagName().equals("p")) {
                    // An exact string match, so a centered paragraph written with different
                    // spacing is still copied.
                    if(!child.attr("style").equals("text-align: center;")) {
                        innerHTML2 = innerHTML2 + Jsoup.clean(child.outerHtml(), paragraphWhitelist);
                    }
                }
                // This must stay after the figure branch above. The first figure only sets
                // firstFigureSeen and is skipped, and every later figure is copied.
                if(child.tagName().equals("figure") && !firstFigureSeen){
                    firstFigureSeen = true;
                }
            }


            innerHTML2 = innerHTML2 +
                    "               </div>" +
                    "           </div>" +
                    "   </article>" +
                    "</div>";

            innerHTML = innerHTML + innerHTML2;

            innerHTML = innerHTML + finishHTML();

            htmlBase = innerHTML;

            String finalHtml = initHTMLPre() + innerHTML;
            // Set before loading so that this page's onPageFinished shows the back button and arms
            // backAtivo.
            noticiaFull = true;
            webView.loadDataWithBaseURL("file:///android_asset/", finalHtml, "text/html", "UTF-8", null);

        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * The listing and scroll offsets are saved only after the connectivity check passes, and
     * before the fetch, so they are kept even if the article fails to load.
     */
    private void getNoticia(String url){
        try {
            if(isConected()) {
                progressBar.setVisibility(View.VISIBLE);
                htmlBack = htmlBase;
                // Read before the scrollTo below. Reversing the order would always save zero.
                posX = webView.getScrollX();
                posY = webView.getScrollY();
                webView.scrollTo(0, 0);
                Ion.with(getApplicationContext())
                        .load(url)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception ex, String result) {
                                if (ex == null) {
                                    getNoticiaHTML(result);
                                } else {
                                    webView.loadUrl("file:///android_asset/error.html");
                                }
                            }
                        });
            }
        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * Builds one table row per cast item from its image, headline and title. A missing list
     * container or field throws, and the catch shows error.html.
     */
    private void getPersonagensHTML(String html){
        try {

            String innerHTML = initHTML();

            innerHTML = innerHTML +
                    "<div class=\"content col-md-12\">" +
                    "   <div class=\"card card--has-table\">" +
                    "       <div class=\"card__content\">" +
                    "           <div class=\"table-responsive\">" +
                    "               <table class=\"table shop-table\">" +
                    "               <tbody>";

            Document doc = Jsoup.parse(html);
            Element grid = doc.select("div.performance_index__list").first();
            Elements articles = grid.select("div.performance_index__item");
            for (Element article : articles) {

                Element elementImg = article.getElementsByTag("img").first();
                String img = TextUtils.htmlEncode(elementImg.attr("src"));
                Element elementheadline = article.select("p.performance_index__item__headline").first();
                Element elementTitle = article.select("h3.performance_index__item__title").first();

                String innerHTML2 = "<tr>" +
                        "   <td class=\"product__photo\">" +
                        "       <figure class=\"product__thumb\">" +
                        "           <img src=\"" + img + "\" alt=\"\">" +
                        "       </figure>" +
                        "   </td>" +
                        "   <td class=\"product__info\">" +
                        "       <span class=\"product__cat\">" + TextUtils.htmlEncode(elementheadline.text()) + "</span>" +
                        "       <h5 class=\"product__name\">" + TextUtils.htmlEncode(elementTitle.text()) + "</h5>" +
                        "   </td>" +
                        "</tr>";

                innerHTML = innerHTML + innerHTML2;
            }

            innerHTML = innerHTML +
                    "               </tbody>" +
                    "               </table>" +
                    "           </div>" +
                    "       </div>" +
                    "   </div>" +
                    "</div>";

            innerHTML = innerHTML + finishHTML();

            // Stored like the listings, so opening an article from this page saves the table for
            // voltar.
            htmlBase = innerHTML;

            String finalHtml = initHTMLPre() + innerHTML;
            webView.loadDataWithBaseURL("file:///android_asset/", finalHtml, "text/html", "UTF-8", null);

        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    private void personagens(){
        try {
            if(isConected()) {
                progressBar.setVisibility(View.VISIBLE);
                webView.scrollTo(0, 0);
                Ion.with(getApplicationContext())
                        .load("https://gshow.globo.com/novelas/a-dona-do-pedaco/personagem/")
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception ex, String result) {
                                if (ex == null) {
                                    getPersonagensHTML(result);
                                } else {
                                    webView.loadUrl("file:///android_asset/error.html");
                                }
                            }
                        });
            }
        } catch (Exception ex){
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * Restores htmlBase to the listing so a later getNoticia saves the listing again, not the
     * article. If htmlBack is empty, only the doctype and opening html tag are loaded.
     */
    private void voltar(){
        htmlBase = htmlBack;
        htmlBack = initHTMLPre() + htmlBack;
        webView.loadDataWithBaseURL("file:///android_asset/", htmlBack, "text/html", "UTF-8", null);
    }

    /**
     * Only Wi-Fi and mobile networks are checked through getNetworkInfo. Any other network type
     * leaves the result false. On false it also loads wifi.html, so callers only need to skip
     * their work.
     */
    private boolean isConected(){
        boolean connected = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean wifiConnected = wifi != null && wifi.isConnected();
            connected = (mobile != null && mobile.isConnected()) || wifiConnected;
        }
        if(!connected){
            webView.loadUrl("file:///android_asset/wifi.html");
        }
        return connected;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int id = item.getItemId();

        // The action bar item shares the btnBack id with the on-screen button and does the same
        // thing.
        if(id == R.id.btnBack){
            voltar();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the interstitial only if one has already loaded, then starts the chosen section. The
     * privacy item loads a local asset without a connectivity check. The drawer is closed for
     * every item, matched or not.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        int id = item.getItemId();
        if (id == R.id.nav_destaques) {
            destaques();
        } else if (id == R.id.nav_noticias) {
            setTitle("Notícias - A Dona do Pedaço");
            noticias();
        } else if (id == R.id.nav_antigas) {
            setTitle("Mais antigas - A Dona do Pedaço");
            maisAntigas();
        } else if (id == R.id.nav_personagens) {
            setTitle("Personagens");
            personagens();
        }else if(id == R.id.nav_politica){
            webView.loadUrl("file:///android_asset/politica.html");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Closes the row, container, site-content and site-wrapper divs opened by initHTML, with a
     * spacer after the row, then ends the body and html.
     */
    private String finishHTML(){

        return "                </div>" +
                "               <div class=\"spacer\"></div>" +
                "           </div>" +
                "       </div>" +
                "   </div>" +
                "</body>" +
                "</html>";
    }

    /**
     * Head and body opening without an html tag, which initHTMLPre supplies at load time. The
     * relative stylesheets resolve only because pages are loaded with the asset base URL.
     */
    private String initHTML(){

        return "<head>" +
                "   <link href=\"https://fonts.googleapis.com/css?family=Montserrat:400,700%7CSource+Sans+Pro:400,700\" rel=\"stylesheet\">" +
                "   <link href=\"bootstrap.css\" rel=\"stylesheet\">" +
                "   <link href=\"style-soccer.css\" rel=\"stylesheet\">" +
                "</head>" +
                "<body class=\"template-soccer\" style=\"display: block;\">" +
                "   <div class=\"site-wrapper clearfix\">" +
                "       <div class=\"site-overlay\"></div>" +
                "       <div class=\"site-content\">" +
                "           <div class=\"container\">" +
                "               <div class=\"row\">";

    }

}
