/*
 * Registers the app's native parts with React Native. It registers three modules, each built with
 * the React context it is given, and two view managers, the player view before the barrage view.
 * MainApplication's host returns this package as its only one. AppStartTest expects the view
 * managers in exactly this order.
 */
package com.dradaRa;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dradaRa.modules.DeviceModule;
import com.dradaRa.modules.IntentModule;
import com.dradaRa.modules.JJLivePlayerModule;
import com.dradaRa.view.BarrageView.RnBarrageViewManager;
import com.dradaRa.view.VideoView.RnPlayerViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The app's native modules and views, handed to React Native by MainApplication.
 */
public class JJLivePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // React Native asks for modules each time it builds a context, so a recreated context gets
        // new module instances.
        return Arrays.<NativeModule>asList(
                new DeviceModule(reactContext),
                new IntentModule(reactContext),
                new JJLivePlayerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new RnPlayerViewManager(), new RnBarrageViewManager());
    }
}
