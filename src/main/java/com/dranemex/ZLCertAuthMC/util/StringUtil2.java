package com.dranemex.ZLCertAuthMC.util;

public class StringUtil2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
