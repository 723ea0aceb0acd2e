package com.renlelio.mkey.sof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dranemex.ZLCertAuthMC.R;
import com.jalletec.sjd.mylibrary.Utils;
import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.AsymdencryptResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.PriKeyDecryptCallBack;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.factory.MKeyFactory;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;

import app.config.AppConfig;
import app.config.NetResultCode;
import app.config.ResultCode;
import app.core.ServiceLocator;
import app.db.sync.UserLogUploadService;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;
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

import java.net.ServerSocket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import testsupport.LocalKey;
import testsupport.MobileShield;
import testsupport.ServerRule;

/** K11-K15: the SDK's certificate jobs through its public surface (MKeyFactory -> MKey -> CertOper). */
@RunWith(RobolectricTestRunner.class)
public class CertOperTest {
    /** The PIN typed into the SDK's PIN screens. */
    String pin = "123456";

    @Rule
    public ServerRule rule = new ServerRule();

    Application app;
    Caller caller;
    MKeyWithoutPin mkey;
    String applyNo;
    final List<String> screens = new ArrayList<>();
    /** How many of the caller's answers were read. */
    int answered;

    /** The app side of the SDK: the context its calls are bound to, which gets every answer. */
    public static class Caller extends Activity implements InitializeCallBack, ApplyUserCertCallBack,
            ApplyEnterpriseCertCallBack, ReApplyUserCertCallBack, ReApplyEnterpriseCertCallBack, UpdateCertCallBack,
            DelayCertCallBack, UpdateUserInfoCallBack, UpdateEntInfoCallBack, UpdateCertStatusCallBack,
            CheckWhiteListCallBack, SignDataCallBack, PriKeyDecryptCallBack {
        public final List<ResultVo> answers = new ArrayList<>();

        @Override public void initializeCallBack(ResultVo vo) { answers.add(vo); }
        @Override public void applyUserCertCallBack(ApplyCertResultVo vo) { answers.add(vo); }
        @Override public void applyEnterpriseCertCallBack(ApplyCertResultVo vo) { answers.add(vo); }
        @Override public void reApplyUserCertCallBack(ApplyCertResultVo vo) { answers.add(vo); }
        @Override public void reApplyEnterpriseCertCallBack(ApplyCertResultVo vo) { answers.add(vo); }
        @Override public void updateCertCallBack(ApplyCertResultVo vo) { answers.add(vo); }
        @Override public void delayCertCallBack(ApplyCertResultVo vo) { answers.add(vo); }
        @Override public void updateUserInfoCallBack(ApplyCertResultVo vo) { answers.add(vo); }
        @Override public void updateEntInfoCallBack(ApplyCertResultVo vo) { answers.add(vo); }
        @Override public void updateCertStatusCallBack(ResultVo vo) { answers.add(vo); }
        @Override public void checkWhiteListCallBack(ResultVo vo) { answers.add(vo); }
        @Override public void signDataCallBack(SignResultVo vo) { answers.add(vo); }
        @Override public void priKeyDecryptCallBack(AsymdencryptResultVo vo) { answers.add(vo); }
    }

    @Before
    public void init() throws Exception {
        MobileShield.newProcess();
        app = RuntimeEnvironment.getApplication();
        applyNo = app.getString(R.string.mkey_cert_apply_no);
        caller = Robolectric.buildActivity(Caller.class).setup().get();
        mkey = MKeyFactory.getMKeyWithoutPinNoCacheInstance().setContext(caller);
        String busiNo = app.getString(R.string.mkey_business_no);
        String token = Utils.shaEncrypt("busiNo=" + busiNo + "&businessUserName=13800000001&key="
                + app.getString(R.string.mkey_business_key));
        mkey.initialize("13800000001", busiNo, token);
        ResultVo vo = answer();
        assertEquals(vo.getResultDesc(), 0, vo.getResultCode());
    }

    @After
    public void leave() throws Exception {
        MobileShield.newProcess();
    }

    /**
     * K11: a personal and an enterprise certificate applied for online with new SM2 key pairs: issued by the CA and
     * stored in the key (the first asks for a new PIN, the second for the PIN).
     */
    @Test
    public void k11_applyCert() throws Exception {
        CertOperWithoutPin oper = mkey.getCertOperInstance(applyNo, "张三", "SM2_1", 256, true).setContext(caller);
        oper.applyUserCert(user("张三"), 12, "");
        ApplyCertResultVo vo = (ApplyCertResultVo) answer();
        assertEquals(vo.getResultDesc(), 0, vo.getResultCode());
        assertEquals("[SetPinDialogActivity]", screens.toString());
        assertEquals("张三", cn(vo.getSignCert()));
        assertEquals(b64(vo.getSignCert()), b64(oper.exportUserCert()));
        assertEquals(b64(vo.getEncCert()), b64(oper.exportExChangeUserCert()));
        assertEquals("AwIGwA==", oper.getCertInfoByOid("2.5.29.15")); // K5: keyUsage by OID, its DER BIT STRING
        assertEquals(1, rule.server.ca.certs.size());

        CertOperWithoutPin ent = mkey.getCertOperInstance(applyNo, "测试企业", "SM2_1", 256, true).setContext(caller);
        ent.applyEnterpriseCert(enterprise("测试企业"), 12, "");
        ApplyCertResultVo entVo = (ApplyCertResultVo) answer();
        assertEquals(entVo.getResultDesc(), 0, entVo.getResultCode());
        assertEquals("[SetPinDialogActivity, InputPinActivity]", screens.toString());
        assertEquals("测试企业", cn(entVo.getSignCert()));
        assertEquals(b64(entVo.getSignCert()), b64(ent.exportUserCert()));
        assertEquals(2, mkey.getUserList().getCertList().size());
    }

    /**
     * K12: on an applied certificate: info change (new subject), renewal (new key), extension (same key), reissue by
     * the old serial into a new key, then a status report; each new certificate replaces the stored one.
     */
    @Test
    public void k12_certChanges() throws Exception {
        CertOperWithoutPin oper = mkey.getCertOperInstance(applyNo, "张三", "SM2_1", 256, true).setContext(caller);
        oper.applyUserCert(user("张三"), 12, "");
        ApplyCertResultVo first = (ApplyCertResultVo) answer();
        assertEquals(first.getResultDesc(), 0, first.getResultCode());

        User moved = user("张三");
        moved.setOrg("新单位");
        oper.updateUserInfo(moved, "");
        ApplyCertResultVo info = (ApplyCertResultVo) answer();
        assertEquals(info.getResultDesc(), 0, info.getResultCode());
        assertTrue(new X509CertificateHolder(Base64.getMimeDecoder().decode(info.getSignCert())).getSubject().toString().contains("O=新单位"));
        assertEquals(b64(info.getSignCert()), b64(oper.exportUserCert()));

        oper.updateCert(12, "");
        ApplyCertResultVo renewed = (ApplyCertResultVo) answer();
        assertEquals(renewed.getResultDesc(), 0, renewed.getResultCode());
        assertTrue(!key(renewed.getSignCert()).equals(key(info.getSignCert())));
        assertEquals(b64(renewed.getSignCert()), b64(oper.exportUserCert()));

        oper.delayCert(24, "");
        ApplyCertResultVo delayed = (ApplyCertResultVo) answer();
        assertEquals(delayed.getResultDesc(), 0, delayed.getResultCode());
        assertEquals(key(renewed.getSignCert()), key(oper.exportUserCert()));
        assertTrue(!b64(renewed.getSignCert()).equals(b64(oper.exportUserCert())));

        // reissue by the old serial after the key was lost (deleted): a new key, a new PIN
        String serial = oper.getCertInfo(3);
        assertTrue(mkey.deleteKey());
        oper.reApplyUserCert(user("张三"), serial, "");
        ApplyCertResultVo again = (ApplyCertResultVo) answer();
        assertEquals(again.getResultDesc(), 0, again.getResultCode());
        assertEquals(b64(again.getSignCert()), b64(oper.exportUserCert()));

        // status 3 is reported as 10 (cancelled): the CA records it and the key drops the container
        long certNo = new java.math.BigInteger(oper.getCertInfo(3), 16).longValue();
        oper.updateCertStatus(3, "");
        ResultVo status = answer();
        assertEquals(status.getResultDesc(), 0, status.getResultCode());
        assertEquals(10, rule.server.ca.certs.get(certNo).status);
        assertEquals(null, mkey.getUserList());
    }

    /** K13: the phone is checked by the code the CA server sent by SMS, typed into the white-list screen. */
    @Test
    public void k13_whiteList() throws Exception {
        CertOperWithoutPin oper = mkey.getCertOperInstance(applyNo, "张三", "SM2_1", 256, true).setContext(caller);
        CheckWhiteListActivity.vertificationCodeBack = null;
        oper.checkWhiteList();
        ServerRule.waitUntil(() -> bringUpNext() instanceof CheckWhiteListActivity);
        CheckWhiteListActivity.phone_tx.setText("13900000002");
        CheckWhiteListActivity.auth_bun.performClick();
        // the code is sent, and the screen has heard so (it takes the code only then)
        ServerRule.waitUntil(() -> CheckWhiteListActivity.vertificationCodeBack != null);
        String code = rule.server.ca.smsCodes.get("13900000002");
        // a wrong code is refused and the screen stays for another try
        CheckWhiteListActivity.edit_auth.setText(code.equals("000000") ? "111111" : "000000");
        CheckWhiteListActivity.confirmBun.performClick();
        assertEquals(ResultCode.SAR_USER_ID_ILLEGAL.code, answer().getResultCode());
        assertTrue(!CheckWhiteListActivity.instance.isFinishing());
        CheckWhiteListActivity.edit_auth.setText(code);
        CheckWhiteListActivity.confirmBun.performClick();
        ResultVo vo = answer();
        assertEquals(vo.getResultDesc(), 0, vo.getResultCode());
        assertTrue(CheckWhiteListActivity.instance.isFinishing());
    }

    /**
     * K15: the operations the SDK logs (here: initialisation's start of the upload service, a certificate applied
     * and exported) reach the CA server's operation log through the upload service, and leave the local log.
     */
    @Test
    public void k15_logUpload() throws Exception {
        CertOperWithoutPin oper = mkey.getCertOperInstance(applyNo, "张三", "SM2_1", 256, true).setContext(caller);
        oper.applyUserCert(user("张三"), 12, "");
        assertEquals(0, answer().getResultCode());
        oper.exportUserCert();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(UserLogUploadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UserLogUploadService.class, started).create().startCommand(0, 1);
        ServerRule.waitUntil(() -> rule.server.ca.operations.size() >= 2);
        List<String> ops = new ArrayList<>();
        for (java.util.Map<String, String> op : rule.server.ca.operations) {
            assertEquals("13800000001", op.get("busiUserName"));
            ops.add(op.get("operation") + "/" + op.get("result"));
        }
        assertTrue(ops.toString(), ops.contains("7/1") && ops.contains("17/1"));
        ServerRule.waitUntil(() -> logRows() == 0);
    }

    /**
     * K14: a threshold (two-party SM2) key: the certificate applied for with it, a signature made with the CA server's
     * share that verifies as a plain SM2 signature under the certificate's key, a decryption, a PIN change; with two
     * certificates, the encryption key (wrapped for the device's share, which alone unwraps it) saved too; a change from
     * the PIN screen's link leaves the UI thread free while the CA server answers.
     */
    @Test
    public void k14_threshold() throws Exception {
        CertOperWithoutPin oper = mkey.getCertOperInstance(applyNo, "李四", "THRESHOLD", 256, false).setContext(caller);
        oper.applyUserCert(user("李四"), 12, "");
        ApplyCertResultVo vo = (ApplyCertResultVo) answer();
        assertEquals(vo.getResultDesc(), 0, vo.getResultCode());
        assertEquals(1, rule.server.ca.thresholdKeys.size());
        assertEquals("李四", cn(vo.getSignCert()));
        ECPublicKeyParameters key = (ECPublicKeyParameters) PublicKeyFactory.createKey(
                new X509CertificateHolder(Base64.getMimeDecoder().decode(vo.getSignCert())).getSubjectPublicKeyInfo());

        SignatureWithoutPin signer = mkey.getSignatureInstance(applyNo, "李四", "THRESHOLD", "SM3_SM2").setContext(caller);
        signer.signData("门限签名 data");
        SignResultVo signed = (SignResultVo) answer();
        assertEquals(signed.getResultDesc(), 0, signed.getResultCode());
        assertTrue(sm2Verifies(key, "门限签名 data", signed.getSignData()));
        assertTrue(!sm2Verifies(key, "门限签名 date", signed.getSignData()));
        // the key's own check of the plain signature, also after a P7 check that failed early
        assertTrue(!signer.verifySignedDataByP7("no P7"));
        assertTrue(signer.verifySignedData("门限签名 data", signed.getSignData(), signed.getCert()));

        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom(key, new SecureRandom()));
        byte[] plain = "门限解密 data".getBytes("GB2312");
        String cipher = Base64.getEncoder().encodeToString(sm2.processBlock(plain, 0, plain.length));
        mkey.getAsymmetricInstance(applyNo, "李四", "THRESHOLD").withContext(caller).decrypt(cipher);
        AsymdencryptResultVo decrypted = (AsymdencryptResultVo) answer();
        assertEquals(decrypted.getResultDesc(), 0, decrypted.getResultCode());
        assertEquals("门限解密 data", decrypted.getData());

        // the new PIN guards the server's share too: a signature with it goes through
        assertTrue(mkey.getLastError().getResultDesc(), mkey.modifyPIN(pin, "654321"));
        pin = "654321";
        signer.signData("after change");
        SignResultVo again = (SignResultVo) answer();
        assertEquals(again.getResultDesc(), 0, again.getResultCode());
        assertTrue(sm2Verifies(key, "after change", again.getSignData()));

        CertOperWithoutPin two = mkey.getCertOperInstance(applyNo, "王五", "THRESHOLD", 256, true).setContext(caller);
        two.applyUserCert(user("王五"), 12, "");
        ApplyCertResultVo both = (ApplyCertResultVo) answer();
        assertEquals(both.getResultDesc(), 0, both.getResultCode());
        assertEquals(b64(both.getEncCert()), b64(two.exportExChangeUserCert()));

        // one PIN for the application: the change (sent for one share) reaches both two-party keys' shares
        assertTrue(mkey.getLastError().getResultDesc(), mkey.modifyPIN(pin, "112233"));
        pin = "112233";
        signer.signData("first key");
        SignResultVo first = (SignResultVo) answer();
        assertEquals(first.getResultDesc(), 0, first.getResultCode());
        mkey.getSignatureInstance(applyNo, "王五", "THRESHOLD", "SM3_SM2").setContext(caller).signData("second key");
        SignResultVo second = (SignResultVo) answer();
        assertEquals(second.getResultDesc(), 0, second.getResultCode());

        // the PIN screen's link to change the PIN: the UI thread does not wait for the CA server's answer
        pin = ""; // the PIN screen comes up untyped
        signer.signData("changed on the PIN screen");
        Activity[] up = new Activity[1];
        ServerRule.waitUntil(() -> (up[0] = bringUpNext()) instanceof InputPinActivity);
        ((InputPinActivity) up[0]).forgetPinTv.performClick();
        ServerRule.waitUntil(() -> (up[0] = bringUpNext()) instanceof ChangePinActivity);
        ChangePinActivity change = (ChangePinActivity) up[0];
        change.oldPinEdit.setText("112233");
        change.newPinEdit.setText("445566");
        change.confirmPinEdit.setText("445566");
        String server = AppConfig.interfaceUrl;
        try (ServerSocket silent = new ServerSocket(0)) { // takes the request and never answers
            AppConfig.interfaceUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            new Thread(() -> { // a UI thread that waits for the answer is let go after 3 s
                try {
                    Thread.sleep(3000);
                    silent.close();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            long start = System.currentTimeMillis();
            change.confirmBun.performClick();
            assertTrue(System.currentTimeMillis() - start < 2000);
            silent.accept().close(); // the request came while the screen went on; its connection drops
        } finally {
            AppConfig.interfaceUrl = server;
        }
        ServerRule.waitUntil(() -> NetResultCode.NET_RESPONSE_NULL.description.equals(ShadowToast.getTextOfLatestToast()));
    }

    static boolean sm2Verifies(ECPublicKeyParameters key, String data, String signature) {
        SM2Signer v = new SM2Signer();
        v.init(false, key);
        byte[] d = data.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        v.update(d, 0, d.length);
        return v.verifySignature(Base64.getMimeDecoder().decode(signature));
    }

    // ---------------------------------------------------------------- helpers

    /** Rows of the SDK's local operation log (user_log_info). */
    static long logRows() {
        return android.database.DatabaseUtils.queryNumEntries(ServiceLocator.getInstance().getMkeyDatabase()
                .dbHelper.getReadableDatabase(), "user_log_info");
    }

    static String b64(String cert) {
        return cert == null ? null : cert.replaceAll("\\s", "");
    }

    static String cn(String cert) throws Exception {
        return new X509CertificateHolder(Base64.getMimeDecoder().decode(cert)).getSubject()
                .getRDNs(org.bouncycastle.asn1.x500.style.BCStyle.CN)[0].getFirst().getValue().toString();
    }

    static String key(String cert) throws Exception {
        return Base64.getEncoder().encodeToString(new X509CertificateHolder(Base64.getMimeDecoder().decode(cert))
                .getSubjectPublicKeyInfo().getEncoded());
    }

    static Enterprise enterprise(String name) {
        Enterprise e = new Enterprise();
        e.setEntName(name);
        e.setContactCardType(1);
        e.setContactCardNo("110101199001011234");
        e.setContactUnit("联系部门");
        e.setContactOrg("测试机构");
        e.setEntCreditCode("91110000000000000X");
        e.setCountry("CN");
        return e;
    }

    static User user(String name) {
        User u = new User();
        u.setUserName(name);
        u.setCardType(1);
        u.setCardNo("110101199001011234");
        u.setMobile("13800000001");
        u.setOrg("测试单位");
        u.setCountry("CN");
        return u;
    }

    /** Brings up the screens the SDK starts (typing the PIN) until the caller gets its next answer. */
    ResultVo answer() {
        ServerRule.waitUntil(() -> {
            bringUpNext();
            return caller.answers.size() > answered;
        });
        return caller.answers.get(answered++);
    }

    @SuppressWarnings("unchecked")
    Activity bringUpNext() {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(caller).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(type.getSimpleName());
        LocalKey.typePin(screen, pin);
        return screen;
    }
}
