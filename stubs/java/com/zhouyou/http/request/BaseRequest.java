/*
 * Replacement of RxEasyHttp's BaseRequest (com.zhouyou.http.request), written from the app's callers: collects the
 * parameters, runs the call on OkHttp on an io thread and emits the body on the main thread, as the raw String for
 * String.class and Gson-parsed for any other class. Transport failures and non-2xx answers reach the subscriber as
 * ApiException.
 */
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R params(Map<String, String> keyValues) {
        if (keyValues != null) {
            params.putAll(keyValues);
        }
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R removeParam(String key) {
        params.remove(key);
        return (R) this;
    }

    /** The OkHttp request carrying the collected parameters. */
    protected abstract Request buildRequest();

    public <T> Observable<T> execute(final Class<T> clazz) {
        return Observable.<T>create(emitter -> {
            Call call = EasyHttp.getOkHttpClient().newCall(buildRequest());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                String body = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    throw new ApiException(null, response.code(), "网络错误 " + response.code());
                }
                T result = clazz == String.class ? (T) body : new Gson().fromJson(body, clazz);
                if (result == null) {
                    throw new ApiException(null, ApiException.ERROR.PARSE_ERROR, "解析错误");
                }
                emitter.onNext(result);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
