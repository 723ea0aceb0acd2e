/*
 * Declares only an empty Serializable DataBean and has no fields or getters of its own.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.io.Serializable;

public class MyCertsBeans {

    public static class DataBean implements Serializable {
    }
}
