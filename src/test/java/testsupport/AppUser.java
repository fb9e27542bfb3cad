package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garrevo.core.QDService;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.session.UserSession;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.ui.prefs.AccountPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** Drives the app as a user: the host's side of the set-up, a login, screens, taps and what they show. */
public class AppUser {
    public final List<Result> events = new ArrayList<>();
    private final Disposable subscription;

    /** Grants the permissions the app asks for and lets its IM service bind. */
    public AppUser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QDService.class),
                Robolectric.setupService(QDService.class).onBind(null));
        subscription = RxBus.getInstance().subscribe(Result.class, events::add);
        // past the start screen, as the app is once Splash has run
        UserSession.getInstance().setState(1);
    }

    public boolean saw(int code) {
        for (Result r : events) {
            if (r.getCode() == code) return true;
        }
        return false;
    }

    /** Logs in over IM as LoginActivity does, and keeps the account as a login would. */
    public void login(String account, String password) throws Exception {
        ChatManager.getInstance().userName = account;
        ChatManager.getInstance().password = password;
        ChatManager.getInstance().connect();
        StandIn.await(() -> saw(8));
        ChatManager.getInstance().syncFriendsAndMessages();
        AccountPrefs.getInstance().setAccount(account);
        AccountPrefs.getInstance().setUserPwd(password);
        AccountPrefs.getInstance().setSessionId(ChatManager.getInstance().getCurrentUserId());
        UserSession.getInstance().setState(1);
    }

    public static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap, and what the main thread does after it. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next screen the given one (or, for null, the application) starts, waited for. */
    public static Intent nextScreen(Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = screen == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The rows a list shows, in order (laid out so that its adapter binds them). */
    public static java.util.List<Object> rows(android.support.v7.widget.RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 6000);
        return new ArrayList<>(((net.idik.lib.slimadapter.SlimAdapter) list.getAdapter()).getData());
    }

    /** A tap on a view in a list's row, and what the main thread does after it. */
    public static void tapRow(android.support.v7.widget.RecyclerView list, int position, int id) {
        rows(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public void close() {
        RxBus.getInstance().dispose(subscription);
        ChatManager.getInstance().logout();
    }
}
