/*
 * Drives the home screen. In initData it registers for EventBus events, opens the drag layout and
 * fills the installed-certificate parameters. On every resume it refreshes the profile header and
 * fires three presenter requests, and the presenter answers through the MessagesView callbacks.
 * Those callbacks fill the certificate and log counters, show the newest message and store a
 * filtered JSON certificate list in UserSession. The newest message is kept in currentMessage so a
 * tap on its row can open its details, while other taps start the matching screen or ask the
 * presenter for camera permission. Two back presses within exitIntervalMs leave the screen, and an
 * event with code 5 finishes it.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nineoldandroids.view.ViewHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.application.MyApplication;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.functionaldevice.event.StatusCode;
import com.dranemex.ZLCertAuthMC.mvp.presenter.HomePresenter2;
import com.dranemex.ZLCertAuthMC.mvp.callback.MessagesView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LogAndCertNumBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessagesBeans;
import com.dranemex.ZLCertAuthMC.util.TimeFormatter;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.view.DragLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements MessagesView {
    @BindView(R.id.home_layout)
    DragLayout homeLayout;
    @BindView(R.id.imgv_home_open_side)
    ImageView imgvHomeOpenSide;
    @BindView(R.id.tv_home_name)
    TextView tvHomeName;
    @BindView(R.id.tv_home_phone)
    TextView tvHomePhone;
    @BindView(R.id.imgv_home_head)
    ImageView imgvHomeHead;
    @BindView(R.id.home_my_cert)
    LinearLayout homeMyCert;
    @BindView(R.id.home_license_manage)
    LinearLayout homeLicenseManage;
    @BindView(R.id.home_cert_log)
    LinearLayout homeCertLog;
    @BindView(R.id.home_message)
    LinearLayout homeMessage;
    @BindView(R.id.home_settings)
    LinearLayout homeSettings;
    @BindView(R.id.imgv_home_help_center)
    ImageView imgvHomeHelpCenter;
    @BindView(R.id.lin_license_manage)
    LinearLayout linLicenseManage;
    @BindView(R.id.linear_my_cert)
    LinearLayout linearMyCert;
    @BindView(R.id.tv_my_cert_number)
    TextView tvMyCertNumber;
    @BindView(R.id.linear_cert_log)
    LinearLayout linearCertLog;
    @BindView(R.id.tv_cert_log_number)
    TextView tvCertLogNumber;
    @BindView(R.id.lin_lock_message)
    LinearLayout linLockMessage;
    @BindView(R.id.linear_message_detail)
    LinearLayout linMessageDetail;
    @BindView(R.id.imgv_message_type)
    ImageView imgv_message_type;
    @BindView(R.id.imgv_message_deal)
    ImageView imgv_message_deal;
    @BindView(R.id.tv_message_content)
    TextView tvMessageContent;
    @BindView(R.id.tv_message_duration)
    TextView tvMessageDuration;
    @BindView(R.id.button_scan)
    RelativeLayout buttonScan;

    /**
     * Newest message from the last successful onMessagesLoaded. It stays null until a successful
     * response with at least one entry arrives, and onViewClick only opens the detail screen when
     * it is set.
     */
    private MessagesBeans.DataBean currentMessage;
    /**
     * Filled once in initData and reused by every onResume for fetchInstalledCerts. Its user id
     * and token are therefore the values UserSession held when initData ran, unlike the maps the
     * two request methods rebuild on each call.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Builds a fresh map on each call so the current UserSession credentials are sent. Page 1 with
     * page_size 1 asks for a single message, which onMessagesLoaded then shows.
     */
    private void requestMessages() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserSession.getUserId());
        map.put("api_token", UserSession.getApiToken());
        map.put("page", "1");
        map.put("page_size", "1");
        ((HomePresenter2) presenter).fetchMessages(map);
    }

    /**
     * 获取证书-日志数量
     */
    private void requestFactoryCerts() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserSession.getUserId());
        map.put("api_token", UserSession.getApiToken());
        // This is the same factory_type value that params carries and that onMessagesCertLoaded
        // filters on; the counts come back through onLogAndCertNum.
        map.put("factory_type", "13");
        ((HomePresenter2) presenter).fetchLogAndCertNum(map);
    }

    @Override
    public void onMessagesCertLoaded(InstalledCertBean installedCertBean) {
        // Only code 1000 updates the stored list; any other code returns without calling
        // setCertList and without a toast.
        if (installedCertBean.getCode() == 1000) {
            String certListString = "";
            // With null or empty data the stored list becomes the empty string. When entries exist
            // but none match, the JSON still holds the bean, now with an empty data list.
            if( installedCertBean.getData() != null && installedCertBean.getData().size() > 0 ){
                List<InstalledCertBean.DataBean> filterBean = new ArrayList<>();
                List<InstalledCertBean.DataBean> data = installedCertBean.getData();
                for( InstalledCertBean.DataBean b : data ){
                    // Keeps entries whose type id equals "13", compared as a string; for example,
                    // entries typed "13", "7", "13" leave two. The filtered list replaces the
                    // bean's data in place before it is serialised.
                    if( "13".equals( b.getCs_type_id() ) ){
                        filterBean.add( b );
                    }
                }
                installedCertBean.setData( filterBean );
                certListString = new Gson().toJson(installedCertBean);
            }
            UserSession.setCertList( certListString );
        }
    }


    @Override
    public void onLogAndCertNum(LogAndCertNumBeans logAndCertNumBeans) {
        // On code 1000 both counts are written as text. Any other code shows the response msg as a
        // toast and leaves the counters as they were.
        if (logAndCertNumBeans.getCode() == 1000) {
            tvMyCertNumber.setText(logAndCertNumBeans.getData().getCertnum() + "");
            tvCertLogNumber.setText(logAndCertNumBeans.getData().getLognum() + "");
        } else {
            ToastUtil.getInstance().show(logAndCertNumBeans.getMsg());
        }
    }

    @Override
    public void onMessagesLoaded(MessagesBeans messagesBeans) {
        if (messagesBeans.getCode() == 1000) {
            // Only index 0 is read, matching the page_size of 1 sent by requestMessages. An empty
            // list changes nothing and keeps the previous currentMessage.
            if (messagesBeans.getData().size() >= 1) {
                List<MessagesBeans.DataBean> data = messagesBeans.getData();
                currentMessage = data.get(0);
                // Picks the icon by type group. A type outside all four groups leaves the icon
                // from the previous message in place.
                if (currentMessage.getType() == 2000) {
                    imgv_message_type.setBackgroundResource(R.mipmap.message_login);
                } else if (currentMessage.getType() == 2001 || currentMessage.getType() == 2002 || currentMessage.getType() == 2003 || currentMessage.getType() == 2004) {
                    imgv_message_type.setBackgroundResource(R.mipmap.message_message);
                } else if (currentMessage.getType() == 2005 || currentMessage.getType() == 2006 || currentMessage.getType() == 2007 || currentMessage.getType() == 2010 || currentMessage.getType() == 2011) {
                    imgv_message_type.setBackgroundResource(R.mipmap.message_authorize);
                } else if (currentMessage.getType() == 2008 || currentMessage.getType() == 2009) {
                    imgv_message_type.setBackgroundResource(R.mipmap.message_download);
                }
                // Deal 1 hides the marker and 0 shows it; any other value leaves its visibility
                // unchanged.
                if (currentMessage.getDeal() == 1) {
                    imgv_message_deal.setVisibility(View.GONE);
                } else if (currentMessage.getDeal() == 0) {
                    imgv_message_deal.setVisibility(View.VISIBLE);
                }

                tvMessageContent.setText(currentMessage.getTitle());
                // TimeFormatter turns create_time into relative text for the duration label.
                tvMessageDuration.setText(TimeFormatter.formatRelativeTime(currentMessage.getCreate_time()));
            }

        } else {
            ToastUtil.getInstance().show(messagesBeans.getMsg());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can swap the presenter. The HomePresenter2 casts
        // elsewhere rely on the result being that type, which newPresenter's declared return type
        // ensures.
        return newPresenter();
    }

    @Override
    protected void initData() {
        // Paired with unregister in onDestroy; without this registration onMessageEvent is never
        // called.
        EventBus.getDefault().register(this);
        // When started with SWITCH_IDENTIFY set to true, it asks MyApplication to finish the other
        // activities, passing this class name. A missing extra counts as false.
        if (getIntent() != null && getIntent().getBooleanExtra("SWITCH_IDENTIFY", false)) {
            MyApplication.getInstance().finishOtherActivities(this.getClass().getName());
        }
        homeLayout.open(true);
        homeLayout.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onDrag(float percent) {
                // Keeps the side-menu button fully opaque whatever the drag percent; onOpen and
                // onClose do nothing.
                ViewHelper.setAlpha(imgvHomeOpenSide, 1.0f);
            }
        });
        params.put("user_id", UserSession.getUserId());
        params.put("owner", "1");
        params.put("api_token", UserSession.getApiToken());
        params.put("page", "1");
        // Integer.MAX_VALUE as the page size asks for the whole installed list in one page, and
        // owner is fixed to 1.
        params.put("page_size", "2147483647");
        params.put("factory_type", "13");
    }

    protected HomePresenter2 newPresenter() {
        return new HomePresenter2();
    }


    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;
    public int exitIntervalMs = 2000;

    @Override
    public void onBackPressed() {
        long currentTimeMs = System.currentTimeMillis();
        // With 2000 ms: a toast at t=10000 and a next press at 11500 give 1500 < 2000, so the
        // screen exits. A press at 12500 gives 2500, so it toasts again and the window restarts
        // from 12500.
        if (currentTimeMs - lastBackPressTime < exitIntervalMs) {
            super.onBackPressed();
        } else {
            ToastUtil.getInstance().show("再点击一次退出当前程序");
            lastBackPressTime = currentTimeMs;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusCode event) {
        switch (event.code) {
            case 5:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Header values are re-read from UserSession on each resume, so changes stored while the
        // user was away appear on return.
        tvHomeName.setText(UserSession.getName());
        tvHomePhone.setText(UserSession.getPhoneNum());
        // The same default picture serves as placeholder, error and fallback, so a failed load or
        // a null avatar still shows it. circleCrop makes the image round and dontAnimate skips the
        // transition.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.personal_header)
                .error(R.mipmap.personal_header)
                .fallback(R.mipmap.personal_header)
                .dontAnimate()
                .circleCrop();

        Glide.with(context)
                .load(UserSession.getAvatar())
                .apply(options)
                .into(imgvHomeHead);

        // All three requests fire on every resume, so the counts, the newest message and the
        // stored certificate list refresh each time the screen comes back to the front.
        requestMessages();
        requestFactoryCerts();
        /* 获取证书列表 */
        ((HomePresenter2) presenter).fetchInstalledCerts( params );
    }

    @OnClick({R.id.imgv_home_open_side,
            R.id.linear_per_info,
            R.id.home_my_cert, R.id.linear_my_cert,
            R.id.home_license_manage, R.id.lin_license_manage,
            R.id.home_cert_log, R.id.linear_cert_log,
            R.id.button_scan, R.id.home_message, R.id.home_settings, R.id.imgv_home_help_center,
            R.id.lin_lock_message, R.id.linear_message_detail})
    public void onViewClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgv_home_open_side:
                homeLayout.open();
                break;
            case R.id.linear_per_info:
                startActivity(new Intent(context, PersonalInformationActivity.class));
                break;
            // Scanning goes through the presenter's camera permission request rather than starting
            // a screen here.
            case R.id.button_scan:
                ((HomePresenter2) presenter).requestCameraPermission(this);
                break;
            // Pairs of ids fall through to one case, so either view opens the same screen.
            case R.id.home_my_cert://我的证书
            case R.id.linear_my_cert://我的证书
                intent = new Intent(context, MyCertActivity.class);
                startActivity(intent);
                break;
            case R.id.home_cert_log://证书日志
            case R.id.linear_cert_log://证书日志
                intent = new Intent(context, CertLogsctivity.class);
                startActivity(intent);
                break;
            case R.id.home_message://消息
            case R.id.lin_lock_message://消息
                intent = new Intent(context, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_message_detail:
                // A tap before any message has loaded does nothing. The id is sent as a string
                // extra built by concatenation.
                if (currentMessage != null) {
                    intent = new Intent(context, MessageDetailsActivity.class);
                    intent.putExtra("msg_id", "" + currentMessage.getId());
                    startActivity(intent);
                }
                return;
            case R.id.home_license_manage://许可证管理
            case R.id.lin_license_manage://许可证管理
                intent = new Intent(context, CertHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.home_settings://设置
                intent = new Intent(context, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.imgv_home_help_center://帮助中心
                intent = new Intent(context, ProblemActivity.class);
                startActivity(intent);
                break;
        }
    }
}
