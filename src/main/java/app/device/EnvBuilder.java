/*
 * Bind to a Context first, then submit envelope data as a string.
 */
package app.device;

import android.content.Context;

public interface EnvBuilder {
    void submitEnvData(String str);

    EnvBuilder bind(Context ctx);

}
