/*
 * Drives the community screens under Robolectric against the local server started by StandIn,
 * whose Store each test fills directly before opening a screen and reads afterwards to check what
 * the screen sent. The class-level setup starts the server once and adds users amy and bob and two
 * catalogue menus. Each test then gets a fresh AppUser logged in as amy, which is closed
 * afterwards. The helpers community and id put a community into the Store and build the id extra
 * that most screens read. Server replies reach the screens asynchronously, so tests poll with
 * StandIn.await and read screen state through AppUser's rows, text and toast helpers.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppUser.click;
import static testsupport.AppUser.dragToEdge;
import static testsupport.AppUser.failedLoadMore;
import static testsupport.AppUser.nextScreen;
import static testsupport.AppUser.rows;
import static testsupport.AppUser.start;
import static testsupport.AppUser.tap;
import static testsupport.AppUser.tapRow;
import static testsupport.AppUser.text;
import static testsupport.AppUser.toast;
import static testsupport.AppUser.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.CommAdminBean;
import com.syvalio.community.api.bean.CommDeveloperBean;
import com.syvalio.community.api.bean.CommFunctionMenuBean;
import com.syvalio.community.api.bean.CommUserInfo;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.JFBean;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.ui.activity.AddDeveloperActivity;
import com.syvalio.community.ui.activity.CommAdminListActivity;
import com.syvalio.community.ui.activity.CommManagerListActivity;
import com.syvalio.community.ui.activity.CommTeamListActivity;
import com.syvalio.community.ui.activity.CommUpdateActivity;
import com.syvalio.community.ui.activity.CommunityIndexActivity;
import com.syvalio.community.ui.activity.CommunityManagerActivity;
import com.syvalio.community.ui.activity.CreateCommunity1Activity;
import com.syvalio.community.ui.activity.CreateCommunityActivity;
import com.syvalio.community.ui.activity.DeveloperListActivity;
import com.syvalio.community.ui.activity.MainActivity;
import com.syvalio.community.ui.activity.SignActivity;
import com.syvalio.community.ui.activity.UserListActivity;
import com.syvalio.community.ui.activity.WebViewActivity;
import com.syvalio.community.util.AvatarPicker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stub.server.HttpApiServer;
import stub.server.Store;
import testsupport.AppUser;
import testsupport.StandIn;

/** The community jobs, each from its own screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Static, so every test in the class shares it and communities added by one test remain for
     * the others; each test therefore uses its own community id (31 to 40).
     */
    private static Store store;
    /**
     * Replaced in setUp and closed in tearDown, so no login or screen carries over between tests.
     */
    private AppUser user;

    @BeforeClass
    public static void startServer() throws Exception {
        // Users must exist in the Store before setUp logs amy in, which is why they are added here
        // rather than per test.
        store = StandIn.start().store;
        store.addUser("amy", "pw-amy", "Amy");
        store.addUser("bob", "pw-bob", "Bob");
        // The function-menu test expects row 1 of the catalogue dialog to add the entry with id 2,
        // so these two entries are added in this order.
        store.menuCatalog.add(HttpApiServer.row("id", "1", "name", "Forum", "icon", "", "url", "http://127.0.0.1:9112/forum"));
        store.menuCatalog.add(HttpApiServer.row("id", "2", "name", "Shop", "icon", "", "url", "http://127.0.0.1:9112/shop"));
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        user = new AppUser();
        // Every test acts as amy, and the Store keys and expectations below use the account name
        // "amy".
        user.login("amy", "pw-amy");
    }

    @After
    public void tearDown() {
        user.close();
    }

    /**
     * Registers a community straight into the shared Store, with the creator as its only member at
     * value 1, and returns it so a test can add members, teams or developers before opening a
     * screen; Map.put replaces any community already under the same id.
     */
    private static Store.Community community(String id, String name, String creator) {
        Store.Community c = new Store.Community();
        c.id = id;
        c.name = name;
        c.members.put(creator, 1);
        store.communities.put(id, c);
        return c;
    }

    /**
     * Builds the Bundle with the "id" key that the team list, admin, menu and developer screens
     * are started with.
     */
    private static Bundle id(String id) {
        Bundle b = new Bundle();
        b.putString("id", id);
        return b;
    }

    @Test
    public void communityCreatedWithNameAvatarTagsAndIntroductionOpensItsPage() throws Exception {
        // With an empty name, done is refused with the empty-name toast before any request goes
        // out.
        CreateCommunity1Activity create = start(CreateCommunity1Activity.class, (Bundle) null);
        click(create, R.id.btn_done);
        assertEquals(create.getString(R.string.commumity_name_empty), toast());

        // The file begins with the PNG signature bytes and sits in the app's external files dir,
        // so the gallery result can carry a real file URI for the screen to upload.
        File avatar = new File(create.getExternalFilesDir(null), "logo.png");
        Files.write(avatar.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // AvatarPicker.avatarFile is static, so it is cleared here to keep a value left by another
        // test from being reused for this pick.
        AvatarPicker.avatarFile = null;
        click(create, R.id.linear_head);
        // The test expects row 1 of the picture-source dialog to send the gallery intent that
        // nextScreen returns.
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        Intent gallery = nextScreen(create);
        // Feeding the file URI back as the gallery result makes the screen upload it, and the wait
        // then sees a new entry in store.files.
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
        StandIn.await(() -> store.files.size() > 0);

        // The 24-character name is refused with the length toast, while the 6-character "Hikers"
        // that follows is accepted.
        type(create, R.id.edit_account_name, "Hikers of the high hills");
        click(create, R.id.btn_done);
        assertEquals("名称不能超过10个字", toast());
        type(create, R.id.edit_account_name, "Hikers");
        type(create, R.id.ct_content, "weekend walks");
        // The first child of the tag flow layout is picked; the flag checked at the end shows
        // which tag text was sent.
        View tag = ((android.view.ViewGroup) create.findViewById(R.id.flow_layout_source)).getChildAt(0);
        tap(tag);
        // a picked tag shows it
        assertEquals(create.getColor(R.color.colorPrimary), ((android.graphics.drawable.ColorDrawable) tag.getBackground().getCurrent()).getColor());
        click(create, R.id.btn_done);
        // A successful create opens the new community's team list, and the id extra of that intent
        // is the key for looking the community up in the Store.
        Intent page = nextScreen(create);
        assertEquals(CommTeamListActivity.class.getName(), page.getComponent().getClassName());
        Store.Community made = store.communities.get(page.getStringExtra("id"));
        assertEquals("Hikers", made.name);
        assertEquals("weekend walks", made.introduction);
        // The flag is stored with the two leading spaces that come with the tag text.
        assertEquals("  交易", made.flag);
        assertTrue(store.files.containsKey(made.pic));
    }

    @Test
    public void twoStepCreationSendsTheTagsAndTheNoteWhereTheyBelong() throws Exception {
        CreateCommunityActivity create = start(CreateCommunityActivity.class, (Bundle) null);
        // Baseline count, because the shared store.files may already hold uploads from other
        // tests.
        int stored = store.files.size();
        File avatar = new File(create.getExternalFilesDir(null), "fish.png");
        Files.write(avatar.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 3});
        click(create, R.id.linear_head);
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        shadowOf(create).receiveResult(nextScreen(create), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
        StandIn.await(() -> store.files.size() > stored);
        type(create, R.id.edit_account_name, "Anglers");
        // btn_next goes to the second step inside the same activity, so the test waits for
        // ct_content to appear in its view tree instead of a new screen.
        click(create, R.id.btn_next);
        StandIn.await(() -> create.findViewById(R.id.ct_content) != null);
        type(create, R.id.ct_content, "by the lake");
        // Child 1 of the flow layout is picked here, so the expected flag differs from the one the
        // first test checks.
        tap(((android.view.ViewGroup) create.findViewById(R.id.flow_layout_source)).getChildAt(1));
        click(create, R.id.btn_done);
        // The activity finishing marks the create as done; the community is found by name because
        // the server assigns its id.
        StandIn.await(create::isFinishing);
        Store.Community made = store.communities.values().stream().filter(c -> "Anglers".equals(c.name)).findFirst().get();
        assertEquals("  买卖", made.flag);
        assertEquals("by the lake", made.introduction);
        assertTrue(store.files.containsKey(made.pic));
    }

    @Test
    public void communityPageShowsItsInfoAndTeamsAndItsCreatorDissolvesIt() throws Exception {
        Store.Community c = community("31", "Gardeners", "amy");
        // With amy and bob as members, the fans line shows 2.
        c.members.put("bob", 0);
        Store.Team t = new Store.Team();
        t.id = "71";
        t.name = "Roses";
        t.communityId = "31";
        t.members.put("amy", 1);
        store.teams.put(t.id, t);

        CommTeamListActivity page = start(CommTeamListActivity.class, id("31"));
        StandIn.await(() -> "Gardeners".equals(text(page, R.id.tv_name)));
        // The fans string's %s placeholder is filled with the member count.
        assertEquals(page.getString(R.string.fans).replace("%s", "2"), text(page, R.id.tv_number));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        StandIn.await(() -> rows(list).stream().anyMatch(r -> r instanceof TeamBean.bean && "Roses".equals(((TeamBean.bean) r).getName())));

        click(page, R.id.menu_add);
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(R.id.recyclerView);
        // The add menu is a PopupWindow; the test expects its list row 2 to be the dissolve
        // action, which the dialog's positive button confirms.
        tapRow(items, 2, R.id.root);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper runs the work queued by the dialog click before the test waits
        // for the page to finish.
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.await(page::isFinishing);
        assertNull(store.communities.get("31"));
        assertTrue(user.saw(79));

        // once the community is gone its info fails, and its page's add item does nothing
        CommTeamListActivity gone = start(CommTeamListActivity.class, id("31"));
        // Even though the community's info request fails, the list still fills with rows.
        RecyclerView rowsLeft = gone.findViewById(R.id.recyclerView);
        StandIn.await(() -> !rows(rowsLeft).isEmpty());
        click(gone, R.id.menu_add);
        // The latest PopupWindow being the same instance as before shows that no new menu opened.
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() == menu);
    }

    @Test
    public void communityUpdateChangesItsNameAndIntroduction() throws Exception {
        community("32", "Old name", "amy").introduction = "old";
        Bundle extras = new Bundle();
        // The update screen reads team_* keys even for a community, with team_remake carrying the
        // introduction.
        extras.putString("team_id", "32");
        extras.putString("team_name", "Old name");
        extras.putString("team_remake", "old");
        extras.putString("team_url", "");
        CommUpdateActivity update = start(CommUpdateActivity.class, extras);
        type(update, R.id.tv_name, "New name");
        type(update, R.id.edit_remake, "new intro");
        click(update, R.id.btn_done);
        // The screen finishes only after the update has gone through, so the Store can be checked
        // right after this wait.
        StandIn.await(update::isFinishing);
        assertEquals("New name", store.communities.get("32").name);
        assertEquals("new intro", store.communities.get("32").introduction);
    }

    @Test
    public void adminsAreListedRemovedAndPickedFromTheMembers() throws Exception {
        Store.Community c = community("33", "Chess", "amy");
        // With bob at 2 the admin list shows two rows, bob second; removing him sets his value to
        // 0 and picking him again sets it back to 2.
        c.members.put("bob", 2);
        CommAdminListActivity admins = start(CommAdminListActivity.class, id("33"));
        RecyclerView list = admins.findViewById(R.id.recycler_view);
        StandIn.await(() -> rows(list).size() == 2);
        assertEquals("bob", ((CommAdminBean.bean) rows(list).get(1)).getLoginName());
        rows(list);
        // A long press on the row's linear view opens a dialog whose row 0 removes the admin.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear).performLongClick();
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        StandIn.await(() -> c.members.get("bob") == 0);

        click(admins, R.id.menu_more);
        // The intent from menu_more is started as its own screen so the picker can be driven here.
        UserListActivity pick = start(UserListActivity.class, nextScreen(admins));
        RecyclerView members = pick.findViewById(R.id.recyclerView);
        StandIn.await(() -> rows(members).stream().anyMatch(r -> r instanceof CommUserInfo.bean));
        // Takes the index of the first CommUserInfo row, since the list mixes in other row types.
        int bobRow = rows(members).indexOf(rows(members).stream().filter(r -> r instanceof CommUserInfo.bean).findFirst().get());
        tapRow(members, bobRow, R.id.linear);
        click(pick, R.id.btn_done);
        StandIn.await(() -> c.members.get("bob") == 2);
    }

    @Test
    public void functionMenusAreAddedFromTheCatalogueAndOpenTheirPage() throws Exception {
        community("34", "Cooks", "amy");
        CommManagerListActivity menus = start(CommManagerListActivity.class, id("34"));
        click(menus, R.id.menu_add);
        // The catalogue dialog appears only after a request, so the test waits until it is
        // showing.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tapRow(dialog.getListView(), 1);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idles the main looper so work queued by the positive button runs before the Store is
        // polled.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of the dialog added catalogue id 2 to the community's menus.
        StandIn.await(() -> store.communities.get("34").menus.contains("2"));
        RecyclerView list = menus.findViewById(R.id.recycler_view);
        StandIn.await(() -> rows(list).stream().anyMatch(r -> r instanceof CommFunctionMenuBean.bean));
        int row = rows(list).indexOf(rows(list).stream().filter(r -> r instanceof CommFunctionMenuBean.bean).findFirst().get());
        tapRow(list, row, R.id.linear);
        Intent web = nextScreen(menus);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Opening the menu gives its catalogue URL with the account as the first query parameter,
        // followed by further parameters.
        assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1:9112/shop?account=amy&"));
    }

    @Test
    public void developersAreAddedAndSwitchedOffAndAnErrorShowsItsMessage() throws Exception {
        community("35", "Makers", "amy");
        DeveloperListActivity developers = start(DeveloperListActivity.class, id("35"));
        click(developers, R.id.menu_add);
        AddDeveloperActivity add = start(AddDeveloperActivity.class, nextScreen(developers));
        type(add, R.id.edit_account, "dev1");
        type(add, R.id.edit_password, "secret");
        click(add, R.id.btn_sure);
        StandIn.await(add::isFinishing);
        RecyclerView list = developers.findViewById(R.id.recycler_view);
        StandIn.await(() -> rows(list).size() == 1);
        CommDeveloperBean.bean dev = (CommDeveloperBean.bean) rows(list).get(0);
        assertEquals("dev1", dev.getName());
        // Tapping the switch sends a status change; both the bean shown in the list and the Store
        // record end at 0.
        tapRow(list, 0, R.id.switch_c);
        StandIn.await(() -> dev.getStatus() == 0);
        assertEquals(0, store.communities.get("35").developers.get(0).get("status"));

        // With the developer list emptied, the next toggle fails, its error message is shown as a
        // toast, and the bean keeps status 0.
        store.communities.get("35").developers.clear();
        tapRow(list, 0, R.id.switch_c);
        StandIn.await(() -> "no such developer".equals(toast()));
        assertEquals(0, dev.getStatus());

        // a page that failed to load comes on the next push at the list's end
        Store.Community many = community("39", "Coders", "amy");
        // Twelve developers while the first page holds 10, so the last 2 arrive only through a
        // second page.
        for (int i = 1; i <= 12; i++) {
            many.developers.add(HttpApiServer.row("id", 900 + i, "name", "d" + i, "status", 1));
        }
        DeveloperListActivity paged = start(DeveloperListActivity.class, id("39"));
        RecyclerView pages = paged.findViewById(R.id.recycler_view);
        // Waiting for the first 10 rows puts the first page in place before the next load is made
        // to fail.
        StandIn.await(() -> rows(pages).size() == 10);
        failedLoadMore(pages);
        dragToEdge(pages, -300);
        StandIn.await(() -> rows(pages).size() == 12);
    }

    @Test
    public void signRecordsPageAfterAFailedLoadMore() throws Exception {
        community("40", "Walkers", "amy");
        Store.Points points = new Store.Points();
        for (int i = 1; i <= 12; i++) {
            // Twelve records with a different day each, so after a first page of 10 the list needs
            // a second page to show all 12.
            points.records.add(HttpApiServer.row("integral", 1, "textIntegral", "+1", "JFFlag", 1, "day", "2026-11-" + (10 + i), "JF", i));
        }
        // Points are keyed by community id and account, joined with a colon.
        store.points.put("40:amy", points);
        Bundle extras = new Bundle();
        extras.putString("commid", "40");
        SignActivity sign = start(SignActivity.class, extras);
        RecyclerView records = sign.findViewById(R.id.recyclerView);
        // Only JFBean rows are counted, because the records list also holds rows of other types.
        StandIn.await(() -> rows(records).stream().filter(r -> r instanceof JFBean.bean).count() == 10);
        failedLoadMore(records);
        dragToEdge(records, -300);
        StandIn.await(() -> rows(records).stream().filter(r -> r instanceof JFBean.bean).count() == 12);
    }

    @Test
    public void signingInOnceADayShowsPointsStreakAndRecordsAndRefusesASecondTime() throws Exception {
        community("36", "Runners", "amy");
        // three days in a row up to yesterday: 1 + 2 + 3 points
        Store.Points earlier = new Store.Points();
        earlier.streak = 3;
        earlier.total = 6;
        // lastDay is set to yesterday (now minus 86400000 ms, one day) in yyyy-MM-dd form, so
        // today's sign-in continues the streak instead of starting it over.
        earlier.lastDay = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        store.points.put("36:amy", earlier);
        Bundle extras = new Bundle();
        extras.putString("commid", "36");
        SignActivity sign = start(SignActivity.class, extras);
        StandIn.await(() -> text(sign, R.id.tv_sign).equals(sign.getString(R.string.clicked_sign)));
        click(sign, R.id.linear_sign);
        StandIn.await(() -> text(sign, R.id.tv_sign).equals(sign.getString(R.string.already_sign)));
        // Signing extends the streak to 4 days and earns 4 points, and the next day's sign-in is
        // shown as worth 5.
        assertEquals("4天", text(sign, R.id.tv_sign_days));
        assertEquals("明日签到可得5积分", text(sign, R.id.tv_tomorrow));
        // The newest record is at index 0 and carries the +4.
        assertEquals("+4", store.points.get("36:amy").records.get(0).get("textIntegral"));
        // The total goes from 6 to 10 (6 + 4), and that is what use_jf shows.
        StandIn.await(() -> text(sign, R.id.tv_use_jf).equals(sign.getString(R.string.use_jf).replace("%s", "10")));
        RecyclerView records = sign.findViewById(R.id.recyclerView);
        StandIn.await(() -> rows(records).stream().anyMatch(r -> r instanceof JFBean.bean));
        // After signing, the sign button is disabled.
        assertFalse(sign.findViewById(R.id.linear_sign).isEnabled());

        SignActivity again = start(SignActivity.class, extras);
        // The button is enabled by hand so that a second request reaches the server, which refuses
        // it with a toast and leaves the total at 10.
        again.findViewById(R.id.linear_sign).setEnabled(true);
        click(again, R.id.linear_sign);
        StandIn.await(() -> "already signed in today".equals(toast()));
        assertEquals(10, store.points.get("36:amy").total);
    }

    @Test
    public void pointsTabAndCommunityListsShowTheUsersCommunities() throws Exception {
        community("37", "Birders", "amy");
        MainActivity main = start(MainActivity.class, (Bundle) null);
        // Tab 3 is the points tab, and its page is child 3 of the ViewPager.
        tap(((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.navigation)).getChildAt(3));
        RecyclerView points = ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getChildAt(3).findViewById(R.id.recycler_view);
        StandIn.await(() -> rows(points).stream().anyMatch(r -> r instanceof CommunityBean.bean && "Birders".equals(((CommunityBean.bean) r).getName())));
        int row = rows(points).indexOf(rows(points).stream().filter(r -> r instanceof CommunityBean.bean && "Birders".equals(((CommunityBean.bean) r).getName())).findFirst().get());
        tapRow(points, row, R.id.linear);
        // Tapping a community in the points list opens SignActivity with that community's id as
        // commid.
        Intent sign = nextScreen(main);
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("37", sign.getStringExtra("commid"));

        CommunityManagerActivity manager = start(CommunityManagerActivity.class, (Bundle) null);
        RecyclerView mine = manager.findViewById(R.id.recycler_view);
        // The manager screen lists the communities amy belongs to.
        StandIn.await(() -> rows(mine).stream().anyMatch(r -> r instanceof CommunityBean.bean));
        CommunityIndexActivity index = start(CommunityIndexActivity.class, (Bundle) null);
        assertEquals(6, rows((RecyclerView) index.findViewById(R.id.recycler_view)).size());
    }
}
