/*
 * Shows the launch screen: it plays the logo animation, ticks a row of loading dots, asks for
 * runtime permissions and, when credentials are stored, starts a chat login. A CountDownLatch of
 * two gates the exit. The end of the animation takes one count, and the login outcome (an
 * applyTransition result, or finding no stored credentials) takes the other. A background thread
 * waits on the latch and then posts openNextScreen to the UI thread, which picks the main or the
 * login screen from loggedIn. onDestroy stops the ticker and interrupts the waiting thread, so a
 * destroyed instance does not navigate.
 */
package com.syvalio.community.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.common.PathUtils;
import com.syvalio.community.common.timer.IntervalTimer;
import com.syvalio.community.util.DialogUtils;
import com.syvalio.community.util.PermissionUtils;
import com.syvalio.community.util.PushManager;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.prefs.AccountPrefs;
import com.selrivex.devkit.session.UserSession;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.ToastUtils;
import com.sjkj.amaplocation.LocationManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * 启动页面
 */
public class SplashActivity extends AppBaseActivity {
    /**
     * SplashActivity_ViewBinding fills these fields. mImageView carries the animated logo, and the
     * two loading texts are shown only after the animation ends.
     */
    @BindView(R.id.splash)
    ImageView mImageView;
    @BindView(R.id.tv_loading)
    TextView m_tvLoading;
    @BindView(R.id.tv_loading_point)
    TextView m_tvLoadingPoint;
    @BindView(R.id.tv_version)
    TextView m_tvVersion;
    /**
     * 登陆加载计数
     */
    private CountDownLatch loadLatch;
    /**
     * Blocks on loadLatch and is kept in a field so that onDestroy can interrupt it.
     */
    private Thread waitThread;
    /**
     * 是否登陆成功
     */
    private boolean loggedIn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean isSessionRequired() {
        return false;
    }

    @Override
    public void initViews() {
        // A splash started on top of an existing task closes at once, before any ticker, latch or
        // thread is created.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Each tick shows timeLeft % 6 dots, so the text cycles through zero to five dots. For
        // timeLeft 14 it shows two dots.
        IntervalTimer.start(500, new IntervalTimer.TickListener() {
            @Override
            public void onTick(long timeLeft) {
                int i = (int) (timeLeft % 6);
                StringBuilder builder = new StringBuilder();
                for (int a = 0; a < i; a++) {
                    builder.append(".");
                }
                m_tvLoadingPoint.setText(builder.toString());
            }
        });

        m_tvVersion.setText("v " + AppUtils.getVersionName(this));

        PushManager.getInstance().init(this);

        // Both counts must arrive, in either order, before the next screen opens. The latch is
        // created before the animation and the permission request start, because both paths count
        // it down.
        loadLatch = new CountDownLatch(2);
        startWaitThread();

        // The animation and the permission request run at the same time, and either one may finish
        // first.
        playSplashAnimation();
        requestPermissions();
    }

    /**
     * Back is ignored, so the splash cannot be left while the latch is still pending.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void applyTransition(Result result) {
        // Code 8 records a login, starts the friend and message sync and sets the location save
        // path. Codes 9 and 33 record a failure and toast the String carried in the result data.
        // Code 33 also clears the stored password, so on the next launch requestPermissions skips
        // connect. Each of these codes counts the latch down once, and any other code is ignored.
        int code = result.getCode();
        switch (code) {
            case 8:
                loggedIn = true;
                ChatManager.getInstance().syncFriendsAndMessages();
                LocationManager.getInstance().setSavePath(PathUtils.getDefaultPath() + File.separator);
                if (loadLatch != null) {
                    loadLatch.countDown();
                }
                break;
            case 9:
            case 33:
                loggedIn = false;
                ToastUtils.showShort(this, (String) result.getData());
                if (code == 33) {
                    AccountPrefs.getInstance().setUserPwd("");
                }
                if (loadLatch != null) {
                    loadLatch.countDown();
                }
                break;
        }
    }

    private void startWaitThread() {
        waitThread = new Thread(() -> awaitLatch());
        waitThread.start();
    }

    /**
     * Runs off the UI thread and blocks until both counts arrive. An interrupt, which onDestroy
     * sends, ends the wait without opening the next screen.
     */
    private void awaitLatch() {
        try {
            loadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        // replaceActivity works on the activity, so the navigation is posted back to the UI thread
        // once both counts have arrived.
        runOnUiThread(() -> openNextScreen());
    }

    private void openNextScreen() {
        // The session state is set to 1 before either screen opens.
        UserSession.getInstance().setState(1);
        if (loggedIn) {
            replaceActivity(MainActivity.class);
        } else {
            replaceActivity(LoginActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dot ticker started in initViews so it no longer updates this activity's views.
        // A non-root instance started neither the ticker nor the waiting thread (loadLatch null),
        // so it leaves the shared ticker running.
        if (loadLatch != null) {
            IntervalTimer.stop();
        }
        if (waitThread != null) {
            waitThread.interrupt();
        }
    }

    /**
     * 动画加载
     */
    private void playSplashAnimation() {
        // The end listener counts the latch down and swaps the logo for the loading text and dots.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadLatch.countDown();
                mImageView.setVisibility(View.GONE);
                m_tvLoading.setVisibility(View.VISIBLE);
                m_tvLoadingPoint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImageView.setVisibility(View.VISIBLE);
        mImageView.startAnimation(anim);
    }

    /**
     * 权限管理
     */
    private void requestPermissions() {
        // Login starts only when the callback reports true. If both an account and a password are
        // stored, ChatManager connects and the outcome later reaches applyTransition. Otherwise
        // loggedIn stays false and the latch is counted down here, so the login screen follows the
        // animation. A false result shows the dialog and leaves the latch pending.
        PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean result) {
                if (result) {
                    String username = AccountPrefs.getInstance().getAccount();
                    String pwd = AccountPrefs.getInstance().getUserPwd();
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)){
                        ChatManager.getInstance().account = username;
                        ChatManager.getInstance().password = pwd;
                        ChatManager.getInstance().connect();
                    }else{
                        loggedIn = false;
                        loadLatch.countDown();
                    }
                } else {
                    showPermissionDialog();
                }
            }
        }, "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
    }

    private void showPermissionDialog() {
        // One button exits the app. The other calls requestPermissions again, so the dialog comes
        // back after each refusal and the latch waits until permissions are granted or the app
        // exits.
        DialogUtils.showConfirmDialog(
                this,
                R.string.dialog_title_tip,
                R.string.app_grant_permissions,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitApp();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions();
                    }
                });
    }


    private void quitApp() {
        app.exitApp();
    }
}
