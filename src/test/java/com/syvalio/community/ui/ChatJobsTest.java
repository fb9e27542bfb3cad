/*
 * Drives ChatActivity as account "amy" while "bob" runs as a Peer on its own connection to the
 * same StandIn server. The tests check what crosses between them: texts, files, images, video,
 * voice, locations, failed sends, team messages and paged history. Accounts are created once in
 * the class setup, and a fresh AppUser and Peer are made and closed around every test. Two
 * MediaRecorder shadows stand in for a working microphone and a failing one and are chosen per
 * test through Config. Helpers open a chat, read the rows its list adapter holds, write pattern
 * files and download attachments the way bob's side would.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppUser.click;
import static testsupport.AppUser.dragToEdge;
import static testsupport.AppUser.hold;
import static testsupport.AppUser.nextScreen;
import static testsupport.AppUser.start;
import static testsupport.AppUser.tap;
import static testsupport.AppUser.tapRow;
import static testsupport.AppUser.text;
import static testsupport.AppUser.toast;
import static testsupport.AppUser.type;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.widget.GridView;
import android.widget.ListView;

import com.garrevo.core.ProtocolSession;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sjkj.amaplocation.SelectedLocation;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.chat.helper.MessageMapper;
import zhou.tools.fileselector.FileSelectorActivity;

import com.garrevo.core.ImMessage;
import com.garrevo.core.QDService;
import com.norsaro.lib.chat.ChatLayout;
import com.norsaro.lib.chat.ChatUIMessage;
import com.syvalio.community.R;
import com.syvalio.community.ui.activity.ChatActivity;
import com.syvalio.community.ui.helper.ChatExtras;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.file.Files;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.Store;
import testsupport.AppUser;
import testsupport.Peer;
import testsupport.StandIn;

/** Private and team chat from ChatActivity, with the other account on its own device. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Shared by all tests of the class, so teams or users added to it stay for the later tests.
     */
    private static Store store;
    private AppUser user;
    private Peer bob;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StandIn.start().store;
        store.addUser("amy", "pw-amy", "Amy");
        store.addUser("bob", "pw-bob", "Bob");
        store.addUser("cat", "pw-cat", "Cat");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Amy logs in on the app under test, and bob connects as a separate device. Both are
        // replaced before every test.
        user = new AppUser();
        user.login("amy", "pw-amy");
        bob = new Peer("bob", "pw-bob");
    }

    @After
    public void tearDown() {
        // Closed in the reverse order of creation.
        bob.close();
        user.close();
    }

    static ChatActivity openChat(String id, String name, int type) {
        // Builds the same extras a caller of ChatActivity passes, with an empty fourth value and
        // false.
        return start(ChatActivity.class, ChatExtras.buildChatBundle(id, name, type, "", false));
    }

    /**
     * Reads the rows from the list adapter rather than its child views, so messages scrolled out
     * of view are included.
     */
    static List<ChatUIMessage> shown(ChatActivity chat) {
        ListView list = chat.findViewById(android.R.id.list);
        List<ChatUIMessage> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            messages.add((ChatUIMessage) list.getAdapter().getItem(i));
        }
        return messages;
    }


    /**
     * Each byte is (i * 7 + size) cut to its low 8 bits, so the content depends on both position
     * and size. For size 3000, byte 0 is 3000 & 0xFF = 184, stored as -72. The file goes in the
     * screen's external files folder so the app can read it.
     */
    private static File file(Activity screen, String name, int size) throws Exception {
        File f = new File(screen.getExternalFilesDir(null), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 7 + size);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private byte[] download(ImMessage got) throws Exception {
        // A fresh temporary folder is used per call. The trailing "/" is added because the folder
        // path is passed to downloadAttachment as a plain prefix.
        File folder = Files.createTempDirectory("bob").toFile();
        String path = bob.service.session.helper.downloadAttachment(got.msgId, got.senderId, folder.getPath() + "/", got.attachName, got.attachUfl);
        return Files.readAllBytes(new File(path).toPath());
    }

    /** The host's recorder, writing a clip where it records as a device's microphone would. */
    @Implements(MediaRecorder.class)
    public static class RecordingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // After the real shadow's stop, 1500 zero bytes are written to the output path. This
            // gives the app a non-empty clip to upload.
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[1500]);
            } catch (IOException e) {
                // Files.write throws a checked IOException that stop can't declare, so it is
                // wrapped.
                throw new IllegalStateException(e);
            }
        }
    }

    /** A device whose microphone can't be prepared, as when the recording folder can't be written. */
    @Implements(MediaRecorder.class)
    public static class UnpreparedMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // prepare can't declare IOException, so raise is used to throw it as it is.
            ChatJobsTest.<RuntimeException>raise(new IOException("prepare failed"));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable t) throws T {
        throw (T) t;
    }

    @Test
    @Config(shadows = UnpreparedMediaRecorder.class)
    public void recorderThatCannotStartSaysSoAndSendsNothing() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);
        // The same click that precedes holding the record button in the other voice test.
        click(chat, R.id.iv_chatting_mode);
        hold(chat.findViewById(R.id.btn_audio_record), 1500);
        // A prepare failure must end in the record_failed toast with no message row added.
        assertEquals(chat.getString(R.string.record_failed), toast());
        assertTrue(shown(chat).isEmpty());
    }

    @Test
    @Config(shadows = RecordingMediaRecorder.class)
    public void fileVideoVoiceAndLocationEachReachTheOtherAccount() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);

        File doc = file(chat, "notes.pdf", 3000);
        chat.onFileClick();
        Intent selector = nextScreen(chat);
        assertEquals(FileSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // The selector's answer is a String list under the "result" key, holding the file's path.
        shadowOf(chat).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(doc.getPath()))));
        ImMessage got = bob.awaitMessage();
        // Bob's first message is the file, arriving with dataType 4. Its downloaded bytes must
        // match the written file exactly.
        assertEquals(4, got.dataType);
        assertArrayEquals(Files.readAllBytes(doc.toPath()), download(got));

        File clip = file(chat, "clip.mp4", 4000);
        chat.onRecordVideoClick();
        shadowOf(chat).receiveResult(nextScreen(chat), Activity.RESULT_OK, new Intent().putExtra("VIDEO_FILEPATH", clip.getPath()));
        // bob.received keeps arrival order, so each later item is checked by its index, one per
        // send.
        StandIn.await(() -> bob.received.size() == 2);
        assertEquals(5, bob.received.get(1).dataType);

        chat.onShareLocationClick();
        shadowOf(chat).receiveResult(nextScreen(chat), Activity.RESULT_OK,
                new Intent().putExtra("AMAP_RESULT", new SelectedLocation(31.2, 121.5, "People's Square", "")));
        StandIn.await(() -> bob.received.size() == 3);
        assertEquals(6, bob.received.get(2).dataType);
        assertEquals("People's Square", MessageMapper.parseLocation(bob.received.get(2).content).address);

        click(chat, R.id.iv_chatting_mode);
        hold(chat.findViewById(R.id.btn_audio_record), 500);
        // A 500 ms hold gives the too-short toast and sends nothing, which is why the next voice
        // message is still the fourth one received.
        assertEquals(chat.getString(R.string.too_short_audio_record), toast());
        hold(chat.findViewById(R.id.btn_audio_record), 2100);
        StandIn.await(() -> bob.received.size() == 4);
        assertEquals(3, bob.received.get(3).dataType);
        // A 2100 ms hold arrives with timeLength 2.
        assertEquals(2, bob.received.get(3).timeLength);
    }

    @Test
    public void receivedImageIsDownloadedWhenItShows() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);
        File photo = file(chat, "sunset.png", 2500);
        ImMessage im = new ImMessage();
        // Bob builds the message by hand with a fresh random id and an attachLocalPath. bob's
        // service then has to upload the image before amy's side can fetch it.
        im.msgId = java.util.UUID.randomUUID().toString();
        im.ownerId = "amy";
        im.ownerName = "Amy";
        im.dataType = 2;
        im.attachLocalPath = photo.getPath();
        im.sendDate = com.garrevo.crypto.DateUtils.getGmtNow();
        bob.service.sendMessage(im);
        StandIn.await(() -> !shown(chat).isEmpty());
        ChatUIMessage image = shown(chat).get(shown(chat).size() - 1);
        assertEquals(ChatUIMessage.MessageType.IMAGE, image.getFileType());
        ListView list = chat.findViewById(android.R.id.list);
        // The row first appears without the file. The wait ends once its local path is set and the
        // file exists, that is once the app has downloaded it for display.
        StandIn.await(() -> image.getLocalPath() != null && new File(image.getLocalPath()).exists());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(image.getLocalPath()).toPath()));
    }

    @Test
    public void failedSendIsMarkedFailedAndResentFromTheList() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);
        type(chat, R.id.et_message, "first try");
        click(chat, R.id.btn_send);
        ChatLayout layout = chat.findViewById(R.id.chatting_layout);
        ChatUIMessage sent = layout.getLastMessage();
        // Waits for the message to reach sendState 2, the state it reaches once the send goes
        // through.
        StandIn.await(() -> sent.getSendState() == 2);
        // what the message pool reports for a message the server did not answer in time
        ProtocolSession failure = new ProtocolSession();
        // A C_MsgFail update carrying the message's id, fed straight to ChatManager, is expected
        // to move that message to sendState 1.
        failure.command = "C_MsgFail";
        failure.addHeader("MsgId", sent.getMsgId());
        ChatManager.getInstance().onSessionUpdate(failure);
        StandIn.await(() -> sent.getSendState() == 1);

        ListView list = chat.findViewById(android.R.id.list);
        // Taps the state icon on the last row, which is the failed message, and then confirms the
        // dialog it opens.
        tapRow(list, list.getCount() - 1, R.id.iv_state);
        tap(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The first try already reached bob, so the resend is his second message received. The
        // resend also returns the row to sendState 2.
        StandIn.await(() -> bob.received.size() == 2 && sent.getSendState() == 2);
        assertEquals("first try", bob.received.get(1).content);
    }

    @Test
    public void historyShowsStoredMessagesAndPullsOlderPagesFromTheServer() throws Exception {
        // Amy's app is closed while cat sends, so the thirteen messages are stored for her and not
        // delivered live.
        user.close();
        Peer cat = new Peer("cat", "pw-cat");
        for (int i = 1; i <= 13; i++) {
            cat.send("amy", QDService.MSG_TYPE_CHAT, "m" + i);
        }
        // Cat waits for one MsgSuc update per message, 13 in all, so all are stored before amy
        // logs back in.
        StandIn.await(() -> cat.updates.stream().filter(u -> u.command.equals("MsgSuc")).count() == 13);
        cat.close();
        user = new AppUser();
        user.login("amy", "pw-amy");
        StandIn.await(() -> user.saw(67));
        // the newest ten come with the login; three older ones are left to fetch
        assertEquals(3, ChatManager.getInstance().getUnreadCount("cat"));

        ChatActivity chat = openChat("cat", "Cat", QDService.MSG_TYPE_CHAT);
        // The open chat shows the newest ten, m4 to m13, oldest first.
        assertEquals(10, shown(chat).size());
        assertEquals("m4", shown(chat).get(0).getMessage());
        assertEquals("m13", shown(chat).get(9).getMessage());
        assertEquals(chat.getString(R.string.unread_msg_count).replace("%d", "3"), text(chat, R.id.tv_unread_msg));

        SmartRefreshLayout refresh = chat.findViewById(R.id.refresh_layout);
        ListView list = chat.findViewById(android.R.id.list);
        // the chat scrolls to its newest message; the user pulls back to its top
        StandIn.await(() -> !list.canScrollVertically(1));
        dragToEdge(list, 300);
        // The first pull is only waited on for the server round trip and the end of refreshing.
        // After it the unread count is 0. The second pull shows all 13 rows.
        StandIn.await(() -> user.saw(68) && !refresh.isRefreshing());
        assertEquals(0, ChatManager.getInstance().getUnreadCount("cat"));
        dragToEdge(list, 300);
        StandIn.await(() -> shown(chat).size() == 13);
        // sent within a second, they keep their order across the pages
        for (int i = 0; i < 13; i++) {
            assertEquals("m" + (i + 1), shown(chat).get(i).getMessage());
        }
    }

    @Test
    public void messageToATeamReachesItsMembers() throws Exception {
        Store.Team team = new Store.Team();
        team.id = "77";
        team.name = "Climbers";
        // Amy and bob are put in the team with different values, 1 and 0.
        team.members.put("amy", 1);
        team.members.put("bob", 0);
        store.teams.put(team.id, team);
        ChatActivity chat = openChat("77", "Climbers", QDService.MSG_TYPE_GROUP);
        type(chat, R.id.et_message, "to the team");
        click(chat, R.id.btn_send);
        ImMessage got = bob.awaitMessage();
        assertEquals("to the team", got.content);
        // For a team, talkId carries the team id and not the sender's id.
        assertEquals("77", got.talkId);
        assertEquals(QDService.MSG_TYPE_GROUP, got.msgType);
    }

    @Test
    public void textTypedInTheChatReachesTheOtherAccountAndIsMarkedSent() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);
        type(chat, R.id.et_message, "hello bob");
        click(chat, R.id.btn_send);
        ImMessage got = bob.awaitMessage();
        assertEquals("hello bob", got.content);
        assertEquals("amy", got.senderId);
        ChatLayout layout = chat.findViewById(R.id.chatting_layout);
        StandIn.await(() -> layout.getLastMessage().getSendState() == 2);
        assertEquals("Amy", layout.getLastMessage().getSender());
        ListView list = chat.findViewById(android.R.id.list);
        // The avatar of amy's own last message must sit right of the list's middle.
        assertTrue("one's own message shows on the right", avatarX(list, list.getCount() - 1) > list.getWidth() / 2);
    }

    /** Where the avatar of a chat's row sits across the window. */
    private static int avatarX(ListView list, int position) {
        // A ListView has child views only for visible rows, so the row is first scrolled into view
        // and laid out. Its child index is then the position minus the first visible position.
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.iv_avatar).getLocationInWindow(at);
        return at[0];
    }

    @Test
    public void faceBeforeTheCursorIsDeletedWholeByTheDeleteKey() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);
        type(chat, R.id.et_message, "a");
        click(chat, R.id.iv_more_menu);
        GridView capabilities = chat.findViewById(R.id.gv_capability);
        // The first capability cell opens the face grid used next.
        tap(capabilities.getChildAt(0));
        GridView faces = chat.findViewById(R.id.gv_expression);
        tap(faces.getChildAt(0));
        android.widget.EditText input = chat.findViewById(R.id.et_message);
        input.append("b");
        // Puts the cursor right after the inserted face. The text then reads "a", face, "b", with
        // the cursor before "b".
        input.setSelection(input.getText().toString().indexOf("b"));
        // The last cell of the face grid is treated as the delete key. It is scrolled into view
        // before it is tapped.
        int delete = faces.getCount() - 1;
        faces.setSelection(delete);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(faces.getChildAt(delete - faces.getFirstVisiblePosition()));
        // Removing the face as one piece leaves "ab". A delete that took off only part of the face
        // would leave extra characters between them.
        assertEquals("ab", input.getText().toString());
    }

    @Test
    public void messageFromTheOtherAccountShowsInTheOpenChat() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);
        bob.send("amy", QDService.MSG_TYPE_CHAT, "hi amy");
        StandIn.await(() -> !shown(chat).isEmpty() && "hi amy".equals(shown(chat).get(shown(chat).size() - 1).getMessage()));
        ListView list = chat.findViewById(android.R.id.list);
        // A received message's avatar must sit left of the list's middle, unlike one's own.
        assertTrue("the other account's message shows on the left", avatarX(list, list.getCount() - 1) < list.getWidth() / 2);
    }

    @Test
    public void pickedImageIsUploadedAndTheOtherAccountDownloadsIt() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);
        File image = new File(chat.getExternalFilesDir(null), "photo.png");
        byte[] bytes = new byte[5000];
        // Each byte is i * 31 cut to 8 bits, so the content varies along the file and a truncated
        // or reordered download fails the comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(image.toPath(), bytes);
        chat.onGalleryClick();
        Intent gallery = nextScreen(chat);
        // The gallery's answer is a file Uri. The attachment name bob sees must be that file's
        // name.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ImMessage got = bob.awaitMessage();
        assertEquals(2, got.dataType);
        assertEquals("photo.png", got.attachName);
        File folder = Files.createTempDirectory("bob").toFile();
        String path = bob.service.session.helper.downloadAttachment(got.msgId, got.senderId, folder.getPath() + "/", got.attachName, got.attachUfl);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }
}
