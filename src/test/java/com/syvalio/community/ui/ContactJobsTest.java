/*
 * Exercises contacts, recent chats, finding and adding friends, and chat settings against the
 * local server from StandIn, with amy as the app's user and Peer objects acting as other accounts'
 * connected devices. The class-level setup adds six users, makes bob amy's only friend, and gives
 * amy one community (3) and one team (7); all tests share these. Each test logs amy in again and
 * connects bob, and closes both afterwards. The contactList and sessionList helpers switch
 * MainActivity's tabs and return that tab's list, and StandIn.await polls for rows the server
 * pushes.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppUser.click;
import static testsupport.AppUser.nextScreen;
import static testsupport.AppUser.rows;
import static testsupport.AppUser.start;
import static testsupport.AppUser.tap;
import static testsupport.AppUser.tapRow;
import static testsupport.AppUser.type;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.garrevo.core.ImMessage;
import com.garrevo.core.QDService;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.chat.helper.MessageMapper;
import com.syvalio.community.dao.ContactDbManager;
import com.syvalio.community.model.message.ChatMessage;
import com.syvalio.community.model.location.PlaceInfo;
import com.syvalio.community.ui.activity.AddFriendActivity;
import com.syvalio.community.ui.activity.ChatActivity;
import com.syvalio.community.ui.activity.ChatSettingActivity;
import com.syvalio.community.ui.activity.CommTeamListActivity;
import com.syvalio.community.ui.activity.MainActivity;
import com.syvalio.community.ui.activity.UserListActivity;
import com.syvalio.community.ui.helper.ChatExtras;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stub.server.Store;
import testsupport.AppUser;
import testsupport.Peer;
import testsupport.StandIn;

/** Contacts, recent chats, finding and adding a friend, and a friend's chat settings. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private static Store store;
    private AppUser user;
    /**
     * bob's connected device, used to send to amy and to read what amy sends him.
     */
    private Peer bob;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StandIn.start().store;
        store.addUser("amy", "pw-amy", "Amy");
        store.addUser("bob", "pw-bob", "Bob");
        store.addUser("dan", "pw-dan", "Dan");
        store.addUser("eve", "pw-eve", "Eve");
        store.addUser("fay", "pw-fay", "Fay");
        store.addUser("gus", "pw-gus", "Gus");
        // Wrapped in an ArrayList so the server can add to amy's friends when a request is
        // accepted.
        store.friends.put("amy", new java.util.ArrayList<>(Arrays.asList("bob")));
        Store.Community c = new Store.Community();
        c.id = "3";
        c.name = "Gardeners";
        c.members.put("amy", 1);
        store.communities.put(c.id, c);
        Store.Team t = new Store.Team();
        t.id = "7";
        t.name = "Roses";
        t.communityId = "3";
        t.members.put("amy", 1);
        store.teams.put(t.id, t);
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        user = new AppUser();
        user.login("amy", "pw-amy");
        bob = new Peer("bob", "pw-bob");
    }

    @After
    public void tearDown() {
        bob.close();
        user.close();
    }

    /**
     * Tapping tab 1 brings up the contacts page, which is child 1 of the ViewPager, before its
     * list is returned.
     */
    private static RecyclerView contactList(MainActivity main) {
        tap(((CommonTabLayout) main.findViewById(R.id.navigation)).getChildAt(1));
        View contacts = ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getChildAt(1);
        return contacts.findViewById(R.id.recycler_view);
    }

    @Test
    public void contactsTabListsCommunitiesTeamsAndFriendsAndOpensThem() throws Exception {
        MainActivity main = start(MainActivity.class, (android.os.Bundle) null);
        RecyclerView list = contactList(main);
        StandIn.await(() -> rows(list).stream().anyMatch(r -> r instanceof FriendBean.bean));
        List<Object> rows = rows(list);
        assertTrue(rows.stream().anyMatch(r -> r instanceof CommunityBean.bean && "Gardeners".equals(((CommunityBean.bean) r).getName())));
        assertTrue(rows.stream().anyMatch(r -> r instanceof TeamBean.bean && "Roses".equals(((TeamBean.bean) r).getName())));
        // Loading the contacts also saves bob in the local ContactDbManager.
        assertNotNull(ContactDbManager.getInstance().getContact("bob"));

        // Takes the index of the first friend row, since the same list also holds community and
        // team rows.
        int friendRow = rows.indexOf(rows.stream().filter(r -> r instanceof FriendBean.bean).findFirst().get());
        tapRow(list, friendRow, R.id.linear);
        Intent chat = nextScreen(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob", chat.getStringExtra("chat_id"));
        // The default of -1 makes a missing chat_type extra fail this check.
        assertEquals(QDService.MSG_TYPE_CHAT, chat.getIntExtra("chat_type", -1));

        int communityRow = rows.indexOf(rows.stream().filter(r -> r instanceof CommunityBean.bean).findFirst().get());
        tapRow(list, communityRow, R.id.linear);
        assertEquals(CommTeamListActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void sessionsTabShowsRecentChatsWithTheirUnreadCountAndTheTabBadge() throws Exception {
        MainActivity main = start(MainActivity.class, (android.os.Bundle) null);
        bob.send("amy", QDService.MSG_TYPE_CHAT, "one");
        bob.send("amy", QDService.MSG_TYPE_CHAT, "two");
        RecyclerView sessions = sessionList(main);
        // bob's two messages end up as one session row with an unread count of 2.
        StandIn.await(() -> rows(sessions).stream().anyMatch(r -> r instanceof ChatMessage && ((ChatMessage) r).getUnreadCount() == 2));
        ChatMessage session = (ChatMessage) rows(sessions).stream().filter(r -> r instanceof ChatMessage).findFirst().get();
        assertEquals("bob", session.getChatId());
        CommonTabLayout tabs = main.findViewById(R.id.navigation);
        // The badge is taken to be child 1 of the first tab's view.
        android.widget.TextView badge = (android.widget.TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        ChatActivity chat = start(ChatActivity.class, ChatExtras.buildChatBundle("bob", "Bob", 0, "", false));
        // Opening bob's chat marks it read, after which the tab badge is hidden.
        StandIn.await(() -> badge.getVisibility() == View.GONE);
        chat.finish();
    }

    @Test
    public void searchFindsAUserAndTheFriendRequestReachesThem() throws Exception {
        android.os.Bundle search = new android.os.Bundle();
        search.putInt("searchType", 0);
        UserListActivity users = start(UserListActivity.class, search);
        // With searchType 0 and the key "da", the test expects dan as the first row.
        type(users, R.id.edit_key, "da");
        click(users, R.id.btn_search);
        RecyclerView list = users.findViewById(R.id.recyclerView);
        StandIn.await(() -> rows(list).stream().anyMatch(r -> r instanceof PlaceInfo));
        PlaceInfo dan = (PlaceInfo) rows(list).get(0);
        assertEquals("dan", dan.getLoginName());
        tapRow(list, 0, R.id.linear);
        Intent toAdd = nextScreen(users);
        assertEquals(AddFriendActivity.class.getName(), toAdd.getComponent().getClassName());

        // dan's device connects before amy sends the request, so awaitMessage receives it.
        Peer danDevice = new Peer("dan", "pw-dan");
        AddFriendActivity add = start(AddFriendActivity.class, toAdd);
        click(add, R.id.btn_sure);
        ImMessage request = danDevice.awaitMessage();
        assertEquals(QDService.MSG_TYPE_SYSTEM, request.msgType);
        assertEquals("amy", request.senderId);
        // The request arrives as a system message from amy whose XML body names AddCheck.
        assertTrue(request.content.contains("<Name>AddCheck</Name>"));

        // dan's device accepts as the app does: AMF, then CheckOK
        MainActivity main = start(MainActivity.class, (android.os.Bundle) null);
        RecyclerView contacts = contactList(main);
        // Waiting for bob first confirms that the contacts list has loaded before dan is added.
        StandIn.await(() -> hasFriend(contacts, "bob"));
        danDevice.service.session.helper.notifyAddFriend("Dan", "amy");
        ImMessage ok = new ImMessage();
        ok.msgId = "{ok-1}";
        ok.msgType = QDService.MSG_TYPE_SYSTEM;
        ok.ownerId = "amy";
        ok.ownerName = "amy";
        ok.content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Body><Name>CheckOK</Name><Type>CheckFriend</Type><Param></Param></Body>";
        ok.sendDate = com.garrevo.crypto.DateUtils.getGmtNow();
        // The CheckOK system message, owned by amy and sent from dan's service, completes the
        // acceptance.
        danDevice.service.sendMessage(ok);
        StandIn.await(() -> hasFriend(contacts, "dan"));
        RecyclerView sessions = sessionList(main);
        String agree = main.getString(R.string.agree_add_friend);
        StandIn.await(() -> rows(sessions).stream().anyMatch(r -> r instanceof ChatMessage
                && "dan".equals(((ChatMessage) r).getChatId()) && agree.equals(((ChatMessage) r).getMsgContent())));
        danDevice.close();
    }

    @Test
    public void friendRequestFromAnotherAccountIsKeptAmongTheRecentChats() throws Exception {
        MainActivity main = start(MainActivity.class, (android.os.Bundle) null);
        RecyclerView sessions = sessionList(main);
        Peer eve = new Peer("eve", "pw-eve");
        eve.service.sendMessage(MessageMapper.newCheckFriendPacket("amy"));
        // eve's CheckFriend packet shows up as a session row titled with her account and the
        // friend_request text.
        int row = awaitRequestRow(sessions, "eve");
        View shown = sessions.findViewHolderForAdapterPosition(row).itemView;
        assertEquals("eve", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(main.getString(R.string.friend_request), ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        tapRow(sessions, row, R.id.linear);
        // The positive button accepts, eve receives CheckOK, and the Store lists each of them as
        // the other's friend.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ImMessage answer = eve.awaitMessage();
        assertTrue(answer.content.contains("<Name>CheckOK</Name>"));
        assertTrue(store.friends.get("eve").contains("amy") && store.friends.get("amy").contains("eve"));
        RecyclerView contacts = contactList(main);
        StandIn.await(() -> hasFriend(contacts, "eve"));
        // After acceptance, eve's request row is gone from the recent chats.
        assertTrue(rows(sessions).stream().noneMatch(r -> r instanceof ChatMessage && "eve".equals(((ChatMessage) r).getChatId())));
        eve.close();

        Peer fay = new Peer("fay", "pw-fay");
        fay.service.sendMessage(MessageMapper.newCheckFriendPacket("amy"));
        // Called only to switch back to the sessions tab; the sessions list from before is reused.
        sessionList(main);
        tapRow(sessions, awaitRequestRow(sessions, "fay"), R.id.linear);
        // The negative button declines, fay receives CheckFalse, and neither friend list gains an
        // entry.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(fay.awaitMessage().content.contains("<Name>CheckFalse</Name>"));
        assertTrue(!store.friends.containsKey("fay") && !store.friends.get("amy").contains("fay"));
        fay.close();
    }

    @Test
    public void chatFromAnAccountOutsideTheContactsShowsItsNameAmongTheRecentChats() throws Exception {
        MainActivity main = start(MainActivity.class, (android.os.Bundle) null);
        RecyclerView sessions = sessionList(main);
        Peer gus = new Peer("gus", "pw-gus");
        gus.send("amy", QDService.MSG_TYPE_CHAT, "hello there");
        int row = awaitRequestRow(sessions, "gus");
        View shown = sessions.findViewHolderForAdapterPosition(row).itemView;
        // gus is not among amy's contacts, yet the row title shows his display name from the
        // server.
        assertEquals("Gus", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        gus.close();
    }

    private static RecyclerView sessionList(MainActivity main) {
        // Tapping tab 0 brings up the recent chats page, which is child 0 of the ViewPager.
        tap(((CommonTabLayout) main.findViewById(R.id.navigation)).getChildAt(0));
        return ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.recycler_view);
    }

    private static boolean hasFriend(RecyclerView contacts, String account) {
        // Matches friends by login name, not by display name.
        return rows(contacts).stream().anyMatch(r -> r instanceof FriendBean.bean && account.equals(((FriendBean.bean) r).getFriendLoginName()));
    }

    private static int awaitRequestRow(RecyclerView sessions, String account) throws Exception {
        // Waits for the account's session row and then reads the rows again to return its adapter
        // position, because the list may have changed during the wait.
        StandIn.await(() -> rows(sessions).stream().anyMatch(r -> r instanceof ChatMessage && account.equals(((ChatMessage) r).getChatId())));
        List<Object> rows = rows(sessions);
        return rows.indexOf(rows.stream().filter(r -> r instanceof ChatMessage && account.equals(((ChatMessage) r).getChatId())).findFirst().get());
    }

    @Test
    public void encryptionKeySetInChatSettingsStillReadsRightAtTheOtherEnd() throws Exception {
        MainActivity main = start(MainActivity.class, (android.os.Bundle) null);
        // The settings screen needs bob in the local contact DB, which MainActivity fills once it
        // loads.
        StandIn.await(() -> ContactDbManager.getInstance().getContact("bob") != null);
        ChatSettingActivity settings = start(ChatSettingActivity.class, ChatExtras.buildChatBundleBasic("bob", "Bob", ""));
        click(settings, R.id.switch_mute);
        // Both switches start off, so these clicks save remind and readingDel as 1.
        click(settings, R.id.switch_clear);
        click(settings, R.id.rl_encrypt);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) findEditText(dialog.getWindow().getDecorView())).setText("s3cret");
        tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // Idles the main looper so the dialog's positive action has run before the status text and
        // the saved contact are checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.opened), ((android.widget.TextView) settings.findViewById(R.id.tv_encrypt_status)).getText().toString());
        com.syvalio.community.model.message.FriendInfo saved = ContactDbManager.getInstance().getContact("bob");
        assertEquals(1, saved.getRemind());
        assertEquals(1, saved.getReadingDel());
        assertEquals(1, saved.getEncryption());
        assertEquals("s3cret", saved.getPassword());

        // bob's device gets the same key for amy's conversation so it can read what amy sends.
        bob.service.addConversation("amy", "s3cret");
        ChatActivity chat = start(ChatActivity.class, ChatExtras.buildChatBundle("bob", "Bob", 0, "", false));
        type(chat, R.id.et_message, "only for bob");
        click(chat, R.id.btn_send);
        ImMessage got = bob.awaitMessage();
        // The delivered message has bit 0x800 set in msgFlag and bob reads the plain text, while
        // the body in the server's history does not contain it.
        assertTrue((got.msgFlag & 0x800) != 0);
        assertEquals("only for bob", got.content);
        assertTrue(!store.history.values().iterator().next().get(0).body.contains("only for bob"));
    }

    @Test
    public void aTeamsChatSettingsAreKept() throws Exception {
        start(MainActivity.class, (android.os.Bundle) null);
        // Team 7 becomes a local contact once MainActivity loads, which the settings screen needs.
        StandIn.await(() -> ContactDbManager.getInstance().getContact("7") != null);
        ChatSettingActivity settings = start(ChatSettingActivity.class, ChatExtras.buildChatBundleBasic("7", "Roses", ""));
        click(settings, R.id.switch_mute);
        ChatSettingActivity again = start(ChatSettingActivity.class, ChatExtras.buildChatBundleBasic("7", "Roses", ""));
        // The mute setting is saved under the team's id, so a new settings screen shows it
        // switched on.
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.switch_mute)).isChecked());
    }

    /**
     * Depth-first search that returns the first EditText under view, or null if there is none.
     */
    private static View findEditText(View view) {
        if (view instanceof android.widget.EditText) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
