// Stand-in for React Native's WritableMap (see README): a map that Java fills for JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableMap extends ReadableMap {
    public WritableMap() {
        super(new HashMap<String, Object>());
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
