/*
 * Shows the image from the intent's data Uri in a ClipViewLayout. OK passes the activity and the
 * layout to ClipPhotoPresenter.saveClippedPhoto, and cancel closes the screen. The views are
 * looked up by id in initData. The image is set again each time the activity resumes.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.mvp.callback.HomeView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.ClipPhotoPresenter;
import com.dranemex.ZLCertAuthMC.view.headphoto.ClipViewLayout;

public class ClipHeadPhotoActivity extends BaseActivity implements View.OnClickListener, HomeView {
    private ClipViewLayout clipLayout;
    private TextView cancelButton;
    private TextView okButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_head_photo;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The cast in onClick relies on newPresenter returning a ClipPhotoPresenter.
        return newPresenter();
    }

    @Override
    protected void initData() {
        clipLayout = findViewById(R.id.clipViewLayout1);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.bt_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    protected ClipPhotoPresenter newPresenter() {
        return new ClipPhotoPresenter();
    }

    @Override
    public void onClick(View view) {
        // Any exception from the switch, including from the presenter, is printed and swallowed,
        // so the screen stays open.
        try {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    this.finish();
                    break;
                case R.id.bt_ok:
                    ((ClipPhotoPresenter) presenter).saveClippedPhoto(this, clipLayout);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Made visible before the source is set, so the image shows as soon as it loads.
        clipLayout.setVisibility(View.VISIBLE);
        // Set on every resume, so returning to this screen shows the intent's image again.
        clipLayout.setImageSrc(getIntent().getData());
    }
}
