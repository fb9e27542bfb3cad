/*
 * Walks the first run of the app as a user would, against a StandIn server seeded with one
 * account. The Splash screen asks for permissions and is answered first with a refusal, which
 * shows an explaining dialog whose retry asks again. It is then answered with a grant, after which
 * Splash hands over to Login. Each next screen is built from the Intent the previous one started,
 * read off its shadow, so the order of steps matters. visibleText and print log what each screen
 * shows, and answer stands in for the system's permission dialog.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppUser.tap;
import static testsupport.AppUser.type;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.garrevo.core.QDService;
import com.syvalio.community.R;
import com.syvalio.community.ui.activity.LoginActivity;
import com.syvalio.community.ui.activity.MainActivity;
import com.syvalio.community.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import testsupport.StandIn;

/** The program as a user meets it: Splash, then Login, then Main with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start().store.addUser("zoe", "pw-zoe", "Zoe");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /**
     * Depth-first over the view tree, appending each non-empty TextView's text followed by " | ".
     * A view that is not VISIBLE returns "" at once, so its whole subtree is skipped even if its
     * children are themselves visible.
     */
    static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Writes the screen's visible text to standard output for reading in the test log.
     */
    static void print(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + visibleText(activity.getWindow().getDecorView()));
    }

    /** The system's answer to a permission request: each asked permission granted or refused. */
    static void answer(Activity screen, Intent request, int result) {
        // The request must carry the permission names; a request without them makes names null and
        // the next line throws.
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per asked name, all the same value, matching the shape the system returns.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Only a grant is also applied to the application's shadow, so later permission checks
            // see it; a refusal leaves the app's permissions unchanged.
            shadowOf(screen.getApplication()).grantPermissions(names);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void splashLeadsToLoginAndALoginToMainWithItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the service's binder with the shadow application, so the app's bindService for
        // QDService gets a working binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QDService.class),
                Robolectric.setupService(QDService.class).onBind(null));

        // a fresh install: nothing is granted, so Splash asks
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // getNextStartedActivity removes the Intent it returns, so the next call sees only what
        // was started after this point.
        Intent asked = shadowOf(splash).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        // refused: the dialog says why, and its retry asks again
        answer(splash, asked, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent askedAgain = shadowOf(splash).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, askedAgain.getAction());
        // granted, as the system's dialog would
        answer(splash, askedAgain, PackageManager.PERMISSION_GRANTED);
        final Intent[] next = new Intent[1];
        // Each check idles the main looper by 200 ms of virtual time before looking for the next
        // started screen, so delayed hand-offs in Splash get to run.
        StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        print(login);
        type(login, R.id.edit_account, "zoe");
        type(login, R.id.edit_password, "pw-zoe");
        tap(login.findViewById(R.id.btn_sure));
        // Login's button leads to a server round trip, so its next screen is waited on rather than
        // read at once.
        StandIn.await(() -> {
            next[0] = shadowOf(login).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // Idles the main looper so work that MainActivity posts while starting has run before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        print(main);
        CommonTabLayout tabs = main.findViewById(R.id.navigation);
        // The tab layout holds one child per tab, so five children mean five tabs.
        assertEquals(5, tabs.getChildCount());
        assertTrue(visibleText(tabs).contains(main.getString(R.string.tab_profile)));
    }
}
