/*
 * Runs a second IM client on its own QDService, logged in during construction, and records every
 * message and session update its listener callbacks receive so tests can wait on them. send builds
 * an ImMessage and sends it, awaitMessage waits for the latest one received, and close
 * disconnects.
 */
package testsupport;

import com.garrevo.core.ImMessage;
import com.garrevo.core.ProtocolSession;
import com.garrevo.core.QDService;
import com.garrevo.core.ServiceListener;
import com.garrevo.crypto.DateUtils;
import com.syvalio.community.api.ServerConfig;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The other account's device: the IM client on its own, logged in beside the app. */
public class Peer implements ServiceListener {
    public final QDService service = Robolectric.setupService(QDService.class);
    public final List<ImMessage> received = new ArrayList<>();
    public final List<ProtocolSession> updates = new ArrayList<>();
    private boolean loggedIn;

    public Peer(String account, String password) throws Exception {
        service.initSession(this);
        service.setServerAddress(ServerConfig.getInstance().getHost(), 5510);
        service.login(account, password);
        // The constructor returns only after onStatusChanged has reported STATE_LOGGED_IN.
        StandIn.await(() -> loggedIn);
    }

    public ImMessage send(String to, int type, String content) {
        ImMessage im = new ImMessage();
        im.msgId = UUID.randomUUID().toString();
        im.msgType = type;
        // A group message is addressed by talkId; any other type names the account as both ownerId
        // and ownerName.
        if (type == QDService.MSG_TYPE_GROUP) {
            im.talkId = to;
        } else {
            im.ownerId = to;
            im.ownerName = to;
        }
        im.content = content;
        im.sendDate = DateUtils.getGmtNow();
        service.sendMessage(im);
        return im;
    }

    public ImMessage awaitMessage() throws Exception {
        StandIn.await(() -> !received.isEmpty());
        // Returns the most recent message, not the first unread one.
        return received.get(received.size() - 1);
    }

    public void close() {
        service.disconnect();
    }

    public void onMessageReceived(ImMessage message) { received.add(message); }
    public void onSessionUpdate(ProtocolSession session) { updates.add(session); }
    public void onNotify(int flag, String errType, String message) { }
    /**
     * Or-assigned, so a later status change never clears a login already seen.
     */
    public void onStatusChanged(int type, int errCode, String errMsg) { loggedIn |= type == QDService.STATE_LOGGED_IN; }
    public void onError(int errorcode, String errorMessage) { }
    public void onProgress(String fileName, int percentage) { }
    public void onMessagesReceived(List<ImMessage> messages) { received.addAll(messages); }
}
