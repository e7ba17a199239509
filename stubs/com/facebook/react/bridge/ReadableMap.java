// Stand-in for React Native's ReadableMap (see README: React Native's bridge maps need its native
// library): a JS object handed to Java, held in a plain Java map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class ReadableMap {
    protected final Map<String, Object> values;

    public ReadableMap(Map<String, ?> values) {
        this.values = new HashMap<>(values);
    }

    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    public int getInt(String name) {
        return ((Number) values.get(name)).intValue();
    }

    public boolean getBoolean(String name) {
        return (Boolean) values.get(name);
    }

    public String getString(String name) {
        return (String) values.get(name);
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) values.get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) values.get(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
