package com.syvalio.community.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppUser.click;
import static testsupport.AppUser.nextScreen;
import static testsupport.AppUser.start;
import static testsupport.AppUser.type;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.Store;
import testsupport.AppUser;
import testsupport.Peer;
import testsupport.StandIn;

/** Private and team chat from ChatActivity, with the other account on its own device. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static Store store;
    private AppUser user;
    private Peer bob;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StandIn.start().store;
        store.addUser("amy", "pw-amy", "Amy");
        store.addUser("bob", "pw-bob", "Bob");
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

    static ChatActivity openChat(String id, String name, int type) {
        return start(ChatActivity.class, ChatExtras.buildChatBundle(id, name, type, "", false));
    }

    static List<ChatUIMessage> shown(ChatActivity chat) {
        ListView list = chat.findViewById(android.R.id.list);
        List<ChatUIMessage> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            messages.add((ChatUIMessage) list.getAdapter().getItem(i));
        }
        return messages;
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
        StandIn.await(() -> layout.getLastMessage().getReadState() == 2);
    }

    @Test
    public void messageFromTheOtherAccountShowsInTheOpenChat() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);
        bob.send("amy", QDService.MSG_TYPE_CHAT, "hi amy");
        StandIn.await(() -> !shown(chat).isEmpty() && "hi amy".equals(shown(chat).get(shown(chat).size() - 1).getMessage()));
    }

    @Test
    public void pickedImageIsUploadedAndTheOtherAccountDownloadsIt() throws Exception {
        ChatActivity chat = openChat("bob", "Bob", QDService.MSG_TYPE_CHAT);
        File image = new File(chat.getExternalFilesDir(null), "photo.png");
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(image.toPath(), bytes);
        chat.onCapability2Click();
        Intent gallery = nextScreen(chat);
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ImMessage got = bob.awaitMessage();
        assertEquals(2, got.dataType);
        assertEquals("photo.png", got.attachName);
        File folder = Files.createTempDirectory("bob").toFile();
        String path = bob.service.session.helper.downloadAttachment(got.msgId, got.senderId, folder.getPath() + "/", got.attachName, got.extra);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }
}
