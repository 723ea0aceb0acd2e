package testsupport;

import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginBeans;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Makes an account on the server replacement through its own endpoints (api/sms, then api/user/login), as a phone would. */
public class AppAccounts {

    public static LoginBeans register(ServerRule rule, String phone, String password, String registrationId) {
        post(rule, "api/sms", new FormBody.Builder().add("phone_num", phone));
        String reply = post(rule, "api/user/login", new FormBody.Builder().add("phone_num", phone)
                .add("sms_code", rule.server.app.smsCodes.get(phone)).add("password", password)
                .add("registration_id", registrationId));
        return new Gson().fromJson(reply, LoginBeans.class);
    }

    /** Posts a form to the server replacement as a phone (or a test standing in for another party) would; the reply text. */
    public static String post(ServerRule rule, String path, FormBody.Builder form) {
        Request request = new Request.Builder().url("http://127.0.0.1:" + rule.server.port() + "/" + path)
                .post(form.build()).build();
        try {
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
