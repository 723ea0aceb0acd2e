/*
 * useContext runs the inherited init, setting provider and context, and returns this EnvBuilderB
 * for chaining.
 */
package app.device.impl;

import android.content.Context;

import app.device.EnvBuilderSpec;

public class EnvBuilderB extends BaseEnvBuilder implements EnvBuilderSpec {
    public EnvBuilderB useContext(Context ctx) {
        super.init(ctx);
        return this;
    }

    @Override
    public void finalize() {
    }
}
