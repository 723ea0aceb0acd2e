/*
 * Server replacement (stubs/): stands in for the CA's mobile-key server that the SDK (app.cert.parse.CertApi through
 * app.config.ApiHelper) posts to at the paths of app.config.ApiUrls ("mkey/..." under the config's interface_url).
 * Wire format as ApiHelper makes it: the request body is base64(JSON of the parameters plus token, time, uuid), token
 * = SHA-1 hex of the sorted "k=v&..." string (ApiHelper.buildSignString) + "&key=" + sign key + "&time=" + time +
 * "&uuid=" + uuid; a wrong token is refused with 0003. The answer is base64(JSON of NetResultVo fields), resultCode
 * "0000" for success (app.config.NetResultCode). State (businesses, devices, applications, certificates, SMS codes,
 * operation log) is kept in memory while it runs; certificates come from the test CA (TestCa). For threshold
 * (two-party SM2) keys it keeps the server's share d2 (the client keeps d1 in the crypto core replacement): P1 = d2^-1 G
 * for the key (public key P = d1^-1 P1 - G), its part of each signature and decryption, and the PIN that guards it;
 * the encryption key of such a key's double certificate is wrapped to d2 (P + G) = d1^-1 G (TestCa.issue).
 * The SM1 key exchange is not offered (the crypto core replacement has no SM1): it answers 0002.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CaBackend {
    static final String OK = "0000";
    static final String PARAM_ERROR = "0001";
    static final String OPR_FAILURE = "0002";
    static final String TOKEN_FAILURE = "0003";
    static final String BUSI_NOT_EXISTS = "0010";
    static final String MKEY_NOT_EXISTS = "0020";
    static final String APP_NOT_EXISTS = "0030";
    static final String CERT_NOT_EXISTS = "0050";
    static final String CERT_REVOKED = "0052";
    static final String CERT_APPLY_NO_NOT_EXISTS = "0070";
    static final String APP_CHECK_FAILURE = "0090";
    /** A wrong PIN for a threshold key share (no code of its own in NetResultCode). */
    static final String PIN_ERROR = OPR_FAILURE;

    /** The key ApiHelper.signParams signs with. */
    public volatile String signKey = System.getProperty("stub.ca.signKey", "YOUR_SIGN_KEY");
    /** AES key of app.db.KeyCrypto (config field_crypto_key), to read the encrypted user / enterprise fields. */
    public volatile String fieldKey = System.getProperty("stub.ca.fieldKey", configValue("field_crypto_key", "0123456789abcdef"));
    public final TestCa testCa = new TestCa();

    /** Registered businesses by busiNo; one from the app's settings (res/values/settings.xml) unless set otherwise. */
    public final Map<String, Business> businesses = new ConcurrentHashMap<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Applications by mkeyNo + "|" + applicationName. */
    public final Map<String, App> apps = new ConcurrentHashMap<>();
    public final Map<Long, Cert> certs = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Operation log entries as reported (REPORT_OPERATION). */
    public final List<Map<String, String>> operations = Collections.synchronizedList(new ArrayList<>());
    /** Server shares of threshold keys by their serial number (thresholdNo). */
    public final Map<String, ThresholdKey> thresholdKeys = new ConcurrentHashMap<>();
    /** The last threshold key made for each mkeyNo|applicationName|containerName. */
    private final Map<String, ThresholdKey> thresholdKeyOf = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long nextApplicationNo = 1000000000000000001L;

    public static class Business {
        public String busiNo;
        public String key;
        public final Set<String> certApplyNos = new HashSet<>();
    }

    public static class Device {
        public String mkeyNo;
        /** 0 normal, 1 locked, 2 revoked (as MKeyManager.handleStatus reads mkeyState). */
        public int state;
    }

    public static class App {
        public String applicationNo;
        /** 0 normal, 1 stopped, 2 cancelled (applicationState). */
        public int state;
    }

    public static class Cert {
        public long certNo;
        public String mkeyNo;
        public String applicationName;
        public String containerName;
        public boolean doubleCert;
        public JsonObject user;
        public JsonObject enterprise;
        /** Null while applied for without a key (APPLY_USER_CERT / APPLY_ENTERPRISE_CERT). */
        public TestCa.Issued issued;
        /** Last status reported (CERT_STATUS certStatus), 0 when none. */
        public int status;
        public boolean revoked;
    }

    public static class ThresholdKey {
        public BigInteger d2;
        /** The PIN (as the SDK hashes it) that each use of the share must give. */
        public String pin;
        /** mkeyNo|applicationName: the SDK keeps one PIN per application. */
        public String app;
    }

    public CaBackend() {
        Business b = new Business();
        b.busiNo = System.getProperty("stub.ca.busiNo", "ZLCERTAUTHMC0001");
        b.key = System.getProperty("stub.ca.busiKey", "ZLCertAuthMC-business-key");
        b.certApplyNos.add(System.getProperty("stub.ca.certApplyNo", "ZLCERTAUTHMC0001"));
        businesses.put(b.busiNo, b);
    }

    boolean handles(String path) {
        return path.startsWith("mkey/");
    }

    synchronized StubServer.Response handle(StubServer.Request r) {
        JsonObject q;
        try {
            String text = new String(r.body, StandardCharsets.UTF_8).trim();
            q = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(PARAM_ERROR, "请求数据不是base64编码的JSON");
        }
        if (!signatureValid(q)) {
            return reply(TOKEN_FAILURE, "token验证失败");
        }
        try {
            switch (r.path) {
                case "mkey/app/authorize": return authorizeApp(q);
                case "mkey/device/info": return deviceInfo(q);
                case "mkey/app/register": return registerApp(q);
                case "mkey/cert/setAlgorithm": return setAlgorithm(q);
                case "mkey/cert/applyUserCert": return applyWithoutKey(q, "user");
                case "mkey/cert/applyEnterpriseCert": return applyWithoutKey(q, "enterprise");
                case "mkey/cert/applyUserCertWithKey": return applyWithKey(q, "user");
                case "mkey/cert/applyEnterpriseCertWithKey": return applyWithKey(q, "enterprise");
                case "mkey/cert/userCert": return changeInfo(q, "user");
                case "mkey/cert/enterpriseCert": return changeInfo(q, "enterprise");
                case "mkey/cert/extension": return extend(q);
                case "mkey/cert/renewal": return renew(q);
                case "mkey/cert/userCertBySn": return reapply(q, "user");
                case "mkey/cert/enterpriseCertBySn": return reapply(q, "enterprise");
                case "mkey/cert/status": return certStatus(q);
                case "mkey/cert/query": return queryCert(q);
                case "mkey/cert/revoke": return certOwner(q);
                case "mkey/cert/sign": return sign(q);
                case "mkey/log/report": return reportOperation(q);
                case "mkey/sms/send": return sendSms(q);
                case "mkey/sms/verify": return verifySms(q);
                case "mkey/cert/keyExchange":
                    return reply(OPR_FAILURE, "SM1密钥交换不支持");
                case "mkey/threshold/unlockPin": return thresholdKey(q);
                case "mkey/threshold/partSign": return thresholdSign(q);
                case "mkey/threshold/verifyPin": return thresholdDecrypt(q);
                case "mkey/threshold/changePin": return thresholdChangePin(q);
                default:
                    return StubServer.Response.notFound(r.path);
            }
        } catch (IllegalArgumentException e) {
            return reply(PARAM_ERROR, "参数错误：" + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- signature (as ApiHelper makes it)

    boolean signatureValid(JsonObject q) {
        String token = s(q, "token");
        JsonObject params = new JsonObject();
        for (Map.Entry<String, JsonElement> e : q.entrySet()) {
            if (!e.getKey().equals("token") && !e.getKey().equals("time") && !e.getKey().equals("uuid")) {
                params.add(e.getKey(), e.getValue());
            }
        }
        String text = signString(params) + "&key=" + signKey + "&time=" + s(q, "time") + "&uuid=" + s(q, "uuid");
        return !token.isEmpty() && token.equals(sha1Hex(text));
    }

    /** ApiHelper.buildSignString on the JSON the map became: keys sorted, nested User / Enterprise in place. */
    static String signString(JsonObject params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            JsonElement v = params.get(key);
            if (v == null || v.isJsonNull()) {
                sb.append(key).append('=');
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                if (v.getAsString().equals("null") || v.getAsString().equals("NULL")) {
                    continue;
                }
                sb.append(key).append('=').append(v.getAsString());
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                sb.append(key).append('=').append(v.getAsString());
            } else if (v.isJsonObject()) {
                sb.append(key).append('=').append(signString(v.getAsJsonObject()));
            }
            if (i != keys.size() - 1) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    static String sha1Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- businesses, devices, applications

    private StubServer.Response authorizeApp(JsonObject q) {
        Business b = businesses.get(s(q, "busiNo"));
        if (b == null) {
            return reply(BUSI_NOT_EXISTS, "业务不存在");
        }
        String expected = sha1Hex("busiNo=" + b.busiNo + "&businessUserName=" + s(q, "businessUserName") + "&key=" + b.key);
        if (!expected.equals(s(q, "appToken"))) {
            return reply(APP_CHECK_FAILURE, "App验证失败");
        }
        return reply(OK, "操作成功");
    }

    private StubServer.Response deviceInfo(JsonObject q) {
        Business b = businesses.get(s(q, "busiNo"));
        if (b == null) {
            return reply(BUSI_NOT_EXISTS, "业务不存在");
        }
        String mkeyNo = s(q, "mkeyNo");
        if (mkeyNo.isEmpty()) {
            return reply(PARAM_ERROR, "参数错误：mkeyNo");
        }
        Device d = devices.get(mkeyNo);
        if (d == null) {
            d = new Device();
            d.mkeyNo = mkeyNo;
            devices.put(mkeyNo, d);
        }
        App app = apps.get(mkeyNo + "|" + s(q, "applicationName"));
        JsonObject out = result(OK, "操作成功");
        out.addProperty("mkeyState", String.valueOf(d.state));
        out.addProperty("applicationState", String.valueOf(app == null ? 0 : app.state));
        return reply(out);
    }

    private StubServer.Response registerApp(JsonObject q) {
        Business b = businesses.get(s(q, "busiNo"));
        if (b == null) {
            return reply(BUSI_NOT_EXISTS, "业务不存在");
        }
        Device d = devices.get(s(q, "mkeyNo"));
        if (d == null) {
            return reply(MKEY_NOT_EXISTS, "软密码设备不存在");
        }
        String name = s(q, "applicationName");
        if (name.isEmpty()) {
            return reply(PARAM_ERROR, "参数错误：applicationName");
        }
        App app = apps.get(d.mkeyNo + "|" + name);
        if (app == null) {
            app = new App();
            app.applicationNo = String.valueOf(nextApplicationNo++);
            apps.put(d.mkeyNo + "|" + name, app);
        }
        JsonObject out = result(OK, "操作成功");
        out.addProperty("applicationNo", app.applicationNo);
        return reply(out);
    }

    /** algType 1 RSA (algKeyLen code 2 = 1024, 3 = 2048), 2 SM2 and 3 threshold (code 1 = 256); blob type 2 = P10. */
    private StubServer.Response setAlgorithm(JsonObject q) {
        String check = checkApplyNo(q);
        if (check != null) {
            return reply(check, "证书申请配置项不存在");
        }
        int alg = (int) n(q, "algType");
        int len = (int) n(q, "algKeyLen");
        boolean ok = (alg == 1 && (len == 2 || len == 3)) || ((alg == 2 || alg == 3) && len == 1);
        if (!ok) {
            return reply(PARAM_ERROR, "算法与密钥长度不符");
        }
        JsonObject out = result(OK, "操作成功");
        out.addProperty("pubKeyBlobType", "2");
        return reply(out);
    }

    /** Null when busiNo and certApplyNo are known, else the result code to answer. */
    private String checkApplyNo(JsonObject q) {
        Business b = businesses.get(s(q, "busiNo"));
        if (b == null) {
            return BUSI_NOT_EXISTS;
        }
        return b.certApplyNos.contains(s(q, "certApplyNo")) ? null : CERT_APPLY_NO_NOT_EXISTS;
    }

    /** The registered application of the request (mkeyNo, applicationName), or the code to answer as a String. */
    private Object requestApp(JsonObject q) {
        if (devices.get(s(q, "mkeyNo")) == null) {
            return MKEY_NOT_EXISTS;
        }
        App app = apps.get(s(q, "mkeyNo") + "|" + s(q, "applicationName"));
        return app == null ? APP_NOT_EXISTS : app;
    }

    private static String containerOf(JsonObject q) {
        return s(q, "mkeyNo") + "|" + s(q, "applicationName") + "|" + s(q, "containerName");
    }

    // ---------------------------------------------------------------- certificates

    /** Application without a key (the key and P10 follow on the device): a numbered application record. */
    private StubServer.Response applyWithoutKey(JsonObject q, String who) {
        String check = checkApplyNo(q);
        if (check != null) {
            return reply(check, check.equals(BUSI_NOT_EXISTS) ? "业务不存在" : "证书申请配置项不存在");
        }
        Object app = requestApp(q);
        if (app instanceof String) {
            return reply((String) app, "应用或软密码设备不存在");
        }
        if (!q.has(who) || !q.get(who).isJsonObject()) {
            return reply(PARAM_ERROR, "参数错误：" + who);
        }
        Cert c = newCert(q, who);
        certs.put(c.certNo, c);
        JsonObject out = result(OK, "操作成功");
        out.addProperty("certNo", String.valueOf(c.certNo));
        return reply(out);
    }

    /** Application with the holder's key (publicKey = P10 or public key): certificates issued at once. */
    private StubServer.Response applyWithKey(JsonObject q, String who) {
        String check = checkApplyNo(q);
        if (check != null) {
            return reply(check, check.equals(BUSI_NOT_EXISTS) ? "业务不存在" : "证书申请配置项不存在");
        }
        Object app = requestApp(q);
        if (app instanceof String) {
            return reply((String) app, "应用或软密码设备不存在");
        }
        Cert c = newCert(q, who);
        // algType 3: a two-party key, whose encryption key goes to the device's share (TestCa.issue)
        ThresholdKey share = n(q, "algType") == 3 ? thresholdKeyOf.get(containerOf(q)) : null;
        c.issued = issueFor(s(q, "publicKey"), q.get(who), who, null, (int) n(q, "month"), c.doubleCert, share == null ? null : share.d2);
        c.certNo = c.issued.serial;
        certs.put(c.certNo, c);
        return reply(certFields(c));
    }

    /** Subject information changed (USER_CERT / ENTERPRISE_CERT): new certificate with the new subject. */
    private StubServer.Response changeInfo(JsonObject q, String who) {
        Cert old = certs.get(n(q, "certNo"));
        if (old == null || old.issued == null) {
            return reply(CERT_NOT_EXISTS, "证书信息不存在");
        }
        if (old.revoked) {
            return reply(CERT_REVOKED, "证书已吊销");
        }
        JsonElement data = q.has(who) && q.get(who).isJsonObject() ? q.get(who) : (who.equals("user") ? old.user : old.enterprise);
        Cert c = successor(old);
        if (who.equals("user")) {
            c.user = plain(obj(data));
        } else {
            c.enterprise = plain(obj(data));
        }
        String key = s(q, "publicKey");
        TestCa.Issued issued = key.isEmpty()
                ? testCa.issue(old.issued.signKey, subjectOf(data, who), months(old), old.doubleCert)
                : issueFor(key, data, who, null, months(old), old.doubleCert, null);
        return reply(certFields(store(c, issued, old)));
    }

    /** Validity extended (CERT_EXTENSION): the same keys and subject, new certificates; the encryption key stays. */
    private StubServer.Response extend(JsonObject q) {
        Cert old = certs.get(n(q, "certNo"));
        if (old == null || old.issued == null) {
            return reply(CERT_NOT_EXISTS, "证书信息不存在");
        }
        if (old.revoked) {
            return reply(CERT_REVOKED, "证书已吊销");
        }
        int months = (int) n(q, "month");
        TestCa.Issued issued = testCa.issue(old.issued.signKey, old.issued.subject, months <= 0 ? 12 : months, false);
        if (old.doubleCert) {
            TestCa.Issued enc = testCa.issue(encKeyOf(old), old.issued.subject, months <= 0 ? 12 : months, false);
            issued.encCert = enc.signCert;
        }
        Cert c = store(successor(old), issued, old);
        JsonObject out = result(OK, "操作成功");
        out.addProperty("certNo", String.valueOf(c.certNo));
        out.addProperty("signCert", issued.signCert);
        if (issued.encCert != null) {
            out.addProperty("encCert", issued.encCert);
        }
        return reply(out);
    }

    /** Renewal with a new key (CERT_RENEWAL): the old subject, new certificates and encryption key. */
    private StubServer.Response renew(JsonObject q) {
        Cert old = certs.get(n(q, "certNo"));
        if (old == null || old.issued == null) {
            return reply(CERT_NOT_EXISTS, "证书信息不存在");
        }
        if (old.revoked) {
            return reply(CERT_REVOKED, "证书已吊销");
        }
        TestCa.Issued issued = issueFor(s(q, "publicKey"), null, null, old.issued.subject, (int) n(q, "month"), old.doubleCert, null);
        return reply(certFields(store(successor(old), issued, old)));
    }

    /** Reissue by the serial number of the old certificate (USER_CERT_BY_SCSN / ENTERPRISE_CERT_BY_SCSN). */
    private StubServer.Response reapply(JsonObject q, String who) {
        String check = checkApplyNo(q);
        if (check != null) {
            return reply(check, check.equals(BUSI_NOT_EXISTS) ? "业务不存在" : "证书申请配置项不存在");
        }
        Cert old = bySerial(s(q, "scsn"));
        if (old == null) {
            return reply(CERT_NOT_EXISTS, "证书信息不存在");
        }
        JsonElement data = q.has(who) && q.get(who).isJsonObject() ? q.get(who) : (who.equals("user") ? old.user : old.enterprise);
        Cert c = successor(old);
        if (!s(q, "containerName").isEmpty()) {
            c.containerName = s(q, "containerName");
        }
        TestCa.Issued issued = issueFor(s(q, "publicKey"), data, who, null, months(old), old.doubleCert, null);
        return reply(certFields(store(c, issued, old)));
    }

    private StubServer.Response certStatus(JsonObject q) {
        Cert c = certs.get(n(q, "certNo"));
        if (c == null) {
            return reply(CERT_NOT_EXISTS, "证书信息不存在");
        }
        c.status = (int) n(q, "certStatus");
        return reply(OK, "操作成功");
    }

    /** The newest certificate of an application (applicationNo) and container. */
    private StubServer.Response queryCert(JsonObject q) {
        Cert found = null;
        for (Cert c : certs.values()) {
            App app = apps.get(c.mkeyNo + "|" + c.applicationName);
            if (c.issued != null && !c.revoked && app != null && app.applicationNo.equals(s(q, "applicationNo"))
                    && c.containerName != null && c.containerName.equals(s(q, "containerName"))
                    && (found == null || c.certNo > found.certNo)) {
                found = c;
            }
        }
        return found == null ? reply(CERT_NOT_EXISTS, "证书信息不存在") : reply(certFields(found));
    }

    /** REVOKE_CERT: its caller (CertUpdateNetCallBack) reads the certificate's owner (user / enterprise) back. */
    private StubServer.Response certOwner(JsonObject q) {
        Cert c = certs.get(n(q, "certNo"));
        if (c == null) {
            return reply(CERT_NOT_EXISTS, "证书信息不存在");
        }
        JsonObject out = result(OK, "操作成功");
        if (c.user != null) {
            out.add("user", c.user);
        }
        if (c.enterprise != null) {
            out.add("enterprise", c.enterprise);
        }
        return reply(out);
    }

    private StubServer.Response sign(JsonObject q) {
        if (businesses.get(s(q, "busiNo")) == null) {
            return reply(BUSI_NOT_EXISTS, "业务不存在");
        }
        boolean known = false;
        for (App a : apps.values()) {
            known |= a.applicationNo.equals(s(q, "applicationNo"));
        }
        if (!known) {
            return reply(APP_NOT_EXISTS, "应用不存在");
        }
        return reply(OK, "操作成功");
    }

    private StubServer.Response reportOperation(JsonObject q) {
        operations.add(flat(q));
        return reply(OK, "操作成功");
    }

    private StubServer.Response sendSms(JsonObject q) {
        if (businesses.get(s(q, "busiNo")) == null) {
            return reply(BUSI_NOT_EXISTS, "业务不存在");
        }
        String mobile = s(q, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return reply(PARAM_ERROR, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return reply(OK, "操作成功");
    }

    /** checkMark "00" when the code is the one sent to that mobile, "01" otherwise. */
    private StubServer.Response verifySms(JsonObject q) {
        String code = smsCodes.get(s(q, "mobile"));
        boolean match = code != null && code.equals(s(q, "smsVeriCode"));
        if (match) {
            smsCodes.remove(s(q, "mobile"));
        }
        JsonObject out = result(OK, "操作成功");
        out.addProperty("checkMark", match ? "00" : "01");
        return reply(out);
    }

    // ---------------------------------------------------------------- threshold (two-party SM2) keys, server half

    /** UNLOCK_PIN as the SDK uses it for a new threshold key: a new share d2 (PIN kept), answers P1 = d2^-1 G. */
    private StubServer.Response thresholdKey(JsonObject q) {
        String sn = s(q, "serialNumber");
        if (sn.isEmpty() || s(q, "pin").isEmpty()) {
            return reply(PARAM_ERROR, "参数错误：serialNumber/pin");
        }
        if (devices.get(s(q, "mkeyNo")) == null) {
            return reply(MKEY_NOT_EXISTS, "软密码设备不存在");
        }
        ThresholdKey k = new ThresholdKey();
        k.pin = s(q, "pin");
        k.app = s(q, "mkeyNo") + "|" + s(q, "applicationName");
        BigInteger n = TestCa.SM2.getN();
        k.d2 = org.bouncycastle.util.BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
        thresholdKeys.put(sn, k);
        thresholdKeyOf.put(containerOf(q), k);
        JsonObject out = result(OK, "操作成功");
        out.addProperty("p1", Base64.getEncoder().encodeToString(xy(TestCa.SM2.getG().multiply(k.d2.modInverse(n)))));
        return reply(out);
    }

    /** The share of serialNumber when pin is its PIN, else the code to answer as a String. */
    private Object thresholdShare(JsonObject q, String pinKey) {
        ThresholdKey k = thresholdKeys.get(s(q, "serialNumber"));
        if (k == null) {
            return CERT_NOT_EXISTS;
        }
        return k.pin.equals(s(q, pinKey)) ? k : PIN_ERROR;
    }

    /**
     * PART_SIGN: for the client's Q1 = k1 G (partSignValue) and digest e (abstractValue): k2, k3, (x1, y1) = k3 Q1 +
     * k2 G, r = (e + x1) mod n, s2 = d2 k3, s3 = d2 (r + k2).
     */
    private StubServer.Response thresholdSign(JsonObject q) {
        Object share = thresholdShare(q, "pin");
        if (share instanceof String) {
            return reply((String) share, share.equals(PIN_ERROR) ? "PIN码错误" : "门限密钥不存在");
        }
        BigInteger d2 = ((ThresholdKey) share).d2;
        org.bouncycastle.math.ec.ECPoint q1 = point(s(q, "partSignValue"));
        BigInteger e = new BigInteger(1, Base64.getDecoder().decode(s(q, "abstractValue")));
        BigInteger n = TestCa.SM2.getN();
        while (true) {
            BigInteger k2 = org.bouncycastle.util.BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
            BigInteger k3 = org.bouncycastle.util.BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
            BigInteger x1 = q1.multiply(k3).add(TestCa.SM2.getG().multiply(k2)).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = e.add(x1).mod(n);
            if (r.signum() == 0) {
                continue;
            }
            JsonObject out = result(OK, "操作成功");
            out.addProperty("r", b64(r));
            out.addProperty("s2", b64(d2.multiply(k3).mod(n)));
            out.addProperty("s3", b64(d2.multiply(r.add(k2)).mod(n)));
            return reply(out);
        }
    }

    /** VERIFY_PIN as the SDK uses it for a threshold decryption: T2 = d2^-1 T1. */
    private StubServer.Response thresholdDecrypt(JsonObject q) {
        Object share = thresholdShare(q, "pin");
        if (share instanceof String) {
            return reply((String) share, share.equals(PIN_ERROR) ? "PIN码错误" : "门限密钥不存在");
        }
        BigInteger d2 = ((ThresholdKey) share).d2;
        JsonObject out = result(OK, "操作成功");
        out.addProperty("t2", Base64.getEncoder().encodeToString(xy(point(s(q, "T1")).multiply(d2.modInverse(TestCa.SM2.getN())))));
        return reply(out);
    }

    /**
     * CHANGE_PIN: when the old PIN of the share is given, the PIN guarding it and every other share of that device and
     * application changes (the SDK keeps one PIN per application and sends the change for one of its shares).
     */
    private StubServer.Response thresholdChangePin(JsonObject q) {
        Object share = thresholdShare(q, "oldPin");
        if (share instanceof String) {
            return reply((String) share, share.equals(PIN_ERROR) ? "PIN码错误" : "门限密钥不存在");
        }
        if (s(q, "newPin").isEmpty()) {
            return reply(PARAM_ERROR, "参数错误：newPin");
        }
        for (ThresholdKey k : thresholdKeys.values()) {
            if (k.app.equals(((ThresholdKey) share).app)) {
                k.pin = s(q, "newPin");
            }
        }
        return reply(OK, "操作成功");
    }

    /** x||y (64 bytes) or 04||x||y, base64. */
    private static org.bouncycastle.math.ec.ECPoint point(String b64) {
        byte[] b = Base64.getDecoder().decode(b64);
        if (b.length == 64) {
            b = org.bouncycastle.util.Arrays.concatenate(new byte[]{4}, b);
        }
        try {
            return TestCa.SM2.getCurve().decodePoint(b);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("point");
        }
    }

    private static byte[] xy(org.bouncycastle.math.ec.ECPoint p) {
        p = p.normalize();
        return org.bouncycastle.util.Arrays.concatenate(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, p.getAffineXCoord().toBigInteger()),
                org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, p.getAffineYCoord().toBigInteger()));
    }

    private static String b64(BigInteger v) {
        return Base64.getEncoder().encodeToString(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, v));
    }

    // ---------------------------------------------------------------- certificate helpers

    private Cert newCert(JsonObject q, String who) {
        Cert c = new Cert();
        c.certNo = System.currentTimeMillis() * 10 + random.nextInt(10);
        c.mkeyNo = s(q, "mkeyNo");
        c.applicationName = s(q, "applicationName");
        c.containerName = s(q, "containerName");
        c.doubleCert = n(q, "certType") == 2;
        if (q.has(who) && q.get(who).isJsonObject()) {
            if (who.equals("user")) {
                c.user = plain(q.getAsJsonObject(who));
            } else {
                c.enterprise = plain(q.getAsJsonObject(who));
            }
        }
        return c;
    }

    private Cert successor(Cert old) {
        Cert c = new Cert();
        c.mkeyNo = old.mkeyNo;
        c.applicationName = old.applicationName;
        c.containerName = old.containerName;
        c.doubleCert = old.doubleCert;
        c.user = old.user;
        c.enterprise = old.enterprise;
        return c;
    }

    /** Stores the new certificate under its serial number; the one it replaces is revoked. */
    private Cert store(Cert c, TestCa.Issued issued, Cert old) {
        c.issued = issued;
        c.certNo = issued.serial;
        certs.put(c.certNo, c);
        old.revoked = true;
        return c;
    }

    private Cert bySerial(String scsn) {
        for (Cert c : certs.values()) {
            if (c.issued == null) {
                continue;
            }
            BigInteger serial = BigInteger.valueOf(c.issued.serial);
            if (scsn.equals(serial.toString()) || (scsn.matches("[0-9A-Fa-f]+") && serial.equals(new BigInteger(scsn, 16)))) {
                return c;
            }
        }
        return null;
    }

    private static int months(Cert c) {
        long left = c.issued.notAfter.getTime() - System.currentTimeMillis();
        return (int) Math.max(1, left / (30L * 24 * 3600 * 1000));
    }

    /** Public key of the encryption certificate of c. */
    private static SubjectPublicKeyInfo encKeyOf(Cert c) {
        try {
            return new X509CertificateHolder(Base64.getDecoder().decode(c.issued.encCert)).getSubjectPublicKeyInfo();
        } catch (Exception e) {
            throw new IllegalArgumentException("encCert");
        }
    }

    /**
     * Issues for publicKey (base64 P10 with a valid signature, or a bare public key). The subject: the P10's when it
     * has one, else the given one, else the user / enterprise data; serverShare: see TestCa.issue.
     */
    private TestCa.Issued issueFor(String publicKey, JsonElement data, String who, X500Name subject, int months, boolean doubleCert, BigInteger serverShare) {
        if (publicKey.isEmpty()) {
            throw new IllegalArgumentException("publicKey");
        }
        byte[] der;
        try {
            der = Base64.getMimeDecoder().decode(publicKey);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("publicKey");
        }
        SubjectPublicKeyInfo key;
        PKCS10CertificationRequest p10 = TestCa.parseP10(der);
        if (p10 != null) {
            if (!TestCa.verify(p10)) {
                throw new IllegalArgumentException("P10签名验证失败");
            }
            key = p10.getSubjectPublicKeyInfo();
            if (p10.getSubject().getRDNs().length > 0) {
                subject = p10.getSubject();
            }
        } else {
            try {
                key = TestCa.publicKeyInfo(der);
            } catch (Exception e) {
                throw new IllegalArgumentException("publicKey");
            }
        }
        if (subject == null) {
            subject = subjectOf(data, who);
        }
        return testCa.issue(key, subject, months <= 0 ? 12 : months, doubleCert, serverShare);
    }

    /** Subject from the request's user (userName, unit, org, city, province, country) or enterprise data. */
    X500Name subjectOf(JsonElement data, String who) {
        if (data == null || !data.isJsonObject()) {
            throw new IllegalArgumentException(who == null ? "subject" : who);
        }
        JsonObject o = data.getAsJsonObject();
        boolean user = "user".equals(who);
        String cn = user ? decrypt(s(o, "userName")) : s(o, "entName");
        if (cn.isEmpty()) {
            throw new IllegalArgumentException(user ? "userName" : "entName");
        }
        X500NameBuilder b = new X500NameBuilder(BCStyle.INSTANCE);
        if (s(o, "country").matches("[A-Za-z]{2}")) {
            b.addRDN(BCStyle.C, s(o, "country").toUpperCase());
        }
        if (!s(o, "province").isEmpty()) {
            b.addRDN(BCStyle.ST, s(o, "province"));
        }
        if (!s(o, "city").isEmpty()) {
            b.addRDN(BCStyle.L, s(o, "city"));
        }
        String org = user ? s(o, "org") : s(o, "contactOrg");
        if (!org.isEmpty()) {
            b.addRDN(BCStyle.O, org);
        }
        String unit = user ? s(o, "unit") : s(o, "contactUnit");
        if (!unit.isEmpty()) {
            b.addRDN(BCStyle.OU, unit);
        }
        b.addRDN(BCStyle.CN, cn);
        return b.build();
    }

    /** A copy of user / enterprise data with the fields KeyCrypto encrypts (CertApi.encryptFields) in plain text. */
    JsonObject plain(JsonObject o) {
        if (o == null) {
            return null;
        }
        JsonObject c = o.deepCopy();
        for (String k : new String[]{"userName", "cardNo", "mobile", "entCreditCode", "entRegNo", "entOrgCode", "entTINNo"}) {
            if (!s(c, k).isEmpty()) {
                c.addProperty(k, decrypt(s(c, k)));
            }
        }
        return c;
    }

    /** A field app.db.KeyCrypto encrypted (AES/ECB/PKCS5, base64); the value as it is when it is not one. */
    String decrypt(String value) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fieldKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    private static JsonObject certFields(Cert c) {
        JsonObject out = result(OK, "操作成功");
        TestCa.Issued i = c.issued;
        out.addProperty("certNo", String.valueOf(c.certNo));
        out.addProperty("signCert", i.signCert);
        if (i.encCert != null) {
            out.addProperty("encCert", i.encCert);
        }
        if (i.encKey != null) {
            out.addProperty("encKey", i.encKey);
            out.addProperty("protectedType", i.protectedType);
            out.addProperty("symAlg", i.symAlg);
        }
        out.addProperty("parameter", "ca=TESTCA");
        return out;
    }

    // ---------------------------------------------------------------- JSON and answers

    static String s(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    static long n(JsonObject o, String key) {
        String v = s(o, key);
        try {
            return v.isEmpty() ? 0 : new java.math.BigDecimal(v).longValue();
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(key);
        }
    }

    private static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static Map<String, String> flat(JsonObject q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : q.entrySet()) {
            m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return m;
    }

    static JsonObject result(String code, String desc) {
        JsonObject o = new JsonObject();
        o.add("resultCode", new JsonPrimitive(code));
        o.add("resultDesc", new JsonPrimitive(desc));
        return o;
    }

    static StubServer.Response reply(String code, String desc) {
        return reply(result(code, desc));
    }

    /** base64 of the JSON text, as NetCallback / ApiHelper.postRequest decode it. */
    static StubServer.Response reply(JsonObject o) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        byte[] b64 = Base64.getEncoder().encode(gson.toJson(o).getBytes(StandardCharsets.UTF_8));
        return StubServer.Response.bytes("text/plain; charset=utf-8", b64);
    }

    private static String configValue(String key, String otherwise) {
        try {
            return ResourceBundle.getBundle("config").getString(key);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
