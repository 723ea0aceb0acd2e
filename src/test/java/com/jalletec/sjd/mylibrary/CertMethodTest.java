package com.jalletec.sjd.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.ResultCallback;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.mkey.impl.MKeyWithPinImpl;
import com.renlelio.mkey.sof.mkey.impl.MKeyWithoutPinImpl2;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.config.ResultCode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import stubserver.TestCa;
import testsupport.LocalKey;
import testsupport.MobileShield;
import testsupport.ServerRule;

/** K1-K10, K16: the mobile-key SDK's jobs through CertMethod, as the app's CertManager calls it. */
@RunWith(RobolectricTestRunner.class)
public class CertMethodTest {
    static final String PIN = "123456";

    @Rule
    public ServerRule rule = new ServerRule();

    Application app;
    /** Whether the PIN is typed into the PIN screens as they come up. */
    boolean typePin = true;
    Activity screen;
    /** The screens the SDK brought up, in order (PIN screens get PIN typed in). */
    final List<String> screens = new ArrayList<>();

    @Before
    public void init() throws Exception {
        MobileShield.newProcess();
        app = RuntimeEnvironment.getApplication();
        CertResultVo vo = initialise(app.getString(R.string.mkey_business_key));
        assertEquals(vo.getResultMsg(), 0, vo.getResultCode());
    }

    @After
    public void leave() throws Exception {
        MobileShield.newProcess();
    }

    /** K1: device, application and authorisation on the first init; the second finds them; a wrong key is refused. */
    @Test
    public void k1_initialise() throws Exception {
        String mkeyNo = rule.server.ca.devices.keySet().iterator().next();
        CertResultVo again = initialise(app.getString(R.string.mkey_business_key));
        assertEquals(0, again.getResultCode());
        assertEquals(mkeyNo, rule.server.ca.devices.keySet().iterator().next());
        assertEquals(1, rule.server.ca.devices.size());

        CertResultVo refused = initialise("wrong-key");
        assertEquals(ResultCode.SAR_BUSINESS_APP_ERR.code, refused.getResultCode());
        assertEquals(ResultCode.SAR_BUSINESS_APP_ERR.description, refused.getResultMsg());
    }

    /** K2: a P10 for a person and for an enterprise, signed by the key it holds; the first asks for a new PIN. */
    @Test
    public void k2_p10() throws Exception {
        PKCS10CertificationRequest p10 = p10("0", "张三", "110101199001011234", "测试单位");
        assertEquals("[SetPinDialogActivity]", screens.toString());
        assertEquals("C=CN,O=测试单位,OU=ID110101199001011234,CN=张三", p10.getSubject().toString());

        PKCS10CertificationRequest ent = p10("1", "测试企业", "联系部门", "测试机构");
        assertEquals("[SetPinDialogActivity, InputPinActivity]", screens.toString());
        assertEquals("C=CN,O=测试机构,OU=联系部门,CN=测试企业", ent.getSubject().toString());
    }

    /** K3: the certificates the test CA issued for the P10 are stored (the PIN asked once). */
    @Test
    public void k3_saveCert() throws Exception {
        install("张三");
        assertEquals("[SetPinDialogActivity, InputPinActivity]", screens.toString());
    }

    /** K4: the stored certificate is listed for this application and for all applications. */
    @Test
    public void k4_userList() throws Exception {
        install("张三");
        CertResultVo mine = call(CertMethod::SDCA_getUserList);
        assertEquals(mine.getResultMsg(), 0, mine.getResultCode());
        assertEquals(1, mine.getCertlist().size());
        assertEquals("张三", mine.getCertlist().get(0).getSubjectCN());
        CertResultVo all = call(CertMethod::SDCA_getAllUserList);
        assertEquals(all.getResultMsg(), 0, all.getResultCode());
        assertEquals("张三", all.getList().get(0).get(0));

        // after a restart whose init the server refuses, the list of all applications sets the device up itself
        MobileShield.newProcess();
        assertEquals(ResultCode.SAR_BUSINESS_APP_ERR.code, initialise("wrong-key").getResultCode());
        all = call(CertMethod::SDCA_getAllUserList);
        assertEquals(all.getResultMsg(), 0, all.getResultCode());
        assertEquals("张三", all.getList().get(0).get(0));
    }

    /** K5: both certificates export as issued; the items read back from the signing certificate. */
    @Test
    public void k5_exportAndInfo() throws Exception {
        TestCa.Issued issued = install("张三");
        CertResultVo sign = call(cb -> CertMethod.SDCA_exportUserCert("张三", cb));
        assertEquals(issued.signCert, sign.getSignCert());
        CertResultVo enc = call(cb -> CertMethod.SDCA_exportExChangeUserCert("张三", cb));
        assertEquals(issued.encCert, enc.getEncCert());
        assertEquals("张三", call(cb -> CertMethod.SDCA_getCertInfo("张三", 2, cb)).getResultMsg());
        String serial = call(cb -> CertMethod.SDCA_getCertInfo("张三", 3, cb)).getResultMsg();
        assertEquals(issued.serial, new BigInteger(serial, 16).longValue());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        assertEquals(format.format(issued.notAfter), call(cb -> CertMethod.SDCA_getCertInfo("张三", 12, cb)).getResultMsg());
        String start = call(cb -> CertMethod.SDCA_getCertInfo("张三", 11, cb)).getResultMsg();
        assertTrue(start, format.parse(start).before(new Date()));
    }

    /** K6: the PIN changes with the right old PIN; a wrong one counts down the retries, then locks. */
    @Test
    public void k6_modifyPin() throws Exception {
        install("张三");
        assertEquals(0, call(cb -> CertMethod.SDCA_modifyPIN(PIN, "654321", cb)).getResultCode());
        // the PIN screen refuses the old PIN, tells the retries left and stays open; the new PIN goes through
        typePin = false;
        CertResultVo[] signed = new CertResultVo[1];
        CertMethod.SDCA_signDataByP7("张三", "after change", vo -> signed[0] = vo);
        ServerRule.waitUntil(() -> bringUpNext() instanceof InputPinActivity);
        InputPinActivity input = (InputPinActivity) screen;
        input.pinEdit.setText(PIN);
        input.confirmBun.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("还可输入5次"));
        assertFalse(input.isFinishing());
        input.pinEdit.setText("654321");
        input.confirmBun.performClick();
        assertEquals(0, await(signed).getResultCode());

        for (int left = 5; left > 0; left--) {
            CertResultVo wrong = call(cb -> CertMethod.SDCA_modifyPIN(PIN, "111111", cb));
            assertEquals(ResultCode.SAR_PIN_VERIFY_FAILED.code, wrong.getResultCode());
            assertTrue(wrong.getResultMsg(), wrong.getResultMsg().endsWith("还可输入" + left + "次"));
        }
        assertEquals(ResultCode.SAR_PIN_LOCKED.code, call(cb -> CertMethod.SDCA_modifyPIN(PIN, "111111", cb)).getResultCode());
        assertEquals(ResultCode.SAR_PIN_LOCKED.code, call(cb -> CertMethod.SDCA_modifyPIN("654321", "111111", cb)).getResultCode());
    }

    /** K7: after the key is deleted no certificate is listed, and the next key asks for a new PIN. */
    @Test
    public void k7_deleteKey() throws Exception {
        install("张三");
        assertEquals(0, call(CertMethod::SDCA_deleteKey).getResultCode());
        assertEquals(5, call(CertMethod::SDCA_getUserList).getResultCode());
        assertEquals(0, call(CertMethod::SDCA_getAllUserList).getList().size());
        screens.clear();
        p10("0", "张三", "110101199001011234", "测试单位");
        assertEquals("[SetPinDialogActivity]", screens.toString());
    }

    /** K8: a P7 signature made with the PIN typed in verifies; with the signed data altered it does not. */
    @Test
    public void k8_signAndVerify() throws Exception {
        TestCa.Issued issued = install("张三");
        CertResultVo signed = call(cb -> CertMethod.SDCA_signDataByP7("张三", "hello world", cb));
        assertEquals(signed.getResultMsg(), 0, signed.getResultCode());
        assertEquals(issued.signCert, signed.getSignCert());
        assertEquals("InputPinActivity", screens.get(screens.size() - 1));
        assertTrue(call(cb -> CertMethod.SDCA_verifySignedDataByP7("张三", signed.getSignData(), cb)).isResult());

        byte[] p7 = Base64.getDecoder().decode(signed.getSignData());
        String altered = Base64.getEncoder().encodeToString(replace(p7, "hello".getBytes(), "jello".getBytes()));
        assertFalse(call(cb -> CertMethod.SDCA_verifySignedDataByP7("张三", altered, cb)).isResult());
    }

    /**
     * K9: data encrypted to the exported encryption certificate decrypts with its private key (PIN typed in), as
     * CertManager chains the calls.
     */
    @Test
    public void k9_encryptDecrypt() throws Exception {
        install("张三");
        CertResultVo enc = call(cb -> CertManager.getInstance().encryptWithPublicKey("张三", "机密 data", result(cb)));
        assertEquals(enc.getResultMsg(), 0, enc.getResultCode());
        CertResultVo dec = call(cb -> CertManager.getInstance().decryptWithPrivateKey("张三", enc.getResultMsg(), result(cb)));
        assertEquals("InputPinActivity", screens.get(screens.size() - 1));
        assertEquals(0, dec.getResultCode());
        assertEquals("机密 data", dec.getResultMsg());
    }

    /** K10: an envelope sealed to the encryption certificate opens again; P7 signed-data info reaches its callback. */
    @Test
    public void k10_envelope() throws Exception {
        TestCa.Issued issued = install("张三");
        String text = String.join("", Collections.nCopies(20, "信封内容 envelope "));
        String envelope = CertMethod.SDCA_env_data("张三", issued.encCert, text);
        CertResultVo opened = call(cb -> CertMethod.SDCA_disenv_data("张三", envelope, cb));
        assertEquals(opened.getResultMsg(), 0, opened.getResultCode());
        assertEquals(text, opened.getPlainData());

        CertResultVo signed = call(cb -> CertMethod.SDCA_signDataByP7("张三", "hello world", cb));
        CertResultVo info = call(cb -> CertMethod.SDCA_getP7SignDataInfo("张三", signed.getSignData(), 1, 0, cb));
        assertEquals(0, info.getResultCode());
        assertEquals("hello world", info.getResultMsg());
    }

    /**
     * K16: the factories of the three key variants hand out symmetric instances (block, stream and MAC modes) and
     * envelope instances for the stored key; an unknown algorithm is refused.
     */
    @Test
    public void k16_factories() throws Exception {
        MKeyWithPin withPin = new MKeyWithPinImpl();
        MKeyWithoutPin cached = new MKeyWithoutPinImpl2();
        // a new key object clears the SDK's initialised state (MKeyBase), so the app initialises again
        assertEquals(0, initialise(app.getString(R.string.mkey_business_key)).getResultCode());
        install("张三");
        String applyNo = app.getString(R.string.mkey_cert_apply_no);
        MKeyWithoutPin noCache = SingletonInterface.getMKeyWithoutPinNoCache().setContext(app);
        withPin.setContext(app);
        cached.setContext(app);
        assertNotNull(noCache.getSymmetricInstance(applyNo, "张三", "SM2_1", "SM4_ECB"));
        assertNotNull(cached.getSymmetricInstance(applyNo, "张三", "SM2_1", "3DES_OFB"));
        assertNotNull(withPin.getSymmetricInstance(applyNo, "张三", "SM2_1", "AES_MAC"));
        assertNull(noCache.getSymmetricInstance(applyNo, "张三", "SM2_1", "RC4"));
        assertEquals(ResultCode.SAR_ALGO_TYPE_ERR.code, noCache.getLastError().getResultCode());
        assertNotNull(noCache.getPKCS7Instance(applyNo, "张三", "SM2_1"));
        assertNotNull(cached.getPKCS7Instance(applyNo, "张三", "SM2_1"));
        assertNotNull(withPin.getPKCS7Instance(applyNo, "张三", "SM2_1"));
    }

    // ---------------------------------------------------------------- as CertManager calls CertMethod

    CertResultVo initialise(String businessKey) {
        return call(cb -> CertMethod.SDCA_MKeyInterface(app, "13800000001", app.getString(R.string.mkey_business_no),
                businessKey, app.getString(R.string.mkey_cert_apply_no), cb));
    }

    /** A personal P10 (CertManager.generateP10), certificates for it from the test CA, saved (CertManager.saveCert). */
    TestCa.Issued install(String cn) throws Exception {
        PKCS10CertificationRequest p10 = p10("0", cn, "110101199001011234", "测试单位");
        TestCa.Issued issued = rule.server.ca.testCa.issue(Base64.getEncoder().encodeToString(p10.getEncoded()));
        CertResultVo vo = call(cb -> CertMethod.SDCA_saveCert(cn, issued.signCert, issued.encCert, issued.encKeyWithHeader, cb));
        assertEquals(vo.getResultMsg(), 0, vo.getResultCode());
        return issued;
    }

    /** CertManager.generateP10; the P10 is checked with its own public key. */
    PKCS10CertificationRequest p10(String certType, String cn, String ou, String name) throws Exception {
        ApplyCertInfoVO info = new ApplyCertInfoVO();
        if ("0".equals(certType)) {
            info.setUserName(cn);
            info.setCardNo(ou);
            info.setOrg(name);
        } else {
            info.setEntName(cn);
            info.setContactUnit(ou);
            info.setEncontactOrg(name);
        }
        CertResultVo vo = call(cb -> {
            if ("0".equals(certType)) {
                CertMethod.SDCA_getP10(info, cb);
            } else {
                CertMethod.SDCA_getP10_enterprise(info, cb);
            }
        });
        assertEquals(vo.getResultMsg(), 0, vo.getResultCode());
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(vo.getP10()));
        assertTrue(p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider())
                .build(p10.getSubjectPublicKeyInfo())));
        return p10;
    }

    /** CertManager's answer (code, result) as a CertResultVo (result in resultMsg). */
    static ResultCallback result(SDCAMobileshieldResultCallback cb) {
        return (code, result) -> {
            CertResultVo vo = new CertResultVo();
            vo.setResultCode(code);
            vo.setResultMsg(result);
            cb.onResult(vo);
        };
    }

    /** Runs one CertMethod call: brings up each screen it starts (typing the PIN where asked) until the callback answers. */
    CertResultVo call(Consumer<SDCAMobileshieldResultCallback> call) {
        final CertResultVo[] out = new CertResultVo[1];
        call.accept(vo -> out[0] = vo);
        return await(out);
    }

    CertResultVo await(CertResultVo[] out) {
        ServerRule.waitUntil(() -> {
            bringUpNext();
            return out[0] != null;
        });
        return out[0];
    }

    /** Brings up the next screen the SDK started, if any, and types the PIN into a PIN screen; gives the last screen. */
    @SuppressWarnings("unchecked")
    Activity bringUpNext() {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return screen;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screen = Robolectric.buildActivity(type, intent).setup().get();
        if (screen instanceof ImplementationMethod) {
            return screen;
        }
        screens.add(type.getSimpleName());
        if (!typePin) {
            return screen;
        }
        LocalKey.typePin(screen, PIN);
        return screen;
    }

    static byte[] replace(byte[] in, byte[] what, byte[] with) {
        String s = new String(in, StandardCharsets.ISO_8859_1);
        String r = s.replace(new String(what, StandardCharsets.ISO_8859_1), new String(with, StandardCharsets.ISO_8859_1));
        assertNotEquals(s, r);
        return r.getBytes(StandardCharsets.ISO_8859_1);
    }
}
