/*
 * Tests VideoView and RnPlayerViewManager through the manager's commands, checking the JS event
 * sequence and the player kept in the JJPlayerStatus singleton. The static helpers open,
 * surfaceCreated and cmd are also used by JJLivePlayerModuleTest. open leaves a view whose surface
 * is created but whose player is only made by a later PreparePlay, and cmd idles after each
 * command so that posted callbacks have run. The static ev and m hold the latest recorder and
 * manager, so each new open replaces them for every caller.
 */
package com.dradaRa.view.VideoView;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alivc.player.AliVcMediaPlayer;
import com.dradaRa.MainActivity;
import com.dradaRa.TestApp;
import com.dradaRa.model.JJPlayerStatus;
import com.dradaRa.modules.JJLivePlayerModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by open; every cmd and assertion uses the most recent one.
     */
    static TestApp ev;
    static RnPlayerViewManager m;

    /** Launches the app, makes view 7 with its manager and runs createAndPlay(url) up to surfaceCreated. */
    public static VideoView open(String url) {
        MainActivity a = TestApp.launch().get();
        ev = TestApp.listen();
        for (ViewManager vm : TestApp.instanceManager().getViewManagers()) {
            // The manager is found by type; if more than one matched, the last would win.
            if (vm instanceof RnPlayerViewManager) m = (RnPlayerViewManager) vm;
        }
        VideoView v = m.createView(7, new ThemedReactContext(
                (ReactApplicationContext) TestApp.instanceManager().getCurrentReactContext(), a));
        a.setContentView(v);
        m.setPlayUrl(v, url);
        m.setMediaType(v, 1);
        cmd(v, "createAndPlay", url, 0);
        // The fake holder never creates a surface by itself, so the callbacks are invoked by hand
        // to carry on the flow that createAndPlay started.
        surfaceCreated(v);
        return v;
    }

    static void surfaceCreated(VideoView v) {
        SurfaceView sv = v.getSurfaceView();
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
    }

    public static void cmd(VideoView v, String name, Object... args) {
        m.receiveCommand(v, name, new ReadableArray(asList(args)));
        // Idling after each command runs the main-looper posts, such as the player's listener
        // calls, before any assertion.
        TestApp.idle();
    }

    @After
    public void clean() {
        JJPlayerStatus s = JJPlayerStatus.getmInstance();
        s.releasePlayer();
        s.isDropView = false;
        s.mVideoView = null;
    }

    @Test
    public void createAndPlayAsksJsToPrepareThenSendsPlayerEvents() throws Exception {
        String a = folder.newFile("a.mp4").getPath();
        VideoView v = open(a);
        // Before PreparePlay, JS only hears that the surface is ready and is asked to prepare; no
        // player exists yet.
        assertEquals(asList("onSurfaceCreated", "onPreparePlay"), ev.names);
        assertNull(JJPlayerStatus.getmInstance().mPlayer);

        cmd(v, "PreparePlay", 0);
        AliVcMediaPlayer p = JJPlayerStatus.getmInstance().mPlayer;
        assertTrue(p.isPlaying());
        assertEquals("onPrepare", ev.names.get(2));
        // The first prepare's onPrepare carries a duration key, while the one after a definition
        // switch does not.
        assertTrue(((ReadableMap) ev.data.get(2)).hasKey("duration"));
        cmd(v, "seekTo", 500);
        cmd(v, "stop");
        // Entries 4 and 5 must be seek completion and then stop, in that order.
        assertEquals(asList("onSeekComplete", "onStopped"), ev.names.subList(4, 6));
        assertFalse(p.isPlaying());
        cmd(v, "play");
        assertTrue(p.isPlaying());
        cmd(v, "pause");
        assertFalse(p.isPlaying());

        // onInfo with 105 reaches JS only when the buffered value changes: 40, 40, 60 gives two
        // events, the last with 60.
        v.onInfo(105, 40);
        v.onInfo(105, 40);
        v.onInfo(105, 60);
        assertEquals(2, ev.count("onInfo"));
        assertEquals(60, ev.last("onInfo").getInt("buffered"));
        assertEquals(Collections.nCopies(ev.names.size(), 7), ev.viewTags);

        cmd(v, "createAndPlay", a, 2000);  // the live player resumes at the stored position
        surfaceCreated(v);
        // The same player object p now reports 2000.
        assertEquals(2000, p.getCurrentPosition());

        // A url that names no file makes the player fail to open, which reaches JS as errtype 1.
        m.setPlayUrl(v, folder.getRoot() + "/missing.mp4");
        cmd(v, "PreparePlay", 0);
        assertEquals(1, ev.last("onMediaError").getInt("errtype"));
    }

    @Test
    public void switchDefinitionPlaysANewPlayerWhoseFirstFrameSendsPrepare() throws Exception {
        VideoView v = open(folder.newFile("a.mp4").getPath());
        cmd(v, "PreparePlay", 0);
        AliVcMediaPlayer old = JJPlayerStatus.getmInstance().mPlayer;
        String b = folder.newFile("b.mp4").getPath();

        // SwitchDefinition replaces the player: the old one stops and its url reads "null", while
        // the new one plays b.
        cmd(v, "SwitchDefinition", b);
        AliVcMediaPlayer p = JJPlayerStatus.getmInstance().mPlayer;
        assertNotSame(old, p);
        assertFalse(old.isPlaying());
        assertEquals("null", old.getAllDebugInfo().get("url"));  // destroyed
        assertEquals(b, p.getAllDebugInfo().get("url"));
        assertEquals("onPrepare", ev.names.get(ev.names.size() - 1));
        assertFalse(ev.last("onPrepare").hasKey("duration"));
    }

    @Test
    public void droppedViewTellsJsAndLateCallbacksOnlyHaltPlayback() throws Exception {
        String a = folder.newFile("a.mp4").getPath();
        VideoView v = open(a);
        cmd(v, "PreparePlay", 0);
        AliVcMediaPlayer p = JJPlayerStatus.getmInstance().mPlayer;

        // With the drop flag set, dropping the view reports VideoViewDestroy with no view id and
        // clears the stored view.
        TestApp.instanceManager().getCurrentReactContext().getNativeModule(JJLivePlayerModule.class).setIsDropView(true);
        m.onDropViewInstance(v);
        int n = ev.names.size();
        assertEquals("VideoViewDestroy", ev.names.get(n - 1));
        assertEquals(View.NO_ID, (int) ev.viewTags.get(n - 1));
        assertNull(JJPlayerStatus.getmInstance().mVideoView);

        // After the drop, a seek neither restarts playback, nor leaves isSeeking set, nor reaches
        // JS, and createAndPlay keeps the same SurfaceView.
        cmd(v, "seekTo", 100);
        assertFalse(p.isPlaying());
        assertFalse(JJPlayerStatus.getmInstance().isSeeking);
        assertEquals(0, ev.count("onSeekComplete"));
        SurfaceView sv = v.getSurfaceView();
        cmd(v, "createAndPlay", a, 0);
        assertSame(sv, v.getSurfaceView());
    }
}
