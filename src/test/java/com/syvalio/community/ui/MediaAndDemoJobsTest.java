/*
 * Drives chat and demo screens under Robolectric against the StandIn server, which is started once
 * per class with amy and bob. It covers an image tap that opens a preview pager, a video tap that
 * opens a player, incoming chat messages that raise a notification only while the keyguard is
 * locked, and two demo screens whose lists grow. Each test logs in its own AppUser and closes it
 * at its end. Screens are chained by taking the intent the previous activity fired through
 * nextScreen and starting the next activity from it.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppUser.click;
import static testsupport.AppUser.nextScreen;
import static testsupport.AppUser.start;
import static testsupport.AppUser.tap;
import static testsupport.AppUser.tapRow;
import static testsupport.AppUser.text;
import static testsupport.AppUser.toast;
import static testsupport.AppUser.type;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.garrevo.core.QDService;
import com.norsaro.lib.chat.ChatUIMessage;
import com.selrivex.chat.ChatLayout;
import com.syvalio.community.R;
import com.syvalio.community.ui.activity.ChatActivity;
import com.syvalio.community.ui.activity.ChatNewActivity;
import com.syvalio.community.ui.activity.Main2Activity;
import com.syvalio.community.ui.activity.MainActivity;
import com.syvalio.community.ui.activity.PlayVideoActivity;
import com.syvalio.community.ui.activity.PreviewImageActivity;
import com.syvalio.community.ui.helper.ChatExtras;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import testsupport.AppUser;
import testsupport.Peer;
import testsupport.StandIn;

/** Image preview, video play, the new-message notification, and the two demo screens. */
@RunWith(RobolectricTestRunner.class)
public class MediaAndDemoJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // start() brings the server up and returns the object whose store is seeded; bob is then
        // added through StandIn.server, which must refer to that same running server.
        StandIn.start().store.addUser("amy", "pw-amy", "Amy");
        StandIn.server.store.addUser("bob", "pw-bob", "Bob");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /**
     * Builds a bare message with only an image type and a local path, so onImageClick can tell it
     * apart from the text message placed between the two images.
     */
    private static ChatUIMessage image(String path) {
        ChatUIMessage m = new ChatUIMessage();
        m.setFileType(ChatUIMessage.MessageType.IMAGE);
        m.setLocalPath(path);
        return m;
    }

    @Test
    public void tappedImageOpensThePreviewOfTheChatsImagesAtThatOne() throws Exception {
        AppUser user = new AppUser();
        user.login("amy", "pw-amy");
        ChatActivity chat = start(ChatActivity.class, ChatExtras.buildChatBundle("bob", "Bob", 0, "", false));
        ChatUIMessage text = new ChatUIMessage();
        text.setFileType(ChatUIMessage.MessageType.TEXT);
        // The list is image, text, image, and index 2 is the second image; the preview is expected
        // to drop the text message, so it shows 2 pages and opens on page 1, not on page 2.
        chat.onImageClick(Arrays.asList(image("/a.png"), text, image("/b.png")), 2);
        PreviewImageActivity preview = start(PreviewImageActivity.class, nextScreen(chat));
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator reads the current page plus one over the page count, so page 1 of 2 shows
        // "2/2".
        assertEquals("2/2", text(preview, R.id.indicator));
        // Moving back to page 0 must rewrite the indicator to "1/2", so it has to follow page
        // changes and not only its start value.
        pager.setCurrentItem(0);
        assertEquals("1/2", text(preview, R.id.indicator));
        // the first image's page lies leftmost
        View shown = pager.getChildAt(0).getLeft() < pager.getChildAt(1).getLeft() ? pager.getChildAt(0) : pager.getChildAt(1);
        // Tapping the image on the page actually shown must close the preview, which the next line
        // checks.
        tap(shown.findViewById(R.id.image));
        assertTrue(preview.isFinishing());
        user.close();
    }

    @Test
    public void videoMessageOpensThePlayerWithItsFile() throws Exception {
        AppUser user = new AppUser();
        user.login("amy", "pw-amy");
        ChatActivity chat = start(ChatActivity.class, ChatExtras.buildChatBundle("bob", "Bob", 0, "", false));
        // onVideoClick is called directly with a path; the player started from the fired intent
        // must hold that path in its VideoView and already be playing.
        chat.onVideoClick("/sdcard/clip.mp4");
        PlayVideoActivity player = start(PlayVideoActivity.class, nextScreen(chat));
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals("/sdcard/clip.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        user.close();
    }

    @Test
    public void messageIsNotifiedWhileTheScreenIsLockedAndNotWhileTheAppIsInUse() throws Exception {
        AppUser user = new AppUser();
        user.login("amy", "pw-amy");
        start(MainActivity.class, (android.os.Bundle) null);
        Peer bob = new Peer("bob", "pw-bob");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        bob.send("amy", QDService.MSG_TYPE_CHAT, "seen in the app");
        // Waiting until the user has seen the message keeps the empty-notification check from
        // passing merely because the message has not arrived yet.
        StandIn.await(() -> user.saw(31));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Locking the keyguard through its shadow is the only change before the second message, so
        // a notification for it must come from the locked state.
        shadowOf((android.app.KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        bob.send("amy", QDService.MSG_TYPE_CHAT, "are you there?");
        StandIn.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // No notification existed before, so the first one is the one for "are you there?"; its
        // title is bob's display name and tapping it opens MainActivity.
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob", shadowOf(n).getContentTitle().toString());
        assertEquals("are you there?", shadowOf(n).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        bob.close();
        user.close();
    }

    @Test
    public void chatWidgetDemoEchoesATypedTextAndAnswersIt() throws Exception {
        // An AppUser is created but never logged in, and the demo screen starts without extras.
        new AppUser();
        ChatNewActivity demo = start(ChatNewActivity.class, (android.os.Bundle) null);
        ChatLayout layout = demo.findViewById(R.id.chat_layout);
        // The demo opens with 10 items; sending "ping" adds one at once (11), and the answer comes
        // later, so 12 is awaited rather than asserted.
        assertEquals(10, layout.getChatAdapter().getItemCount());
        type(demo, R.id.content, "ping");
        click(demo, R.id.btn_send);
        assertEquals(11, layout.getChatAdapter().getItemCount());
        StandIn.await(() -> layout.getChatAdapter().getItemCount() == 12);
    }

    @Test
    public void chatWidgetDemoPanelItemsSayWhatWasTapped() {
        new AppUser();
        ChatNewActivity demo = start(ChatNewActivity.class, (android.os.Bundle) null);
        // Opens the extension panel; rows 0 and 5 must toast "Click Ext:" followed by their
        // labels, Album and Red Packet.
        click(demo, R.id.iv_ext);
        RecyclerView panel = demo.findViewById(R.id.extLayout);
        tapRow(panel, 0, R.id.iv_icon);
        assertEquals("Click Ext:Album", toast());
        tapRow(panel, 5, R.id.iv_icon);
        assertEquals("Click Ext:Red Packet", toast());
    }

    @Test
    public void messageListDemoAddsASentMessageAndReloadsOnRefresh() {
        new AppUser();
        Main2Activity demo = start(Main2Activity.class, (android.os.Bundle) null);
        RecyclerView list = demo.findViewById(R.id.recycler_view);
        // Starts with 6 rows; a send adds one (7), and onRefresh adds six more (13), so the
        // refresh appends rather than replacing the list.
        assertEquals(6, list.getAdapter().getItemCount());
        click(demo, R.id.btn_send);
        assertEquals(7, list.getAdapter().getItemCount());
        demo.onRefresh();
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
