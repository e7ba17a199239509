/*
 * Reports soft-keyboard height to the React Native JavaScript side. registerKeyboardListener takes
 * the Activity from RnUtil and attaches one global-layout listener to its decor view. On each
 * layout pass the listener compares the visible window frame with the root view height, then emits
 * screenHeight and softHeight through dispatchEvent. All state is static, so at most one listener
 * is attached at a time, and RnUtil.setActivity must run before registering or nothing is
 * attached.
 */
package com.dradaRa.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 监听键盘
 */
public class KeyboardUtil {
    /**
     * Stored by registerKeyboardListener; while it is null, dispatchEvent drops every event
     * without error.
     */
    private static ReactContext mReactContext = null;
    private static final String JJLiveKeyboardChage = "JJLiveKeyboardChage";

    private static Activity mActivity = null;
    /**
     * Decor view the listener is attached to; non-null means a listener is currently registered.
     */
    private static View topView = null;

    public static void dispatchEvent(String eventName, WritableMap eventData) {
        if (mReactContext != null) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, eventData);
        }
    }

    static ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();

            // Example: with a root height of 2000 and a visible frame from top 0 to bottom 1200,
            // softHeight is 2000 - 1200 = 800; anything outside the visible frame, such as system
            // bars, also counts, so it need not be zero with no keyboard shown.
            topView.getWindowVisibleDisplayFrame(r);

            //获取屏幕的高度
            int screenHeight = topView.getRootView().getHeight();

            //获取键盘高度
            int softHeight = screenHeight - (r.bottom - r.top);

            // Sent on every layout pass, not only when the height changes, so JavaScript can get
            // repeated identical values.
            WritableMap rnEvent = Arguments.createMap();
            rnEvent.putInt("screenHeight", screenHeight);
            rnEvent.putInt("softHeight", softHeight);
            dispatchEvent(JJLiveKeyboardChage, rnEvent);
        }
    };

    public static void registerKeyboardListener(ReactContext reactContext) {
        if (topView == null) {
            mReactContext = reactContext;
            // The context is kept even when no Activity is set, but topView then stays null, so a
            // later call can try again.
            mActivity = RnUtil.getActivity();
            if (mActivity != null) {
                topView = mActivity.getWindow().getDecorView();
                ViewTreeObserver viewTreeObserver = topView.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(mKeyboardListener);
            }
        }
    }

    public static void unregisterKeyboardListener() {
        if (topView != null) {
            ViewTreeObserver viewTreeObserver = topView.getViewTreeObserver();
            viewTreeObserver.removeOnGlobalLayoutListener(mKeyboardListener);
            // Clearing topView lets a later registerKeyboardListener attach the listener again.
            topView = null;
        }
    }
}
