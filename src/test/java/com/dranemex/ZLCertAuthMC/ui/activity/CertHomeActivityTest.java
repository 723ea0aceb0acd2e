/*
 * Robolectric tests that drive the certificate-management hub and the admin screens it opens
 * against the stub back end held by the rule. Each test seeds companies through rule.server, logs
 * in through Session, taps views, and then checks both the screen and the server's own records
 * through ServerState. A screen opened by a tap is taken either from the started intent or through
 * ServerRule.nextScreen. Asynchronous results are awaited with ServerRule.waitUntil before any
 * assertion. The helpers lay out lists by hand and dig into the latest popup, so that row holders
 * and menu items can be clicked.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppBackend;
import stubserver.ServerState;
import testsupport.ServerRule;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class CertHomeActivityTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own ServerRule and its
     * own stub server, reached as rule.server.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The logged-in user's number; the tests that add companies name it as their admin.
     */
    private static final String PHONE = "13700000005";

    /**
     * Reads a view's current text as a String; a ClassCastException follows if the id is not a
     * TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list in a 480x800 box so the position gets a bound view holder,
     * clicks its row, then drains the main looper so the click's posted work runs before the
     * caller checks; a position with no holder gives a NullPointerException.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks each child of the latest popup whose text equals the label and returns the label; the
     * cast assumes every child is a TextView, and if none matches nothing is clicked.
     */
    private static String withPopupItem(String text) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup items = (android.view.ViewGroup) popup.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        return text;
    }

    /**
     * Enters the hub as a user would: taps the license-manage entry on home, checks the started
     * intent names CertHomeActivity, and builds the hub from that very intent so its extras are
     * kept; the controller is returned so a test can drive the lifecycle later.
     */
    private ActivityController<CertHomeActivity> openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_license_manage).performClick();
        android.content.Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CertHomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CertHomeActivity.class, next).setup();
    }

    /** A20: an admin's hub shows his company; the switch screen lists his companies and a tap makes another current. */
    @Test
    public void hubShowsCompanyAndSwitches() {
        // Two companies under this user and a third under another number; the switch list is then
        // expected to hold exactly the two.
        AppBackend.Company first = rule.server.app.addCompany("第一公司", PHONE);
        AppBackend.Company second = rule.server.app.addCompany("第二公司", PHONE);
        rule.server.app.addCompany("别人的公司", "13700000099");
        Session.logIn(rule, PHONE);
        assertTrue(UserSession.isAdmin());
        ActivityController<CertHomeActivity> hub = openFromHome();
        CertHomeActivity certHome = hub.get();
        // The hub picks a current company after loading; the first one added is expected to become
        // current.
        ServerRule.waitUntil(() -> first.code.equals(UserSession.getCompanyCode()));
        assertEquals("第一公司", text(certHome, R.id.tv_cert_company_name));
        assertEquals(View.VISIBLE, certHome.findViewById(R.id.layout_admin).getVisibility());

        certHome.findViewById(R.id.image_company_switch).performClick();
        SwitchCompanyActivity switchCompany = ServerRule.nextScreen(SwitchCompanyActivity.class);
        RecyclerView list = switchCompany.findViewById(R.id.recyclerview_company);
        ServerRule.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 is expected to be the second company, which the following code check confirms.
        clickRow(list, 1);
        assertTrue(switchCompany.isFinishing());
        assertEquals(second.code, UserSession.getCompanyCode());
        // The hub is expected to re-read the current company on resume, so the pause/resume cycle
        // comes before the name check.
        hub.pause().resume();
        assertEquals("第二公司", text(certHome, R.id.tv_cert_company_name));
    }

    /** A20 (no company): a user who administers none gets the no-admin layout, whose "about" opens the admin notes. */
    @Test
    public void userWithoutCompanyGetsNoAdminLayout() {
        // No company is added, so this user administers none.
        Session.logIn(rule, PHONE);
        CertHomeActivity certHome = openFromHome().get();
        // Waiting for the toast 无可用证书 makes sure the hub's load has finished before the layout is
        // checked.
        ServerRule.waitUntil(() -> "无可用证书".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, certHome.findViewById(R.id.layout_noadmin).getVisibility());
        certHome.findViewById(R.id.text1).performClick();
        ServerRule.nextScreen(AdminAboutActivity.class);
    }

    /** A24: the admin list of the current company; add a number; delete it again. */
    @Test
    public void adminsListedAddedAndDeleted() {
        // One company whose only admin is this user, hence the list of one row.
        AppBackend.Company company = rule.server.app.addCompany("第一公司", PHONE);
        Session.logIn(rule, PHONE);
        CertHomeActivity certHome = openFromHome().get();
        ServerRule.waitUntil(() -> company.code.equals(UserSession.getCompanyCode()));
        certHome.findViewById(R.id.layout_cert_admin_info).performClick();
        AdminInfoActivity admins = ServerRule.nextScreen(AdminInfoActivity.class);
        RecyclerView list = admins.findViewById(R.id.recyclerview_admin);
        ServerRule.waitUntil(() -> list.getAdapter().getItemCount() == 1);

        // The title-bar icon opens a popup menu whose item is chosen by its label.
        admins.findViewById(R.id.image_title_right).performClick();
        withPopupItem("添加管理员");
        AdminAddActivity add = ServerRule.nextScreen(AdminAddActivity.class);
        ((TextView) add.findViewById(R.id.edt_phone_num)).setText("13700000006");
        add.findViewById(R.id.tv_button).performClick();
        ServerRule.waitUntil(add::isFinishing);
        assertTrue(ServerState.isAdmin(rule.server, company.code, "13700000006"));

        admins.findViewById(R.id.image_title_right).performClick();
        withPopupItem("删除管理员");
        AdminDeleteActivity delete = ServerRule.nextScreen(AdminDeleteActivity.class);
        RecyclerView rows = delete.findViewById(R.id.recyclerview_admin);
        // Two rows now, this user and the added number; the later checks show row 1 is the added
        // one.
        ServerRule.waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        clickRow(rows, 1);
        delete.findViewById(R.id.tv_title_right).performClick();
        ServerRule.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ServerState.isAdmin(rule.server, company.code, "13700000006"));
        assertTrue(ServerState.isAdmin(rule.server, company.code, PHONE));
        // The delete screen's list reloads down to the single remaining admin.
        ServerRule.waitUntil(() -> rows.getAdapter().getItemCount() == 1);
    }

    /** A24 refusals: a number that is already an admin gets the server's message; an expired login goes back to login. */
    @Test
    public void grantRefusedOrLoginExpired() {
        AppBackend.Company company = rule.server.app.addCompany("第一公司", PHONE);
        Session.logIn(rule, PHONE);
        // The current company is set directly in the session, so the add screen can be built
        // without going through the hub.
        UserSession.setCompanyCode(company.code);
        AdminAddActivity add = Robolectric.buildActivity(AdminAddActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.edt_phone_num)).setText(PHONE);
        add.findViewById(R.id.tv_button).performClick();
        // Granting the logged-in number, already an admin, must show the server's refusal as a
        // toast.
        ServerRule.waitUntil(() -> (PHONE + "已是管理员").equals(ShadowToast.getTextOfLatestToast()));

        // The second login gets a new token from the server; putting the old one back makes the
        // next request carry a stale token.
        String oldToken = UserSession.getApiToken();
        Session.logIn(rule, PHONE); // a login on another phone: the token this one holds is no longer valid
        UserSession.setApiToken(oldToken);
        ((TextView) add.findViewById(R.id.edt_phone_num)).setText("13700000006");
        add.findViewById(R.id.tv_button).performClick();
        // A stale token must lead to the login screen with the stored user id cleared, and the
        // grant must not reach the server.
        ServerRule.nextScreen(LoginActivity.class);
        assertEquals("", UserSession.getUserId());
        assertFalse(ServerState.isAdmin(rule.server, company.code, "13700000006"));
    }
}
