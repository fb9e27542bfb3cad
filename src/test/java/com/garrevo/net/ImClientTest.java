package com.garrevo.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.garrevo.core.ImMessage;
import com.garrevo.core.ProtocolSession;
import com.garrevo.core.QDService;
import com.garrevo.core.ServiceListener;
import com.garrevo.crypto.DateUtils;
import com.garrevo.crypto.XmlParser;
import com.syvalio.community.api.ServerConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.EOFException;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stub.server.StubServer;
import testsupport.StandIn;

/** The IM client as the app joins it (QDService, ClientSession, CommandSender) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ImClientTest {
    private final List<QDService> services = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = StandIn.start();
        server.store.addUser("alice", "pw-a", "Alice");
        server.store.addUser("bob", "pw-b", "Bob");
        server.store.addUser("carol", "pw-c", "Carol");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @After
    public void disconnect() {
        for (QDService service : services) {
            service.disconnect();
        }
    }

    /** Records what the session hands to its listener, as ChatManager would receive it. */
    static class Recorder implements ServiceListener {
        final List<ImMessage> received = new ArrayList<>();
        final List<ProtocolSession> updates = new ArrayList<>();
        final List<int[]> statuses = new ArrayList<>();

        public void onMessageReceived(ImMessage message) { received.add(message); }
        public void onSessionUpdate(ProtocolSession session) { updates.add(session); }
        public void onNotify(int flag, String errType, String message) { }
        public void onStatusChanged(int type, int errCode, String errMsg) { statuses.add(new int[]{type, errCode}); }
        public void onError(int errorcode, String errorMessage) { }
        public void onProgress(String fileName, int percentage) { }
        public void onMessagesReceived(List<ImMessage> messages) { received.addAll(messages); }

        boolean hasStatus(int state) {
            for (int[] s : statuses) {
                if (s[0] == state) return true;
            }
            return false;
        }

        ProtocolSession update(String command) {
            for (ProtocolSession p : updates) {
                if (p.command.equalsIgnoreCase(command)) return p;
            }
            return null;
        }
    }

    private QDService login(Recorder recorder, String name, String password) throws Exception {
        QDService service = Robolectric.setupService(QDService.class);
        services.add(service);
        service.initSession(recorder);
        service.setServerAddress(ServerConfig.getInstance().getHost(), 5510);
        service.login(name, password);
        StandIn.await(() -> recorder.hasStatus(QDService.STATE_LOGGED_IN) || recorder.hasStatus(QDService.STATE_LOGIN_FAILED));
        return service;
    }

    private static ImMessage text(String to, String toName, String content) {
        ImMessage im = new ImMessage();
        im.msgId = UUID.randomUUID().toString();
        im.msgType = QDService.MSG_TYPE_CHAT;
        im.ownerId = to;
        im.ownerName = toName;
        im.content = content;
        im.sendDate = DateUtils.getGmtNow();
        return im;
    }

    @Test
    public void textGoesFromOneUserToTheOtherAndIsAcknowledged() throws Exception {
        Recorder alice = new Recorder();
        Recorder bob = new Recorder();
        QDService aliceService = login(alice, "alice", "pw-a");
        login(bob, "bob", "pw-b");
        assertEquals("Alice", aliceService.session.userInfo.userName);

        ImMessage im = text("bob", "Bob", "hello bob, ünïcode");
        aliceService.sendMessage(im);

        StandIn.await(() -> alice.update("MsgSuc") != null && !bob.received.isEmpty());
        assertEquals(im.msgId, alice.update("MsgSuc").getHeader("MsgId"));
        ImMessage got = bob.received.get(0);
        assertEquals("hello bob, ünïcode", got.content);
        assertEquals("alice", got.senderId);
        assertEquals("bob", got.ownerId);
        assertEquals(1, got.dataType);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Recorder recorder = new Recorder();
        login(recorder, "alice", "nope");
        assertTrue(recorder.hasStatus(QDService.STATE_LOGIN_FAILED));
        assertEquals(208, recorder.statuses.get(recorder.statuses.size() - 1)[1]);
    }

    @Test
    public void messageToOfflineUserArrivesWhenThatUserLogsIn() throws Exception {
        Recorder alice = new Recorder();
        QDService aliceService = login(alice, "alice", "pw-a");
        aliceService.sendMessage(text("carol", "Carol", "while you were away"));
        StandIn.await(() -> alice.update("MsgSuc") != null);

        Recorder carol = new Recorder();
        QDService carolService = login(carol, "carol", "pw-c");
        carolService.requestTalkEntries();
        StandIn.await(() -> !carol.received.isEmpty());
        assertEquals("while you were away", carol.received.get(0).content);
        assertEquals(0, carolService.getUnreadCount("alice"));
    }

    @Test
    public void searchFindsAUser() throws Exception {
        Recorder alice = new Recorder();
        QDService service = login(alice, "alice", "pw-a");
        service.searchFriend("bo");
        StandIn.await(() -> alice.update("SHU") != null);
        List<XmlParser.XmlNode> users = XmlParser.parse(alice.update("SHU").getBodyText());
        assertEquals(1, users.size());
        assertEquals("bob", users.get(0).getAttribute("LoginName"));
        assertEquals("Bob", users.get(0).getAttribute("Name"));
        assertEquals("User", users.get(0).getTagName());
    }

    @Test
    public void messageWhoseAttachmentDoesNotReachTheFileServerIsNotSent() throws Exception {
        Recorder alice = new Recorder();
        Recorder bob = new Recorder();
        QDService aliceService = login(alice, "alice", "pw-a");
        login(bob, "bob", "pw-b");
        ImMessage photo = text("bob", "Bob", "");
        photo.attachLocalPath = new File(Files.createTempDirectory("gone").toFile(), "photo.png").getPath();
        photo.dataType = 2;
        assertNull(aliceService.sendMessage(photo));
        ImMessage next = text("bob", "Bob", "next");
        assertEquals(next.msgId, aliceService.sendMessage(next));
        StandIn.await(() -> !bob.received.isEmpty());
        assertEquals("next", bob.received.get(0).content);
    }

    @Test
    public void readingFromAPeerThatClosedEndsInsteadOfGivingData() throws Exception {
        String host = ServerConfig.getInstance().getHost();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(host))) {
            SocketClient client = new SocketClient();
            client.setAddress(host, server.getLocalPort());
            assertTrue(client.connect());
            server.accept().close();
            try {
                client.readAvailable();
                fail("a closed connection read as data");
            } catch (EOFException expected) {
            }
            client.close();
        }
    }

    @Test
    public void encryptedFileRoundTripsThroughTheAttachmentPort() throws Exception {
        Recorder alice = new Recorder();
        Recorder bob = new Recorder();
        QDService aliceService = login(alice, "alice", "pw-a");
        QDService bobService = login(bob, "bob", "pw-b");
        aliceService.addConversation("bob", "secret");
        bobService.addConversation("alice", "secret");

        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), content);
        ImMessage im = text("bob", "Bob", "");
        im.attachLocalPath = file.getPath();
        im.dataType = 2;
        im.encryptKey = "secret";
        im.markEncrypted();
        aliceService.sendMessage(im);

        StandIn.await(() -> !bob.received.isEmpty());
        ImMessage got = bob.received.get(0);
        assertEquals(2, got.dataType);
        assertEquals(file.getName(), got.attachName);
        File folder = Files.createTempDirectory("download").toFile();
        String path = bobService.session.helper.downloadAttachment(got.msgId, "alice", folder.getPath() + "/", got.attachName, got.attachUfl);
        assertNotNull(path);
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void frameSplitJustBeforeNewlinesIsParsedWhole() {
        byte[] frame = "USL OK\nUserID:7\nLoginName:alice\nServerFlag:0\n\n".getBytes();
        ProtocolSession parsed = null;
        ProtocolSession session = new ProtocolSession();
        // cut before each '\n' so that every chunk after the first starts with a newline
        int start = 0;
        PacketBuffer rest = new PacketBuffer();
        for (int i = 1; i <= frame.length; i++) {
            if (i == frame.length || frame[i] == '\n') {
                PacketBuffer chunk = new PacketBuffer();
                chunk.appendRange(frame, start, i - start);
                rest.appendBuffer(chunk);
                rest = session.process(rest, false);
                start = i;
            }
        }
        assertTrue(session.isDone());
        assertEquals("USL", session.command);
        assertEquals("alice", session.getHeader("LoginName"));
        assertEquals("0", session.getHeader("ServerFlag"));
    }

    @Test
    public void locationIsClassifiedByItsFlagWithoutAttachment() {
        ImMessage im = new ImMessage();
        im.msgFlag = 0x40 | 0x80;
        im.classifyMessage();
        assertEquals(6, im.dataType);
        im.msgFlag = 0x40;
        im.classifyMessage();
        assertEquals(1, im.dataType);
    }
}
