/*
 * Checks the discovery news feeds, the new-news dot on the bottom bar and a community's notice
 * list against the StandIn server, which is seeded once with twelve news rows, twelve hot news
 * rows and a community holding twelve notices. Every test gets a freshly logged-in amy in setUp,
 * closed in tearDown. discoveryList is the shared route into the two discovery feeds and is also
 * used by SeededStandInTest. The paging tests follow one pattern: a first page of ten, a failed
 * load-more, a drag at the bottom for the last two, then either a no-more-data toast or a pull
 * down that resets to ten.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppUser.dragToEdge;
import static testsupport.AppUser.failedLoadMore;
import static testsupport.AppUser.nextScreen;
import static testsupport.AppUser.rows;
import static testsupport.AppUser.start;
import static testsupport.AppUser.tap;
import static testsupport.AppUser.tapRow;
import static testsupport.AppUser.toast;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.NewInfoBean;
import com.syvalio.community.api.bean.NewRichInfoBean;
import com.syvalio.community.api.bean.PNNewInfoBean;
import com.syvalio.community.ui.activity.MainActivity;
import com.syvalio.community.ui.activity.PNNewsListActivity;
import com.syvalio.community.ui.activity.WebViewActivity;
import com.syvalio.community.ui.fragment.CommunityNewsFragment;
import com.syvalio.community.ui.prefs.AccountPrefs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stub.server.HttpApiServer;
import stub.server.Store;
import testsupport.AppUser;
import testsupport.StandIn;

/** News with likes, hot community news with reads, the new-news dot and a community's notices. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * Shared by all tests so they can read server-side state such as the praised set or the reads
     * count; the read increment made by one test is never undone, so the count stays changed for
     * later tests.
     */
    private static Store store;
    private AppUser user;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StandIn.start().store;
        store.addUser("amy", "pw-amy", "Amy");
        // Twelve rows are one more than a page of ten plus two, so one load-more brings exactly
        // two; news ids run 1 to 12 and hot news ids 101 to 112, and each hot link ends in i, so
        // row 0 links to page 1.
        for (int i = 1; i <= 12; i++) {
            store.news.add(HttpApiServer.row("id", String.valueOf(i), "subject", "news " + i, "content", "c" + i,
                    "sendDate", String.format("2026-12-%02d 10:00", i)));
            store.richNews.add(HttpApiServer.row("id", String.valueOf(100 + i), "subject", "hot " + i, "content", "h" + i,
                    "sendDate", "2026-12-01 09:00", "reads", 5, "image", "", "link", "http://127.0.0.1:9112/page/" + i));
        }
        Store.Community c = new Store.Community();
        c.id = "3";
        c.name = "Gardeners";
        // Registers amy as a member of community "3", and the notices below carry that same
        // communityId.
        c.members.put("amy", 1);
        for (int i = 1; i <= 12; i++) {
            c.notices.add(HttpApiServer.row("pNId", String.valueOf(i), "pNName", "Board", "pNPic", "", "subject", "notice " + i,
                    "note", "n" + i, "image", "", "link", "", "createTime", "2026-12-01 08:00", "communityId", "3"));
        }
        // Keyed by its id so that the "id" extra "3" in the notices test finds this community.
        store.communities.put(c.id, c);
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        user = new AppUser();
        user.login("amy", "pw-amy");
    }

    @After
    public void tearDown() {
        user.close();
    }

    /**
     * Taps bottom tab 2, takes the outer pager's child 2 as the discovery page, waits until its
     * inner pager has an adapter and both feed pages, then taps the inner tab and returns that
     * page's list; page 0 is news and page 1 is hot news, and the inner pager's child order is
     * taken to match those tabs.
     */
    static RecyclerView discoveryList(MainActivity main, int page) throws Exception {
        tap(((CommonTabLayout) main.findViewById(R.id.navigation)).getChildAt(2));
        View discovery = ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(2);
        ViewPager inner = discovery.findViewById(R.id.view_pager);
        // The inner pages are built after the tab tap, so reading getChildAt(page) before both
        // exist could return null.
        StandIn.await(() -> inner.getAdapter() != null && inner.getChildCount() == 2);
        tap(((CommonTabLayout) discovery.findViewById(R.id.tab_layout)).getChildAt(page));
        return inner.getChildAt(page).findViewById(R.id.recycler_view);
    }

    @Test
    public void newsPagesLoadMoreUntilNoneAreLeftAndALikeToggles() throws Exception {
        MainActivity main = start(MainActivity.class, (Bundle) null);
        RecyclerView list = discoveryList(main, 0);
        StandIn.await(() -> rows(list).size() == 10);
        // A failed load-more comes first; the following drag must still bring the remaining two of
        // twelve rows.
        failedLoadMore(list);
        // A drag of -300 at the edge pulls up at the bottom to load more, while 300 pulls down at
        // the top to refresh, as the notices test shows.
        dragToEdge(list, -300);
        StandIn.await(() -> rows(list).size() == 12);
        dragToEdge(list, -300);
        // The third fetch finds nothing left, so the no_more_data toast appears and the list stays
        // at 12.
        StandIn.await(() -> main.getString(R.string.no_more_data).equals(toast()));
        assertEquals(12, rows(list).size());

        // The same bean is kept and polled: the first like moves isPraise and the like count from
        // 0 to 1 and puts amy in news 0's praised set, and the second tap reverses all three.
        NewInfoBean.bean first = (NewInfoBean.bean) rows(list).get(0);
        tapRow(list, 0, R.id.iv_zan);
        StandIn.await(() -> first.getIsPraise() == 1);
        assertEquals(1, first.getLikenumInt());
        assertTrue(((java.util.Set<?>) store.news.get(0).get("praised")).contains("amy"));
        tapRow(list, 0, R.id.iv_zan);
        StandIn.await(() -> first.getIsPraise() == 0);
        assertEquals(0, first.getLikenumInt());
        assertTrue(((java.util.Set<?>) store.news.get(0).get("praised")).isEmpty());
    }

    @Test
    public void openingHotNewsShowsItsLinkAndCountsTheRead() throws Exception {
        MainActivity main = start(MainActivity.class, (Bundle) null);
        RecyclerView list = discoveryList(main, 1);
        StandIn.await(() -> rows(list).size() == 10);
        failedLoadMore(list);
        dragToEdge(list, -300);
        StandIn.await(() -> rows(list).size() == 12);
        NewRichInfoBean.bean first = (NewRichInfoBean.bean) rows(list).get(0);
        // Opening a hot news row fires WebViewActivity with the row's link as "url" and raises its
        // read count from the seeded 5 to 6, both in the bean and in the store.
        tapRow(list, 0, R.id.linear);
        Intent web = nextScreen(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9112/page/1", web.getStringExtra("url"));
        // The read count is awaited because it is updated after the screen change has been fired.
        StandIn.await(() -> first.getReads() == 6);
        assertEquals(6, store.richNews.get(0).get("reads"));
        WebViewActivity page = start(WebViewActivity.class, web);
        assertEquals("http://127.0.0.1:9112/page/1", org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void newerNewsMarksTheDiscoveryTabUntilItIsOpened() throws Exception {
        // A discovery time of 0 makes every seeded news row newer than the last visit, so the dot
        // on tab 2 must appear, and opening the tab must hide it.
        AccountPrefs.getInstance().setDiscoveryTime(0);
        MainActivity main = start(MainActivity.class, (Bundle) null);
        CommonTabLayout tabs = main.findViewById(R.id.navigation);
        // The dot is the second child of the tab at index 2.
        View dot = ((ViewGroup) tabs.getChildAt(2)).getChildAt(1);
        StandIn.await(() -> dot.getVisibility() == View.VISIBLE);
        tap(tabs.getChildAt(2));
        assertEquals(View.GONE, dot.getVisibility());

        MainActivity again = start(MainActivity.class, (Bundle) null);
        View dotAgain = ((ViewGroup) ((CommonTabLayout) again.findViewById(R.id.navigation)).getChildAt(2)).getChildAt(1);
        // A second MainActivity must not bring the dot back; a condition that has to stay false
        // cannot be awaited, so the sleep and an always-true await give pending work time to run
        // before asserting GONE.
        Thread.sleep(500);
        StandIn.await(() -> true);
        assertEquals(View.GONE, dotAgain.getVisibility());
    }

    @Test
    public void communityNoticesRefreshAndLoadMore() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("id", "3");
        PNNewsListActivity notices = start(PNNewsListActivity.class, extras);
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        StandIn.await(() -> rows(list).size() == 10);
        // Rows come in seeded order, so the first subject is "notice 1".
        assertEquals("notice 1", ((PNNewInfoBean.bean) rows(list).get(0)).getSubject());
        failedLoadMore(list);
        dragToEdge(list, -300);
        StandIn.await(() -> rows(list).size() == 12);
        // Pulling down refreshes and replaces the twelve rows with the first page of ten.
        dragToEdge(list, 300);
        StandIn.await(() -> rows(list).size() == 10);
    }

    @Test
    public void communityNewsPageShowsItsLayout() {
        MainActivity main = start(MainActivity.class, (Bundle) null);
        CommunityNewsFragment page = new CommunityNewsFragment();
        // commitNow attaches the fragment, which has no container, synchronously, so isAdded can
        // be checked at once.
        main.getSupportFragmentManager().beginTransaction().add(page, "news").commitNow();
        assertTrue(page.isAdded());
    }
}
