/*
 * Each timer run sends an empty message to the owner's handler, which then steps the button's
 * countdown.
 */
package app.db;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {
    public final SmsCodeButton owner;

    public CountdownTask(SmsCodeButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.handler.sendEmptyMessage(1);
    }
}
