package app.db;

import app.db.http.client.callback.base.BaseNetCallback;
import app.db.http.client.model.NetCall;
import app.db.http.client.model.NetRequest;

import app.config.ApiHelper;
import app.config.NetResultCode;

import android.util.Base64;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import org.json.JSONObject;

/**
 * Each request ends in exactly one success or one failure callback.
 */
public class NetCallback extends BaseNetCallback {

    public final NetResultVo result;
    public final NetResultCallBack callback;

    public NetCallback(NetResultVo resultVo,NetResultCallBack callBack) {
        result = resultVo;
        callback = callBack;
    }

    @Override
    public void onAfter(int id) {
        ApiHelper.logInfo("--网络访问--接口请求-->", "onAfter");
    }

    @Override
    public void onBefore(NetRequest request, int id) {
        ApiHelper.logInfo("--网络访问--接口请求-->", "onBefore");
    }

    @Override
    public void onError(NetCall call, Exception e, int id) {
        ApiHelper.logInfo("--网络访问--接口请求异常-->", e.getMessage());
        // Every transport error is reported as NET_OVERTIME, whatever the exception.
        result.setResultCode(NetResultCode.NET_OVERTIME.code);
        result.setResultDesc(NetResultCode.NET_OVERTIME.description);
        callback.getFailureResult(result);
    }
    @Override
    public void onResponse(Object response, int id) {
        String s = (String) response;
        ApiHelper.logInfo("--网络访问--接口回参-->", "..." + s);

        byte[] decode = null;
        try {
            // Flag 2 is Base64.NO_WRAP. Input that is not valid Base64 throws and ends here as a
            // decode failure.
            decode = Base64.decode(s, 2);
        } catch (Exception e) {
            result.setResultCode(NetResultCode.NET_BASE64_DECODE_FAILURE.code);
            result.setResultDesc(NetResultCode.NET_BASE64_DECODE_FAILURE.description);
            callback.getFailureResult(result);
            return;
        }

        if (decode != null) {
            try {
                ApiHelper.logInfo("--网络访问--接口回参decode-->", "..." + new String(decode));
                // The platform default charset is used, which is UTF-8 on Android.
                JSONObject jsonObject = new JSONObject(new String(decode));

                NetResultVo objectVo = (NetResultVo) ApiHelper.json2Object(jsonObject, NetResultVo.class);
                // Only resultCode "0000" counts as success. The parsed objectVo, not result, is
                // handed on.
                if ("0000".equals(objectVo.getResultCode())) {
                    ApiHelper.logInfo("--------->", "操作成功  用成功回调");
                    callback.getSuccessResult(objectVo);
                } else {
                    callback.getFailureResult(objectVo);
                }
                // Returning here keeps the fallback failure below from firing a second callback.
                return;
            } catch (Exception e) {
            }
        }
        // Reached when decode is null or the JSON parse or mapping throws.
        result.setResultCode(NetResultCode.NET_RESPONSE_NULL.code);
        result.setResultDesc(NetResultCode.NET_RESPONSE_NULL.description);
        callback.getFailureResult(result);
    }
}
