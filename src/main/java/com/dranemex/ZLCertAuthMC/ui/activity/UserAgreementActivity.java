/*
 * Shows the user agreement as a web page. initData sets the title, clears the AgentWeb disk cache
 * and loads AppConstants.protocolUrl into a web view placed inside the screen's LinearLayout. The
 * back row finishes the activity.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.application.AppConstants;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.mvp.callback.ScanView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.ReservedPresenter2;

public class UserAgreementActivity extends BaseActivity implements ScanView {

    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.activity_userAgreement_ll)
    LinearLayout linearLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_useragreement;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("用户协议");

        // Clearing the disk cache before loading makes the agreement page be fetched again rather
        // than served from an earlier cached copy.
        AgentWebConfig.clearDiskCache(context);
        // The web view fills the parent LinearLayout in both directions, and the default progress
        // indicator is shown while the page loads.
        AgentWeb.with(this)
                .setAgentWebParent(linearLayout
                        , new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(AppConstants.protocolUrl);
    }

    @OnClick(R.id.rela_back)
    public void onViewClick(View view) {
        // Only the back row is routed here, so the switch has a single case.
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
        }
    }

    protected ReservedPresenter2 initPresenterAndEvents() {
        return new ReservedPresenter2();
    }


}
