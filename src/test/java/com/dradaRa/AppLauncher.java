package com.dradaRa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: launches MainActivity on Robolectric, the Android host here, and
 * prints the modules and view managers the app registered and the events JS receives. Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactInstanceManager")) {
            System.out.println(item.msg);
        }
        ReactContext context = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        context.addJSEventListener((viewTag, eventName, data) -> System.out.println("JS event " + eventName + " " + data));
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }
}
