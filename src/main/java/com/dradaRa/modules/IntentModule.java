/*
 * Bridges host activity lifecycle and back navigation between Android and React Native JavaScript.
 * After initialize registers the module as a lifecycle listener, each host resume or pause emits a
 * device event named onJJLiveHostResume or onJJLiveHostPause with no payload, which JS can
 * subscribe to through the device event emitter. JS calls onBackPressed to finish whichever
 * activity RnUtil.getActivity returns.
 */
package com.dradaRa.modules;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dradaRa.util.RnUtil;

public class IntentModule extends ReactContextBaseJavaModule  implements LifecycleEventListener{

    private static final String TAG = "RNN_IntentModule";

    private static final String onJJLiveHostPause = "onJJLiveHostPause";
    private static final String onJJLiveHostResume = "onJJLiveHostResume";

    private ReactContext mReactContext;

    public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    /**
     * Registration happens here rather than in the constructor; without it onHostResume and
     * onHostPause are never called.
     */
    @Override
    public void initialize() {
        Log.d(TAG, " IntentModule initialize ");
        if (this.mReactContext != null) {
            Log.d(TAG, " IntentModule addLifecycleEventListener ");
            this.mReactContext.addLifecycleEventListener(this);
        }
    }

    @Override
    public String getName() {
        return "IntentModule";
    }

    @Override
    public void onHostResume() {
        Log.d(TAG, " IntentModule onHostResume ");
        dispatchEvent(onJJLiveHostResume, null);
    }

    @Override
    public void onHostPause() {
        Log.d(TAG, " IntentModule onHostPause ");
        dispatchEvent(onJJLiveHostPause, null);
    }

    /**
     * Destroy emits no event; only resume and pause reach JS.
     */
    @Override
    public void onHostDestroy() {
        Log.d(TAG, "IntentModule onHostDestroy ");
    }

    /**
     * Events go through RCTDeviceEventEmitter, and the eventData map may be null, as both callers
     * pass.
     */
    private void dispatchEvent(String eventName, WritableMap eventData) {
        if (mReactContext != null) {
            mReactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, eventData);
        }
    }

    @ReactMethod
    public void onBackPressed() {
        Log.d(TAG, "IntentModule onBackPressed ");
        Activity currentActivity = RnUtil.getActivity();
        // A null activity means nothing is finished and the call returns silently.
        if (currentActivity != null) {
            Log.d(TAG, "IntentModule onBackPressed currentActivity finish");
            currentActivity.finish();
        }
    }
}
