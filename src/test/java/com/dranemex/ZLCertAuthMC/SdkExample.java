package com.dranemex.ZLCertAuthMC;

import android.app.Activity;
import android.app.Application;

import com.jalletec.sjd.mylibrary.CertMethod;
import com.jalletec.sjd.mylibrary.CertResultVo;
import com.jalletec.sjd.mylibrary.SDCAMobileshieldResultCallback;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.factory.MKeyFactory;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import testsupport.LocalKey;

/**
 * The README's example of the mobile-key SDK, as an app calls it: the shield initialised, a certificate applied for
 * online, sign and verify, an envelope sealed and opened, P7 info, export, the certificates of all applications, the
 * key deleted. Each call's answer is printed. Runs under Robolectric (its host) against the server replacement on
 * port 18080 (build/example.sh starts it); the PIN screens the SDK brings up get the PIN typed in (LocalKey.PIN).
 * Not a test: surefire does not pick it up by name; build/example.sh runs main().
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    private static final String PHONE = "13800000001";
    private static final String CN = "张三";

    /** The app's screen that applies for the certificate: the SDK's online calls answer to the context they are given. */
    public static class Caller extends Activity implements ApplyUserCertCallBack {
        ApplyCertResultVo applied;

        @Override
        public void applyUserCertCallBack(ApplyCertResultVo vo) {
            applied = vo;
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(SdkExample.class);
        if (!result.wasSuccessful()) {
            result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        String applyNo = app.getString(R.string.mkey_cert_apply_no);
        // made before the initialisation: a new key object resets the SDK's initialised state
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        MKeyWithoutPin mkey = MKeyFactory.getMKeyWithoutPinNoCacheInstance().setContext(caller);

        // K1: device, application and authorisation on the CA server, for this business user
        call("SDCA_MKeyInterface", cb -> CertMethod.SDCA_MKeyInterface(app, PHONE, app.getString(R.string.mkey_business_no),
                app.getString(R.string.mkey_business_key), applyNo, cb));

        // K11: a certificate applied for online with a new SM2 key pair (the first key asks for a new PIN)
        User user = new User();
        user.setUserName(CN);
        user.setCardType(1);
        user.setCardNo("110101199001011234");
        user.setMobile(PHONE);
        user.setOrg("示例单位");
        user.setCountry("CN");
        mkey.getCertOperInstance(applyNo, CN, "SM2_1", 256, true).setContext(caller).applyUserCert(user, 12, "");
        LocalKey.runUntil(() -> caller.applied != null);
        System.out.println("applyUserCert: code " + caller.applied.getResultCode() + ", message " + caller.applied.getResultDesc()
                + ", sign cert " + brief(caller.applied.getSignCert()) + ", enc cert " + brief(caller.applied.getEncCert()));

        // K8: a P7 signature (the PIN asked) and its check
        CertResultVo signed = call("SDCA_signDataByP7", cb -> CertMethod.SDCA_signDataByP7(CN, "hello SDK", cb));
        call("SDCA_verifySignedDataByP7", cb -> CertMethod.SDCA_verifySignedDataByP7(CN, signed.getSignData(), cb));

        // K10: an envelope sealed to the encryption certificate (at once, no callback) and opened with its key
        String envelope = CertMethod.SDCA_env_data(CN, caller.applied.getEncCert(), "信封内容 envelope");
        System.out.println("SDCA_env_data: " + brief(envelope));
        call("SDCA_disenv_data", cb -> CertMethod.SDCA_disenv_data(CN, envelope, cb));
        call("SDCA_getP7SignDataInfo", cb -> CertMethod.SDCA_getP7SignDataInfo(CN, signed.getSignData(), 1, 0, cb));

        // K5, K4, K7: the signing certificate exported, all applications' certificates, the key deleted
        call("SDCA_exportUserCert", cb -> CertMethod.SDCA_exportUserCert(CN, cb));
        call("SDCA_getAllUserList", CertMethod::SDCA_getAllUserList);
        call("SDCA_deleteKey", CertMethod::SDCA_deleteKey);
        call("SDCA_getAllUserList", CertMethod::SDCA_getAllUserList);
    }

    /** Makes one CertMethod call, bringing up the SDK's screens until it answers, and prints the answer. */
    private static CertResultVo call(String name, Consumer<SDCAMobileshieldResultCallback> call) {
        CertResultVo[] out = new CertResultVo[1];
        call.accept(vo -> out[0] = vo);
        LocalKey.runUntil(() -> out[0] != null);
        CertResultVo vo = out[0];
        StringBuilder line = new StringBuilder(name + ": code " + vo.getResultCode() + ", message " + brief(vo.getResultMsg()));
        String[][] fields = {{"sign cert", vo.getSignCert()}, {"enc cert", vo.getEncCert()}, {"signed data", vo.getSignData()},
                {"plain data", vo.getPlainData()}};
        for (String[] field : fields) {
            if (field[1] != null && !field[1].isEmpty()) {
                line.append(", ").append(field[0]).append(" ").append(brief(field[1]));
            }
        }
        if (name.startsWith("SDCA_verify")) {
            line.append(", verified ").append(vo.isResult());
        }
        if (vo.getList() != null) {
            line.append(", certificates ").append(vo.getList());
        }
        System.out.println(line);
        return vo;
    }

    /** A long Base64 value shortened for the screen. */
    private static String brief(String value) {
        return value == null || value.length() <= 60 ? value : value.substring(0, 40) + "... (" + value.length() + " chars)";
    }
}
