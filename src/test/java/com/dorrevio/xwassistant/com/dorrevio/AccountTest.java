/*
 * Drives the account screens end to end under Robolectric: logging in, registering with an SMS
 * code, resetting or changing the password, switching the main tabs and logging out. Each test
 * runs against the local server that JobTestBase starts before it. The tests type into fields and
 * click views, then pump the main looper until an alert, a failure hint or a started intent shows
 * the outcome. Each screen is built from the intent the previous one started. The session is
 * checked in the "share" preferences. serverFails sends later requests to a server that answers
 * 500, so the failure paths run in the same test.
 */
package com.dorrevio.xwassistant.com.dorrevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.AppActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.CodeActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.ForgetPwdActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.LoginActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.RegisterActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.SettingActivity;
import com.dorrevio.xwassistant.com.dorrevio.fragment.Tab1Fragment;
import com.dorrevio.xwassistant.com.dorrevio.fragment.Tab2Fragment;
import com.dorrevio.xwassistant.com.dorrevio.fragment.Tab3Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Inherits the per-test server start and stop, TEL and PASSWORD for the seeded account, and the
 * typing, clicking and waiting helpers.
 */
public class AccountTest extends JobTestBase {
    /**
     * The server accepts this value as the verification code; the tests use 111111 where a code
     * must be refused.
     */
    private static final String CODE = "209879"; // the code the screens send through app/short-message
    /**
     * Eleven digits, so it passes the phone check, and unlike TEL it is not registered yet.
     */
    private static final String NEW_TEL = "13900000009";

    /**
     * Opens the preference file the app keeps its session in; reading it after an action shows
     * what was saved or removed.
     */
    private static SharedPreferences share() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist before
     * anything is typed.
     */
    private static LoginActivity launcher() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Waits for the server's message in an alert dialog and returns it. */
    private static String alert() {
        // A one-element array, because the lambda may only capture effectively final locals; the
        // condition stores the found message view in it.
        TextView[] message = new TextView[1];
        waitUntil("alert", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Holds only once the newest dialog is showing and has a standard message view; a
            // showing dialog without one keeps the loop waiting.
            return d != null && d.isShowing()
                    && (message[0] = d.findViewById(android.R.id.message)) != null;
        });
        String text = message[0].getText().toString();
        // Dismissed so the next alert() call does not find the same dialog still showing and
        // return its old text.
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }

    /** Taps "get code" and lets the SMS post reach the server. */
    private static void getCode(Activity activity) throws InterruptedException {
        click(activity, R.id.getCode);
        // The first idle runs what the click posted, the sleep gives the request time to reach the
        // server, and the second idle delivers the reply; nothing checks that the request
        // finished.
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns without waiting, so callers follow it with alert() for a refusal or waitForStarted
     * for the main screen.
     */
    private static LoginActivity logIn(String password) {
        LoginActivity login = launcher();
        type(login, R.id.phoneNum, TEL);
        type(login, R.id.password, password);
        click(login, R.id.login_but);
        return login;
    }

    /** Main screen → "me" tab → settings row. */
    private static SettingActivity settings(AppActivity app) {
        ((RadioButton) app.findViewById(R.id.fragment_tab3)).setChecked(true);
        click(app, R.id.setting);
        // The main screen only records the intent it started, so open builds the settings screen
        // from that intent.
        return open(SettingActivity.class, waitForStarted(app, SettingActivity.class));
    }

    @Test
    public void logInSavesTheSessionAndOpensTheMainScreen() {
        AppActivity app = login();
        SharedPreferences s = share();
        // These values belong to the seeded account: uid 1, role 1, department 10 and a
        // 32-character token.
        assertEquals("1", s.getString("uid", null));
        assertEquals(TEL, s.getString("userName", null));
        assertEquals(1, s.getInt("role", 0));
        assertEquals("10", s.getString("departmentId", null));
        assertEquals("张明", s.getString("realName", null));
        assertTrue(s.getString("image", "").endsWith(".png"));
        assertEquals(32, s.getString("token", "").length());
        // The title 订单 shows that the first tab is selected after login.
        assertEquals("订单", text(app, R.id.title_));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStaysOnLogin() throws Exception {
        LoginActivity login = launcher();
        type(login, R.id.phoneNum, TEL);
        type(login, R.id.password, "000000");
        click(login, R.id.login_but);
        // The server's refusal appears as its own message in an alert, and no session is saved and
        // no screen started.
        assertEquals("手机号或密码错误", alert());
        assertFalse(login.isFinishing());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertNull(share().getString("token", null));

        // From here the same click reaches a server answering 500, so the app's generic failure
        // hint replaces the server's message.
        serverFails();
        click(login, R.id.login_but);
        waitForFailureHint();
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithTheCodeThenConfirmLogsIn() throws Exception {
        LoginActivity login = launcher();
        click(login, R.id.register_but);
        RegisterActivity register = open(RegisterActivity.class, waitForStarted(login, RegisterActivity.class));
        assertTrue(login.isFinishing());
        type(register, R.id.phoneNum, NEW_TEL);
        getCode(register);
        TextView getCode = register.findViewById(R.id.getCode);
        // Worked countdown: once the code is sent the button reads 60 seconds and is disabled.
        // Advancing the looper clock by 30 s leaves 30, and another 30 s restores the original
        // text and clickability.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("30秒后重新获取", getCode.getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(register, R.id.setCode, CODE);
        type(register, R.id.password, "abc123");
        click(register, R.id.register_next);
        Intent next = waitForStarted(register, CodeActivity.class);
        // Phone and password reach the code screen as extras.
        assertEquals(NEW_TEL, next.getStringExtra("phoneNum"));
        assertEquals("abc123", next.getStringExtra("password"));
        CodeActivity code = open(CodeActivity.class, next);
        // Confirming registers and logs in: the main screen starts and the session is stored under
        // the new number.
        click(code, R.id.code_confirm);
        waitForStarted(code, AppActivity.class);
        assertTrue(code.isFinishing());
        assertEquals(NEW_TEL, share().getString("userName", null));
        assertTrue(share().getString("token", "").length() > 0);

        // A second code screen built from the same intent retries the confirm against the failing
        // server; it must stay open.
        code = open(CodeActivity.class, next);
        serverFails();
        click(code, R.id.code_confirm);
        waitForFailureHint();
        assertFalse(code.isFinishing());
    }

    @Test
    public void registerRefusalsCountdownRuleAndBack() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // a number that is not 11 digits: each tick warns, and the button is reset at the end
        type(register, R.id.phoneNum, "1390000");
        getCode(register);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(register, R.id.getCode));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The 60-second countdown runs even for the bad number, so 60 toasts have been shown by
        // its end.
        assertEquals(60, ShadowToast.shownToastCount());

        type(register, R.id.phoneNum, NEW_TEL);
        getCode(register);
        // 111111 differs from CODE, so the server refuses it and its message comes back in an
        // alert.
        type(register, R.id.setCode, "111111");
        type(register, R.id.password, "abc123");
        click(register, R.id.register_next);
        assertEquals("验证码错误", alert());
        assertFalse(register.isFinishing());

        // the seeded phone is taken
        type(register, R.id.phoneNum, TEL);
        // The code is correct now, so this refusal is only about the number being registered.
        type(register, R.id.setCode, CODE);
        click(register, R.id.register_next);
        assertEquals("该手机号已注册", alert());
        serverFails();
        click(register, R.id.register_next);
        waitForFailureHint();
        assertFalse(register.isFinishing());

        // Back returns to login and finishes the register screen.
        register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForStarted(register, LoginActivity.class);
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgotPasswordFromLoginLogsInWithTheNewOne() throws Exception {
        LoginActivity login = launcher();
        click(login, R.id.forgetPwd);
        Intent intent = waitForStarted(login, ForgetPwdActivity.class);
        // Coming from login sets isLoginTo, and the screen titles itself 忘记密码; opened from
        // settings it shows 修改密码.
        assertTrue(intent.getBooleanExtra("isLoginTo", false));
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, intent);
        assertEquals("忘记密码", text(forget, R.id.title_));
        type(forget, R.id.phoneNum, TEL);
        getCode(forget);
        // a wrong code is refused with the server's message
        type(forget, R.id.setCode, "111111");
        type(forget, R.id.password, "654321");
        click(forget, R.id.register_next);
        assertEquals("验证码错误", alert());
        // the reset goes through but the login after it fails; then the reset itself fails
        type(forget, R.id.setCode, CODE);
        click(forget, R.id.register_next);
        // serverFails runs after the click, so the reset request already went to the working
        // server and only the login that follows meets the failing one.
        serverFails();
        waitForFailureHint();
        click(forget, R.id.register_next);
        waitForFailureHint();
        assertFalse(forget.isFinishing());
        assertNull(Shadows.shadowOf(forget).getNextStartedActivity());

        // Points the app back at the working server, the same value startServer set.
        System.setProperty("xwassistant.server", "http://127.0.0.1:" + server.port() + "/");
        // Advancing 60 s runs the countdown out, so get code can be pressed again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        getCode(forget);
        // The code and new password are still in their fields, so this submit resets the password
        // to 654321 and logs in.
        click(forget, R.id.register_next);
        waitForStarted(forget, AppActivity.class);
        assertEquals(TEL, share().getString("userName", null));
        // The old PASSWORD is refused now, which shows the reset changed it.
        logIn(PASSWORD);
        assertEquals("手机号或密码错误", alert());
    }

    @Test
    public void changePasswordFromSettingsReturnsToLogin() throws Exception {
        AppActivity app = login();
        SettingActivity settings = settings(app);
        click(settings, R.id.update_password);
        ForgetPwdActivity change = open(ForgetPwdActivity.class, waitForStarted(settings, ForgetPwdActivity.class));
        assertEquals("修改密码", text(change, R.id.title_));
        // In change mode the phone field is GONE, so nothing is typed into it.
        assertEquals(View.GONE, change.findViewById(R.id.phoneNum).getVisibility());
        getCode(change);
        type(change, R.id.setCode, CODE);
        type(change, R.id.password, "654321");
        click(change, R.id.register_next);
        // Success returns to login and finishes the change screen, settings and the main screen
        // together.
        waitForStarted(change, LoginActivity.class);
        assertTrue(change.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(app.isFinishing());

        logIn(PASSWORD);
        assertEquals("手机号或密码错误", alert());
        waitForStarted(logIn("654321"), AppActivity.class);
    }

    @Test
    public void tabsSwitchFragmentTitleAndIcons() {
        AppActivity app = login();
        // Parallel arrays: index i holds tab i's radio id, selected and unselected icons, title
        // and fragment class.
        int[] tabs = {R.id.fragment_tab1, R.id.fragment_tab2, R.id.fragment_tab3};
        int[] on = {R.drawable.fragment_tab1_on, R.drawable.fragment_tab2_on, R.drawable.fragment_tab3_on};
        int[] off = {R.drawable.fragment_tab1, R.drawable.fragment_tab2, R.drawable.fragment_tab3};
        String[] titles = {"订单", "患者", "我的"};
        Class<?>[] fragments = {Tab1Fragment.class, Tab2Fragment.class, Tab3Fragment.class};
        // Order 1, 2, 0 leaves the starting tab first and ends by returning to it, so switching
        // back is checked too.
        for (int pick : new int[]{1, 2, 0}) {
            ((RadioButton) app.findViewById(tabs[pick])).setChecked(true);
            ShadowLooper.idleMainLooper();
            assertEquals(titles[pick], text(app, R.id.title_));
            for (int i = 0; i < 3; i++) {
                RadioButton tab = app.findViewById(tabs[i]);
                // Index 1 of the relative compound drawables (start, top, end, bottom) is the icon
                // above the label; only the picked tab may use its _on resource.
                assertEquals(i == pick ? on[i] : off[i],
                        Shadows.shadowOf(tab.getCompoundDrawablesRelative()[1]).getCreatedFromResId());
            }
            // Every fragment added so far is checked: only the picked one is not hidden and has a
            // VISIBLE view, the others are hidden and GONE.
            for (Fragment f : app.getSupportFragmentManager().getFragments()) {
                boolean shown = f.getClass() == fragments[pick];
                assertEquals(f.getClass().getSimpleName(), shown, !f.isHidden());
                assertEquals(shown ? View.VISIBLE : View.GONE, f.getView().getVisibility());
            }
        }

        // recreated (as on rotation) on the "me" tab, it keeps its three fragments and that tab
        ActivityController<AppActivity> again = Robolectric.buildActivity(AppActivity.class).setup();
        ((RadioButton) again.get().findViewById(R.id.fragment_tab3)).setChecked(true);
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does.
        again.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("我的", text(again.get(), R.id.title_));
        List<Fragment> restored = again.get().getSupportFragmentManager().getFragments();
        // A second set of fragments added beside the restored ones would break this count of
        // three.
        assertEquals(3, restored.size());
        for (Fragment f : restored) {
            assertEquals(f.getClass().getSimpleName(), f instanceof Tab3Fragment, !f.isHidden());
        }
    }

    @Test
    public void logOutRemovesTheSessionAndClosesTheScreens() {
        AppActivity app = login();
        SettingActivity settings = settings(app);
        click(settings, R.id.exit_login);
        // The logout confirmation is a popup window, not a dialog, so it is found through the
        // application shadow.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        waitForStarted(settings, LoginActivity.class);
        // Each session key must be removed, not just emptied; role is checked on its own line
        // because it is stored as an int.
        for (String key : new String[]{"token", "image", "userName", "uid"}) {
            assertFalse(key, share().contains(key));
        }
        assertFalse(share().contains("role"));
        // The popup closes and both screens behind it finish.
        assertFalse(popup.isShowing());
        assertTrue(settings.isFinishing());
        assertTrue(app.isFinishing());
    }
}
