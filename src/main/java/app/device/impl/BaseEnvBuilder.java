/*
 * On init, fetches the EnvelopeService from the service locator and keeps it with the context for
 * subclasses; init returns itself for chaining.
 */
package app.device.impl;

import android.content.Context;

import app.core.ServiceLocator;
import app.crypto.sof.api.EnvelopeService;

public class BaseEnvBuilder {

    public Context context;
    public EnvelopeService provider;

    public BaseEnvBuilder init(Context ctx) {
        provider = ServiceLocator.get(ctx).getEnvelopeService();
        context = ctx;
        return this;
    }

    @Override
    public void finalize() {
    }
}
