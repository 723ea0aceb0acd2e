/*
 * Tests the settings screen for a registered, logged-in user. It covers the shown version,
 * confirmed logout, and the update check against the server's latest version. The @Before step
 * registers an account through AppAccounts and copies its user id, API token and phone number into
 * UserSession. It then grants storage permissions and builds SettingsActivity, so every test
 * starts on that screen with a session set.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginBeans;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import org.junit.Before;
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

import testsupport.AppAccounts;
import testsupport.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private SettingsActivity settings;

    /** A logged-in user (session as the login screen stores it) who has granted storage access. */
    @Before
    public void loggedIn() {
        LoginBeans login = AppAccounts.register(rule, "13900000001", "secret1", "device-1");
        // Concatenating the numeric id with an empty string turns it into the text the setter
        // takes.
        UserSession.setUserId(login.getData().getUser().getId() + "");
        UserSession.setApiToken(login.getData().getUser().getApi_token());
        UserSession.setPhoneNum(login.getData().getUser().getPhone_num());
        // Storage permissions are granted before the activity is built, so it starts without a
        // permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** A10: the version is shown; logout (confirmed) ends the session on the server and returns to login. */
    @Test
    public void versionShownAndLogout() {
        assertEquals("V1.0", ((TextView) settings.findViewById(R.id.tv_version_name)).getText().toString());
        settings.findViewById(R.id.tv_LoginOut_activity_settings).performClick();
        ShadowLooper.idleMainLooper();
        // The confirm button is found by its text among the latest dialog's views, and logout goes
        // on only after this tap.
        ServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ServerRule.nextScreen(LoginActivity.class);
        assertTrue(settings.isFinishing());
        // After logout the session's user id and token read as empty strings, not null.
        assertEquals("", UserSession.getUserId());
        assertEquals("", UserSession.getApiToken());
    }

    /** A7 (in settings): the same version gives the notice and no dialog; a newer one the update dialog. */
    @Test
    public void updateCheck() {
        settings.findViewById(R.id.rela_check_for_updates).performClick();
        // On the first check the server's latest version is the installed one, so only the
        // up-to-date toast is expected.
        ServerRule.waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog may have shown during the check; here it must be gone or never
        // created.
        assertTrue(progress == null || !progress.isShowing());

        // Raising the server's latest version to 1.1 makes the second check find a newer release,
        // and its dialog text must name that version.
        rule.server.app.latestVersion = "1.1";
        settings.findViewById(R.id.rela_check_for_updates).performClick();
        ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "版本 1.1") != null);
    }
}
