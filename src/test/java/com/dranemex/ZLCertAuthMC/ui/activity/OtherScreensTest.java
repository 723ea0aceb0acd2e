/*
 * Checks that several screens open with the expected title text: two reached from settings, two
 * from an installed certificate's detail screen, and the no-admin screen. Navigation goes through
 * open(), which clicks a view and reads the intent the current screen started. It asserts that
 * intent's target class and builds the activity from the same intent, so its extras carry over.
 * title() reads a TextView's text for comparison.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import testsupport.ServerRule;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static String title(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * If the click started nothing, getNextStartedActivity returns null and next.getComponent()
     * throws, so the test ends with an error instead of an assertion failure.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A26: contact us and real-name verification from settings; renewal and electronic seal from an installed cert; no-admin. */
    @Test
    public void remainingScreensOpen() {
        Session.logIn(rule, "13700000010");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("联系我们", title(open(settings, R.id.rela_about_us, ContactUsActivity.class), R.id.title));
        assertEquals("实名认证", title(open(settings, R.id.rela_real_name_authentication, VerifiedActivity.class),
                R.id.tv_title_center));

        // The certificate bean is built from JSON so its fields are filled as Gson maps them.
        // sign_url points at the local server's port.
        InstalledCertBean.DataBean cert = new com.google.gson.Gson().fromJson(
                "{\"id\":\"1\",\"cert_name\":\"张三\",\"download_id\":\"张三\",\"type\":0,\"sign_url\":\"http://127.0.0.1:"
                        + rule.server.port() + "/faq.html\"}", InstalledCertBean.DataBean.class);
        // The installed flag and the bean travel as intent extras into CAActivity.
        Intent detail = new Intent().putExtra("installed", true).putExtra("bean", cert);
        CAActivity ca = Robolectric.buildActivity(CAActivity.class, detail).setup().get();
        assertEquals("证书续期", title(open(ca, R.id.tv_renewal, SequelActivityHis.class), R.id.tv_title_center));
        // The seal screen's title is compared with the cert_name from the bean, so the bean must
        // reach that screen through the intents.
        EleSealActivity seal = open(ca, R.id.rela_ele_seal_add, EleSealActivity.class);
        assertEquals("张三", title(seal, R.id.tv_title_center));

        // The no-admin screen is built directly, with no intent extras.
        assertEquals("证书管理", title(Robolectric.buildActivity(NoAdminActivity.class).setup().get(), R.id.tv_title_center));
    }
}
