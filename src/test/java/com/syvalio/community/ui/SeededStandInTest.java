/*
 * Starts the StandIn server with its seed file and checks what the seed provides: three news rows
 * and two hot news rows in discovery, a hot news link whose page the server serves with seeded
 * text, and a function-menu add dialog listing three catalog entries whose first url is served
 * too. Seeding runs before amy is added, and both checks happen within a single logged-in session.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppUser.click;
import static testsupport.AppUser.nextScreen;
import static testsupport.AppUser.rows;
import static testsupport.AppUser.start;
import static testsupport.AppUser.tapRow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.syvalio.community.R;
import com.syvalio.community.ui.activity.CommManagerListActivity;
import com.syvalio.community.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.Store;
import testsupport.AppUser;
import testsupport.StandIn;

/** The stand-in as its main starts it, with its seed file: the Discovery tab and the function-menu catalog have content. */
@RunWith(RobolectricTestRunner.class)
public class SeededStandInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // seed returns the same object, so the store can be reached by chaining; the file path is
        // relative to the working directory.
        StandIn.start().seed(new File("stubs/server/seed.json")).store.addUser("amy", "pw-amy", "Amy");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void discoveryAndTheMenuCatalogShowTheSeedWhosePagesTheStandInServes() throws Exception {
        AppUser user = new AppUser();
        user.login("amy", "pw-amy");
        MainActivity main = start(MainActivity.class, (Bundle) null);
        RecyclerView news = NewsJobsTest.discoveryList(main, 0);
        StandIn.await(() -> rows(news).size() == 3);
        // A second call on the same activity taps the discovery tab again and switches the inner
        // pager to the hot news page.
        RecyclerView hot = NewsJobsTest.discoveryList(main, 1);
        StandIn.await(() -> rows(hot).size() == 2);
        tapRow(hot, 0, R.id.linear);
        Intent web = nextScreen(main);
        // The link is fetched over a real connection, so the server itself must serve that page,
        // and it must contain text from the seed.
        try (InputStream page = new URL(web.getStringExtra("url")).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Spring fair"));
        }

        // Community "5" is added at run time with amy as a member, so the menu screen has a
        // community for its "id" extra.
        Store.Community c = new Store.Community();
        c.id = "5";
        c.name = "Walkers";
        c.members.put("amy", 1);
        StandIn.server.store.communities.put(c.id, c);
        Bundle id = new Bundle();
        id.putString("id", "5");
        CommManagerListActivity menus = start(CommManagerListActivity.class, id);
        click(menus, R.id.menu_add);
        // The dialog appears after the click, so the wait lasts until it exists and is showing
        // before its list is counted.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        String url = (String) StandIn.server.store.menuCatalog.get(0).get("url");
        // The first catalog entry's url with an account query for amy must return a page
        // containing "Forum".
        try (InputStream page = new URL(url + "?account=amy").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Forum"));
        }
        user.close();
    }
}
