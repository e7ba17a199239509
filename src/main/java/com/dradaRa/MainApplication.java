/*
 * Supplies React Native's host, whose only package is JJLivePackage. The host's JS bundle path
 * comes from mBundleFile, which reloadBundle sets just before it rebuilds the React context.
 */
package com.dradaRa;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * Null keeps ReactNativeHost's default bundle source until reloadBundle gives a path.
     */
    private String mBundleFile = null;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new JJLivePackage());
        }

        @Override
        protected String getJSBundleFile() {
            return mBundleFile;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Makes bundlePath the JS bundle and recreates the React context from it, so every module is
     * created and initialized again.
     */
    public void reloadBundle(String bundlePath) {
        // Stored before the rebuild starts, so getJSBundleFile returns the new path from then on.
        mBundleFile = bundlePath;
        mReactNativeHost.getReactInstanceManager().recreateReactContextInBackground();
    }
}
