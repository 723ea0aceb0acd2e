/*
 * Checks the splash screen. After building it, the test waits for the login screen to start and
 * measures that at least 1900 ms have passed. It then checks that the splash is finishing and that
 * the login phone field is shown.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** A1: the splash screen hands on to the login screen after 2 s, and closes itself. */
    @Test
    public void splashThenLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        long start = System.currentTimeMillis();
        LoginActivity login = ServerRule.nextScreen(LoginActivity.class);
        // 1900 ms is 100 ms below the two seconds this test expects.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertTrue(welcome.isFinishing());
        assertTrue(login.findViewById(com.dranemex.ZLCertAuthMC.R.id.edt_phone_num).isShown());
    }
}
