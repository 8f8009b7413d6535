package com.velretia.stubserver;

import java.util.LinkedHashMap;

/**
 * Part of the replacement server for running the app here: a JSON object answer, built in order
 * (Reply.ok().with("list", list)), plus the raw answer and the failure a route can give.
 */
public class Reply extends LinkedHashMap<String, Object> {

    /** {"error": 0, "msg": "成功"}: the app's BaseResp for success. */
    public static Reply ok() {
        return new Reply().with("error", 0).with("msg", "成功");
    }

    public Reply with(String key, Object value) {
        put(key, value);
        return this;
    }

    /** An answer sent as it is (an image, plain text). */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Thrown by a route: the answer is {"error": code, "msg": message}. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
