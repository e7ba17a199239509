package com.dradaRa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does and records what JS receives from the current React context.
 */
public class TestApp implements ReactContext.JSEventListener {
    public final List<String> names = new ArrayList<>();
    public final List<Object> data = new ArrayList<>();
    public final List<Integer> viewTags = new ArrayList<>();

    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static ReactInstanceManager instanceManager() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** Records the JS events of the current React context from now on. */
    public static TestApp listen() {
        TestApp events = new TestApp();
        instanceManager().getCurrentReactContext().addJSEventListener(events);
        return events;
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onJSEvent(int viewTag, String eventName, Object eventData) {
        viewTags.add(viewTag);
        names.add(eventName);
        data.add(eventData);
    }

    public int count(String eventName) {
        int count = 0;
        for (String name : names) {
            if (name.equals(eventName)) {
                count++;
            }
        }
        return count;
    }

    /** The data of the last event of that name. */
    public ReadableMap last(String eventName) {
        return (ReadableMap) data.get(names.lastIndexOf(eventName));
    }
}
