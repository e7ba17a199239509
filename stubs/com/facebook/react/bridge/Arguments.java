// Stand-in for React Native's Arguments (see README): makes the maps Java hands to JS.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
