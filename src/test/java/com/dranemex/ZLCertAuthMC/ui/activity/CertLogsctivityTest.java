/*
 * Robolectric tests of the certificate-log screens against the stub back end. Certificates and log
 * entries are seeded through ServerState and the log screen is opened from home. The tests then
 * expand groups in its expandable RecyclerView, follow taps to the detail and paged-list screens,
 * and check counts and texts. The adapter's item count holds the group headers plus the open
 * group's child rows, so a count such as 14 or 11 shows which group is open and how many logs it
 * holds.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogChildListBeans;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import stubserver.ServerState;
import testsupport.ServerRule;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class CertLogsctivityTest {
    /**
     * A new ServerRule per test method gives each test its own stub server.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The user under whom all certificates and logs are seeded.
     */
    private static final String PHONE = "13700000007";

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out 20000 pixels tall so far positions such as 13 also get a bound holder; a
     * position with no holder gives null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** A23: one group per cert; a group opens onto its logs; a log opens its detail; "more" opens the paged list. */
    @Test
    public void groupsLogsDetailAndPagedList() {
        Session.logIn(rule, PHONE);
        // The cert with last argument 0 is the one the detail later shows as personal; the one
        // with 1 is the company cert, which gets no log.
        Map<String, Object> personal = ServerState.installedCert(rule.server, PHONE, "11", "张三", 0);
        ServerState.installedCert(rule.server, PHONE, "12", "某某公司", 1);
        // Twelve logs on the personal cert, the third argument 9 for even i and 1 for odd i, so
        // the newest, 操作12, is added with 9.
        for (int i = 1; i <= 12; i++) {
            ServerState.log(rule.server, PHONE, personal, i % 2 == 0 ? 9 : 1, "操作" + i);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.linear_cert_log).performClick();
        CertLogsctivity logs = ServerRule.nextScreen(CertLogsctivity.class);
        RecyclerView groups = logs.findViewById(R.id.asyncExpandableCollectionView);
        // The adapter may still be null right after the screen opens; two headers means one per
        // cert.
        ServerRule.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        assertEquals("张三", ((TextView) row(groups, 0).itemView.findViewById(R.id.tv_cert_name)).getText().toString());

        row(groups, 0).itemView.performClick();
        // 14 rows: the personal header at 0, twelve child rows at 1 to 12, and the company header
        // at 13.
        ServerRule.waitUntil(() -> groups.getAdapter().getItemCount() == 14);
        TextView firstLog = row(groups, 1).itemView.findViewById(R.id.tv_content);
        // Newest first: the first child shows the last log added.
        assertEquals("操作12", firstLog.getText().toString());

        row(groups, 1).itemView.performClick();
        CertLogDetailActivity detail = ServerRule.nextScreen(CertLogDetailActivity.class);
        ServerRule.waitUntil(() -> text(detail, R.id.tv_use_content).equals("操作12"));
        assertEquals("张三（个人证书）", text(detail, R.id.tv_CA));
        assertEquals("成功", text(detail, R.id.tv_result));
        assertEquals("文件电子签名", text(detail, R.id.tv_purpos));

        // The read-more view opens the paged list; its intent is read from the log screen and
        // built by hand, and it must carry the personal cert's id.
        row(groups, 3).itemView.findViewById(R.id.tv_read_more).performClick();
        ShadowLooper.idleMainLooper();
        Intent more = Shadows.shadowOf(logs).getNextStartedActivity();
        assertEquals("11", more.getStringExtra("cert_id"));
        CertLogDetailListActivity list = Robolectric.buildActivity(CertLogDetailListActivity.class, more).setup().get();
        ListView rows = list.findViewById(R.id.measureListView);
        // The first page holds 10 of the 12 logs.
        ServerRule.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        list.findViewById(R.id.myScrollView).scrollTo(0, 100000);
        // At the bottom of the scroll view, an upward drag loads the next page, raising the count
        // to 12.
        ServerRule.drag(list.findViewById(R.id.refreshLayout), 400, 50);
        ServerRule.waitUntil(() -> rows.getAdapter().getCount() == 12);
        ServerState.log(rule.server, PHONE, personal, 3, "操作13");
        list.findViewById(R.id.myScrollView).scrollTo(0, 0);
        ServerRule.drag(list.findViewById(R.id.refreshLayout), 50, 400); // a refresh starts again at page 1
        // A refresh starts over at one page of 10 with the newly added log first, so the count
        // drops from 12 back to 10.
        ServerRule.waitUntil(() -> rows.getAdapter().getCount() == 10
                && "操作13".equals(((CertLogChildListBeans.DataBean) rows.getAdapter().getItem(0)).getContent()));
        row(groups, 13).itemView.performClick(); // the company cert: the open group closes, this one has no log yet
        // Back to 2 headers, with the company group's empty-log view at position 1.
        ServerRule.waitUntil(() -> groups.getAdapter().getItemCount() == 2
                && row(groups, 1).itemView.findViewById(R.id.tv_null_log).getVisibility() == android.view.View.VISIBLE);
    }

    /** A23: a group opens also when its header has scrolled off screen while its logs load. */
    @Test
    public void groupOpensWithHeaderOffScreen() {
        Session.logIn(rule, PHONE);
        // One cert with a log and nine without, so the list opens with 10 headers.
        Map<String, Object> first = ServerState.installedCert(rule.server, PHONE, "11", "张三", 0);
        ServerState.log(rule.server, PHONE, first, 1, "操作1");
        for (int i = 12; i <= 20; i++) {
            ServerState.installedCert(rule.server, PHONE, "" + i, "证书" + i, 0);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.linear_cert_log).performClick();
        RecyclerView groups = ServerRule.nextScreen(CertLogsctivity.class).findViewById(R.id.asyncExpandableCollectionView);
        ServerRule.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 10);
        row(groups, 0).itemView.performClick();
        // Group 0 is opened and the list scrolled to the last header at once, so group 0's header
        // is off screen while its log loads.
        groups.scrollToPosition(9);
        ShadowLooper.idleMainLooper(); // laid out again in its window, the last groups shown
        assertNull(groups.findViewHolderForAdapterPosition(0));
        // 11 rows show the single log was still added under the off-screen group.
        ServerRule.waitUntil(() -> groups.getAdapter().getItemCount() == 11);
    }
}
