/*
 * Looks up the MkeyDatabase through the ServiceLocator singleton on construction and exposes it in
 * the public service field.
 */
package app.cert.parse;

import app.db.MkeyDatabase;
import app.core.ServiceLocator;

public class ServiceHolder {
    public MkeyDatabase service;

    public ServiceHolder() {
        ServiceLocator sl = ServiceLocator.getInstance();
        if (this.service == null) {
            this.service = sl.getMkeyDatabase();
        }
    }
}
