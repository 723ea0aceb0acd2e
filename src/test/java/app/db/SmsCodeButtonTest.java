/*
 * Robolectric test of the SMS code button countdown: a single tick from the disabled state shows
 * sixty seconds, and sixty more ticks bring back the original label and enable the button again.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmsCodeButtonTest {

    @Test
    public void ticksCountDownThenResetAfterSixtySeconds() {
        SmsCodeButton button = new SmsCodeButton(RuntimeEnvironment.getApplication());
        // Disabled first, so the final assertTrue shows that the countdown itself re-enables the
        // button.
        button.setEnabled(false);
        new CountdownTask(button).run();
        // Runs the work queued on the main looper so the button's text is current before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("60秒", button.getText().toString());
        // After 1 + 60 = 61 ticks the countdown has run past zero and must show the original label
        // again.
        for (int i = 0; i < 60; i++) {
            new CountdownTask(button).run();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("获取短信验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
