/*
 * Checks the app's start-up wiring under Robolectric. The first test checks which modules and view
 * managers the launched React context holds, and the static state they and MainActivity leave
 * behind. The second checks that activity pause and resume reach JS, and that a back press through
 * IntentModule finishes the activity. The third checks that loading a bundle from a file replaces
 * the React context each time, whether or not the work is posted to the main thread.
 */
package com.dradaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.dradaRa.modules.DeviceModule;
import com.dradaRa.modules.IntentModule;
import com.dradaRa.modules.JJLivePlayerModule;
import com.dradaRa.util.RnUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The rule deletes the folder and the bundle file made in it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startRegistersAndInitializesModulesAndViews() {
        MainActivity activity = TestApp.launch().get();
        ReactContext context = TestApp.instanceManager().getCurrentReactContext();

        assertNotNull(context.getNativeModule(IntentModule.class));
        assertNotNull(context.getNativeModule(JJLivePlayerModule.class));
        // DeviceModule keeps a React context in a static field, and it is expected to be the
        // current one.
        assertSame(context, DeviceModule.mReactContext);
        List<String> viewManagers = new ArrayList<>();
        for (ViewManager viewManager : TestApp.instanceManager().getViewManagers()) {
            viewManagers.add(viewManager.getName());
        }
        // The names must match JJLivePackage's order: player view, then barrage view.
        assertEquals(Arrays.asList("RnPlayerView", "RnBarrageView"), viewManagers);
        // Both are set in MainActivity.onCreate.
        assertSame(activity, RnUtil.getActivity());
        assertNotNull(RnUtil.mNM);
    }

    @Test
    public void hostResumeAndPauseReachJSAndBackPressedFinishes() {
        ActivityController<MainActivity> controller = TestApp.launch();
        // Recording starts after launch, so the resume made during launch is not among the names.
        TestApp events = TestApp.listen();

        controller.pause();
        controller.resume();
        // Exactly two events are expected, in the order the activity went through them.
        assertEquals(Arrays.asList("onJJLiveHostPause", "onJJLiveHostResume"), events.names);

        TestApp.instanceManager().getCurrentReactContext().getNativeModule(IntentModule.class).onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void loadBundleRecreatesTheReactContextFromTheFile() throws Exception {
        TestApp.launch();
        ReactContext first = TestApp.instanceManager().getCurrentReactContext();
        // A real file holding a line of JS, so the reload has a bundle it can read.
        File bundle = folder.newFile("index.android.bundle");
        Files.write(bundle.toPath(), "console.log('v2')".getBytes());

        // With false the new context is expected at once, without idling the main thread, and the
        // static context in DeviceModule follows it.
        first.getNativeModule(DeviceModule.class).loadBundle(bundle.getPath(), false, null);
        ReactContext second = TestApp.instanceManager().getCurrentReactContext();
        assertNotSame(first, second);
        assertSame(second, DeviceModule.mReactContext);

        // With true the test idles the main looper before reading, so this path is expected to
        // finish only once posted work has run.
        second.getNativeModule(DeviceModule.class).loadBundle(bundle.getPath(), true, null);
        TestApp.idle();
        ReactContext third = TestApp.instanceManager().getCurrentReactContext();
        // Each load gives a context distinct from the one before, not just the first load.
        assertNotSame(second, third);
        assertSame(third, DeviceModule.mReactContext);
    }
}
