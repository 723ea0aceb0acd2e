/*
 * Delegates to ApiHelper.isEmpty, whose rule decides the result.
 */
package com.dranemex.ZLCertAuthMC.util;

import app.config.ApiHelper;

public class StringUtil2 {

    public static boolean isEmpty(String s) {
        return ApiHelper.isEmpty(s);
    }
}
