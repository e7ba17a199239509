// Stand-in for React Native's Callback (see README): a JS function that Java calls once.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
