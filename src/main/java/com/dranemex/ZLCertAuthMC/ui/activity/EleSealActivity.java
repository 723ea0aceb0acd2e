/*
 * Screen that opens a web page using two Intent extras. "name" becomes the title, falling back to
 * "电子印章" when it is null or empty. "url" is loaded with AgentWeb inside linearLayout, but only
 * when it is non-empty; otherwise the container stays blank. No presenter work is needed, so an
 * EmptyPresenter is used, and the back bar closes the screen.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.PlainView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.EmptyPresenter;
import com.just.agentweb.AgentWeb;

/**
 * 电子印章：在网页中打开证书的签章地址（extra "url"），标题为证书名称（extra "name"）。
 */
public class EleSealActivity extends BaseActivity implements PlainView {

    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.activity_eleSeal_ll)
    LinearLayout linearLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ele_seal;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected void initData() {
        String name = getIntent().getStringExtra("name");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        title.setText(TextUtils.isEmpty(name) ? "电子印章" : name);
        String url = getIntent().getStringExtra("url");
        // Without a url no AgentWeb is created at all, so the page shows only the title bar.
        if (!TextUtils.isEmpty(url)) {
            // AgentWeb adds its web view into linearLayout with full width and height and shows
            // its default progress indicator while loading.
            AgentWeb.with(this)
                    .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .createAgentWeb()
                    .ready()
                    .go(url);
        }
    }

    @OnClick(R.id.rela_back)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
        }
    }
}
