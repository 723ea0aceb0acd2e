/*
 * Static information screen that sets its title and a fixed text describing what company admins
 * can do, and closes when the back bar is tapped. No request is made, so an EmptyPresenter is
 * supplied to BaseActivity. AdminAboutActivity_ViewBinding looks up the bound views and routes the
 * back click to onViewClick.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.PlainView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.EmptyPresenter;

/**
 * 关于管理员：证书管理页（非管理员时）进入的说明页，只有标题和说明文字。
 */
public class AdminAboutActivity extends BaseActivity implements PlainView {

    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.tv_admin_about)
    TextView tvAdminAbout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_about;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen does no network work, so an empty presenter fills BaseActivity's presenter
        // slot.
        return new EmptyPresenter();
    }

    @Override
    protected void initData() {
        title.setText("关于管理员");
        // The text is built in code rather than read from resources; the embedded newline splits
        // the capabilities line from the line about how to become an admin.
        tvAdminAbout.setText("管理员可以管理本公司的证书：查看已安装和未安装的证书、启用或禁用证书、"
                + "修改证书授权范围，并可添加或删除本公司的管理员。\n"
                + "如需成为管理员，请联系本公司现有的管理员添加。");
    }

    @OnClick({R.id.rela_back})
    public void onViewClick(View view) {
        // Only rela_back is registered for clicks, so no other id can reach this switch.
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
        }
    }
}
