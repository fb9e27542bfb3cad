/*
 * Exercises red packets in team "77", whose members are amy and bob. Each test logs in amy as an
 * AppUser and bob as a Peer, and closes both afterwards. In the send flow the chat opens
 * SendHBActivity, the result is handed back to the chat by hand, and the chat then posts the
 * packet message that bob's Peer receives. In the grab flow bob creates a packet through
 * ApiManager and posts it through his service; amy opens it from her chat's dialog, and the
 * details screen lists her share.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppUser.click;
import static testsupport.AppUser.nextScreen;
import static testsupport.AppUser.rows;
import static testsupport.AppUser.start;
import static testsupport.AppUser.tap;
import static testsupport.AppUser.tapRow;
import static testsupport.AppUser.text;
import static testsupport.AppUser.toast;
import static testsupport.AppUser.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.garrevo.core.ImMessage;
import com.garrevo.core.QDService;
import com.norsaro.lib.chat.ChatUIMessage;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HongBaoBean;
import com.syvalio.community.ui.activity.ChatActivity;
import com.syvalio.community.ui.activity.HBDetailsActivity;
import com.syvalio.community.ui.activity.SendHBActivity;
import com.syvalio.community.ui.helper.ChatExtras;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Store;
import testsupport.AppUser;
import testsupport.Peer;
import testsupport.StandIn;

/** Red packets in a team chat: sending one, grabbing one, and who got how much. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest {
    private static Store store;
    private AppUser user;
    private Peer bob;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StandIn.start().store;
        store.addUser("amy", "pw-amy", "Amy");
        store.addUser("bob", "pw-bob", "Bob");
        Store.Team team = new Store.Team();
        team.id = "77";
        team.name = "Climbers";
        team.members.put("amy", 1);
        team.members.put("bob", 0);
        store.teams.put(team.id, team);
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

    @Test
    public void redPacketSentIntoATeamChatReachesItsMembers() throws Exception {
        // Passing team id "77" with MSG_TYPE_GROUP makes this a team chat.
        ChatActivity chat = start(ChatActivity.class, ChatExtras.buildChatBundle("77", "Climbers", QDService.MSG_TYPE_GROUP, "", false));
        chat.onRedPacketClick();
        // The fired intent is kept because receiveResult needs it to match the result to the
        // chat's request.
        Intent toSend = nextScreen(chat);
        SendHBActivity send = start(SendHBActivity.class, toSend);
        type(send, R.id.ct_price, "10");
        type(send, R.id.ct_num, "2");
        type(send, R.id.ct_content, "luck");
        click(send, R.id.btn_send);
        StandIn.await(send::isFinishing);
        // Robolectric does not deliver activity results by itself; handing the send screen's
        // result code and intent to the chat is what leads it to post the packet message.
        shadowOf(chat).receiveResult(toSend, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        ImMessage got = bob.awaitMessage();
        // The message carries data type 8, and its content is the note, amount and count as typed,
        // joined by semicolons and followed by the packet id, which is the store key of a packet
        // issued by amy.
        assertEquals(8, got.dataType);
        assertTrue(got.content.startsWith("luck;10;2;"));
        String id = got.content.substring("luck;10;2;".length());
        assertEquals("amy", store.redPackets.get(id).issuer);
    }

    @Test
    public void wrongAmountOrCountIsRefusedWithItsMessage() throws Exception {
        SendHBActivity send = start(SendHBActivity.class, ChatExtras.buildChatBundle("77", "Climbers", QDService.MSG_TYPE_GROUP, "", false));
        // An amount of 1 split over 3 is refused at once with the less_red_packet_score toast, so
        // no wait is needed.
        type(send, R.id.ct_price, "1");
        type(send, R.id.ct_num, "3");
        click(send, R.id.btn_send);
        assertEquals(send.getString(R.string.less_red_packet_score), toast());
        // Zero amount and zero count get past that first check, and the "wrong amount or count"
        // toast arrives later, hence the await.
        type(send, R.id.ct_price, "0");
        type(send, R.id.ct_num, "0");
        click(send, R.id.btn_send);
        StandIn.await(() -> "wrong amount or count".equals(toast()));
    }

    @Test
    public void redPacketFromATeamMemberIsGrabbedAndItsDetailsShowWhoGotHowMuch() throws Exception {
        // The packet is created through the API as issued by bob in team 77, blocking for the
        // first response to read its id.
        String id = ApiManager.getInstance().addHongBao("s", "bob", "77", "for all", "77", "6", "1", "2", "2").blockingFirst().getProp().gethBId();
        ChatActivity chat = start(ChatActivity.class, ChatExtras.buildChatBundle("77", "Climbers", QDService.MSG_TYPE_GROUP, "", false));
        ImMessage packet = new ImMessage();
        packet.msgId = java.util.UUID.randomUUID().toString();
        packet.msgType = QDService.MSG_TYPE_GROUP;
        packet.talkId = "77";
        packet.talkName = "Climbers";
        packet.dataType = 8;
        // The content is built in the same note;amount;count;id form that the sending test takes
        // apart.
        packet.content = "for all;6;1;" + id;
        packet.sendDate = com.garrevo.crypto.DateUtils.getGmtNow();
        bob.service.sendMessage(packet);
        ListView list = chat.findViewById(android.R.id.list);
        // The chat starts empty, so one row means this packet has arrived.
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(ChatUIMessage.MessageType.RED_PACKET, ((ChatUIMessage) list.getAdapter().getItem(0)).getFileType());
        tapRow(list, 0, R.id.rl_content);
        // Idling the main looper lets the dialog opened by the row tap be created before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open));
        Intent details = nextScreen(chat);
        assertEquals(HBDetailsActivity.class.getName(), details.getComponent().getClassName());
        // After opening, the packet's row is marked with clicked equal to 1.
        assertEquals(1, ((ChatUIMessage) list.getAdapter().getItem(0)).clicked);

        HBDetailsActivity hb = start(HBDetailsActivity.class, details);
        RecyclerView grabs = hb.findViewById(R.id.recyclerView);
        // The packet holds 6 in a single share, so the one grab is Amy's with fee "6", and the
        // title names the issuer by display name, Bob.
        StandIn.await(() -> rows(grabs).size() == 1);
        HongBaoBean.bean grab = (HongBaoBean.bean) rows(grabs).get(0);
        assertEquals("Amy", grab.getName());
        assertEquals("6", grab.getFee());
        assertTrue(text(hb, R.id.tv_title).contains("Bob"));
    }
}
