/*
 * Turns OkHttp's background callbacks into NetResultCallBack calls on the main looper, each
 * followed by onAfter. A successful body is Base64-decoded, parsed as JSON and mapped to a
 * NetResultVo: result code "0000" goes to getSuccessResult, and any other parsed result goes to
 * getFailureResult. Transport, HTTP status, read, Base64 and parse failures are instead written
 * into the shared result object with a NetResultCode and passed to getFailureResult.
 */
package app.db;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import app.config.ApiHelper;
import app.config.NetResultCode;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import org.json.JSONObject;

import java.io.IOException;

public class NetCallback implements Callback {

    /**
     * Reused for every locally detected failure; results parsed from the server arrive as new
     * NetResultVo objects instead.
     */
    public final NetResultVo result;
    public final NetResultCallBack callback;

    public NetCallback(NetResultVo resultVo,NetResultCallBack callBack) {
        result = resultVo;
        callback = callBack;
    }

    /**
     * OkHttp 回调在后台线程，结果转到主线程后依次调用 onResponse/onError 和 onAfter
     */
    @Override
    public void onFailure(final Call call, final IOException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError(call, e, 0);
                onAfter(0);
            }
        });
    }

    @Override
    public void onResponse(final Call call, Response response) {
        // Body reading and closing happen on OkHttp's thread before the post, so only the string
        // or the exception crosses to the main looper.
        String body = null;
        IOException failure = null;
        try {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an IOException and takes the same onError path as a
                // failed read, so for example a 500 is reported as NET_OVERTIME.
                throw new IOException("request failed , reponse's code is : " + response.code());
            }
            body = response.body().string();
        } catch (IOException e) {
            failure = e;
        } finally {
            response.close();
        }
        final String s = body;
        final IOException e = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    onError(call, e, 0);
                } else {
                    onResponse(s, 0);
                }
                onAfter(0);
            }
        });
    }

    public void onAfter(int id) {
        ApiHelper.logInfo("--网络访问--接口请求-->", "onAfter");
    }

    public void onBefore(Request request, int id) {
        ApiHelper.logInfo("--网络访问--接口请求-->", "onBefore");
    }

    public void onError(Call call, Exception e, int id) {
        ApiHelper.logInfo("--网络访问--接口请求异常-->", e.getMessage());
        // Every error reaching here is reported with the NET_OVERTIME code, whatever its cause.
        result.setResultCode(NetResultCode.NET_OVERTIME.code);
        result.setResultDesc(NetResultCode.NET_OVERTIME.description);
        callback.getFailureResult(result);
    }
    public void onResponse(Object response, int id) {
        String s = (String) response;
        ApiHelper.logInfo("--网络访问--接口回参-->", "..." + s);

        byte[] decode = null;
        try {
            // Input that is not valid Base64 throws and ends here as a
            // decode failure.
            decode = Base64.decode(s, Base64.NO_WRAP);
        } catch (Exception e) {
            result.setResultCode(NetResultCode.NET_BASE64_DECODE_FAILURE.code);
            result.setResultDesc(NetResultCode.NET_BASE64_DECODE_FAILURE.description);
            callback.getFailureResult(result);
            return;
        }

        if (decode != null) {
            NetResultVo objectVo = null;
            try {
                ApiHelper.logInfo("--网络访问--接口回参decode-->", "..." + new String(decode));
                JSONObject jsonObject = new JSONObject(new String(decode));

                // JSON or mapping exceptions are swallowed, which leaves objectVo null, so control
                // falls through to the NET_RESPONSE_NULL report.
                objectVo = (NetResultVo) ApiHelper.json2Object(jsonObject, NetResultVo.class);
            } catch (Exception e) {
            }
            if (objectVo != null) {
                // Only the exact string "0000" is success; a null or other code sends the server's
                // own object to getFailureResult.
                if ("0000".equals(objectVo.getResultCode())) {
                    ApiHelper.logInfo("--------->", "操作成功  用成功回调");
                    callback.getSuccessResult(objectVo);
                } else {
                    callback.getFailureResult(objectVo);
                }
                return;
            }
        }
        result.setResultCode(NetResultCode.NET_RESPONSE_NULL.code);
        result.setResultDesc(NetResultCode.NET_RESPONSE_NULL.description);
        callback.getFailureResult(result);
    }
}
