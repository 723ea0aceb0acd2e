/*
 * Logs a test user in through the server replacement, then copies the reply's user fields into
 * UserSession. LocalKey later reads the phone number, user id and token from there for its
 * requests, so logIn must come first, after the ServerRule has started the server.
 */
package testsupport;

import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginBeans;
import com.dranemex.ZLCertAuthMC.util.UserSession;

/** A logged-in session made through the server replacement, stored as LoginActivity.onLoginResult stores it. */
public class Session {

    public static LoginBeans logIn(ServerRule rule, String phone) {
        // The password passed here must match the one setPwd stores below.
        LoginBeans login = AppAccounts.register(rule, phone, "secret1", "device-1");
        UserSession.setLoginUserChanged("1");
        UserSession.setUserId(login.getData().getUser().getId() + "");
        UserSession.setApiToken(login.getData().getUser().getApi_token());
        UserSession.setName(login.getData().getUser().getName());
        UserSession.setPhoneNum(login.getData().getUser().getPhone_num());
        UserSession.setAvatar(login.getData().getUser().getAvatar());
        UserSession.setIdNum(login.getData().getUser().getId_num());
        UserSession.setPwd("secret1");
        UserSession.setAdmin(login.getData().getAdmin() == 1);
        return login;
    }
}
