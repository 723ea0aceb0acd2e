package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import testsupport.AppAccounts;
import testsupport.LocalKey;
import testsupport.MobileShield;
import testsupport.ServerRule;
import testsupport.Session;

/** A17, A18: the certificate PIN changed with the old PIN, and reset after an SMS check. */
@RunWith(RobolectricTestRunner.class)
public class CertPinActivityTest {
    static final String PHONE = "13800000021";

    @Rule
    public ServerRule rule = new ServerRule();

    private InstalledCertBean.DataBean cert;

    /** A logged-in user whose personal certificate is installed in the phone's key (PIN LocalKey.PIN). */
    @Before
    public void installed() {
        MobileShield.newProcess();
        Session.logIn(rule, PHONE);
        LocalKey.init();
        cert = LocalKey.installOrder(rule);
    }

    @After
    public void leave() {
        MobileShield.newProcess();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String serverPin() {
        return LocalKey.installedCert(rule, cert.getDownload_id()).getPassword();
    }

    /** A17: from the certificate screen; a wrong old PIN is refused by the key, the right one changes it and the server keeps it. */
    @Test
    public void pinChangedWithOldPin() {
        CAActivity ca = Robolectric.buildActivity(CAActivity.class, new Intent(RuntimeEnvironment.getApplication(), CAActivity.class)
                .putExtra("installed", true).putExtra("bean", cert)).setup().get();
        TextView pinRow = ca.findViewById(R.id.tv_cert_passward);
        LocalKey.runUntil(() -> "********".equals(pinRow.getText().toString())); // the cert is in the key (K5)
        click(ca, R.id.tv_cert_passward);
        ModifyCertpwdBypwdAcitivity change = LocalKey.nextScreen(ModifyCertpwdBypwdAcitivity.class);

        type(change, R.id.tv_cert_oldpwd, "111111");
        type(change, R.id.tv_cert_newpwd, "654321");
        type(change, R.id.tv_cert_repwd, "654321");
        click(change, R.id.tv_title_right);
        LocalKey.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("修改失败"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("还可输入5次"));
        assertEquals("", serverPin());

        type(change, R.id.tv_cert_oldpwd, LocalKey.PIN);
        click(change, R.id.tv_title_right);
        LocalKey.runUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", serverPin());
    }

    /**
     * A18: the verify-message screen (started by nothing in the app) checks the SMS code (a wrong one refused), then the
     * by-code screen sets the new PIN with the PIN the server kept.
     */
    @Test
    public void pinResetAfterSmsCheck() {
        // an earlier change (A17) told the server the PIN
        AppAccounts.post(rule, "api/cert/password/chg", new FormBody.Builder().add("cert_id", cert.getId())
                .add("serial_num", cert.getSerial_num()).add("phone_num", PHONE).add("api_token", UserSession.getApiToken())
                .add("pin", LocalKey.PIN));
        cert = LocalKey.installedCert(rule, cert.getDownload_id());
        VerifyMsgActivity verify = Robolectric.buildActivity(VerifyMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyMsgActivity.class).putExtra("bean", cert)).setup().get();
        ServerRule.waitUntil(() -> rule.server.app.smsCodes.containsKey(PHONE));
        String code = rule.server.app.smsCodes.get(PHONE);
        type(verify, R.id.edit_code, code.equals("000000") ? "000001" : "000000");
        click(verify, R.id.button_next);
        ServerRule.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.edit_code, code);
        click(verify, R.id.button_next);

        ModifyCertpwdBycodeActivity reset = LocalKey.nextScreen(ModifyCertpwdBycodeActivity.class);
        type(reset, R.id.tv_cert_newpwd, "654321");
        type(reset, R.id.tv_cert_repwd, "654321");
        click(reset, R.id.tv_title_right);
        LocalKey.runUntil(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", serverPin());
    }
}
