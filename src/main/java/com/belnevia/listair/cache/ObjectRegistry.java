/*
 * Maps string keys to Mode objects in one static HashMap, so a later put under the same key
 * replaces the earlier one.
 */
package com.belnevia.listair.cache;

import com.belnevia.listair.model.Mode;

import java.util.HashMap;

public class ObjectRegistry {
    private static final HashMap registry = new HashMap();

    public static Mode get(String key) {
        return (Mode) registry.get(key);
    }

    public static void put(String key, Mode mode) {
        registry.put(key, mode);
    }
}
