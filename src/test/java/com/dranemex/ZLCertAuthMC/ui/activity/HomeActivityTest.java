/*
 * Drives the home screen under Robolectric against ServerRule's stub server. A logged-in account
 * is seeded with one cert, two logs and a message, and the screen is built. Its labels are checked
 * once the asynchronous loads land. Then each entry in a table of clickable views is clicked, and
 * the activity it starts is compared with the expected class.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import stubserver.ServerState;
import testsupport.ServerRule;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The cast requires the view with this id to be a TextView, otherwise it throws
     * ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A8: name, phone, cert and log counts and the newest message from the server; each screen it offers opens. */
    @Test
    public void showsUserCountsMessageAndNavigates() {
        Session.logIn(rule, "13700000001");
        Map<String, Object> cert = ServerState.installedCert(rule.server, "13700000001", "1", "张三", 0);
        ServerState.log(rule.server, "13700000001", cert, 0, "扫码登录");
        ServerState.log(rule.server, "13700000001", cert, 9, "签署合同");
        ServerState.message(rule.server, "13700000001", "证书下载成功", "您的证书已安装");
        // The name label is asserted straight after setup with no wait, so the name is put in the
        // session beforehand.
        com.dranemex.ZLCertAuthMC.util.UserSession.setName("张三");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("张三", text(home, R.id.tv_home_name));
        assertEquals("13700000001", text(home, R.id.tv_home_phone));
        // The log count and the message come from server replies that arrive asynchronously, so
        // the test polls; two logs were seeded, hence "2".
        ServerRule.waitUntil(() -> text(home, R.id.tv_cert_log_number).equals("2")
                && text(home, R.id.tv_message_content).equals("证书下载成功"));
        // Read only after the wait above, by which point the cert count shows the one installed
        // cert.
        assertEquals("1", text(home, R.id.tv_my_cert_number));

        // Granted before the click loop, whose last entry is the scan button.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Object[][] entries = {
                {R.id.linear_per_info, PersonalInformationActivity.class}, {R.id.linear_my_cert, MyCertActivity.class},
                {R.id.lin_license_manage, CertHomeActivity.class}, {R.id.linear_cert_log, CertLogsctivity.class},
                {R.id.lin_lock_message, MessageActivity.class}, {R.id.linear_message_detail, MessageDetailsActivity.class},
                {R.id.home_settings, SettingsActivity.class}, {R.id.imgv_home_help_center, ProblemActivity.class},
                {R.id.button_scan, RQCActivity.class}};
        // getNextStartedActivity removes the intent it returns, so each pass sees only what its
        // own click started; if a click starts nothing, next is null and getComponent throws.
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            // Runs anything the click handler posted to the main looper before the started intent
            // is read.
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
    }
}
