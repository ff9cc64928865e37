/*
 * Maps HTTP status codes to the BaseError subclasses that DefaultCallback instantiates by
 * reflection; codes absent here use its fallbacks.
 */
package com.lordabex.errors;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeMap {
    private ErrorCodeMap() {}

    public static Map<Integer, Class<? extends BaseError>> getMap() {
        // A fresh map is built on every call, so callers may modify it without affecting others.
        Map<Integer, Class<? extends BaseError>> map = new HashMap<>();
        map.put(401, Error401.class);
        map.put(403, Error403.class);
        map.put(404, Error404.class);
        map.put(422, Error422.class);
        map.put(503, Error503.class);
        return map;
    }
}
