/*
 * Server replacement (stubs/): the app back end's scanned-request and certificate PIN endpoints.
 *
 * Scanned requests: a relying site (a web page that shows a QR code) registers what it wants done with a user's
 * certificate through the public method register(url, type, title, message, certType); the QR code it shows holds
 * {"url": url, "guid": guid}. Types as the app runs them: 1 sign, 2 encrypt, 3 decrypt, 4 login (sign), 5 revoke
 * (its message the serial number of the certificate that revokes, the only one the app offers); certType 1 =
 * organisation certificates only, 2 = personal certificates only, other = any.
 *  - api/user/scan {url, guid} answers the registered request {certType, type, message, title} while it is open.
 *  - api/user/scan/response {url, guid, status, user_id, api_token, serial_num, title, type, value, extMessage,
 *    isEncode} takes the app's result for the user's certificate with that serial number: for the sign types the value
 *    must be a PKCS#7 signed data (GM or RSA OIDs) of the message by that certificate, with a valid SM2 signature; for
 *    decrypt it must be the plain text the site gave to registerDecrypt; a revoke done is "0"; for encrypt it is
 *    kept as sent. An empty value
 *    is the app's report of a failed operation. The outcome is kept on the ScanRequest that register returned, and
 *    the answer is written to the server's output.
 * At the start, the setting stub.scans (kinds sign, encrypt, login, comma separated) has this server act as the
 * site: it registers a request of each kind and writes its QR code as an image file (path printed); the cipher text
 * an encrypt answer brings back then gets a decrypt request of its own, and a sign answer a revoke request for the
 * certificate that signed, each with its QR code.
 * Certificate PIN: api/cert/password/chg {cert_id, serial_num, phone_num, api_token, pin} keeps the PIN the user set
 * as the certificate record's "password" (the app reads it back as the old PIN when the PIN is reset after an SMS check).
 */
package stubserver;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AppScan {
    static final ASN1ObjectIdentifier GM_SIGNED = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
    static final ASN1ObjectIdentifier PKCS7_SIGNED = new ASN1ObjectIdentifier("1.2.840.113549.1.7.2");

    /** The app's log codes per scan type: sign 9, encrypt 1, decrypt 2, login 0, revoke 10. */
    static final Map<String, Integer> LOG_TYPES = new java.util.HashMap<>();

    static {
        LOG_TYPES.put("1", 9);
        LOG_TYPES.put("2", 1);
        LOG_TYPES.put("3", 2);
        LOG_TYPES.put("4", 0);
        LOG_TYPES.put("5", 10);
    }

    /** Kinds by type, and what the site asks for in each. */
    static final String[] KINDS = {"", "sign", "encrypt", "decrypt", "login", "revoke"};
    static final String[] TITLES = {"", "合同签署", "文件加密", "文件解密", "网站登录", "撤销签署"};

    private final AppBackend app;
    private final Map<String, ScanRequest> requests = new ConcurrentHashMap<>();
    /** The site's address when the start registered requests (stub.scans), else null. */
    private String site;

    /** A relying site's request and, once the app answered, its outcome. */
    public static class ScanRequest {
        public String guid;
        public String url;
        public String type;
        public String title;
        public String message;
        public int certType;
        /** Decrypt requests: the plain text the message decrypts to. */
        public String expectedPlain;
        /** "open", then "done" (verified), "failed" (the app reported a failed operation) or "refused" (did not verify). */
        public volatile String state = "open";
        public volatile String value;
        public volatile String serialNum;
    }

    AppScan(AppBackend app) {
        this.app = app;
    }

    /** Registers a relying site's request; the QR code it shows holds {"url": url, "guid": the returned guid}. */
    public ScanRequest register(String url, String type, String title, String message, int certType) {
        if (!LOG_TYPES.containsKey(type)) {
            throw new IllegalArgumentException("scan type " + type);
        }
        ScanRequest s = new ScanRequest();
        s.guid = UUID.randomUUID().toString();
        s.url = url;
        s.type = type;
        s.title = title;
        s.message = message;
        s.certType = certType;
        requests.put(s.guid, s);
        return s;
    }

    /** A decrypt request (type 3): the site sends cipherText, which it made from plainText for the user's certificate. */
    public ScanRequest registerDecrypt(String url, String title, String cipherText, String plainText, int certType) {
        ScanRequest s = register(url, "3", title, cipherText, certType);
        s.expectedPlain = plainText;
        return s;
    }

    /** The scan endpoints of this server (for a relying site, or a test standing in for one). */
    public static AppScan of(StubServer server) {
        return server.app.scan;
    }

    /** The requests the setting stub.scans names, registered as a site on this server does, their QR codes written. */
    void fromSettings(String serverUrl) {
        for (String kind : System.getProperty("stub.scans", "").split(",")) {
            int type = Arrays.asList(KINDS).indexOf(kind.trim());
            if (kind.trim().isEmpty()) {
                continue;
            } else if (type <= 0 || type == 3 || type == 5) {
                throw new IllegalArgumentException("stub.scans: sign, encrypt or login (decrypt follows an encrypt answer,"
                        + " revoke a sign answer), not " + kind);
            }
            site = serverUrl + "site/";
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            qrCode(register(site + kind, String.valueOf(type), TITLES[type], TITLES[type] + " " + time, 0));
        }
    }

    /** Writes the QR code of s, {"url", "guid"}, as target/qrcodes/<kind>.png and prints its path. */
    private static void qrCode(ScanRequest s) {
        Map<String, String> text = new LinkedHashMap<>();
        text.put("url", s.url);
        text.put("guid", s.guid);
        try {
            BitMatrix m = new QRCodeWriter().encode(new Gson().toJson(text), BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
                }
            }
            File file = new File("target/qrcodes", KINDS[Integer.parseInt(s.type)] + ".png").getAbsoluteFile();
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
            System.out.println("QR code of the request " + s.title + ": " + file);
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer for r, or null when r is not one of these endpoints. */
    StubServer.Response handle(StubServer.Request r) {
        switch (r.path) {
            case "api/cert/password/chg":
                return changePin(r);
            case "api/user/scan":
                return scan(r);
            case "api/user/scan/response":
                return app.withUser(r, u -> scanResponse(r, u));
            default:
                return null;
        }
    }

    private StubServer.Response changePin(StubServer.Request r) {
        AppBackend.User user = app.usersByPhone.get(r.get("phone_num"));
        if (user == null || user.token == null || !user.token.equals(r.get("api_token"))) {
            return AppBackend.result(AppBackend.TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        Map<String, Object> cert = certOf(user, r.get("serial_num"));
        if (cert == null || !String.valueOf(cert.get("id")).equals(r.get("cert_id"))) {
            return AppBackend.result(AppBackend.FAIL, "证书不存在", null);
        }
        if (r.get("pin").length() < 6) {
            return AppBackend.result(AppBackend.FAIL, "密码由6~12位数字密码及下划线组成", null);
        }
        cert.put("password", r.get("pin"));
        app.addLog(user, cert, 3, "修改证书密码", 1);
        return AppBackend.result(AppBackend.OK, "修改成功", null);
    }

    private StubServer.Response scan(StubServer.Request r) {
        ScanRequest s = requests.get(r.get("guid"));
        if (s == null || !s.url.equals(r.get("url"))) {
            return AppBackend.result(AppBackend.FAIL, "二维码无效", null);
        }
        if (!"open".equals(s.state)) {
            return AppBackend.result(AppBackend.FAIL, "二维码已使用", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("certType", s.certType);
        data.put("type", s.type);
        data.put("message", s.message);
        data.put("title", s.title);
        return AppBackend.result(AppBackend.OK, "", data);
    }

    private StubServer.Response scanResponse(StubServer.Request r, AppBackend.User user) {
        ScanRequest s = requests.get(r.get("guid"));
        if (s == null || !s.url.equals(r.get("url")) || !s.type.equals(r.get("type"))) {
            return AppBackend.result(AppBackend.FAIL, "二维码无效", null);
        }
        if (!"open".equals(s.state)) {
            return AppBackend.result(AppBackend.FAIL, "二维码已使用", null);
        }
        Map<String, Object> cert = certOf(user, r.get("serial_num"));
        if (cert == null) {
            return AppBackend.result(AppBackend.FAIL, "证书不存在", null);
        }
        String value = "1".equals(r.get("isEncode")) ? decode(r.get("value")) : r.get("value");
        s.serialNum = r.get("serial_num");
        s.value = value;
        if (value.isEmpty()) {
            s.state = "failed";
            app.addLog(user, cert, LOG_TYPES.get(s.type), s.title, 0);
            System.out.println("Answer to " + s.title + ": failed");
            return AppBackend.result(AppBackend.OK, "已记录", null);
        }
        boolean ok;
        switch (s.type) {
            case "1":
            case "4":
                ok = signedBy(value, s.message, s.serialNum);
                break;
            case "5":
                ok = value.equals("0");
                break;
            case "3":
                ok = value.equals(s.expectedPlain);
                break;
            default:
                ok = true;
        }
        s.state = ok ? "done" : "refused";
        app.addLog(user, cert, LOG_TYPES.get(s.type), s.title, ok ? 1 : 0);
        System.out.println("Answer to " + s.title + " (" + s.state + ", cert " + s.serialNum + "): " + value);
        if (site != null && "2".equals(s.type)) {
            qrCode(registerDecrypt(site + "decrypt", TITLES[3], value, s.message, s.certType));
        } else if (site != null && "1".equals(s.type) && ok) {
            qrCode(register(site + "revoke", "5", TITLES[5], String.valueOf(cert.get("serial_num")), s.certType));
        }
        return ok ? AppBackend.result(AppBackend.OK, "提交成功", null) : AppBackend.result(AppBackend.FAIL, "验证失败", null);
    }

    /** The user's certificate record with this serial number (hex, case ignored). */
    private static Map<String, Object> certOf(AppBackend.User user, String serial) {
        for (Map<String, Object> c : user.certs) {
            if (serial != null && !serial.isEmpty() && serial.equalsIgnoreCase(String.valueOf(c.get("serial_num")))) {
                return c;
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether p7 (base64) is signed data of message by the certificate with this serial, its SM2 signature valid. */
    static boolean signedBy(String p7, String message, String serialHex) {
        try {
            ContentInfo ci = ContentInfo.getInstance(ASN1Primitive.fromByteArray(Base64.getMimeDecoder().decode(p7)));
            if (!GM_SIGNED.equals(ci.getContentType()) && !PKCS7_SIGNED.equals(ci.getContentType())) {
                return false;
            }
            SignedData sd = SignedData.getInstance(ci.getContent());
            ASN1Encodable content = sd.getEncapContentInfo().getContent();
            if (content == null || !message.equals(new String(ASN1OctetString.getInstance(content).getOctets(), StandardCharsets.UTF_8))) {
                return false;
            }
            Certificate cert = Certificate.getInstance(sd.getCertificates().getObjectAt(0));
            if (!cert.getSerialNumber().getValue().equals(new BigInteger(serialHex, 16))) {
                return false;
            }
            SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
            AsymmetricKeyParameter key = PublicKeyFactory.createKey(cert.getSubjectPublicKeyInfo());
            if (!(key instanceof ECPublicKeyParameters)) {
                return false;
            }
            SM2Signer signer = new SM2Signer();
            signer.init(false, key);
            byte[] data = message.getBytes(StandardCharsets.UTF_8);
            signer.update(data, 0, data.length);
            return signer.verifySignature(der(si.getEncryptedDigest().getOctets()));
        } catch (Exception e) {
            return false;
        }
    }

    /** An SM2 signature as DER SEQUENCE { r, s } (also from r||s, 64 bytes, or an ECCSIGNATUREBLOB, 128 bytes). */
    static byte[] der(byte[] sig) throws java.io.IOException {
        if (sig.length != 64 && sig.length != 128) {
            return sig;
        }
        int half = sig.length / 2;
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(sig, 0, half))));
        v.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(sig, half, sig.length))));
        return new DERSequence(v).getEncoded();
    }
}
