/*
 * Acts as the user of the app under Robolectric. The constructor grants permissions, binds the IM
 * service and starts an RxBus listener; login connects over IM and stores the account; static
 * helpers start screens and send real touch events through each view's window. A tap goes through
 * reach, which scrolls a view in and draws frames until its centre stops moving, then sends down
 * and up events at that point, with settle advancing the main looper between steps. Started
 * screens are kept in a static list that close tears down along with the IM session, so each test
 * must close its AppUser before making another.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.garrevo.core.QDService;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.session.UserSession;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.ui.prefs.AccountPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import net.idik.lib.slimadapter.SlimAdapter;

/** Drives the app as a user: the host's side of the set-up, a login, screens, taps and what they show. */
public class AppUser {
    /**
     * Holds every RxBus Result received since construction, in arrival order; saw searches it by
     * code.
     */
    public final List<Result> events = new ArrayList<>();
    private final Disposable subscription;
    /** The screens a test started; close ends them, so no answer still on its way reaches a later test. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Grants the permissions the app asks for and lets its IM service bind. */
    public AppUser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // bindService on the app then returns the binder of a QDService set up by Robolectric, so
        // the app's IM client runs inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QDService.class),
                Robolectric.setupService(QDService.class).onBind(null));
        // Subscribed before any login, so the code-8 Result that login waits for can't be missed.
        subscription = RxBus.getInstance().subscribe(Result.class, events::add);
        // screens of an earlier test went with its application
        started.clear();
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
        ChatManager.getInstance().account = account;
        ChatManager.getInstance().password = password;
        ChatManager.getInstance().connect();
        // connect is asynchronous; the session is usable once a Result with code 8 reaches RxBus.
        StandIn.await(() -> saw(8));
        ChatManager.getInstance().syncFriendsAndMessages();
        AccountPrefs.getInstance().setAccount(account);
        AccountPrefs.getInstance().setUserPwd(password);
        // Read after the await, once the connection has established the current user.
        AccountPrefs.getInstance().setSessionId(ChatManager.getInstance().getCurrentUserId());
        UserSession.getInstance().setState(1);
    }

    public static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null bundle gives an intent that names only the component.
        if (extras != null) intent.putExtras(extras);
        return start(screen, intent);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, resume and becoming visible before it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** A tap on the screen's view with this id. */
    public static void click(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /**
     * A user's tap: a touch down and up at the view's centre, dispatched through its window as laid out, and what the
     * main thread does after it. A scrolling parent first brings the view into the window, and a page still sliding
     * in is waited for. A view that is hidden, 0 px in size or off the window can't be tapped; one covered by another
     * gets no touch.
     */
    public static void tap(View view) {
        hold(view, 0);
    }

    /** A finger held on the view's centre for the given time, on the device's and the wall's clock, then lifted. */
    public static void hold(View view, long millis) {
        View root = view.getRootView();
        float[] at = reach(view);
        // Down and up share this down time, and each event's own time is taken when it is sent, so
        // a hold shows as time elapsed between them.
        long time = SystemClock.uptimeMillis();
        touch(root, time, MotionEvent.ACTION_DOWN, at[0], at[1]);
        if (millis > 0) {
            try {
                // Both clocks move by the hold time: sleep advances the wall clock, and idleFor
                // advances the looper's clock.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
        touch(root, time, MotionEvent.ACTION_UP, at[0], at[1]);
        // a list shows the press before its click runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** A finger's drag from the view's centre by the given dp (down when positive), moved over a third of a second, then lifted. */
    public static void drag(View view, float dp) {
        View root = view.getRootView();
        float[] at = reach(view);
        // Converts dp to pixels: at density 2, -300 dp is -600 px, moved 30 px per step.
        float by = dp * view.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        touch(root, time, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Twenty moves 16 ms apart take 320 ms; move number step is placed at step/20 of the
        // distance.
        for (int step = 1; step <= 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(root, time, MotionEvent.ACTION_MOVE, at[0], at[1] + by * step / 20);
        }
        touch(root, time, MotionEvent.ACTION_UP, at[0], at[1] + by);
        settle();
    }

    /**
     * Drags a list by the given dp (down when positive) until it shows that end, then once more there: a pull at its
     * top, a push at its end.
     */
    public static void dragToEdge(View list, float dp) {
        // A downward drag stops once the list can't scroll up (-1), an upward one once it can't
        // scroll down (1). At most 20 drags are tried, and the final drag always runs, even if the
        // edge was not reached.
        for (int i = 0; i < 20 && list.canScrollVertically(dp > 0 ? -1 : 1); i++) {
            drag(list, dp);
        }
        drag(list, dp);
    }

    /** A push at a list's end while the HTTP API is down, as when the network drops; it is back once the failure shows. */
    public static void failedLoadMore(View list) throws Exception {
        // The toast count is taken first, so the wait passes only on a toast shown after the push.
        int toasts = ShadowToast.shownToastCount();
        StandIn.apiDown();
        try {
            dragToEdge(list, -300);
            StandIn.await(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // Restored in finally, so a failed wait still leaves the API up for later tests.
            StandIn.apiBack();
        }
    }

    private static void touch(View root, long downTime, int action, float x, float y) {
        // Sends one pointer with metastate 0, and recycles the event after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Where a finger reaches the view: its centre in the window, once a scrolling parent has brought it in and it is at
     * rest there.
     */
    private static float[] reach(View view) {
        settle();
        View root = view.getRootView();
        // A view with no centre on the window is asked to scroll in immediately; a hidden or 0 px
        // view still has no centre afterwards.
        if (centre(view) == null) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        }
        // a user waits until the view is at rest on the window: frames drawn move on what scrolls by animation
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        float[] at = centre(view);
        // Draws up to 50 frames and stops when two consecutive centres match. For example, a row
        // reported at (100, 420) and then (100, 400) keeps the loop going until the same point
        // comes back twice.
        for (int i = 0; i < 50; i++) {
            root.draw(frame);
            settle();
            float[] now = centre(view);
            if (at != null && now != null && at[0] == now[0] && at[1] == now[1]) {
                break;
            }
            at = now;
        }
        // Still no centre after the frames, so the error reports the sizes and whether the view is
        // hidden.
        if (at == null) {
            throw new AssertionError("a user can't tap " + view + ": " + view.getWidth() + "x" + view.getHeight() + " px on a "
                    + root.getWidth() + "x" + root.getHeight() + " window" + (view.isShown() ? "" : ", hidden"));
        }
        return at;
    }

    /** The view's centre in its window, or null where the view is hidden, 0 px in size or its centre off the window. */
    private static float[] centre(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is the window location plus half the size; a 200x100 view at (40, 300) gives
        // (140, 350).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        boolean on = view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && x >= 0 && x < root.getWidth() && y >= 0 && y < root.getHeight();
        return on ? new float[]{x, y} : null;
    }

    /** Lets the main looper lay out and draw what changed, as a frame would. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Typing into a field: a tap on it, then the text. */
    public static void type(Activity screen, int id, String text) {
        TextView field = screen.findViewById(id);
        // The tap comes first, so a hidden or covered field fails as it would for a user, and the
        // field gets the tap before the text is set.
        tap(field);
        field.setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next screen the given one (or, for null, the application) starts, waited for. */
    public static Intent nextScreen(Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls give
        // successive screens. The one-element array carries the value out of the lambda.
        StandIn.await(() -> (next[0] = screen == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The rows a list holds, in order, once the screen has laid them out. */
    public static List<Object> rows(RecyclerView list) {
        settle();
        // Requires the list's adapter to be a SlimAdapter. The rows are copied into a new list, so
        // later changes to the adapter don't alter what is returned.
        return new ArrayList<>(((SlimAdapter) list.getAdapter()).getData());
    }

    /** A tap on the view with this id in a list's row (the row itself where it has the id), scrolled into the window. */
    public static void tapRow(RecyclerView list, int position, int id) {
        // Scrolling and then settling lays the row out, so a view holder exists for the position.
        list.scrollToPosition(position);
        settle();
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    /** A tap on a row of a ListView (a dialog's choices, a chat's messages), or on the view with the given id in it. */
    public static void tapRow(ListView list, int position, int... id) {
        list.setSelection(position);
        settle();
        // Children are counted from the first visible row, so position 5 with row 3 first visible
        // is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        tap(id.length == 0 ? row : row.findViewById(id[0]));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Tears down what the constructor and login set up: each started screen is paused, stopped and
     * destroyed, the RxBus subscription is disposed, and the IM session is logged out. It must run
     * before the next AppUser is made, because that constructor clears the static list.
     */
    public void close() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        RxBus.getInstance().dispose(subscription);
        ChatManager.getInstance().logout();
    }
}
