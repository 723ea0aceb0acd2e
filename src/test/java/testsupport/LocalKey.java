package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DownLoadBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.google.gson.Gson;
import com.jalletec.sjd.mylibrary.CertResultVo;
import com.jalletec.sjd.mylibrary.ImplementationMethod;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import okhttp3.FormBody;

/**
 * The phone's mobile key as the app tests need it (after MobileShield.newProcess): the SDK initialised for the
 * logged-in user (K1), the user's order installed in it through the SDK and the server (as CAActivity
 * does), and the SDK's own screens brought up as the app starts them (the PIN typed into its PIN screens).
 */
public class LocalKey {
    /** The PIN typed into the SDK's PIN screens. */
    public static final String PIN = "123456";

    /** CertManager.initMobileShield for the session's user, as the login screen calls it. */
    public static void init() {
        CertResultVo[] out = new CertResultVo[1];
        CertManager.getInstance().initMobileShield(RuntimeEnvironment.getApplication(), (c, m) -> {
            out[0] = new CertResultVo();
            out[0].setResultCode(c);
            out[0].setResultMsg(m);
        });
        runUntil(() -> out[0] != null);
        assertEquals(out[0].getResultMsg(), 0, out[0].getResultCode());
    }

    /**
     * Installs the logged-in user's personal order as CAActivity does, without its screens: P10 for the order's CN
     * (CertManager.generateP10), api/cert/download, saved in the key (CertManager.saveCert), its serial read back
     * (CertManager.getCertInfo), api/cert/download/callback. Gives the installed certificate as api/certs lists it.
     */
    public static InstalledCertBean.DataBean installOrder(ServerRule rule) {
        Gson gson = new Gson();
        OrderListBean orders = gson.fromJson(AppAccounts.post(rule, "api/cert/getOrderList", new FormBody.Builder()
                .add("phone_num", UserSession.getPhoneNum()).add("factory_type", "13")), OrderListBean.class);
        OrderListBean.DataBean order = orders.getData().get(0);
        String cn = order.getDownload_id();
        String[] p10 = new String[1];
        CertManager.getInstance().generateP10(order.getCert_type() + "", cn, order.getOu(), order.getUser_name(), (c, m) -> p10[0] = c + ":" + m);
        runUntil(() -> p10[0] != null);
        assertTrue(p10[0], p10[0].startsWith("0:"));
        DownLoadBeans download = gson.fromJson(AppAccounts.post(rule, "api/cert/download", session()
                .add("out_trade_no", order.getOut_trade_no()).add("apply_time", order.getShenqing_time() + "")
                .add("user_code", order.getUser_code()).add("cert_req_buf", p10[0].substring(2)).add("certDays", "365")), DownLoadBeans.class);
        assertEquals(download.getMsg(), 1000, download.getCode());
        String[] saved = new String[2];
        CertManager.getInstance().saveCert(cn, download.getData().getCert_sign(), download.getData().getCert_enc(),
                download.getData().getCert_enc_key(), (c, m) -> saved[0] = c + ":" + m);
        runUntil(() -> saved[0] != null);
        assertTrue(saved[0], saved[0].startsWith("0:"));
        CertManager.getInstance().getCertInfo(cn, 3, (c, m) -> saved[1] = m);
        runUntil(() -> saved[1] != null);
        String reply = AppAccounts.post(rule, "api/cert/download/callback", session().add("cert_id", download.getData().getCert_id())
                .add("serial_Num", saved[1]).add("title", "CN=" + cn));
        assertTrue(reply, reply.contains("1000"));
        return installedCert(rule, cn);
    }

    /** The user's installed certificate with this CN (download id), as api/certs lists it now. */
    public static InstalledCertBean.DataBean installedCert(ServerRule rule, String cn) {
        InstalledCertBean certs = new Gson().fromJson(AppAccounts.post(rule, "api/certs", new FormBody.Builder()
                .add("user_id", UserSession.getUserId()).add("api_token", UserSession.getApiToken()).add("owner", "1")),
                InstalledCertBean.class);
        for (InstalledCertBean.DataBean c : certs.getData()) {
            if (cn.equals(c.getDownload_id())) {
                return c;
            }
        }
        throw new AssertionError("no installed cert " + cn);
    }

    private static FormBody.Builder session() {
        return new FormBody.Builder().add("phone_num", UserSession.getPhoneNum()).add("api_token", UserSession.getApiToken())
                .add("factory_type", "13");
    }

    /**
     * Waits for the next app screen of this type, bringing up the SDK screens started on the way (its operation
     * screen, and its PIN screens with the PIN typed in).
     */
    public static <T extends Activity> T nextScreen(Class<T> type) {
        Activity[] found = new Activity[1];
        ServerRule.waitUntil(() -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                found[0] = Robolectric.buildActivity(type, next).setup().get();
                return true;
            }
            bringUpNext();
            return false;
        });
        return type.cast(found[0]);
    }

    /** Runs the main looper until done holds, bringing up the SDK screens the app starts meanwhile. */
    public static void runUntil(java.util.function.BooleanSupplier done) {
        ServerRule.waitUntil(() -> {
            bringUpNext();
            return done.getAsBoolean();
        });
    }

    /** Brings up the next started screen if it is one of the SDK's (typing the PIN into a PIN screen). */
    @SuppressWarnings("unchecked")
    static void bringUpNext() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = Shadows.shadowOf(app).peekNextStartedActivity();
        if (intent == null) {
            return;
        }
        String name = intent.getComponent().getClassName();
        if (!name.equals(ImplementationMethod.class.getName()) && !name.equals(SetPinDialogActivity.class.getName())
                && !name.equals(InputPinActivity.class.getName())) {
            return;
        }
        Shadows.shadowOf(app).getNextStartedActivity();
        Activity screen;
        try {
            screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        typePin(screen, PIN);
    }

    /** Types the PIN into the SDK's PIN screen (set-PIN or input-PIN) and confirms, as the user would. */
    public static void typePin(Activity screen, String pin) {
        if (screen instanceof SetPinDialogActivity) {
            ((SetPinDialogActivity) screen).pinEdit.setText(pin);
            ((SetPinDialogActivity) screen).confirmPinEdit.setText(pin);
            ((SetPinDialogActivity) screen).confirmBun.performClick();
        } else if (screen instanceof InputPinActivity) {
            ((InputPinActivity) screen).pinEdit.setText(pin);
            ((InputPinActivity) screen).confirmBun.performClick();
        }
    }
}
