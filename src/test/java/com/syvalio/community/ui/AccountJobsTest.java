/*
 * Drives the app's account screens under Robolectric against a local server that StandIn starts
 * once for the whole class, with its Store seeded with the account amy. Each test starts
 * activities and acts on them through AppUser's static helpers. It then checks the toast, the
 * intent the screen starts next or returns, and the Store or app singletons such as AccountPrefs
 * and ChatManager. Server replies come back asynchronously, so each step that waits on one goes
 * through StandIn.await instead of asserting at once. The Store lives across tests and JUnit
 * promises no method order, so a test that changes amy's password or name sets it back before it
 * ends.
 */
package com.syvalio.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.ui.activity.AboutUsActivity;
import com.syvalio.community.ui.activity.ChangePasswordActivity;
import com.syvalio.community.ui.activity.InviteFriendActivity;
import com.syvalio.community.ui.activity.LoginActivity;
import com.syvalio.community.ui.activity.MainActivity;
import com.syvalio.community.ui.activity.ProfileCodeActivity;
import com.syvalio.community.ui.activity.RegisterActivity;
import com.syvalio.community.ui.activity.SettingActivity;
import com.syvalio.community.ui.activity.SplashActivity;
import com.syvalio.community.ui.activity.TeamCodeActivity;
import com.syvalio.community.ui.activity.UserInfoActivity;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.prefs.AccountPrefs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.server.Store;
import testsupport.AppUser;
import testsupport.StandIn;

/** The account jobs, each from its own screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Static so that every test in the class shares the one seeded Store and reads it to confirm
     * that a change reached the server.
     */
    private static Store store;
    private AppUser user;

    @BeforeClass
    public static void startServer() throws Exception {
        // Seeds account amy with password pw-amy and display name Amy, which most tests log in
        // with.
        store = StandIn.start().store;
        store.addUser("amy", "pw-amy", "Amy");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() {
        // A fresh AppUser for each test; tearDown closes it after the test.
        user = new AppUser();
    }

    @After
    public void tearDown() {
        user.close();
    }

    /**
     * Copies the drawable's pixels into an int array row by row, using the width as the stride, so
     * a 200 by 200 code gives 40000 values. ZXing converts them to luminance and HybridBinarizer
     * turns that into black and white for QRCodeReader. The view must hold a BitmapDrawable or the
     * cast throws, and the decode throws a ZXing exception when it finds no readable code.
     */
    static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Starts the splash with no extras and returns the first intent it starts. Each poll advances
     * the main looper's clock by 200 ms so that delayed and posted work runs, until an activity
     * has been started.
     */
    private Intent splashOutcome() throws Exception {
        SplashActivity splash = start(SplashActivity.class, (android.os.Bundle) null);
        final Intent[] next = new Intent[1];
        StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The intent is stored as part of the check because getNextStartedActivity removes it
            // from the queue, so a second call would give null. A one-element array is used
            // because the lambda cannot assign a local variable.
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    @Test
    public void splashLogsInWithTheSavedAccount() throws Exception {
        // Saved credentials that match the Store, so the splash logs in by itself and ChatManager
        // picks up the display name Amy.
        AccountPrefs.getInstance().setAccount("amy");
        AccountPrefs.getInstance().setUserPwd("pw-amy");
        assertEquals(MainActivity.class.getName(), splashOutcome().getComponent().getClassName());
        assertEquals("Amy", ChatManager.getInstance().getUserName());
    }

    @Test
    public void splashWithAWrongSavedPasswordShowsTheErrorAndGoesToLogin() throws Exception {
        AccountPrefs.getInstance().setAccount("amy");
        // A saved password that the Store does not hold for amy, so the server refuses it.
        AccountPrefs.getInstance().setUserPwd("stale");
        assertEquals(LoginActivity.class.getName(), splashOutcome().getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qd_invalid_account_or_pwd), toast());
    }

    @Test
    public void registeredAccountFillsTheLoginScreen() throws Exception {
        // Robolectric does not pass a result from one activity back to another. The intent that
        // the register button starts is therefore reused both to start RegisterActivity and, at
        // the end, to hand its result to the login screen through receiveResult.
        LoginActivity login = start(LoginActivity.class, (android.os.Bundle) null);
        click(login, R.id.btn_register);
        Intent toRegister = nextScreen(login);
        RegisterActivity register = start(RegisterActivity.class, toRegister);
        type(register, R.id.edit_account, "ben");
        type(register, R.id.edit_name, "Ben");
        type(register, R.id.edit_password, "pw-ben");
        type(register, R.id.edit_again_password, "pw-ben");
        type(register, R.id.edit_invite_code, "IC1");
        click(register, R.id.btn_sure);
        // Registration finishes only after the server replies, so the test polls until the screen
        // is finishing before it reads the result code.
        StandIn.await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("ben", text(login, R.id.edit_account));
        assertEquals("Ben", store.user("ben").userName);
    }

    @Test
    public void registrationRefusesEmptyFieldsAndAnExistingAccount() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, (android.os.Bundle) null);
        // Each click shows the toast of the first check that fails, in this order: account, name,
        // matching passwords, and only then the server.
        click(register, R.id.btn_sure);
        assertEquals(register.getString(R.string.input_account), toast());
        type(register, R.id.edit_account, "amy");
        click(register, R.id.btn_sure);
        assertEquals(register.getString(R.string.input_name), toast());
        type(register, R.id.edit_name, "Other");
        type(register, R.id.edit_password, "x");
        type(register, R.id.edit_again_password, "y");
        click(register, R.id.btn_sure);
        assertEquals(register.getString(R.string.two_pass_not_same), toast());
        type(register, R.id.edit_again_password, "x");
        click(register, R.id.btn_sure);
        // The server's refusal arrives later and is compared as a literal instead of a resource
        // string. The unchanged password that follows shows that the existing account was not
        // overwritten.
        StandIn.await(() -> "account already exists".equals(toast()));
        assertEquals("pw-amy", store.user("amy").password);
    }

    @Test
    public void loginOpensMainAndRefusesWrongOrMissingInput() throws Exception {
        LoginActivity login = start(LoginActivity.class, (android.os.Bundle) null);
        // Clearing both fields makes the empty-account check fire first. Filling in only the
        // account then reaches the empty-password check.
        type(login, R.id.edit_account, "");
        type(login, R.id.edit_password, "");
        click(login, R.id.btn_sure);
        assertEquals(login.getString(R.string.empty_account), toast());
        type(login, R.id.edit_account, "amy");
        click(login, R.id.btn_sure);
        assertEquals(login.getString(R.string.empty_password), toast());
        type(login, R.id.edit_password, "wrong");
        click(login, R.id.btn_sure);
        StandIn.await(() -> login.getString(R.string.qd_invalid_account_or_pwd).equals(toast()));

        type(login, R.id.edit_password, "pw-amy");
        click(login, R.id.btn_sure);
        // The password is expected in AccountPrefs only after a successful login.
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("pw-amy", AccountPrefs.getInstance().getUserPwd());
    }

    @Test
    public void loginElsewhereBringsTheAppBackToLoginWithTheMessage() throws Exception {
        user.login("amy", "pw-amy");
        start(MainActivity.class, (android.os.Bundle) null);
        // A second service session for the same account, connected to the local server on port
        // 5510 and sharing ChatManager. Its login is what makes the app's own session return to
        // the login screen, with relogin set and the message extra.
        com.garrevo.core.QDService other = org.robolectric.Robolectric.setupService(com.garrevo.core.QDService.class);
        other.initSession(ChatManager.getInstance());
        other.setServerAddress("127.0.0.1", 5510);
        other.login("amy", "pw-amy");
        Intent relogin = nextScreen(null);
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra("relogin", false));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qd_someplace_logined), relogin.getStringExtra("message"));
        // Closes the second session so that amy is not left logged in elsewhere for later tests.
        other.disconnect();
    }

    @Test
    public void logoutFromSettingsReturnsToLoginAndClearsThePassword() throws Exception {
        user.login("amy", "pw-amy");
        MainActivity main = start(MainActivity.class, (android.os.Bundle) null);
        SettingActivity settings = start(SettingActivity.class, (android.os.Bundle) null);
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // The logout button sits inside a row of the settings list, so it is looked up through the
        // RecyclerView instead of the activity.
        tap(list.findViewById(R.id.btn_out));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Runs the work that the confirmation posted to the main looper, so the switch to login
        // has happened before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        assertEquals("", AccountPrefs.getInstance().getUserPwd());
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        user.login("amy", "pw-amy");
        ChangePasswordActivity change = start(ChangePasswordActivity.class, (android.os.Bundle) null);
        type(change, R.id.edit_old_password, "pw-amy");
        type(change, R.id.edit_password, "pw-new");
        type(change, R.id.edit_again_password, "pw-new");
        click(change, R.id.btn_sure);
        StandIn.await(change::isFinishing);
        assertEquals("pw-new", store.user("amy").password);
        assertEquals("pw-new", AccountPrefs.getInstance().getUserPwd());
        // Puts back the password that the other tests log in with.
        store.user("amy").password = "pw-amy";
    }

    @Test
    public void qrCodesDecodeToWhatTheScreensPutInThem() throws Exception {
        user.login("amy", "pw-amy");
        ProfileCodeActivity mine = start(ProfileCodeActivity.class, (android.os.Bundle) null);
        // The profile code carries the account and display name. The team code carries the team
        // values passed in the bundle, followed by the account of the user who is logged in.
        assertEquals("Community://c=1;l=amy;n=Amy;p=", decodeQr(mine.findViewById(R.id.iv_code)));
        TeamCodeActivity team = start(TeamCodeActivity.class, ChatExtras.buildChatBundle("7", "Chess", 7, "", false));
        assertEquals("Community://c=2;t=7;n=Chess;p=;l=amy", decodeQr(team.findViewById(R.id.iv_code)));
    }

    @Test
    public void inviteShowsTheServersCodeAndItsQr() throws Exception {
        user.login("amy", "pw-amy");
        InviteFriendActivity invite = start(InviteFriendActivity.class, (android.os.Bundle) null);
        // Stops waiting on either outcome, the code text or a toast, so that a server error fails
        // at the next assertion instead of running until the wait gives up.
        StandIn.await(() -> text(invite, R.id.tv_invite_code).length() > 0 || toast() != null);
        assertEquals(null, toast());
        assertEquals(store.user("amy").inviteCode, text(invite, R.id.tv_invite_code));
        assertTrue(decodeQr(invite.findViewById(R.id.iv_code)).endsWith("inviteCode=" + store.user("amy").inviteCode));
    }

    @Test
    public void editedNameAndUploadedAvatarShowOnTheProfileTabAndStayOnTheServer() throws Exception {
        user.login("amy", "pw-amy");
        MainActivity main = start(MainActivity.class, (android.os.Bundle) null);
        // The fifth child of the navigation tabs, whose screen holds head_area.
        tap(((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.navigation)).getChildAt(4));
        click(main, R.id.head_area);
        Intent toUserInfo = nextScreen(main);
        UserInfoActivity info = start(UserInfoActivity.class, toUserInfo);
        // The typed name is only sent when done is pressed. That is why ChatManager still reports
        // Amy after the avatar upload below.
        type(info, R.id.edit_account_name, "Amy B");

        click(info, R.id.linear_head);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the chooser leads to the album. The picked file is handed back as the result
        // data, and the screen then starts a crop whose output file is named in EXTRA_OUTPUT.
        tapRow(chooser.getListView(), 1);
        Intent album = nextScreen(info);
        File picked = new File(info.getExternalFilesDir(null), "picked.png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1});
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextScreen(info);
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 2});
        // No data comes back with the crop result, so the screen must read the cropped image from
        // the EXTRA_OUTPUT file written above. The first wait checks that the upload reached the
        // Store; the second checks that the success toast appeared.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        StandIn.await(() -> !store.user("amy").pic.isEmpty());
        StandIn.await(() -> info.getString(R.string.userinfo_update_success).equals(toast()));
        assertTrue(ChatManager.getInstance().getPic().endsWith(store.user("amy").pic));
        assertEquals("Amy", ChatManager.getInstance().getUserName());

        // then the camera: its photo gets a file name of its own
        click(info, R.id.linear_head);
        // Row 0 of the chooser starts the camera. Its output uri must end in .jpg.
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        Uri shot = nextScreen(info).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(shot.getLastPathSegment().endsWith(".jpg"));

        click(info, R.id.btn_done);
        StandIn.await(info::isFinishing);
        // Hands the info screen's result to the main screen, which must show the new name. The
        // Store must keep it too, and the last line puts back the name that other tests expect.
        shadowOf(main).receiveResult(toUserInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("Amy B", text(main, R.id.tv_name));
        assertEquals("Amy B", store.user("amy").userName);
        store.user("amy").userName = "Amy";
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
        user.login("amy", "pw-amy");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        // 2048 bytes placed in the cache folder. No wait follows the tap, so the clear has to
        // finish during the tap itself.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = start(SettingActivity.class, (android.os.Bundle) null);
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        tap(list.findViewById(R.id.linear));
        assertTrue(!cached.exists());
        assertEquals(settings.getString(R.string.clear_success), toast());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutUsActivity about = start(AboutUsActivity.class, (android.os.Bundle) null);
        // The version text is expected to be exactly "v 1.0".
        assertEquals("v 1.0", text(about, R.id.tv_version));
    }
}
