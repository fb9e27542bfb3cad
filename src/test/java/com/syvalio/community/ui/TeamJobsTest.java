package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppUser.click;
import static testsupport.AppUser.dragToEdge;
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
import android.widget.EditText;
import android.widget.PopupWindow;

import com.syvalio.community.R;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.GreetingBean;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.bean.UserListBean;
import com.syvalio.community.ui.activity.AddGreetingActivity;
import com.syvalio.community.ui.activity.CommTeamListActivity;
import com.syvalio.community.ui.activity.CreateTeamActivity;
import com.syvalio.community.ui.activity.MainActivity;
import com.syvalio.community.ui.activity.QrScanActivity;
import com.syvalio.community.ui.activity.TeamGreetingActivity;
import com.syvalio.community.ui.activity.TeamUpdateActivity;
import com.syvalio.community.ui.activity.TeamUserListActivity;
import com.syvalio.community.ui.activity.UserListActivity;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.model.ListConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.Store;
import testsupport.AppUser;
import testsupport.StandIn;

/** The team jobs, each from its own screen, with the accounts that need them. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    /**
     * Shared by all tests and read directly in assertions, so each screen's requests are checked
     * against what the server kept.
     */
    private static Store store;
    /**
     * Recreated before each test; tests that switch accounts replace it after closing the previous
     * one.
     */
    private AppUser user;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StandIn.start().store;
        for (String name : new String[]{"amy", "bob", "cat", "dan"}) {
            // Passwords follow pw-<name>, and display names capitalise the first letter; for
            // example amy gets pw-amy and Amy.
            store.addUser(name, "pw-" + name, name.substring(0, 1).toUpperCase() + name.substring(1));
        }
        // Only amy has friends, which is why dan can be offered to her in the add-members list.
        store.friends.put("amy", new ArrayList<>(Arrays.asList("bob", "dan")));
        Store.Community c = new Store.Community();
        c.id = "3";
        c.name = "Gardeners";
        // amy is in the community with value 1, the same value team() gives an owner.
        c.members.put("amy", 1);
        store.communities.put(c.id, c);
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() {
        user = new AppUser();
    }

    @After
    public void tearDown() {
        user.close();
    }

    /**
     * Seeds a team in community 3 straight into the store. The owner maps to 1, the admin to 2 and
     * the member to 0, and a null admin or member is left out, so team("22", "amy", "bob", null)
     * has two members. It returns the live object, so later reads see the server's changes.
     */
    private static Store.Team team(String id, String owner, String admin, String member) {
        Store.Team t = new Store.Team();
        t.id = id;
        t.name = "Team " + id;
        t.communityId = "3";
        t.members.put(owner, 1);
        if (admin != null) t.members.put(admin, 2);
        if (member != null) t.members.put(member, 0);
        store.teams.put(id, t);
        return t;
    }

    private static TeamUserListActivity members(String teamId) {
        // Opens the member list through the bundle ChatExtras builds, naming community 3 so it
        // matches what team() stored.
        return start(TeamUserListActivity.class, ChatExtras.buildChatBundleFull(teamId, "Team " + teamId, 7, "", "3", "intro", false));
    }

    /**
     * Finds the first row that is of the given type and that the predicate accepts, or returns -1.
     * The predicate only sees rows already of that type, so its casts hold.
     */
    private static int indexOf(RecyclerView list, Class<?> type, java.util.function.Predicate<Object> which) {
        List<Object> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (type.isInstance(rows.get(i)) && which.test(rows.get(i))) return i;
        }
        return -1;
    }

    private static RecyclerView tileOwnerList(TeamUserListActivity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    private static PopupWindow morePopup(MainActivity main) {
        // The popup is taken from the application's shadow as the latest one shown, so this must
        // run right after the click, and each call yields the popup just opened.
        click(main, R.id.menu_more);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void teamCreatedWithAnAvatarInAPickedCommunityAppearsInContactsAndOnTheCommunityPage() throws Exception {
        user.login("amy", "pw-amy");
        MainActivity main = start(MainActivity.class, (Bundle) null);
        RecyclerView popup = morePopup(main).getContentView().findViewById(R.id.recyclerView);
        // Popup row 2 opens a community picker, and its row 1 leads to community 3, as the id
        // extra on the CreateTeamActivity intent confirms.
        tapRow(popup, 2, R.id.root);
        // The picker appears asynchronously, so the test waits until a dialog is both present and
        // showing before casting it.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        tapRow(picker.getListView(), 1);
        Intent toCreate = nextScreen(main);
        assertEquals(CreateTeamActivity.class.getName(), toCreate.getComponent().getClassName());
        assertEquals("3", toCreate.getStringExtra("id"));

        Bundle community = new Bundle();
        community.putString("id", "3");
        // Opened before the team exists, so the later check proves this list updates without a
        // refresh.
        RecyclerView teams = start(CommTeamListActivity.class, community).findViewById(R.id.recyclerView);
        CreateTeamActivity create = start(CreateTeamActivity.class, toCreate);
        click(create, R.id.btn_done);
        // Done with no name is refused with the team_name_empty toast.
        assertEquals(create.getString(R.string.team_name_empty), toast());
        // A file in the app's external files dir is returned as the result of the screen that row
        // 1 of the avatar dialog starts.
        File avatar = new File(create.getExternalFilesDir(null), "team.png");
        Files.write(avatar.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        click(create, R.id.linear_head);
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        shadowOf(create).receiveResult(nextScreen(create), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
        // The avatar is uploaded as soon as it is picked, before Done is pressed, so the store
        // already holds a file here.
        StandIn.await(() -> store.files.size() > 0);
        // This name is refused with the txt_length toast and "Tulips" is then accepted; the test
        // relies only on that outcome.
        type(create, R.id.edit_account_name, "Tulip beds!");
        click(create, R.id.btn_done);
        assertEquals(create.getString(R.string.txt_length), toast());
        type(create, R.id.edit_account_name, "Tulips");
        type(create, R.id.ct_content, "spring bulbs");
        click(create, R.id.btn_done);
        StandIn.await(create::isFinishing);
        // The server assigns the new team's id, so the team is found by name. The checks below
        // show the creator became owner (1) and the uploaded file became its picture.
        Store.Team made = store.teams.values().stream().filter(t -> "Tulips".equals(t.name)).findFirst().get();
        assertEquals("3", made.communityId);
        assertEquals("spring bulbs", made.introduction);
        assertEquals(1, (int) made.members.get("amy"));
        assertTrue(store.files.containsKey(made.pic));

        // Contacts are the ViewPager's second page, and its list must gain the team with no action
        // by the user.
        RecyclerView contacts = ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.recycler_view);
        StandIn.await(() -> rows(contacts).stream().anyMatch(r -> r instanceof TeamBean.bean && "Tulips".equals(((TeamBean.bean) r).getName())));
        // the community page, open behind, shows it without a pull
        StandIn.await(() -> rows(teams).stream().anyMatch(r -> r instanceof TeamBean.bean && "Tulips".equals(((TeamBean.bean) r).getName())));
    }

    @Test
    public void membersShowWithTheActionsTheirRolesAllow() throws Exception {
        // Team 21 has one account in each role, so the owner sees 3 member rows plus 2 action
        // rows, 5 in all.
        team("21", "amy", "bob", "cat");
        user.login("amy", "pw-amy");
        TeamUserListActivity owner = members("21");
        StandIn.await(() -> rows(tileOwnerList(owner)).size() == 5);
        assertEquals(3, rows(tileOwnerList(owner)).stream().filter(r -> r instanceof UserListBean.bean).count());
        assertEquals(2, rows(tileOwnerList(owner)).stream().filter(r -> r instanceof ListConfig).count());
        // Closing destroys the owner's screens and logs out of IM, so the member's login starts
        // fresh.
        user.close();

        user = new AppUser();
        user.login("cat", "pw-cat");
        TeamUserListActivity member = members("21");
        // A plain member sees the same 3 members but only one action row, so 4 rows.
        StandIn.await(() -> rows(tileOwnerList(member)).size() == 4);
        assertEquals(1, rows(tileOwnerList(member)).stream().filter(r -> r instanceof ListConfig).count());
        // For a member this button leaves the team rather than ending it: the team stays and only
        // cat is gone.
        click(member, R.id.tv_dissolve_team);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling runs the work the dialog's click posted to the main thread, which sends the
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.await(member::isFinishing);
        assertFalse(store.teams.get("21").members.containsKey("cat"));
    }

    @Test
    public void onlyTheOwnerDissolvesTheTeam() throws Exception {
        // With no plain member, the owner sees 2 members and 2 action rows, 4 in all.
        team("22", "amy", "bob", null);
        user.login("amy", "pw-amy");
        TeamUserListActivity owner = members("22");
        StandIn.await(() -> rows(tileOwnerList(owner)).size() == 4);
        click(owner, R.id.tv_dissolve_team);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.await(owner::isFinishing);
        // Dissolving removes the whole team from the store, and a Result with code 78 must have
        // reached RxBus.
        assertNull(store.teams.get("22"));
        assertTrue(user.saw(78));
    }

    @Test
    public void friendsAreAddedAndMembersRemovedAsTheRolesAllow() throws Exception {
        // Kept so that the awaits below read its members map as the server changes it.
        Store.Team t = team("23", "amy", "bob", "cat");
        user.login("amy", "pw-amy");
        TeamUserListActivity screen = members("23");
        RecyclerView list = tileOwnerList(screen);
        StandIn.await(() -> rows(list).size() == 5);

        // Rows 0 to 2 are the three members, so row 3 is the add action and row 4 the remove
        // action.
        tapRow(list, 3, R.id.iv_icon);
        UserListActivity add = start(UserListActivity.class, nextScreen(screen));
        RecyclerView friends = add.findViewById(R.id.recyclerView);
        // dan is amy's friend but not in the team. The friend list loads asynchronously, so the
        // row is awaited first and its index is looked up again for the tap.
        StandIn.await(() -> indexOf(friends, FriendBean.bean.class, r -> "dan".equals(((FriendBean.bean) r).getFriendLoginName())) >= 0);
        tapRow(friends, indexOf(friends, FriendBean.bean.class, r -> "dan".equals(((FriendBean.bean) r).getFriendLoginName())), R.id.linear);
        click(add, R.id.btn_done);
        StandIn.await(() -> t.members.containsKey("dan"));

        tapRow(list, 4, R.id.iv_icon);
        UserListActivity remove = start(UserListActivity.class, nextScreen(screen));
        RecyclerView removable = remove.findViewById(R.id.recyclerView);
        StandIn.await(() -> indexOf(removable, UserListBean.bean.class, r -> "cat".equals(((UserListBean.bean) r).getLoginName())) >= 0);
        // The owner never appears among the members that can be removed.
        assertEquals(-1, indexOf(removable, UserListBean.bean.class, r -> "amy".equals(((UserListBean.bean) r).getLoginName())));
        tapRow(removable, indexOf(removable, UserListBean.bean.class, r -> "cat".equals(((UserListBean.bean) r).getLoginName())), R.id.linear);
        click(remove, R.id.btn_done);
        StandIn.await(() -> !t.members.containsKey("cat"));
        user.close();

        user = new AppUser();
        user.login("bob", "pw-bob");
        TeamUserListActivity admin = members("23");
        // The team is now amy, bob and dan, so the admin bob still sees 3 members plus 2 action
        // rows.
        StandIn.await(() -> rows(tileOwnerList(admin)).size() == 5);
        tapRow(tileOwnerList(admin), 4, R.id.iv_icon);
        UserListActivity adminRemove = start(UserListActivity.class, nextScreen(admin));
        RecyclerView offered = adminRemove.findViewById(R.id.recyclerView);
        StandIn.await(() -> indexOf(offered, UserListBean.bean.class, r -> true) >= 0);
        // The admin's removal list also leaves out the owner, but it includes dan.
        assertEquals(-1, indexOf(offered, UserListBean.bean.class, r -> "amy".equals(((UserListBean.bean) r).getLoginName())));
        assertTrue(indexOf(offered, UserListBean.bean.class, r -> "dan".equals(((UserListBean.bean) r).getLoginName())) >= 0);
        // a new search replaces the checked row, and Done goes with it
        tapRow(offered, indexOf(offered, UserListBean.bean.class, r -> "dan".equals(((UserListBean.bean) r).getLoginName())), R.id.linear);
        assertEquals(View.VISIBLE, adminRemove.findViewById(R.id.btn_done).getVisibility());
        // A search for zz matches no one, so the list empties, and the checked dan goes with it.
        type(adminRemove, R.id.edit_key, "zz");
        click(adminRemove, R.id.btn_search);
        StandIn.await(() -> indexOf(offered, UserListBean.bean.class, r -> true) < 0);
        assertEquals(View.GONE, adminRemove.findViewById(R.id.btn_done).getVisibility());
    }

    @Test
    public void teamUpdateChangesItsNameAndIntroduction() throws Exception {
        // Team 24 starts with the introduction "old", so the update can be seen replacing it.
        team("24", "amy", null, null).introduction = "old";
        user.login("amy", "pw-amy");
        // The update screen is given the team's current values, with team_remake carrying the
        // current introduction.
        Bundle extras = new Bundle();
        extras.putString("team_id", "24");
        extras.putString("team_name", "Team 24");
        extras.putString("team_remake", "old");
        extras.putString("team_url", "");
        TeamUpdateActivity update = start(TeamUpdateActivity.class, extras);
        type(update, R.id.tv_name, "Renamed");
        type(update, R.id.edit_remake, "new words");
        click(update, R.id.btn_done);
        StandIn.await(update::isFinishing);
        assertEquals("Renamed", store.teams.get("24").name);
        assertEquals("new words", store.teams.get("24").introduction);
    }

    @Test
    public void scannedTeamCodeJoinsTheScanningAccountAndOtherTextIsRefused() throws Exception {
        // dan is not yet in team 25, and dan is the account that scans.
        team("25", "amy", null, null);
        user.login("dan", "pw-dan");
        MainActivity main = start(MainActivity.class, (Bundle) null);
        RecyclerView popup = morePopup(main).getContentView().findViewById(R.id.recyclerView);
        // Popup row 3 opens the scanner, and its intent is kept so the result can be returned for
        // it.
        tapRow(popup, 3, R.id.root);
        Intent toScan = nextScreen(main);
        QrScanActivity scan = start(QrScanActivity.class, toScan);
        // The scanner view holds an EditText as its first child, and a second child whose tap
        // submits that text, so the test fills in the first and taps the second.
        android.view.ViewGroup camera = scan.findViewById(R.id.zxingview);
        ((EditText) camera.getChildAt(0)).setText("Community://c=2;t=25;n=Team 25;p=;l=amy");
        tap(camera.getChildAt(1));
        StandIn.await(scan::isFinishing);
        // Results are not passed between activities on their own here, so the scanner's result
        // code and intent are handed to MainActivity as the answer to toScan.
        shadowOf(main).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        StandIn.await(() -> store.teams.get("25").members.containsKey("dan"));
        assertEquals(main.getString(R.string.join_team_success), toast());

        tapRow(morePopup(main).getContentView().findViewById(R.id.recyclerView), 3, R.id.root);
        // Text that is not a team code joins nothing; MainActivity shows it in a toast instead.
        shadowOf(main).receiveResult(nextScreen(main), Activity.RESULT_OK, new Intent().putExtra("scanResult", "hello world"));
        assertEquals("hello world", toast());
    }

    @Test
    public void greetingsAreAddedEditedAndDeletedAndLoadMoreAddsNoDuplicates() throws Exception {
        team("26", "amy", null, null);
        user.login("amy", "pw-amy");
        Bundle ids = new Bundle();
        ids.putString("commId", "3");
        ids.putString("teamId", "26");
        // The greeting screen is opened with community 3 and team 26 as extras.
        TeamGreetingActivity greetings = start(TeamGreetingActivity.class, ids);
        click(greetings, R.id.btn_done);
        AddGreetingActivity add = start(AddGreetingActivity.class, nextScreen(greetings));
        // An empty greeting is refused with the input_wel toast.
        click(add, R.id.btn_sure);
        assertEquals(add.getString(R.string.input_wel), toast());
        type(add, R.id.edit_content, "welcome aboard");
        click(add, R.id.btn_sure);
        StandIn.await(add::isFinishing);
        RecyclerView list = greetings.findViewById(R.id.recycler_view);
        StandIn.await(() -> rows(list).size() == 1);
        GreetingBean.bean first = (GreetingBean.bean) rows(list).get(0);
        assertEquals("welcome aboard", first.getContent());

        // A push at the list's end asks for more. With the only greeting already shown, the server
        // has nothing new, and the list must still hold exactly one row.
        dragToEdge(list, -300);
        StandIn.await(() -> greetings.getString(R.string.no_more_data).equals(toast()));
        assertEquals(1, rows(list).size());

        // Tapping a greeting's text opens the same add screen to edit it.
        tapRow(list, 0, R.id.tv_content);
        AddGreetingActivity edit = start(AddGreetingActivity.class, nextScreen(greetings));
        type(edit, R.id.edit_content, "welcome, friend");
        click(edit, R.id.btn_sure);
        StandIn.await(edit::isFinishing);
        assertEquals("welcome, friend", store.teams.get("26").greetings.get(0).get("content"));

        // The list reloads after the edit. Waiting for the new text makes sure row 0 is the edited
        // greeting before it is tapped again.
        StandIn.await(() -> rows(list).size() == 1 && "welcome, friend".equals(((GreetingBean.bean) rows(list).get(0)).getContent()));
        tapRow(list, 0, R.id.tv_content);
        AddGreetingActivity delete = start(AddGreetingActivity.class, nextScreen(greetings));
        // Saving empty text on an existing greeting asks for confirmation, and the positive button
        // deletes it.
        type(delete, R.id.edit_content, "");
        click(delete, R.id.btn_sure);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.await(() -> store.teams.get("26").greetings.isEmpty());
    }
}
