package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.RQCBeans;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.AppScan;
import testsupport.LocalKey;
import testsupport.MobileShield;
import testsupport.ServerRule;
import testsupport.Session;

/** A19: a relying site's QR code scanned from home; the request signed with the installed cert and the result posted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RQCActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private InstalledCertBean.DataBean cert;

    @Before
    public void installed() {
        MobileShield.newProcess();
        Session.logIn(rule, "13800000031");
        LocalKey.init();
        cert = LocalKey.installOrder(rule);
    }

    @After
    public void leave() {
        MobileShield.newProcess();
    }

    /** The QR code the site shows, {"url", "guid"}, as the image the stand-in camera sees. */
    private static void cameraSees(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", png);
        RuntimeEnvironment.getApplication().getSharedPreferences("camera_stand_in", Context.MODE_PRIVATE).edit()
                .putString("qrcode_image_path", png.getPath()).commit();
    }

    /** A19 from home: scan, choose the cert, sign in the key, the result posted and shown; closing it leaves the scan. */
    @Test
    public void scannedRequestSignedAndPosted() throws Exception {
        AppScan.ScanRequest request = AppScan.of(rule.server).register("http://site.example/sign/callback", "1", "合同签署",
                "合同 2026-001 由本人签署", 0);
        cameraSees("{\"url\":\"" + request.url + "\",\"guid\":\"" + request.guid + "\"}");
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.button_scan).performClick();
        RQCActivity scan = LocalKey.nextScreen(RQCActivity.class);
        CertActivity certs = LocalKey.nextScreen(CertActivity.class);   // api/user/scan, api/certs, the key's certs (K4)
        SelectCertActivity select = chooseCertAndConfirm(certs, "签名成功");
        assertEquals("done", request.state);                 // the server verified the P7 signature (K8)
        assertEquals(cert.getSerial_num(), request.serialNum);
        assertTrue(select.isFinishing());
        assertTrue(scan.isFinishing());
    }

    /** Encrypt and decrypt requests (K9): the text encrypted for the site decrypts back to it when the site asks. */
    @Test
    public void encryptAndDecryptRequests() {
        AppScan scans = AppScan.of(rule.server);
        AppScan.ScanRequest encrypt = scans.register("http://site.example/enc", "2", "文件加密", "机密 data 2026", 0);
        chooseCertAndConfirm(scanned(encrypt), "加密成功");
        assertEquals("done", encrypt.state);

        AppScan.ScanRequest decrypt = scans.registerDecrypt("http://site.example/dec", "文件解密", encrypt.value, "机密 data 2026", 0);
        chooseCertAndConfirm(scanned(decrypt), "解密成功");
        assertEquals("done", decrypt.state);                // the plain text the app posted is the site's
    }

    /** The certificate list screen as a scan of this request opens it. */
    private static CertActivity scanned(AppScan.ScanRequest request) {
        RQCBeans qr = new Gson().fromJson("{\"url\":\"" + request.url + "\",\"guid\":\"" + request.guid + "\"}", RQCBeans.class);
        return Robolectric.buildActivity(CertActivity.class, new Intent(RuntimeEnvironment.getApplication(), CertActivity.class)
                .putExtra("rqcBeans", qr)).setup().get();
    }

    /** Picks the one certificate listed, confirms on the select screen, waits for the result and closes it. */
    private SelectCertActivity chooseCertAndConfirm(CertActivity certs, String shown) {
        RecyclerView list = certs.findViewById(R.id.activity_cert_recyclerView);
        LocalKey.runUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1;
        });
        assertEquals(cert.getCert_name(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_company_name)).getText().toString());
        list.getChildAt(0).performClick();

        SelectCertActivity select = LocalKey.nextScreen(SelectCertActivity.class);
        select.findViewById(R.id.activity_celectCert_btnOK).performClick();
        LocalKey.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown) != null);
        ServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ShadowLooper.idleMainLooper();
        return select;
    }
}
