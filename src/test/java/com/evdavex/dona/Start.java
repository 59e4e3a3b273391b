package com.evdavex.dona;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric with the fetches pointed at the stand-in sites
 * and prints what the screen shows. Run by the README's start command, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Host.launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Drawer open: " + drawer.isDrawerOpen(GravityCompat.START));
        for (Element card : Jsoup.parse(Host.page(activity)).select("div.post-list__item")) {
            System.out.println("- " + card.select("h6.posts__title").text() + " (" + card.select("time").text() + ")");
            System.out.println("  link: " + card.select("h6.posts__title a").attr("href"));
            System.out.println("  image: " + card.select("img").attr("src"));
        }
    }
}
