/*
 * Server replacement (stubs/): the app back end's certificate endpoints: orders, download of issued certificates, installed certificates.
 * Orders are made by the back end (ordering happens outside the app): one personal order when a user registers, one
 * organisation order when a company is registered. api/cert/download issues real certificates for the P10 the app sends
 * with the test CA the CA server replacement holds; the download callback records the installed certificate in the
 * installer's AppBackend.User.certs (the list api/certs answers from). Also the face check service the app posts to
 * before an install (api/router/rest, realid.idcard.detectionFace), checked as the app signs it (SignUtil).
 */
package stubserver;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class AppCerts {
    private final AppBackend app;
    /** The CA whose test CA issues the certificates (set by StubServer). */
    CaBackend ca;
    /** Face check service: app key -> app secret (the literals OneFaceActivity sends). */
    final Map<String, String> faceAppSecrets = new HashMap<>();

    final List<Order> orders = new ArrayList<>();
    /** Certificates issued by api/cert/download or api/cert/reDownload and not yet confirmed by the callback, by cert_id. */
    private final Map<String, Pending> pending = new HashMap<>();
    private int nextOrderId = 1;
    private int nextCertId = 1;

    AppCerts(AppBackend app) {
        this.app = app;
        faceAppSecrets.put("YOUR_APP_ID", "YOUR_APP_SECRET");
    }

    static class Order {
        int id;
        int certType;
        String downloadId;
        String installName;
        String installCard;
        String installPhone;
        String ou = "";
        String outTradeNo;
        long applyTime = System.currentTimeMillis();
        String userCode;
        String userName;
        /** "" for a personal order. */
        String companyCode = "";
        /** The user a personal order is for (null for an organisation's). */
        AppBackend.User owner;
        boolean installed;
    }

    static class Pending {
        Order order;
        /** Reinstall: the installed certificate that gets the new one. */
        Map<String, Object> cert;
        TestCa.Issued issued;
    }

    /** The personal order a new user gets (called where AppBackend creates users). */
    synchronized void orderForNewUser(AppBackend.User user) {
        Order o = newOrder(0, "");
        o.owner = user;
        o.installPhone = user.phone;
        o.userName = user.phone;
        o.userCode = "U" + user.id;
    }

    /** The organisation order a registered company gets; installer may be null (none named yet). */
    synchronized void orderForCompany(String companyCode, String companyName, AppBackend.User installer) {
        Order o = newOrder(1, companyCode);
        o.userName = companyName;
        o.userCode = companyCode;
        o.ou = companyCode;
        if (installer != null) {
            o.installPhone = installer.phone;
            o.installName = installer.name.isEmpty() ? null : installer.name;
            o.installCard = installer.idNum.isEmpty() ? null : installer.idNum;
        }
    }

    private Order newOrder(int certType, String companyCode) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.certType = certType;
        o.companyCode = companyCode;
        o.outTradeNo = "ZL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", o.id);
        o.downloadId = o.outTradeNo;
        orders.add(o);
        return o;
    }

    /** The answer for r, or null when r is not one of these endpoints. */
    StubServer.Response handle(StubServer.Request r) {
        synchronized (this) {
            switch (r.path) {
                case "api/cert/getOrderList": return myOrders(r);
                case "api/cert/download": return withPhoneUser(r, u -> download(r, u));
                case "api/cert/reDownload": return withPhoneUser(r, u -> reDownload(r, u));
                case "api/cert/download/callback": return withPhoneUser(r, u -> downloadCallback(r, u));
                case "api/cert/certList": return withAdmin(r, c -> AppBackend.result(AppBackend.OK, "", AppBackend.page(companyCerts(c), r)));
                case "api/cert/orderList": return withAdmin(r, c -> AppBackend.result(AppBackend.OK, "", companyOrders(c)));
                case "api/updateCerts": return updateCert(r);
                case "api/updateCertsOrder": return updateOrder(r);
                case "api/router/rest": return faceCheck(r);
                default:
                    return null;
            }
        }
    }

    // ------------------------------------------------------------------ orders

    /** A14: the orders not yet installed whose installer is this phone. */
    private StubServer.Response myOrders(StubServer.Request r) {
        String phone = r.get("phone_num");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders) {
            if (!o.installed && phone.equals(o.installPhone)) {
                list.add(orderMap(o));
            }
        }
        return AppBackend.result(AppBackend.OK, "", list);
    }

    private List<Map<String, Object>> companyOrders(String companyCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders) {
            if (!o.installed && o.companyCode.equals(companyCode)) {
                list.add(orderMap(o));
            }
        }
        return list;
    }

    /** A personal order with no installer details of its own names its owner as the profile has him. */
    private static String installName(Order o) {
        return o.installName != null || o.owner == null || o.owner.name.isEmpty() ? o.installName : o.owner.name;
    }

    /** A personal order names its owner as the profile has him (the phone until he sets a name). */
    private static String userName(Order o) {
        return o.owner == null || o.owner.name.isEmpty() ? o.userName : o.owner.name;
    }

    private static String installCard(Order o) {
        return o.installCard != null || o.owner == null || o.owner.idNum.isEmpty() ? o.installCard : o.owner.idNum;
    }

    /** A person's certificate carries the ID number as OU; an organisation's its code. */
    private static String ou(Order o) {
        return o.certType == 0 ? (installCard(o) == null ? "" : installCard(o)) : o.ou;
    }

    private static Map<String, Object> orderMap(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("cert_type", o.certType);
        m.put("download_id", o.downloadId);
        m.put("install_card", installCard(o));
        m.put("install_name", installName(o));
        m.put("install_phone", o.installPhone);
        m.put("ou", ou(o));
        m.put("out_trade_no", o.outTradeNo);
        m.put("shenqing_time", o.applyTime);
        m.put("user_code", o.userCode);
        m.put("user_name", userName(o));
        return m;
    }

    /** A22: the admin changes who installs an order. */
    private StubServer.Response updateOrder(StubServer.Request r) {
        Order order = null;
        for (Order o : orders) {
            if (String.valueOf(o.id).equals(r.get("order_cert_id"))) {
                order = o;
            }
        }
        if (order == null || order.installed) {
            return AppBackend.result(AppBackend.FAIL, "订单不存在或证书已安装", null);
        }
        if (!r.get("install_phone").matches("1[3-9]\\d{9}")) {
            return AppBackend.result(AppBackend.FAIL, "手机号格式错误", null);
        }
        if (!validIdCard(r.get("install_card"))) {
            return AppBackend.result(AppBackend.FAIL, "身份证号格式错误", null);
        }
        if (r.get("install_name").trim().isEmpty()) {
            return AppBackend.result(AppBackend.FAIL, "用户名不能为空", null);
        }
        order.installName = r.get("install_name").trim();
        order.installCard = r.get("install_card").toUpperCase();
        order.installPhone = r.get("install_phone");
        return AppBackend.result(AppBackend.OK, "修改成功", null);
    }

    // ------------------------------------------------------------------ download and install

    interface UserAction {
        StubServer.Response run(AppBackend.User user);
    }

    /** The download requests name the user by phone_num and api_token. */
    private StubServer.Response withPhoneUser(StubServer.Request r, UserAction action) {
        AppBackend.User user = app.usersByPhone.get(r.get("phone_num"));
        if (user == null || user.token == null || !user.token.equals(r.get("api_token"))) {
            return AppBackend.result(AppBackend.TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        return action.run(user);
    }

    /** A15: certificates for an order the user installs, issued for the P10 the app made for the order's CN. */
    private StubServer.Response download(StubServer.Request r, AppBackend.User user) {
        Order order = null;
        for (Order o : orders) {
            if (o.outTradeNo.equals(r.get("out_trade_no"))) {
                order = o;
            }
        }
        if (order == null || order.installed || !user.phone.equals(order.installPhone)) {
            return AppBackend.result(AppBackend.FAIL, "订单不存在或已安装", null);
        }
        if (!String.valueOf(order.applyTime).equals(r.get("apply_time")) || !order.userCode.equals(r.get("user_code"))) {
            return AppBackend.result(AppBackend.FAIL, "订单信息不符", null);
        }
        int days = r.get("certDays").isEmpty() ? 365 : Integer.parseInt(r.get("certDays"));
        Pending p = issue(r.get("cert_req_buf"), order.downloadId, days);
        if (p == null) {
            return AppBackend.result(AppBackend.FAIL, "证书请求无效", null);
        }
        p.order = order;
        return AppBackend.result(AppBackend.OK, "", downloadData(String.valueOf(nextCertId++), p));
    }

    /** A16: new certificates for an installed one (found by its serial number) whose key the phone lost. */
    private StubServer.Response reDownload(StubServer.Request r, AppBackend.User user) {
        Map<String, Object> cert = null;
        for (Map<String, Object> c : user.certs) {
            if (r.get("serial_num").equalsIgnoreCase(String.valueOf(c.get("serial_num")))) {
                cert = c;
            }
        }
        if (cert == null) {
            return AppBackend.result(AppBackend.FAIL, "证书不存在", null);
        }
        Pending p = issue(r.get("P10"), (String) cert.get("download_id"), 365);
        if (p == null) {
            return AppBackend.result(AppBackend.FAIL, "证书请求无效", null);
        }
        p.cert = cert;
        return AppBackend.result(AppBackend.OK, "", downloadData(String.valueOf(cert.get("id")), p));
    }

    /** Issues for a P10 whose subject CN is the order's download id; null for anything else. */
    private Pending issue(String p10Base64, String downloadId, int days) {
        try {
            PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(p10Base64));
            if (!downloadId.equals(cn(p10.getSubject()))) {
                return null;
            }
            Pending p = new Pending();
            p.issued = ca.testCa.issue(p10Base64, Math.max(1, days / 30), true);
            return p;
        } catch (RuntimeException | java.io.IOException e) {
            return null;
        }
    }

    private Map<String, Object> downloadData(String certId, Pending p) {
        pending.put(certId, p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cert_id", certId);
        data.put("cert_sign", p.issued.signCert);
        data.put("cert_enc", p.issued.encCert);
        data.put("cert_enc_key", p.issued.encKeyWithHeader);
        return data;
    }

    /** The app reports the certificate it saved (serial, CN): the issued one is then installed. */
    private StubServer.Response downloadCallback(StubServer.Request r, AppBackend.User user) {
        Pending p = pending.get(r.get("cert_id"));
        if (p == null) {
            return AppBackend.result(AppBackend.FAIL, "证书不存在", null);
        }
        String downloadId = p.order != null ? p.order.downloadId : (String) p.cert.get("download_id");
        BigInteger serial;
        try {
            serial = new BigInteger(r.get("serial_Num"), 16);
        } catch (NumberFormatException e) {
            serial = BigInteger.ZERO;
        }
        if (serial.longValue() != p.issued.serial || !("CN=" + downloadId).equals(r.get("title"))) {
            return AppBackend.result(AppBackend.FAIL, "证书信息与下发的不符", null);
        }
        pending.remove(r.get("cert_id"));
        Map<String, Object> cert = p.cert;
        if (cert == null) {
            Order o = p.order;
            o.installed = true;
            cert = new LinkedHashMap<>();
            cert.put("id", r.get("cert_id"));
            cert.put("cert_name", userName(o));
            cert.put("download_id", o.downloadId);
            cert.put("type", o.certType);
            cert.put("use_status", "1");
            cert.put("cert_code", o.userCode);
            cert.put("install_name", installName(o));
            cert.put("install_phone", o.installPhone);
            cert.put("install_card", installCard(o));
            cert.put("grant_range", "1,2,3,4");
            cert.put("ou", ou(o));
            cert.put("out_trade_no", o.outTradeNo);
            cert.put("apply_time", o.applyTime);
            cert.put("password", "");
            cert.put("sign_url", "http://" + r.headers.get("host") + "/seal.html?cert_id=" + r.get("cert_id"));
            cert.put("cs_type_id", "13");
            cert.put("company_code", o.companyCode);
            user.certs.add(cert);
        }
        X509CertificateHolder sign;
        try {
            sign = new X509CertificateHolder(Base64.getDecoder().decode(p.issued.signCert));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        cert.put("serial_num", r.get("serial_Num"));
        cert.put("title", "CN=" + downloadId);
        cert.put("award_agency", cn(sign.getIssuer()));
        cert.put("begin_time", sign.getNotBefore().getTime());
        cert.put("end_time", sign.getNotAfter().getTime());
        cert.put("down_time", System.currentTimeMillis());
        return AppBackend.result(AppBackend.OK, "安装成功", null);
    }

    private static String cn(X500Name name) {
        RDN[] rdns = name.getRDNs(BCStyle.CN);
        return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    // ------------------------------------------------------------------ a company's installed certificates

    interface CompanyAction {
        StubServer.Response run(String companyCode);
    }

    /** The certificate management screens name the admin by user_id and the company by qiYe_code. */
    private StubServer.Response withAdmin(StubServer.Request r, CompanyAction action) {
        AppBackend.User user = app.findUser(r.get("user_id"));
        AppBackend.Company company = app.findCompany(r.get("qiYe_code"));
        if (user == null || company == null || !company.admins.contains(user.phone)) {
            return AppBackend.result(AppBackend.FAIL, "无权管理该单位的证书", null);
        }
        return action.run(company.code);
    }

    private List<Map<String, Object>> companyCerts(String companyCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (AppBackend.User u : app.usersByPhone.values()) {
            for (Map<String, Object> c : u.certs) {
                if (companyCode.equals(c.get("company_code"))) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /** A21: enable / disable a certificate and set what it may be used for (1 login, 2 sign, 3 encrypt, 4 decrypt). */
    private StubServer.Response updateCert(StubServer.Request r) {
        for (AppBackend.User u : app.usersByPhone.values()) {
            for (Map<String, Object> c : u.certs) {
                if (String.valueOf(c.get("id")).equals(r.get("cert_id"))) {
                    return updateCert(r, u, c);
                }
            }
        }
        return AppBackend.result(AppBackend.FAIL, "证书不存在", null);
    }

    private StubServer.Response updateCert(StubServer.Request r, AppBackend.User holder, Map<String, Object> cert) {
        String status = r.get("use_status");
        if (!status.equals("0") && !status.equals("1")) {
            return AppBackend.result(AppBackend.FAIL, "证书状态错误", null);
        }
        // the app builds the range by appending ",n" (a leading comma when it started empty)
        List<String> codes = new ArrayList<>();
        for (String code : r.get("grant_range").split(",")) {
            if (code.isEmpty() || codes.contains(code)) {
                continue;
            }
            if (!code.matches("[1-4]")) {
                return AppBackend.result(AppBackend.FAIL, "授权范围错误", null);
            }
            codes.add(code);
        }
        java.util.Collections.sort(codes);
        String range = String.join(",", codes);
        boolean statusChanged = !status.equals(cert.get("use_status"));
        boolean rangeChanged = !range.equals(cert.get("grant_range"));
        cert.put("use_status", status);
        cert.put("grant_range", range);
        if (statusChanged) {
            app.addLog(holder, cert, status.equals("1") ? 8 : 7, status.equals("1") ? "恢复证书授权" : "删除证书授权", 1);
        }
        if (rangeChanged) {
            app.addLog(holder, cert, 6, "授权范围：" + range, 1);
        }
        return AppBackend.result(AppBackend.OK, status.equals("1") ? "证书已启用" : "证书已禁用", null);
    }

    // ------------------------------------------------------------------ face check (realid.idcard.detectionFace)

    /** A15: the same-person answer for a signed request with a face image, a name and a well-formed ID number. */
    private StubServer.Response faceCheck(StubServer.Request r) {
        Map<String, Object> body = new LinkedHashMap<>();
        String secret = faceAppSecrets.get(r.get("appKey"));
        Map<String, String> signed = new TreeMap<>(r.params);
        signed.remove("sign");
        if (secret == null || !"HMAC-SHA256".equals(r.get("signMethod")) || !hmac(secret, signed).equals(r.get("sign"))) {
            body.put("message", "签名验证失败");
            return StubServer.Response.json(body);
        }
        if (!"realid.idcard.detectionFace".equals(r.get("method"))) {
            body.put("message", "不支持的方法 " + r.get("method"));
            return StubServer.Response.json(body);
        }
        body.put("message", "成功");
        Map<String, Object> data = new LinkedHashMap<>();
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(r.get("image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        String refusal = image.length == 0 ? "未检测到人脸图像"
                : !r.get("realname").trim().matches("[\\u4e00-\\u9fa5·]{2,20}|[A-Za-z][A-Za-z .]{1,39}") ? "姓名格式错误"
                : !validIdCard(r.get("idcard")) ? "身份证号格式错误" : null;
        data.put("valid", refusal == null);
        data.put("message", refusal == null ? "认证通过" : refusal);
        if (refusal == null) {
            data.put("score", 0.9);
            data.put("scoreMsg", "系统判断为同一人");
        }
        body.put("data", data);
        return StubServer.Response.json(body);
    }

    private static String hmac(String secret, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 18-character resident ID number with its check character (GB 11643). */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
