/*
 * Reads each query parameter of an address into a map of decoded values. A null address, or an
 * opaque one such as a mailto: address, gives an empty map.
 */
package com.pelrorex.bsu.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlParse {

    /**
     * 解析网址中的参数，值已解码
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            // For a name that appears more than once, getQueryParameter returns its first value,
            // so only that value is kept.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
