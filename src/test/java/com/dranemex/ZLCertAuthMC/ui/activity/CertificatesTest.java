package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.google.gson.Gson;
import com.jalletec.sjd.mylibrary.CertMethod;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.unitid.liveness.FaceLivenessActivity;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import testsupport.LocalKey;
import testsupport.AppAccounts;
import testsupport.MobileShield;
import testsupport.Session;
import testsupport.ServerRule;

/**
 * A14-A16: my certificates, installing an ordered certificate (face check first), reinstalling one; A21, A22: a company
 * admin's installed certificates (enable/disable, grant range) and orders not yet installed (installing user).
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {
    static final String PHONE = "13700000001";
    static final String PIN = "123456";

    @Rule
    public ServerRule rule = new ServerRule();

    Application app;
    /** The last screen brought up, and every screen brought up with the intent that started it. */
    Activity screen;
    final List<Activity> screens = new ArrayList<>();
    final List<Intent> intents = new ArrayList<>();
    /** My certificates, as the last install left it. */
    ActivityController<MyCertActivity> myCerts;

    /** A registered user logged in as the login screen leaves it: session stored, mobile shield initialised (K1). */
    @Before
    public void loggedIn() throws IOException {
        MobileShield.newProcess();
        app = RuntimeEnvironment.getApplication();
        Session.logIn(rule, PHONE);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        int[] code = {-1};
        CertManager.getInstance().initMobileShield(app, (error, msg) -> code[0] = error);
        runUntil(() -> code[0] != -1);
        assertEquals(0, code[0]);
        // the camera stand-in's face
        File face = new File(app.getCacheDir(), "face.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", face);
        app.getSharedPreferences(FaceLivenessActivity.PREFS, Context.MODE_PRIVATE).edit()
                .putString(FaceLivenessActivity.KEY_IMAGE_PATH, face.getPath()).commit();
    }

    @After
    public void leave() {
        MobileShield.newProcess();
    }

    /** A14: the order the back end made at registration is listed as not installed; nothing is installed yet. */
    @Test
    public void myCertsListOrders() {
        MyCertActivity myCerts = Robolectric.buildActivity(MyCertActivity.class).setup().get();
        RecyclerView orders = myCerts.findViewById(R.id.recyclerview_cert_uninstall);
        runUntil(() -> rows(orders) == 1);
        assertEquals(PHONE, rowText(orders, 0, R.id.tv_company_name));
        assertEquals("未安装", rowText(orders, 0, R.id.tv_cert_info));
        assertEquals(0, rows(myCerts.findViewById(R.id.recyclerview_cert_installed)));
    }

    /**
     * A15: order -> face check -> P10 -> api/cert/download -> saved in the key -> cert info -> callback -> success; back
     * on My certificates it is listed as installed (held in the local key) and the order is gone.
     */
    @Test
    public void installOrderedCert() {
        profile("张三", "110101199001011237");
        install();
        myCerts.pause().resume();
        RecyclerView installed = myCerts.get().findViewById(R.id.recyclerview_cert_installed);
        RecyclerView orders = myCerts.get().findViewById(R.id.recyclerview_cert_uninstall);
        runUntil(() -> rows(installed) == 1 && "已安装".equals(rowText(installed, 0, R.id.tv_cert_info)) && rows(orders) == 0);
        assertEquals("有效", rowText(installed, 0, R.id.tv_cert_validity));
    }

    /** A16: the phone lost its key: the installed cert offers 重新安装, which installs new certificates for it. */
    @Test
    public void reinstallLostCert() {
        profile("张三", "110101199001011237");
        install();
        InstalledCertBean.DataBean first = certs().get(0);
        int[] deleted = {-1};
        CertMethod.SDCA_deleteKey(vo -> deleted[0] = vo.getResultCode());
        runUntil(() -> deleted[0] != -1);

        MyCertActivity myCerts = Robolectric.buildActivity(MyCertActivity.class).setup().get();
        RecyclerView installed = myCerts.findViewById(R.id.recyclerview_cert_installed);
        runUntil(() -> rows(installed) == 1);
        click(row(installed, 0));
        CAActivity ca = next(CAActivity.class);
        TextView button = ca.findViewById(R.id.tv_button);
        runUntil(() -> "重新安装".equals(button.getText().toString()));
        click(button);
        runUntil(() -> dialogShows("证书安装成功"));
        InstalledCertBean.DataBean again = certs().get(0);
        assertEquals(first.getId(), again.getId());
        assertNotEquals(first.getSerial_num(), again.getSerial_num());
    }

    /**
     * A22: the admin opens the company's order from certificate management and names who installs it; that user then
     * finds it in My certificates.
     */
    @Test
    public void adminNamesOrderInstaller() {
        AppAccounts.register(rule, "13700000002", "secret1", "device-1");
        rule.server.app.addCompany("测试单位", PHONE);
        click(certHome().findViewById(R.id.layout_cert_no_install));
        CertNotInstalledActivity notInstalled = next(CertNotInstalledActivity.class);
        RecyclerView orders = notInstalled.findViewById(R.id.recyclerview_cert);
        runUntil(() -> rows(orders) == 1);
        assertEquals("测试单位", rowText(orders, 0, R.id.tv_company_name));
        assertEquals("未指定用户", rowText(orders, 0, R.id.tv_user_name));
        click(row(orders, 0));
        CertInfoActivity info = next(CertInfoActivity.class);
        TextView edit = info.findViewById(R.id.tv_title_right);
        click(edit);
        ((TextView) info.findViewById(R.id.edit_user_name)).setText("李四");
        ((TextView) info.findViewById(R.id.edit_user_phone)).setText("13700000002");
        ((TextView) info.findViewById(R.id.edit_user_cardnum)).setText("11010519491231002X");
        click(edit);
        runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改", edit.getText().toString());
        assertTrue(!info.findViewById(R.id.edit_user_name).isEnabled());

        Session.logIn(rule, "13700000002");
        RecyclerView mine = Robolectric.buildActivity(MyCertActivity.class).setup().get()
                .findViewById(R.id.recyclerview_cert_uninstall);
        runUntil(() -> rows(mine) == 2); // his own and the company's
        assertEquals("测试单位", rowText(mine, 1, R.id.tv_company_name));
    }

    /**
     * A21: the admin installs the company's certificate (gone from the not-installed list once refreshed), then in
     * certificate management sees it among the installed ones, narrows its grant range and disables it in its detail,
     * and enables it again from the list's switch.
     */
    @Test
    public void adminManagesInstalledCerts() {
        profile("张三", "110101199001011237");
        rule.server.app.addCompany("测试单位", PHONE); // its order names the admin as installer
        click(certHome().findViewById(R.id.layout_cert_no_install));
        CertNotInstalledActivity notInstalled = next(CertNotInstalledActivity.class);
        RecyclerView orders = notInstalled.findViewById(R.id.recyclerview_cert);
        runUntil(() -> rows(orders) == 1);
        install(1);
        ServerRule.drag(notInstalled.findViewById(R.id.refreshLayout), 50, 400); // refreshed: none left to install
        runUntil(() -> rows(orders) == 0);

        click(certHome().findViewById(R.id.layout_cert_installed));
        CertInstalledActivity installed = next(CertInstalledActivity.class);
        RecyclerView valid = installed.findViewById(R.id.recyclerview_cert_valid);
        runUntil(() -> rows(valid) == 1);
        assertEquals("测试单位", rowText(valid, 0, R.id.tv_company_name));
        assertTrue(((Switch) row(valid, 0).findViewById(R.id.switch_cert_state)).isChecked());
        click(row(valid, 0));
        CertSwitchActivity detail = next(CertSwitchActivity.class);
        assertEquals("测试单位", ((TextView) detail.findViewById(R.id.tv_cert_name)).getText().toString());
        ((CheckBox) detail.findViewById(R.id.checkbox_decrypt)).setChecked(false);
        Button button = detail.findViewById(R.id.button_switch_cert);
        assertEquals("禁用证书", button.getText().toString());
        click(button);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save));
        runUntil(() -> "启用证书".equals(button.getText().toString()));
        assertEquals("0", certs().get(0).getUse_status());
        assertEquals("1,2,3", certs().get(0).getGrant_range());

        installed = Robolectric.buildActivity(CertInstalledActivity.class).setup().get(); // back on the list: reloaded
        RecyclerView list = installed.findViewById(R.id.recyclerview_cert_valid);
        runUntil(() -> rows(list) == 1);
        Switch state = row(list, 0).findViewById(R.id.switch_cert_state);
        assertTrue(!state.isChecked());
        state.setChecked(true);
        runUntil(() -> "1".equals(certs().get(0).getUse_status()));

        click(row(list, 0)); // every use taken away, then decryption alone given back
        CertSwitchActivity again = next(CertSwitchActivity.class);
        for (int box : new int[] {R.id.checkbox_login, R.id.checkbox_sign, R.id.checkbox_encrypt}) {
            ((CheckBox) again.findViewById(box)).setChecked(false);
        }
        ((CheckBox) again.findViewById(R.id.checkbox_decrypt)).setChecked(true);
        Button send = again.findViewById(R.id.button_switch_cert);
        String sent = send.getText().toString();
        click(send);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save));
        runUntil(() -> !sent.equals(send.getText().toString()));
        assertEquals("4", certs().get(0).getGrant_range());
    }

    // ---------------------------------------------------------------- the install path, as the user goes it

    /** Certificate management: the admin's company is loaded and shown. */
    private CertHomeActivity certHome() {
        CertHomeActivity home = Robolectric.buildActivity(CertHomeActivity.class).setup().get();
        runUntil(() -> "测试单位".equals(((TextView) home.findViewById(R.id.tv_cert_company_name)).getText().toString()));
        return home;
    }

    private void install() {
        install(0);
    }

    /** Installs the order in this row of My certificates' not-installed list. */
    private void install(int order) {
        CAActivity ca = openOrder(order);
        click(ca.findViewById(R.id.tv_button));
        OneFaceActivity face = next(OneFaceActivity.class);
        runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.oneFace_dialogSuccess_rlClose) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.oneFace_dialogSuccess_rlClose));
        assertTrue(face.isFinishing());
        Shadows.shadowOf(ca).receiveResult(intents.get(screens.indexOf(face)), Shadows.shadowOf(face).getResultCode(), null);
        runUntil(() -> dialogShows("证书安装成功"));
        click(ServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(ca.isFinishing());
        assertTrue(screens.stream().anyMatch(s -> s instanceof SetPinDialogActivity)); // a new key: its PIN is set
    }

    private CAActivity openOrder(int position) {
        myCerts = Robolectric.buildActivity(MyCertActivity.class).setup();
        RecyclerView orders = myCerts.get().findViewById(R.id.recyclerview_cert_uninstall);
        runUntil(() -> rows(orders) > position);
        click(row(orders, position));
        return next(CAActivity.class);
    }

    /** Whether a dialog showing this text is up. */
    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    /** The user's installed certificates as the server lists them (api/certs). */
    private List<InstalledCertBean.DataBean> certs() {
        HttpUrl url = HttpUrl.get("http://127.0.0.1:" + rule.server.port() + "/api/certs").newBuilder()
                .addQueryParameter("user_id", UserSession.getUserId()).addQueryParameter("api_token", UserSession.getApiToken())
                .addQueryParameter("owner", "1").build();
        InstalledCertBean bean = new Gson().fromJson(call(new Request.Builder().url(url).build()), InstalledCertBean.class);
        return bean.getData();
    }

    /** The user fills in his profile (api/user/info/chg), as on the profile screen. */
    private void profile(String name, String idNum) {
        AppAccounts.post(rule, "api/user/info/chg", new FormBody.Builder().add("user_id", UserSession.getUserId())
                .add("api_token", UserSession.getApiToken()).add("username", name).add("id_num", idNum));
    }

    private static String call(Request request) {
        try {
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a list (its adapter's data; an empty list shows one row, the empty view). */
    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** A tap; the looper then runs (ButterKnife takes the next tap only after that). */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- screens the app and the SDK start

    <T extends Activity> T next(Class<T> type) {
        screen = null;
        runUntil(() -> type.isInstance(screen));
        return type.cast(screen);
    }

    /** Brings up each screen started (typing the PIN into the SDK's PIN screens) until the condition holds. */
    void runUntil(BooleanSupplier done) {
        ServerRule.waitUntil(() -> {
            bringUpNext();
            return done.getAsBoolean();
        });
    }

    @SuppressWarnings("unchecked")
    private void bringUpNext() {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screen = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(screen);
        intents.add(intent);
        LocalKey.typePin(screen, PIN);
    }
}
