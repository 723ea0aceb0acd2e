/*
 * Server replacement (stubs/): the app's back end. Answers {code, msg, data} with 1000 for success, computed from
 * the request and from the users, SMS codes, tokens and messages it keeps while it runs.
 * Companies: the app only lists them (api/user/get/adminOrComList) and edits their admins (api/user/grantAdmin); it
 * never makes one. Here a company is made only by addCompany(name, adminPhone), which stands for the CA registering a
 * company with its first admin. A user is an admin (login data.admin = 1) while his phone administers a company.
 * Cert logs: recorded by addLog when the app reports a cert operation (the cert endpoints call it).
 * Web pages: faq.html and protocol.html (the settings' faq_url / protocol_url), plain HTML; seal.html?cert_id= (an
 * installed cert's sign_url), the electronic seal of that cert's holder.
 * Messages: a welcome (type 2001) at registration and a login message (type 2000) at each login.
 * Updates: the latest edition's soft_url is app.apk, a small file standing in for that version's package.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppBackend {
    static final int OK = 1000;
    static final int FAIL = 1001;
    static final int LOGIN_SMS = 1009;
    static final int LOGIN_PASSWORD = 1010;
    static final int LOGIN_BOTH = 1011;
    static final int TOKEN_INVALID = 1033;

    /** The app version the update check answers with; "1.0" unless the start sets another. */
    public volatile String latestVersion = System.getProperty("stub.app.version", "1.0");
    public volatile int forceUpgrade = 0;

    final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    /** The certificate endpoints (orders, download, installed certs) and the scan / cert PIN endpoints. */
    final AppCerts certs = new AppCerts(this);
    final AppScan scan = new AppScan(this);
    /** The last code sent to each phone number, as the log shows it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Numbers whose SMS code was checked (api/sms/check) and that may set a new password once. */
    final java.util.Set<String> smsChecked = ConcurrentHashMap.newKeySet();
    final List<Message> messages = new ArrayList<>();
    final List<Company> companies = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private int nextMessageId = 1;
    private int nextCompanyId = 1;
    private int nextLogId = 1;
    /** Uploaded avatars by file name: each upload has its own address. */
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    static class User {
        int id;
        String phone;
        String password;
        String name = "";
        String idNum = "";
        String avatar = "";
        String token;
        String registrationId;
        final List<Map<String, Object>> certs = new ArrayList<>();
        final List<Map<String, Object>> logs = new ArrayList<>();
    }

    public static class Company {
        public String code;
        public String name;
        /** Phone numbers of its admins, in the order they were granted. */
        final List<String> admins = new ArrayList<>();
    }

    static class Message {
        int id;
        int userId;
        String title;
        String content;
        String type = "2000";
        long createTime = System.currentTimeMillis();
        int deal;
    }

    boolean handles(String path) {
        return path.startsWith("api/") || path.startsWith("common/") || path.startsWith("avatars/")
                || path.equals("faq.html") || path.equals("protocol.html") || path.equals("seal.html") || path.equals("app.apk");
    }

    synchronized StubServer.Response handle(StubServer.Request r) {
        switch (r.path) {
            case "api/sms": return sendSms(r);
            case "api/sms/check": return checkSms(r);
            case "api/user/login/init": return loginInit(r);
            case "api/user/login": return login(r);
            case "api/user/logout": return withUser(r, u -> { u.token = null; return result(OK, "退出成功", null); });
            case "api/user/password/set": return setPassword(r);
            case "api/user/password/reset": return withUser(r, u -> changePassword(r, u));
            case "api/user/info/chg": return withUser(r, u -> changeInfo(r, u));
            case "api/user/avatar/chg": return withUser(r, u -> changeAvatar(r, u));
            case "common/edition/latest": return latestEdition(r);
            case "app.apk": return StubServer.Response.bytes("application/vnd.android.package-archive",
                    ("ZLCertAuthMC " + latestVersion).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            case "api/messages": return withUser(r, u -> messageList(r, u));
            case "api/message": return withUser(r, u -> messageDetail(r, u, false));
            case "api/message/deal": return withUser(r, u -> messageDetail(r, u, true));
            case "api/cert/log/num": return withUser(r, u -> {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("certnum", u.certs.size());
                data.put("lognum", u.logs.size());
                return result(OK, "", data);
            });
            case "api/certs": return withUser(r, u -> result(OK, "", page(u.certs, r)));
            case "api/user/get/adminOrComList": return adminOrComList(r);
            case "api/user/grantAdmin": return withUser(r, u -> grantAdmin(r, u));
            case "api/logs": return withUser(r, u -> logList(r, u));
            case "api/log": return withUser(r, u -> logDetail(r, u));
            case "faq.html": return page("常见问题", "<h2>如何安装证书？</h2><p>在“我的证书”中选择未安装的证书，完成人脸识别后即可安装。</p>"
                    + "<h2>忘记证书密码怎么办？</h2><p>在证书详情中选择修改证书密码，通过短信验证后设置新密码。</p>");
            case "protocol.html": return page("用户协议", "<p>欢迎使用本应用。使用前请阅读本协议：您的证书私钥只保存在本机的移动证书中，"
                    + "请妥善保管证书密码。</p>");
            case "seal.html": return seal(r.get("cert_id"));
            default:
                if (r.path.startsWith("avatars/")) {
                    byte[] image = avatars.get(r.path.substring("avatars/".length()));
                    return image == null ? StubServer.Response.notFound(r.path) : StubServer.Response.bytes("image/png", image);
                }
                StubServer.Response answer = certs.handle(r);
                if (answer == null) {
                    answer = scan.handle(r);
                }
                if (answer != null) {
                    return answer;
                }
                return result(FAIL, "unknown endpoint " + r.path, null);
        }
    }

    interface UserAction {
        StubServer.Response run(User user);
    }

    /** Runs an action for the user whose user_id and api_token the request carries; 1033 otherwise. */
    StubServer.Response withUser(StubServer.Request r, UserAction action) {
        User user = findUser(r.get("user_id"));
        if (user == null || user.token == null || !user.token.equals(r.get("api_token"))) {
            return result(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        return action.run(user);
    }

    User findUser(String id) {
        for (User u : usersByPhone.values()) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    private StubServer.Response sendSms(StubServer.Request r) {
        String phone = r.get("phone_num");
        if (!isPhone(phone)) {
            return result(FAIL, "手机号格式错误", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return result(OK, "验证码已发送", null);
    }

    private StubServer.Response checkSms(StubServer.Request r) {
        String code = smsCodes.get(r.get("phone_num"));
        if (code == null || !code.equals(r.get("sms_code"))) {
            return result(FAIL, "验证码错误", null);
        }
        smsChecked.add(r.get("phone_num"));
        return result(OK, "验证成功", null);
    }

    private StubServer.Response loginInit(StubServer.Request r) {
        String phone = r.get("phone_num");
        if (!isPhone(phone)) {
            return result(FAIL, "手机号格式错误", null);
        }
        User user = usersByPhone.get(phone);
        if (user == null || user.password == null) {
            return result(LOGIN_SMS, "请使用短信验证码登录", null);
        }
        // A device other than the one last logged in from must also give an SMS code.
        boolean sameDevice = user.registrationId == null || user.registrationId.equals(r.get("registration_id"));
        return sameDevice ? result(LOGIN_PASSWORD, "请输入密码", null) : result(LOGIN_BOTH, "请输入密码和短信验证码", null);
    }

    private StubServer.Response login(StubServer.Request r) {
        String phone = r.get("phone_num");
        String password = r.get("password");
        User user = usersByPhone.get(phone);
        boolean smsOk = !r.get("sms_code").isEmpty() && r.get("sms_code").equals(smsCodes.get(phone));
        if (user == null || user.password == null) {
            if (!smsOk) {
                return result(FAIL, "验证码错误", null);
            }
            if (password.length() < 6) {
                return result(FAIL, "密码至少6位", null);
            }
            if (user == null) {
                user = new User();
                user.id = nextUserId++;
                user.phone = phone;
                usersByPhone.put(phone, user);
                certs.orderForNewUser(user);
                addMessage(user, "欢迎使用", "您的账号已注册成功").type = "2001";
            }
            user.password = password;
        } else {
            if (!user.password.equals(password)) {
                return result(FAIL, "密码错误", null);
            }
            boolean sameDevice = user.registrationId == null || user.registrationId.equals(r.get("registration_id"));
            if (!sameDevice && !smsOk) {
                return result(FAIL, "验证码错误", null);
            }
        }
        smsCodes.remove(phone);
        smsChecked.remove(phone);
        user.registrationId = r.get("registration_id");
        addMessage(user, "账号登录", "您的账号 " + phone + " 在设备 " + user.registrationId + " 登录");
        user.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.id);
        u.put("api_token", user.token);
        u.put("avatar", user.avatar);
        u.put("id_num", user.idNum);
        u.put("name", user.name);
        u.put("phone_num", user.phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("admin", companiesOf(user).isEmpty() ? 0 : 1);
        data.put("user", u);
        return result(OK, "登录成功", data);
    }

    private StubServer.Response setPassword(StubServer.Request r) {
        User user = usersByPhone.get(r.get("phone_num"));
        if (user == null) {
            return result(FAIL, "该手机号未注册", null);
        }
        // The forgot-password screen checks the SMS code first (api/sms/check); without it no password is set.
        if (!smsChecked.contains(user.phone)) {
            return result(FAIL, "请先验证短信验证码", null);
        }
        String password = r.get("password");
        if (password.length() < 6 || !password.equals(r.get("confirm_password"))) {
            return result(FAIL, "两次输入的密码不一致", null);
        }
        user.password = password;
        user.token = null;
        smsChecked.remove(user.phone);
        smsCodes.remove(user.phone);
        return result(OK, "密码设置成功", null);
    }

    private StubServer.Response changePassword(StubServer.Request r, User user) {
        if (!user.password.equals(r.get("old_password"))) {
            return result(FAIL, "原密码错误", null);
        }
        String password = r.get("password");
        if (password.length() < 6 || !password.equals(r.get("confirm_password"))) {
            return result(FAIL, "两次输入的密码不一致", null);
        }
        user.password = password;
        return result(OK, "密码修改成功", null);
    }

    private StubServer.Response changeInfo(StubServer.Request r, User user) {
        // The app sends the name URL-encoded (UTF-8) inside the form.
        try {
            user.name = java.net.URLDecoder.decode(r.get("username"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        user.idNum = r.get("id_num");
        return result(OK, "修改成功", null);
    }

    private StubServer.Response changeAvatar(StubServer.Request r, User user) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return result(FAIL, "请选择图片", null);
        }
        String name = user.id + "-" + (avatars.size() + 1) + ".png";
        avatars.put(name, file);
        user.avatar = "http://" + r.headers.get("host") + "/avatars/" + name;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar1", user.avatar);
        return result(OK, "上传成功", data);
    }

    private StubServer.Response latestEdition(StubServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", latestVersion);
        data.put("force_upgrade", forceUpgrade);
        data.put("remarks", "版本 " + latestVersion);
        data.put("soft_url", "http://" + r.headers.get("host") + "/app.apk");
        return result(OK, "", data);
    }

    Message addMessage(User user, String title, String content) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.userId = user.id;
        m.title = title;
        m.content = content;
        messages.add(0, m);
        return m;
    }

    private StubServer.Response messageList(StubServer.Request r, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.userId == user.id) {
                list.add(messageMap(m, false));
            }
        }
        return result(OK, "", page(list, r));
    }

    private StubServer.Response messageDetail(StubServer.Request r, User user, boolean deal) {
        for (Message m : messages) {
            if (m.userId == user.id && String.valueOf(m.id).equals(r.get("id"))) {
                if (deal) {
                    m.deal = 1;
                    return result(OK, "已处理", null);
                }
                return result(OK, "", messageMap(m, true));
            }
        }
        return result(FAIL, "消息不存在", null);
    }

    private static Map<String, Object> messageMap(Message m, boolean withContent) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", m.id);
        map.put("title", m.title);
        map.put("type", m.type);
        map.put("create_time", m.createTime);
        map.put("deal", m.deal);
        if (withContent) {
            map.put("content", m.content);
        }
        return map;
    }

    /** Registers a company with its first admin (the CA's side; the app cannot make companies). */
    public synchronized Company addCompany(String name, String adminPhone) {
        Company c = new Company();
        c.code = "C" + String.format("%04d", nextCompanyId++);
        c.name = name;
        c.admins.add(adminPhone);
        companies.add(c);
        certs.orderForCompany(c.code, c.name, usersByPhone.get(adminPhone));
        return c;
    }

    /** The start's settings: stub.companies=<name>:<admin phone>,... registers those companies; stub.scans (AppScan). */
    void fromSettings(String serverUrl) {
        for (String entry : System.getProperty("stub.companies", "").split(",")) {
            int colon = entry.lastIndexOf(':');
            if (colon > 0) {
                Company c = addCompany(entry.substring(0, colon).trim(), entry.substring(colon + 1).trim());
                System.out.println("Company " + c.code + " " + c.name + ", admin " + c.admins.get(0));
            } else if (!entry.trim().isEmpty()) {
                throw new IllegalArgumentException("stub.companies: <name>:<admin phone>,..., not " + entry);
            }
        }
        scan.fromSettings(serverUrl);
    }

    Company findCompany(String code) {
        for (Company c : companies) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    List<Company> companiesOf(User user) {
        List<Company> list = new ArrayList<>();
        for (Company c : companies) {
            if (c.admins.contains(user.phone)) {
                list.add(c);
            }
        }
        return list;
    }

    /** type 0: the companies the user administers; type 1: the admins of company_code (he must be one of them). */
    private StubServer.Response adminOrComList(StubServer.Request r) {
        User user = findUser(r.get("user_id"));
        if (user == null) {
            return result(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if ("1".equals(r.get("type"))) {
            Company c = findCompany(r.get("company_code"));
            if (c == null || !c.admins.contains(user.phone)) {
                return result(FAIL, "您不是该企业的管理员", null);
            }
            for (String phone : c.admins) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("phone", phone);
                list.add(m);
            }
        } else {
            for (Company c : companiesOf(user)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("company_code", c.code);
                m.put("company_name", c.name);
                list.add(m);
            }
            if (list.isEmpty()) {
                return result(FAIL, "暂无可管理的企业", null);
            }
        }
        return result(OK, "", page(list, r));
    }

    /** admin=1 makes each phone of phone_num (comma separated) an admin of company_code, admin=0 removes it. */
    private StubServer.Response grantAdmin(StubServer.Request r, User user) {
        Company c = findCompany(r.get("company_code"));
        if (c == null || !c.admins.contains(user.phone)) {
            return result(FAIL, "您不是该企业的管理员", null);
        }
        String[] phones = r.get("phone_num").split(",");
        for (String phone : phones) {
            if (!isPhone(phone)) {
                return result(FAIL, "手机号格式错误", null);
            }
        }
        for (String phone : phones) {
            if ("1".equals(r.get("admin"))) {
                if (c.admins.contains(phone)) {
                    return result(FAIL, phone + "已是管理员", null);
                }
                c.admins.add(phone);
            } else if (!c.admins.remove(phone)) {
                return result(FAIL, phone + "不是管理员", null);
            }
        }
        return result(OK, "操作成功", null);
    }

    /** Records an operation on one of the user's certs (type = the app's log codes 0..10, result 1 ok / 0 failed). */
    synchronized void addLog(User user, Map<String, Object> cert, int type, String content, int result) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("id", nextLogId++);
        log.put("cert_id", String.valueOf(cert.get("id")));
        log.put("type", type);
        log.put("content", content);
        log.put("create_time", System.currentTimeMillis());
        log.put("user_name", user.name.isEmpty() ? user.phone : user.name);
        log.put("cert_title", cert.get("cert_name"));
        log.put("cert_type", cert.get("type"));
        log.put("result", result);
        user.logs.add(0, log);
    }

    private StubServer.Response logList(StubServer.Request r, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> log : user.logs) {
            if (log.get("cert_id").equals(r.get("cert_id"))) {
                list.add(log);
            }
        }
        return result(OK, "", page(list, r));
    }

    private StubServer.Response logDetail(StubServer.Request r, User user) {
        for (Map<String, Object> log : user.logs) {
            if (String.valueOf(log.get("id")).equals(r.get("id"))) {
                return result(OK, "", log);
            }
        }
        return result(FAIL, "日志不存在", null);
    }

    /** The seal page of an installed cert: its holder's name in a round stamp, with the cert's serial number. */
    private StubServer.Response seal(String certId) {
        for (User u : usersByPhone.values()) {
            for (Map<String, Object> c : u.certs) {
                if (String.valueOf(c.get("id")).equals(certId)) {
                    return page("电子印章", "<div style=\"width:200px;height:200px;border:6px solid red;border-radius:50%;"
                            + "color:red;display:flex;align-items:center;justify-content:center;font-size:24px\">"
                            + c.get("cert_name") + "</div><p>证书序列号：" + c.get("serial_num") + "</p>");
                }
            }
        }
        return StubServer.Response.notFound("seal.html?cert_id=" + certId);
    }

    private static StubServer.Response page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return StubServer.Response.bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The page that page (from 1) and page_size ask for; the whole list when they are missing. */
    static <T> List<T> page(List<T> all, StubServer.Request r) {
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        int size = r.get("page_size").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.get("page_size"));
        long from = (long) (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    static StubServer.Response result(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return StubServer.Response.json(body);
    }
}
