/*
 * Passes envelope data to the provider's disEnvelopeDataAsync with the bound Context as the
 * callback. bind or useContext must run first, because they set provider and context; until then,
 * submitEnvData throws NullPointerException.
 */
package app.device.impl;

import android.content.Context;

import app.device.EnvBuilder;

import com.renlelio.mkey.sof.interfaces.DisEnvDataCallBack;

public class EnvBuilderD extends BaseEnvBuilder implements EnvBuilder {
    // 绑定的 Context 须同时实现 DisEnvDataCallBack
    @Override
    public void submitEnvData(String str) {
        provider.disEnvelopeDataAsync(str, (DisEnvDataCallBack) context);
    }

    @Override
    public EnvBuilder bind(Context ctx) {
        super.init(ctx);
        return this;
    }

    public EnvBuilderD useContext(Context ctx) {
        super.init(ctx);
        return this;
    }

    @Override
    public void finalize() {
    }
}
