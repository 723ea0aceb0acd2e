/*
 * Displays one message and reports it to the server as read, driven by three intent extras.
 * initData parses the JSON extras when both extras and message text are present. It separately
 * requests message details when a msg_id string is given. The presenter answers through
 * onMessageDetails, which renders the message through showMessage. showMessage is reached either
 * directly from push extras or from that detail reply, and every call with a non-zero id posts a
 * deal-message request whose reply arrives in onDealMessage.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import android.util.Log;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.MessageDetailView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DealMessageBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessageDetailsBeans;
import com.dranemex.ZLCertAuthMC.mvp.presenter.MessagePresenter;
import com.dranemex.ZLCertAuthMC.util.DateUtil;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one message, either from push extras or looked up by id, and reports it to the server as
 * read. It does not register with EventBus: it has no @Subscribe method, and EventBus refuses to
 * register such a class.
 */
public class MessageDetailsActivity extends BaseActivity implements MessageDetailView {
    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.tv_message_type)
    TextView tvMessageType;
    @BindView(R.id.tv_sent_time)
    TextView tvSentTime;
    @BindView(R.id.tv_message_content)
    TextView tvMessageContent;

    /**
     * Filled by parseExtras from the nested JSON; optInt and optLong return 0 for a missing or
     * unparsable key, so 0 also means the value was not supplied.
     */
    private int messageType = 0;
    private long createTime = 0L;
    /**
     * Set only for type 2008 messages.
     */
    private int certId = 0;
    private int msgIdValue = 0;
    /**
     * Content from the last successful detail reply.
     */
    private String content;
    /**
     * Raw msg_id intent extra; null when the activity was started without it.
     */
    private String msgId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_details;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("查看消息");
        String extras = getIntent().getStringExtra("extras");
        String message = getIntent().getStringExtra("message");
        msgId = getIntent().getStringExtra("msg_id");

        // Both strings are needed for the push path. A msg_id alone takes the lookup path, and
        // with all three extras present both paths run.
        if (extras!=null&&message!=null){
            parseExtras(extras,message);
        }

        if (msgId!=null){//标记已读
            markMessageRead(msgId);
        }

    }

    /**
     * Requests the message details for this id with user id and token; nothing is sent without a
     * network, and the reply comes back through onMessageDetails, which then posts the read
     * marker.
     */
    private void markMessageRead(String msgId) {
        if (NetworkUtil.isNetworkAvailable(context)){
            Map<String,String> map = new HashMap<>();
            map.put("user_id", UserSession.getUserId());
            map.put("id",msgId);
            map.put("api_token", UserSession.getApiToken());
            ((MessagePresenter) presenter).fetchMessageDetails(map);
        }
    }

    /**
     * The extra_key field is itself a JSON string, so it is parsed a second time. Type 2000 with
     * msg_id 5 renders the push text with id 5. Type 2007 with msg_id 5 instead looks up message
     * "5" from the server. A msg_id of 0 or none shows nothing, and malformed JSON only prints a
     * stack trace.
     */
    private void parseExtras(String extras, String message) {
        try {
            JSONObject jsonObject1 = new JSONObject(extras);
            String extra_key = jsonObject1.optString("extra_key");
            JSONObject jsonObject2 = new JSONObject(extra_key);
            messageType = jsonObject2.optInt("type");
            msgIdValue = jsonObject2.optInt("msg_id");
            if (msgIdValue!=0){
                if (messageType==2007){
                    markMessageRead(msgIdValue+"");
                }else {
                    createTime = jsonObject2.optLong("date");
                    if (messageType==2008){
                        certId = jsonObject2.optInt("cert_id");
                    }
                    showMessage(messageType,message,createTime,msgIdValue);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only type 2000 sets a type label; any other type leaves tvMessageType with its layout text.
     * The time is formatted to the minute by DateUtil.
     */
    private void showMessage(int type, String message, long createTime, int msgIdV) {

        switch (type) {
            case 2000://登录
                tvMessageType.setText("账号登录");
                break;
        }
        
        tvSentTime.setText(DateUtil.formatMinute(createTime));
        tvMessageContent.setText(message);
        
        //进行消息的已读处理
        if (msgIdV != 0) {
            // Deal-message request for this id; its reply is only logged in onDealMessage.
            Map<String, String> map = new HashMap<>();
            map.put("user_id",UserSession.getUserId());
            map.put("id",msgIdV+"");
            map.put("api_token",UserSession.getApiToken());
            ((MessagePresenter) presenter).fetchDealMessages(map);
        }

    }

    @Override
    public void onDealMessage(DealMessageBeans beans) {
        Log.d("MessageDetailsActivity", String.valueOf(beans.getMsg()));
        beans.getCode();
    }

    @Override
    public void onMessageDetails(MessageDetailsBeans beans) {
        // On success it renders the returned type, content, creation time and id, which sends the
        // deal-message request for that id; otherwise the server's msg is toasted.
        int code = beans.getCode();
        // 1000 is the success code.
        if (code==1000){
            showMessage(beans.getData().getType(),beans.getData().getContent(),beans.getData().getCreate_time(),beans.getData().getId());
            content = beans.getData().getContent();
            Log.d("MessageDetailsActivity", String.valueOf(content));
        }else{
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    /**
     * The casts to MessagePresenter in this class depend on createPresenter returning this type.
     */
    protected MessagePresenter initPresenterAndEvents() {
        return new MessagePresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.rela_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
        }
    }

}
