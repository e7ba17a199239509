// Stand-in for React Native's ReactInstanceManager (see README). It makes the React context from
// the host's packages and JS bundle file, creates and initializes their native modules and view
// managers, and passes the activity's lifecycle on. No JS engine runs here: the bundle file is read
// and not run.
package com.facebook.react;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";
    private final ReactNativeHost mHost;
    private ReactApplicationContext mCurrentReactContext;
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private Activity mResumedActivity;

    ReactInstanceManager(ReactNativeHost host) {
        mHost = host;
    }

    /**
     * Here the context is built at once on the calling thread, while React Native builds it on a
     * background thread.
     */
    public void createReactContextInBackground() {
        if (mCurrentReactContext == null) {
            recreateReactContextInBackground();
        }
    }

    /** Drops the current React context and makes a new one from the host's JS bundle file. */
    public void recreateReactContextInBackground() {
        String bundleFile = mHost.getJSBundleFile();
        // A null bundle file loads nothing here, while React Native then loads the bundle from the
        // app's assets.
        if (bundleFile != null) {
            try {
                Log.i(TAG, "Loaded JS bundle " + bundleFile + ", "
                        + Files.readAllBytes(Paths.get(bundleFile)).length + " bytes");
            } catch (IOException e) {
                throw new RuntimeException("Unable to load JS bundle " + bundleFile, e);
            }
        }
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
        ReactApplicationContext context = new ReactApplicationContext(mHost.getApplication());
        List<NativeModule> modules = new ArrayList<>();
        mViewManagers.clear();
        for (ReactPackage reactPackage : mHost.getPackages()) {
            modules.addAll(reactPackage.createNativeModules(context));
            mViewManagers.addAll(reactPackage.createViewManagers(context));
        }
        for (NativeModule module : modules) {
            context.registerNativeModule(module);
            module.initialize();
            Log.i(TAG, "Native module " + module.getName());
        }
        for (ViewManager viewManager : mViewManagers) {
            Log.i(TAG, "View manager " + viewManager.getName());
        }
        mCurrentReactContext = context;
        if (mResumedActivity != null) {
            context.onHostResume(mResumedActivity);
        }
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public void onHostResume(Activity activity) {
        mResumedActivity = activity;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        mResumedActivity = null;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }
}
