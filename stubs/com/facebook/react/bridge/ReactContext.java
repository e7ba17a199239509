// Stand-in for React Native's ReactContext (see README). React Native hands JS events to its JS
// engine through a native bridge that cannot load on a JVM; here what JS would receive is logged
// and handed to the listeners that a caller adds.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    /** Receives what JS would receive: a device event (viewTag View.NO_ID) or a view's event. */
    public interface JSEventListener {
        void onJSEvent(int viewTag, String eventName, Object data);
    }

    private final List<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final List<JSEventListener> mJSEventListeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private final JSModules mJSModules = new JSModules();

    public ReactContext(Context base) {
        super(base);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
    }

    public void addJSEventListener(JSEventListener listener) {
        mJSEventListeners.add(listener);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        // This stub only knows the two emitter interfaces JSModules implements, and the cast
        // throws ClassCastException for any other, while React Native hands back a module for any
        // JS interface.
        return jsInterface.cast(mJSModules);
    }

    public void registerNativeModule(NativeModule module) {
        mNativeModules.add(module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    /**
     * The activity is ignored here, while React Native's ReactContext keeps it as the current
     * activity.
     */
    public void onHostResume(Activity activity) {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
    }

    private void sendToJS(int viewTag, String eventName, Object data) {
        Log.i("ReactNativeJS", (viewTag == View.NO_ID ? "" : "view " + viewTag + " ") + eventName + " " + data);
        for (JSEventListener listener : mJSEventListeners) {
            listener.onJSEvent(viewTag, eventName, data);
        }
    }

    private class JSModules implements DeviceEventManagerModule.RCTDeviceEventEmitter, RCTEventEmitter {
        @Override
        public void emit(String eventName, Object data) {
            sendToJS(View.NO_ID, eventName, data);
        }

        @Override
        public void receiveEvent(int targetTag, String eventName, WritableMap event) {
            sendToJS(targetTag, eventName, event);
        }
    }
}
