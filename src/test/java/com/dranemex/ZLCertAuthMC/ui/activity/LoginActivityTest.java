/*
 * Exercises login and the screens that follow it end to end under Robolectric, with ServerRule's
 * stub server answering the app's requests. The helpers type into fields, click and drain the main
 * looper, while ServerRule.waitUntil polls because replies arrive asynchronously.
 * ServerRule.nextScreen yields the activity started next. AppAccounts.register seeds accounts with
 * a device id, and thisDevice supplies the running app's id so a seeded account can match or
 * differ from it. SMS codes are read from the server's record, not guessed.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.jalletec.sjd.mylibrary.ImplementationMethod;
import com.zhouyou.http.EasyHttp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import testsupport.AppAccounts;
import testsupport.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Sets the text directly without key events; the cast needs the id to name a TextView, which
     * EditText is.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs handlers posted to the main looper by the click; replies from the network may still
        // be pending afterwards, hence the separate waits.
        ShadowLooper.idleMainLooper();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Passed as the device id to AppAccounts.register; an account registered with it gets the
     * password layout, while one registered with another id also gets the SMS block.
     */
    private static String thisDevice() {
        return JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
    }

    /** Types the number, asks the server for the login mode and waits for the layout to change. */
    private static void checkNumber(LoginActivity login, String phone, int shownField) {
        type(login, R.id.edt_phone_num, phone);
        click(login, R.id.tv_button);
        // Waiting on the field that should appear both confirms the server's answer and lets the
        // layout settle before the caller asserts.
        ServerRule.waitUntil(() -> shown(login, shownField));
    }

    private String requestSmsCode(Activity screen, String phone) {
        click(screen, R.id.bt_request_code);
        // A code appears in the server's map only once the app's request reaches it; returning it
        // lets tests type the real code.
        ServerRule.waitUntil(() -> rule.server.app.smsCodes.containsKey(phone));
        return rule.server.app.smsCodes.get(phone);
    }

    /** A2: a bad number is refused before any request; otherwise the server's answer picks the fields. */
    @Test
    public void phoneNumberPicksLoginMode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_phone_num, "");
        click(login, R.id.tv_button);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short, is refused on the device.
        type(login, R.id.edt_phone_num, "1380000000");
        click(login, R.id.tv_button);
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog()); // no request (its progress dialog) was made

        checkNumber(login, "13800000001", R.id.rela_message_code);  // new number: 1009, SMS only
        // For a number the server does not know, only the SMS block is visible.
        assertFalse(shown(login, R.id.rela_passward));

        AppAccounts.register(rule, "13800000002", "secret1", thisDevice());
        checkNumber(login, "13800000002", R.id.rela_passward);      // known, same device: 1010
        assertFalse(shown(login, R.id.rela_message_code));
        assertTrue(shown(login, R.id.tv_forget_passward));

        AppAccounts.register(rule, "13800000003", "secret1", "another-device");
        checkNumber(login, "13800000003", R.id.rela_message_code);  // known, other device: 1011
        assertTrue(shown(login, R.id.rela_passward));
    }

    /** A3: the SMS code request starts the 60 s countdown on the button, which comes back afterwards. */
    @Test
    public void smsCodeStartsCountdown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        checkNumber(login, "13800000004", R.id.rela_message_code);
        TextView button = login.findViewById(R.id.bt_request_code);
        String label = button.getText().toString();
        requestSmsCode(login, "13800000004");
        ServerRule.waitUntil(() -> !button.isEnabled());
        // Either 60 or 59 is accepted because a tick may pass between the button disabling and
        // this read; the actual text is the failure message.
        assertTrue(button.getText().toString(), button.getText().toString().matches("(60|59)s"));
        // Advancing the looper clock a full minute runs every pending countdown tick, after which
        // the button is enabled and shows its original label again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals(label, button.getText().toString());
    }

    /** A4: new number: SMS code checked (a wrong one refused), set-password screen (with the agreement page), login, home. */
    @Test
    public void newNumberSetsPasswordAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        checkNumber(login, "13800000005", R.id.rela_message_code);
        String code = requestSmsCode(login, "13800000005");
        // Types a code that surely differs from the real one: 000001 if the server's code is
        // 000000, otherwise 000000.
        type(login, R.id.edt_message_code, code.equals("000000") ? "000001" : "000000");
        click(login, R.id.tv_button);
        ServerRule.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edt_message_code, code);
        click(login, R.id.tv_button);
        // With the right code a new number goes to the set-password screen rather than home.
        SettingPasswardActivity setPwd = ServerRule.nextScreen(SettingPasswardActivity.class);

        click(setPwd, R.id.tv_userAgreement);
        ServerRule.nextScreen(UserAgreementActivity.class);
        type(setPwd, R.id.edt_login_pwd, "secret1");
        type(setPwd, R.id.edt_confirm_pwd, "secret1");
        ((CheckBox) setPwd.findViewById(R.id.cb_userAgreement)).setChecked(true);
        click(setPwd, R.id.tv_button);
        ServerRule.nextScreen(ImplementationMethod.class); // the SDK's init screen (K1)
        ServerRule.nextScreen(HomeActivity.class);
        assertEquals("13800000005", UserSession.getPhoneNum());
        // A non-empty token shows the login reply was stored in the session.
        assertFalse(UserSession.getApiToken().isEmpty());
        // The login screen finishes itself once home is reached.
        assertTrue(login.isFinishing());
    }

    /** A5: known number from another device: password and SMS code; a wrong password shows the server's message. */
    @Test
    public void passwordLoginStoresSessionAndInitsShield() {
        AppAccounts.register(rule, "13800000006", "secret1", "another-device");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A known number from another device needs both the password and an SMS code, so both
        // fields are filled below.
        checkNumber(login, "13800000006", R.id.rela_passward);
        type(login, R.id.edt_message_code, requestSmsCode(login, "13800000006"));
        type(login, R.id.edt_passward, "wrong12");
        click(login, R.id.tv_button);
        // The refusal text comes from the server's reply.
        ServerRule.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.edt_passward, "secret1");
        click(login, R.id.tv_button);
        ServerRule.nextScreen(ImplementationMethod.class); // the SDK's init screen (K1)
        ServerRule.nextScreen(HomeActivity.class);
        assertEquals("13800000006", UserSession.getPhoneNum());
        // The session keeps the password that logged in.
        assertEquals("secret1", UserSession.getPwd());
        assertFalse(UserSession.getApiToken().isEmpty());
    }

    /**
     * A6: forgotten password: the login screen's link, SMS check (each request that cannot reach the server says so),
     * reset screen, then login with the new password.
     */
    @Test
    public void forgottenPasswordIsReset() {
        AppAccounts.register(rule, "13800000007", "oldpass1", thisDevice());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password link shows only for a known number on this device, so waiting for
        // it also checks that layout.
        checkNumber(login, "13800000007", R.id.tv_forget_passward);
        click(login, R.id.tv_forget_passward);
        ForgetPwdActivity forget = ServerRule.nextScreen(ForgetPwdActivity.class);
        type(forget, R.id.edt_phone_num, "13800000007");
        type(forget, R.id.edt_message_code, "000000");
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:1/"); // the server out of reach: each request says so
        for (int button : new int[] {R.id.bt_request_code, R.id.tv_button}) {
            // Clearing toasts makes the wait match the failure toast of this button, not the one
            // left from the previous pass.
            ShadowToast.reset();
            click(forget, button);
            ServerRule.waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Points the client back at the stub server's real port so the following requests get
        // replies.
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:" + rule.server.port() + "/");
        type(forget, R.id.edt_message_code, requestSmsCode(forget, "13800000007"));
        click(forget, R.id.tv_button);
        ResetPwdActivity reset = ServerRule.nextScreen(ResetPwdActivity.class);
        type(reset, R.id.edt_login_new_pwd, "newpass1");
        type(reset, R.id.edt_confirm_pwd, "newpass1");
        click(reset, R.id.tv_button);

        // Finishing the reset leads to a fresh login screen.
        LoginActivity again = ServerRule.nextScreen(LoginActivity.class);
        // The account still belongs to this device, so the password field is the one that appears.
        checkNumber(again, "13800000007", R.id.rela_passward);
        type(again, R.id.edt_passward, "newpass1");
        click(again, R.id.tv_button);
        ServerRule.nextScreen(ImplementationMethod.class); // the SDK's init screen (K1)
        ServerRule.nextScreen(HomeActivity.class);
        assertEquals("newpass1", UserSession.getPwd());
    }

    /** A7 (at login): a newer version on the server brings up the update dialog. */
    @Test
    public void newerVersionBringsUpdateDialog() {
        // Set before the screen is built, since the version check happens as the login screen
        // starts.
        rule.server.app.latestVersion = "9.9";
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LoginActivity.class).setup();
        ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message is the server's version after a label, so "9.9" shows the value
        // came from the stub server.
        assertEquals("版本 9.9", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
