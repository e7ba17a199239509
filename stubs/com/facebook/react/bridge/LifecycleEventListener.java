// Stand-in for React Native's LifecycleEventListener (see README): the host activity's lifecycle.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
