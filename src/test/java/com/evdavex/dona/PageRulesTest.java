/*
 * Tests call MainActivity's page builders directly by reflection, handing them hand-made HTML, so
 * each rule can be checked without a fetch. Each call runs inside Host.after, which records the
 * WebView's last page first and waits for the new one, returning its HTML or the error page's
 * address.
 */
package com.evdavex.dona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which MainActivity rebuilds a fetched page, fed pages made for each rule. */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {

    private static final String ERROR = "file:///android_asset/error.html";

    /** Hands html to the activity's page builder, as the fetch's callback does, and returns what is shown. */
    private static String render(MainActivity activity, String builder, Object... args) throws Exception {
        // The builder's signature is chosen by argument count: one argument means (String), as for
        // getNoticiaHTML, and otherwise (String, boolean, boolean), as for getVemPorAiHTML.
        Class<?>[] types = args.length == 1 ? new Class<?>[] {String.class}
                : new Class<?>[] {String.class, boolean.class, boolean.class};
        Method method = MainActivity.class.getDeclaredMethod(builder, types);
        // getDeclaredMethod finds members of any access; setAccessible lets invoke call a
        // non-public one.
        method.setAccessible(true);
        return Host.after(activity, () -> {
            try {
                method.invoke(activity, args);
            } catch (ReflectiveOperationException e) {
                // Reflective failures, including an exception thrown by the builder wrapped in
                // InvocationTargetException, are rethrown unchecked because Runnable cannot throw
                // checked exceptions.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void listingEncodesFetchedValuesAndNeedsItsGrid() throws Exception {
        MainActivity activity = Host.launch();
        // The listing's href, title and date hold quotes, ampersands and escaped markup, to check
        // how fetched values are encoded.
        String listing = "<div class='herald-fa-list'><article><img src='a.jpg?w=1&amp;h=2'>"
                + "<h2 class='entry-title h5'><a href='https://x/?a=\"1\"'>Jô &amp; \"Régis\"</a></h2>"
                + "<span class='updated'>hoje &lt;b&gt;</span></article></div>";
        String page = render(activity, "getVemPorAiHTML", listing, true, false);
        // Quotes and ampersands from fetched text and attributes come out as entities, so they
        // cannot break the rebuilt markup.
        assertTrue(page.contains("<a href=\"https://x/?a=&quot;1&quot;\">Jô &amp; &quot;Régis&quot;</a>"));
        assertTrue(page.contains("<img src=\"a.jpg?w=1&amp;h=2\""));
        assertTrue(page.contains(">hoje &lt;b&gt;</time>"));
        // With the flags swapped, the same listing gives the error page.
        assertEquals(ERROR, render(activity, "getVemPorAiHTML", listing, false, true));
    }

    @Test
    public void articleKeepsLaterFiguresAndCleansItsBody() throws Exception {
        MainActivity activity = Host.launch();
        Document article = Jsoup.parse(render(activity, "getNoticiaHTML",
                "<h1 class='entry-title h1'>T</h1><span class='updated'>d</span><div class='entry-content herald-entry-content'>"
                        + "<figure><img src='1.jpg'><figcaption>1</figcaption></figure><p style='text-align: center;'>a</p>"
                        + "<p style='text-align: center'>b</p><p>c <a href='https://x/'>d</a></p>"
                        + "<figure><img src='2.jpg'><figcaption>2</figcaption></figure><figure><img src='3.jpg'></figure></div>"));
        // The captions of both captioned figures are kept, while only the figures after the first
        // are rebuilt as centered.
        assertEquals(List.of("1", "2"), article.select("figcaption").eachText());
        assertEquals(List.of("2.jpg", "3.jpg"), article.select("figure.aligncenter img").eachAttr("src"));
        // Only the paragraph whose style ends in a semicolon is dropped; "b", "c" and the link
        // text "d" remain.
        assertEquals("b c d", article.select("div.post__content p").text());
        // Links in the body keep their text but lose their href, and are given a black color style
        // instead.
        assertEquals("", article.select("div.post__content a").attr("href"));
        assertEquals("color:#000000;", article.select("div.post__content a").attr("style"));
    }
}
