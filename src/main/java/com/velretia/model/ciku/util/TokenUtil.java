/*
 * Builds a request signature by joining the parameters and the request time, then hashing the
 * result with MD5Util.
 */
package com.velretia.model.ciku.util;

import java.util.Map;

/**
 * 请求签名
 */
public class TokenUtil {

    /**
     * Signs the request parameters: the MD5 of "key=value&" for each entry in the map's order
     * (a TreeMap gives them sorted by key), followed by "rqst=" and the request time. For example
     * {password=p, username=u} at time 5 signs "password=p&username=u&rqst=5".
     */
    public static String getToken(long currentTime, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Iteration order decides the signature, so an unordered map can give different tokens for
        // the same parameters.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // An empty map signs only rqst= and the time.
        builder.append("rqst=").append(currentTime);
        return MD5Util.getMD5String(builder.toString());
    }
}
