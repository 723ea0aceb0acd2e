/*
 * Checks that the FAQ and user-agreement screens load the addresses from their string resources.
 * It also checks that the local server serves an HTML page with the expected title at each
 * address's path. webView() finds the screen's WebView by a depth-first search of the view tree.
 * shownPage() compares the WebView's last loaded URL with the resource, then fetches the same path
 * from the server with OkHttp.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dranemex.ZLCertAuthMC.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import testsupport.ServerRule;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition makes a plain View skip the loop and return
        // null. Children are searched in order and the first WebView found wins; one nested two
        // layouts down comes back through both recursive calls.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page the screen loads (the settings' address) and what the server replacement serves at its path. */
    private String shownPage(Activity screen, int urlSetting) throws IOException {
        String url = screen.getString(urlSetting);
        assertEquals(url, Shadows.shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl());
        Request request = new Request.Builder().url("http://127.0.0.1:" + rule.server.port() + Uri.parse(url).getPath()).build();
        // try-with-resources closes the response after its body has been read into a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The Content-Type must start with text/html, which still allows a charset parameter
            // after it.
            assertTrue(response.header("Content-Type").startsWith("text/html"));
            return response.body().string();
        }
    }

    /** A25: home's help centre shows the FAQ page; the set-password screen's link shows the user agreement. */
    @Test
    public void faqAndUserAgreement() throws IOException {
        Session.logIn(rule, "13700000008");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgv_home_help_center).performClick();
        ProblemActivity faq = ServerRule.nextScreen(ProblemActivity.class);
        assertTrue(shownPage(faq, R.string.faq_url).contains("<title>常见问题</title>"));

        // The set-password screen is built directly with a user name and SMS code as extras,
        // without going through the steps that would lead to it.
        Intent setPwdIntent = new Intent().putExtra("userName", "13700000009").putExtra("sms", "123456");
        SettingPasswardActivity setPwd = Robolectric.buildActivity(SettingPasswardActivity.class, setPwdIntent).setup().get();
        setPwd.findViewById(R.id.tv_userAgreement).performClick();
        UserAgreementActivity agreement = ServerRule.nextScreen(UserAgreementActivity.class);
        assertTrue(shownPage(agreement, R.string.protocol_url).contains("<title>用户协议</title>"));
    }
}
