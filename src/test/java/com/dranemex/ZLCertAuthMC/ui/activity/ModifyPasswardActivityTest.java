/*
 * Drives the change-password flow end to end. A logged-in session opens settings and taps the
 * change-password row. The test fills both password fields with one value and submits. It then
 * checks that the server's record and the local session both hold the new password.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ServerState;
import testsupport.ServerRule;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswardActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A11: settings -> change password: the server takes the new one (checked against the old) and the session keeps it. */
    @Test
    public void changesLoginPassword() {
        Session.logIn(rule, "13700000003");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rela_modify_passward).performClick();
        // The same value goes into both fields, so a mismatch between new and confirm is not what
        // this test covers.
        ModifyPasswardActivity change = ServerRule.nextScreen(ModifyPasswardActivity.class);
        ((TextView) change.findViewById(R.id.edt_new_pwd)).setText("newpass1");
        ((TextView) change.findViewById(R.id.edt_confirm_pwd)).setText("newpass1");
        change.findViewById(R.id.tv_button).performClick();
        // Idling the main looper runs the click's queued main-thread work before polling. The
        // condition joins both stores, so neither one changing alone passes it.
        ShadowLooper.idleMainLooper();
        ServerRule.waitUntil(() -> "newpass1".equals(ServerState.password(rule.server, "13700000003"))
                && "newpass1".equals(UserSession.getPwd()));
    }
}
