/*
 * Reads and seeds the stub server's in-memory app backend for tests: it adds an installed
 * certificate, log entries or messages for a user, and reads back message handling, company
 * admins, a user's name and ID number, and password. Every method except the message check finds
 * the user by phone in usersByPhone, so that phone must already belong to a user.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** For tests: what other parts of the server replacement put into its state (installed certs, logs, messages). */
public class ServerState {

    /** A cert record as the download callback leaves it in the user's list. */
    public static Map<String, Object> installedCert(StubServer server, String phone, String id, String name, int type) {
        AppBackend.User user = server.app.usersByPhone.get(phone);
        Map<String, Object> cert = new LinkedHashMap<>();
        cert.put("id", id);
        cert.put("cert_name", name);
        cert.put("download_id", name);
        cert.put("type", type);
        cert.put("begin_time", System.currentTimeMillis());
        // Expiry is about one year after begin_time: 365 × 24 × 3600 × 1000 = 31,536,000,000 ms,
        // which needs the long literal because it overflows int.
        cert.put("end_time", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        cert.put("cs_type_id", "13");
        cert.put("use_status", "1");
        user.certs.add(cert);
        return cert;
    }

    public static void log(StubServer server, String phone, Map<String, Object> cert, int type, String content) {
        server.app.addLog(server.app.usersByPhone.get(phone), cert, type, content, 1);
    }

    public static int message(StubServer server, String phone, String title, String content) {
        return server.app.addMessage(server.app.usersByPhone.get(phone), title, content).id;
    }

    /**
     * A message id that is not found gives false, the same as one not yet dealt.
     */
    public static boolean messageDealt(StubServer server, int id) {
        for (AppBackend.Message m : server.app.messages) {
            if (m.id == id) {
                return m.deal == 1;
            }
        }
        return false;
    }

    public static boolean isAdmin(StubServer server, String code, String phone) {
        return server.app.findCompany(code).admins.contains(phone);
    }

    public static String[] nameAndIdNum(StubServer server, String phone) {
        AppBackend.User user = server.app.usersByPhone.get(phone);
        return new String[] {user.name, user.idNum};
    }

    public static String password(StubServer server, String phone) {
        return server.app.usersByPhone.get(phone).password;
    }
}
