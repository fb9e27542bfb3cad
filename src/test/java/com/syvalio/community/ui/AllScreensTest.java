/*
 * Starts every activity the app's manifest declares under Robolectric, one after another, while
 * the StandIn server runs for the whole class. extrasByScreen maps each screen's simple class name
 * to the Bundle that screen expects, and bundle builds the plain ones from key and value pairs.
 * The single test reads the activity list from the package manager, attaches the matching extras,
 * and drives each screen through setup and a main-looper idle. Each failure is reduced to its
 * deepest cause and collected, so one broken screen never hides the rest. The assertion message
 * lists them all.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.selrivex.devkit.session.UserSession;
import com.syvalio.community.ui.helper.ChatExtras;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.StandIn;

/** Every activity in the manifest starts with the extras its callers give it. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    /**
     * The server is started once for the class, before any activity is built, so screens that
     * reach it on start find it up.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /**
     * Takes alternating key and value arguments and chooses the put method from the value's
     * runtime type. An Integer goes to putInt, a Boolean to putBoolean and an ArrayList to
     * putSerializable. Anything else, null included since instanceof fails for null, must be a
     * String or the cast throws. An odd count of arguments makes pairs[i + 1] run past the end.
     */
    private static Bundle bundle(Object... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Integer) b.putInt((String) pairs[i], (Integer) v);
            else if (v instanceof Boolean) b.putBoolean((String) pairs[i], (Boolean) v);
            else if (v instanceof ArrayList) b.putSerializable((String) pairs[i], (ArrayList<?>) v);
            else b.putString((String) pairs[i], (String) v);
        }
        return b;
    }

    /**
     * Keys are simple class names as cut from the manifest entries. An activity with no key here
     * is started with an empty Intent.
     */
    static Map<String, Bundle> extrasByScreen() {
        Map<String, Bundle> extras = new HashMap<>();
        Bundle chat = ChatExtras.buildChatBundle("bob", "Bob", 0, "", false);
        Bundle team = ChatExtras.buildChatBundleFull("7", "Team", 7, "", "3", "intro", false);
        Bundle teamEdit = bundle("team_id", "7", "team_name", "Team", "team_remake", "intro", "team_url", "");
        extras.put("AddDeveloperActivity", bundle("id", "3"));
        extras.put("AddFriendActivity", ChatExtras.buildChatBundleBasic("bob", "Bob", ""));
        extras.put("AddGreetingActivity", bundle("edit", false, "commId", "3", "teamId", "7"));
        extras.put("ChatActivity", chat);
        extras.put("ChatSettingActivity", ChatExtras.buildChatBundleBasic("bob", "Bob", ""));
        extras.put("CommAdminListActivity", bundle("id", "3"));
        extras.put("CommManagerListActivity", bundle("id", "3"));
        extras.put("CommTeamListActivity", bundle("id", "3"));
        extras.put("CommUpdateActivity", teamEdit);
        extras.put("CreateTeamActivity", bundle("id", "3"));
        extras.put("DeveloperListActivity", bundle("id", "3"));
        extras.put("HBDetailsActivity", bundle("hb_id", "1"));
        extras.put("PNNewsListActivity", bundle("id", "3"));
        extras.put("PlayVideoActivity", bundle("url", "/sdcard/v.mp4"));
        extras.put("PreviewImageActivity", bundle("image_index", 0, "image_urls", new ArrayList<>(Arrays.asList("/sdcard/a.png"))));
        extras.put("SendHBActivity", team);
        extras.put("SignActivity", bundle("commid", "3"));
        extras.put("TeamCodeActivity", team);
        extras.put("TeamGreetingActivity", bundle("commId", "3", "teamId", "7"));
        extras.put("TeamUpdateActivity", teamEdit);
        extras.put("TeamUserListActivity", team);
        extras.put("UserListActivity", bundle("searchType", 3, "chat_commid", "3", "id", "7"));
        extras.put("WebViewActivity", bundle("url", "about:blank"));
        return extras;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredActivityStarts() throws Exception {
        // The session state is set before the loop, so every screen starts under the same login
        // state.
        UserSession.getInstance().setState(1);
        Map<String, Bundle> extras = extrasByScreen();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Keeps what follows the last dot. For example,
            // "com.syvalio.community.ui.activity.ChatActivity" becomes "ChatActivity". A name with
            // no dot gives lastIndexOf -1, so the whole name is kept.
            String simple = info.name.substring(info.name.lastIndexOf('.') + 1);
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name);
            if (extras.containsKey(simple)) {
                intent.putExtras(extras.get(simple));
            }
            try {
                // setup runs the activity through create, start, resume and becomes visible.
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup();
                // The short sleep gives work started off the main thread time to post back. The
                // idle then runs what it posted, so errors raised there are caught for this
                // screen.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                // Walks to the innermost cause, so a wrapped error is reported by its underlying
                // exception.
                Throwable root = e;
                while (root.getCause() != null) root = root.getCause();
                failures.add(simple + ": " + root);
            }
        }
        // On failure the message holds one line per broken screen.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
