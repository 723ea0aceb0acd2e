/*
 * Displays the FAQ page. initData clears the web view's disk cache, then loads AppConstants.faqUrl
 * into an AgentWeb view placed inside the layout's LinearLayout, with the library's loading
 * indicator. Tapping the back area finishes the activity.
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
import com.dranemex.ZLCertAuthMC.mvp.callback.RegisterView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.ReservedPresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;

public class ProblemActivity extends BaseActivity implements RegisterView {

    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.activity_problem_ll)
    LinearLayout linearLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_problem;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("常见问题");
        // Clearing the disk cache first makes each visit fetch the page again instead of reusing a
        // stored copy.
        AgentWebConfig.clearDiskCache(context);
        // MATCH_PARENT for width and height, so the web view fills the LinearLayout.
        AgentWeb.with(this)
                .setAgentWebParent(linearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))  //放入LinearLayout
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(AppConstants.faqUrl); //load
    }

    protected ReservedPresenter initPresenterAndEvents(){
        return new ReservedPresenter();
    }

    @OnClick(R.id.rela_back)
    public void onViewClick(View view){
        // Only the back area is bound to this handler, so this single case covers every click.
        switch (view.getId()){
            case R.id.rela_back:
                finish();
                break;
        }
    }
}
