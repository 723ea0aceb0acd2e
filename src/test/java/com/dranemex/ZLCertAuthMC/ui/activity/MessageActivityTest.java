/*
 * Checks the message list and detail screens against messages seeded on the stub server for one
 * account. The list test adds eleven messages to the two the server creates at login. Scroll
 * position and ServerRule.drag on the refresh layout trigger load-more and refresh, and titles are
 * read straight from the adapter. The push test sends a notification-opened broadcast and expects
 * the detail screen. Both tests wait for the server to record the message as handled.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessagesBeans;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ServerState;
import testsupport.ServerRule;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static final String PHONE = "13700000002";

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Adapter items are MessagesBeans.DataBean, newest first, so position 0 holds the latest
     * message.
     */
    private static String title(ListView list, int position) {
        return ((MessagesBeans.DataBean) list.getAdapter().getItem(position)).getTitle();
    }

    /** A9: first page of 10, pull up for the rest, pull down for a new one; a tap opens the detail, marked handled. */
    @Test
    public void listRefreshLoadMoreAndDetail() {
        Session.logIn(rule, PHONE); // the server greets a new account, then tells of its login
        for (int i = 1; i <= 11; i++) {
            ServerState.message(rule.server, PHONE, "消息" + i, "内容" + i);
        }
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.measureListView);
        View refresh = messages.findViewById(R.id.refreshLayout);
        ScrollView scroll = messages.findViewById(R.id.myScrollView);
        // The server holds 13 messages (11 seeded and 2 from login), but the first page shows only
        // 10.
        ServerRule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Newest first: the last seeded message heads the list.
        assertEquals("消息11", title(list, 0));

        // Scrolling far past the end puts the list at the bottom, so the upward drag that follows
        // counts as pull-up to load more.
        scroll.scrollTo(0, 100000);
        ServerRule.drag(refresh, 400, 50);
        // 13 = 10 on the first page plus the 3 left; the greeting made at account creation is the
        // oldest, at index 12.
        ServerRule.waitUntil(() -> list.getAdapter().getCount() == 13);
        assertEquals("欢迎使用", title(list, 12));

        // The returned id is kept to check the handled flag on the server later.
        int id = ServerState.message(rule.server, PHONE, "消息12", "内容12");
        scroll.scrollTo(0, 0);
        // Back at the top, a downward drag from 50 to 400 refreshes, and the newly added message
        // becomes position 0.
        ServerRule.drag(refresh, 50, 400);
        ServerRule.waitUntil(() -> title(list, 0).equals("消息12"));

        // performItemClick needs a row view, so a fresh one is built from the adapter for position
        // 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MessageDetailsActivity detail = ServerRule.nextScreen(MessageDetailsActivity.class);
        // Both are polled because the detail text and the server's handled mark each arrive
        // asynchronously.
        ServerRule.waitUntil(() -> text(detail, R.id.tv_message_content).equals("内容12")
                && ServerState.messageDealt(rule.server, id));
    }

    /** A9: a tapped push notification opens the detail with the pushed text and marks the message handled. */
    @Test
    public void pushedMessageOpensDetail() {
        Session.logIn(rule, PHONE);
        int id = ServerState.message(rule.server, PHONE, "新设备登录", "您的账号在新设备登录");
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        // The extra is JSON whose extra_key value is itself a JSON string, hence the doubled
        // escaping; msg_id carries the seeded message's id so the detail can mark that message.
        push.putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"extra_key\":\"{\\\"type\\\":2000,\\\"msg_id\\\":" + id + ",\\\"date\\\":1700000000000}\"}");
        push.putExtra(JPushInterface.EXTRA_ALERT, "您的账号在新设备登录");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Lets the receiver handle the broadcast and start the detail screen before it is looked
        // for.
        ShadowLooper.idleMainLooper();

        MessageDetailsActivity detail = ServerRule.nextScreen(MessageDetailsActivity.class);
        assertEquals("您的账号在新设备登录", text(detail, R.id.tv_message_content));
        assertEquals("账号登录", text(detail, R.id.tv_message_type));
        // The handled mark reaches the server asynchronously, so it is polled rather than asserted
        // at once.
        ServerRule.waitUntil(() -> ServerState.messageDealt(rule.server, id));
    }
}
