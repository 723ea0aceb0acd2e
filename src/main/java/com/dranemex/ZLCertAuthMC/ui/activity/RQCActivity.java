/*
 * Runs a QR-code scanner screen. A ZXingView takes this activity as its delegate, its camera runs
 * between onStart and onStop, and each decoded text is handed to QrScanPresenter.startScan
 * together with the view. Key presses go to the presenter first, and an EventBus StatusCode event
 * with code 4 closes the screen. The bus registration in initData is paired with the
 * unregistration in onDestroy.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import android.util.Log;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.BindPhoneView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.QrScanPresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.functionaldevice.event.StatusCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RQCActivity extends BaseActivity implements QRCodeView.Delegate, BindPhoneView {

    @BindView(R.id.tv_title_center)
    TextView title;
    //二维码
    @BindView(R.id.activity_RQC_zXingView)
    ZXingView mZXingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rqc;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("扫一扫");
        // Registration must happen before any StatusCode is posted for onMessageEvent to receive
        // it; onDestroy unregisters so a destroyed activity gets no more events.
        EventBus.getDefault().register(this);
        mZXingView.setDelegate(this);   //注册
    }

    protected QrScanPresenter initPresenterAndEvents(){
        return new QrScanPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens each time the screen becomes visible, and spotting starts at once with
        // the scan frame drawn.
        mZXingView.startCamera();

        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop so it is released while the screen is hidden.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before the base class tears down the activity.
        mZXingView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //识别到二维码时的回调
    @Override
    public void onScanQRCodeSuccess(String s) {
        // The decoded text is logged, then passed with the view to the presenter, which decides
        // what to do with it.
        Log.d("RQCActivity", String.valueOf(s));
        ((QrScanPresenter) presenter).startScan(context, s, mZXingView);
    }

    /**
     * Changes in brightness reported by the scanner are ignored.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {  //打开相机出错
        Log.d("RQCActivity", "打开相机出错");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the presenter returns false, the key counts as not handled and super.onKeyDown is
        // skipped; otherwise the default handling runs.
        if (!((QrScanPresenter) presenter).onScanKey(keyCode, event, mZXingView)){
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.rela_back)
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.rela_back:
                finish();
                break;
        }
    }

    //////////////////////////////callback result interface bellow===================

    //事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusCode statusCode) {

        // Only code 4 has an effect, and any other StatusCode value is ignored; ThreadMode.MAIN
        // delivers the event on the main thread, where finish is called.
        switch (statusCode.code){
            case 4: //finish
                finish();
                break;
        }

    }
}
