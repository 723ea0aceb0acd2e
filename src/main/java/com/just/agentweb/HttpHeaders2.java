/*
 * Keeps one mutable header map for each URL origin, made of scheme plus authority. The map is
 * created on the first lookup and returned by reference, so callers add headers straight into it.
 * URLs that differ only in path, query or fragment share one map.
 */
package com.just.agentweb;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

public class HttpHeaders2 {

    private final Map<String, Map<String, String>> headersByOrigin = new ArrayMap<>();

    /**
     * Package-private, so code outside this package gets instances through create().
     */
    HttpHeaders2() {

    }

    public static HttpHeaders2 create() {
        return new HttpHeaders2();
    }

    private String originOf(String url) {
        // A null or empty URL is used as its own key with no parsing, so null and "" give two
        // separate maps.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        // Keeps only the scheme and authority, so the path, query and fragment are dropped from
        // the key.
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public Map<String, String> getOrCreateHeaders(String url) {
        final String origin = originOf(url);

        // A miss stores a new empty map before returning it, so a later call for the same origin
        // gets that same instance back.
        if (headersByOrigin.get(origin) == null) {
            Map<String, String> headers = new ArrayMap<>();
            headersByOrigin.put(origin, headers);
            return headers;
        }

        return headersByOrigin.get(origin);
    }


    @Override
    public String toString() {
        return "HttpHeaders{" +
                "mHeaders=" + headersByOrigin +
                '}';
    }
}
