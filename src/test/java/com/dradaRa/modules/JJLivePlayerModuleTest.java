/*
 * Tests JJLivePlayerModule's bridge methods against the player kept in the JJPlayerStatus
 * singleton, setting up the view through VideoViewTest's static helpers. The getters answer
 * through a Callback, so ask captures the arguments of that call. The first test checks the
 * defaults while no player exists, then checks that the setters reach the player once PreparePlay
 * has made one. The other tests cover the snapshot file, device info read from Build and system
 * properties, and how the status object releases players, including one whose stop throws.
 */
package com.dradaRa.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.alivc.player.AliVcMediaPlayer;
import com.dradaRa.TestApp;
import com.dradaRa.model.JJPlayerStatus;
import com.dradaRa.view.VideoView.VideoView;
import com.dradaRa.view.VideoView.VideoViewTest;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class JJLivePlayerModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clean() {
        // Reuses VideoViewTest's cleanup so that the singleton's player, drop flag and view do not
        // carry over into the next test.
        new VideoViewTest().clean();
    }

    private static JJLivePlayerModule module() {
        return TestApp.instanceManager().getCurrentReactContext().getNativeModule(JJLivePlayerModule.class);
    }

    /**
     * Returns the arguments of the callback's last call, or null if the method never called it;
     * the one-element array gives the lambda a slot it can write to.
     */
    private static Object[] ask(Consumer<Callback> method) {
        Object[][] got = {null};
        method.accept(args -> got[0] = args);
        return got[0];
    }

    /** The view's player, playing the file a.mp4. */
    private VideoView playing() throws Exception {
        // open stops at surfaceCreated, and only PreparePlay with position 0 creates the player
        // that the module acts on.
        VideoView v = VideoViewTest.open(folder.newFile("a.mp4").getPath());
        VideoViewTest.cmd(v, "PreparePlay", 0);
        return v;
    }

    @Test
    public void queriesAndControlsActOnTheCurrentPlayerAndDefaultWithout() throws Exception {
        VideoView v = VideoViewTest.open(folder.newFile("a.mp4").getPath());
        JJLivePlayerModule mod = module();
        // With no player yet, setVolume(5) and releasePlayer must leave nothing behind: every
        // query below gives its default, and the volume reads -1, not 5.
        mod.setVolume(5);
        mod.releasePlayer();
        assertArrayEquals(new Object[]{-1}, ask(mod::getVolume));
        assertArrayEquals(new Object[]{0}, ask(mod::getCurrentPosition));
        assertArrayEquals(new Object[]{false}, ask(mod::isPlaying));
        assertArrayEquals(new Object[]{0}, ask(mod::getDuration));
        // With no player, all six debug fields are zeros, an empty string and false.
        assertArrayEquals(new Object[]{0, 0, "", false, 0, 0}, ask(mod::getAllDebugInfo));
        assertArrayEquals(new Object[]{false, ""}, ask(mod::snapShot));

        VideoViewTest.cmd(v, "PreparePlay", 0);
        AliVcMediaPlayer p = JJPlayerStatus.getmInstance().mPlayer;
        mod.setVolume(30);
        mod.setMuteMode(true);
        mod.setScreenBrightness(70);
        mod.setMediaType(true);
        assertArrayEquals(new Object[]{30}, ask(mod::getVolume));
        assertArrayEquals(new Object[]{70}, ask(mod::getScreenBrightness));
        Map<String, String> info = p.getAllDebugInfo();
        assertEquals("true", info.get("mute"));
        assertEquals("Live", info.get("media-type"));
        // setPlaySpeed(2f) rebases the position at the current time, so one second of looper time
        // moves it by 2000 ms; for example, pos 0 becomes 2000.
        int pos = (int) ask(mod::getCurrentPosition)[0];
        mod.setPlaySpeed(2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(new Object[]{pos + 2000}, ask(mod::getCurrentPosition));
        // This time the debug answer carries the player's out-fps text "0.00", true while playing,
        // and the same advanced position.
        assertArrayEquals(new Object[]{0, 0, "0.00", true, 0, pos + 2000}, ask(mod::getAllDebugInfo));
        assertArrayEquals(new Object[]{AliVcMediaPlayer.getSDKVersion()}, ask(mod::getSDKVersion));

        String b = folder.newFile("b.mp4").getPath();
        // rePlay restarts the same player object p on the new url instead of making a new one.
        mod.rePlay(b);
        assertEquals(b, p.getAllDebugInfo().get("url"));
        assertTrue(p.isPlaying());
        mod.setIsDropView(true);
        mod.releasePlayer();
        // releasePlayer through the module clears both the player and the drop flag that was set
        // just before it.
        assertNull(JJPlayerStatus.getmInstance().mPlayer);
        assertFalse(JJPlayerStatus.getmInstance().isDropView);
        assertFalse(p.isPlaying());
    }

    @Test
    public void snapShotWritesAJpegOnExternalStorage() throws Exception {
        VideoView v = playing();
        // The player's snapshot needs a surface with nonzero size, so the view is measured and
        // laid out first.
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 320, 240);

        Object[] got = ask(module()::snapShot);
        assertEquals(true, got[0]);
        File file = new File((String) got[1]);
        assertEquals(Environment.getExternalStorageDirectory(), file.getParentFile());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // A file that starts with 0xFF 0xD8 carries the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void deviceInfoComesFromBuildAndSystemProperties() {
        TestApp.launch();
        // These values differ from Robolectric's defaults, so the map can only match if
        // getDeviceInfo reads them from Build.
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("X1");
        ShadowBuild.setVersionRelease("15");
        ReadableMap info = (ReadableMap) ask(module()::getDeviceInfo)[0];
        assertEquals("Acme", info.getString("brand"));
        assertEquals("X1", info.getString("model"));
        assertEquals("15", info.getString("osVersion"));
        // osName and userName come from JVM system properties, so the expected values are read the
        // same way instead of being fixed.
        assertEquals(System.getProperty("os.name"), info.getString("osName"));
        assertEquals(System.getProperty("user.name"), info.getString("userName"));
    }

    @Test
    public void statusReleasePlayerStopsDestroysAndClearsIt() throws Exception {
        playing();
        AliVcMediaPlayer p = JJPlayerStatus.getmInstance().mPlayer;
        TestApp events = TestApp.listen();
        // Releasing directly on the status object sends no JS event, as the empty name list
        // confirms.
        JJPlayerStatus.getmInstance().releasePlayer();
        TestApp.idle();
        assertNull(JJPlayerStatus.getmInstance().mPlayer);
        assertFalse(p.isPlaying());
        assertTrue(events.names.isEmpty());

        // A player whose stop throws: releasePlayer must not pass the exception on and leaves this
        // player in place, so the test clears it afterwards to keep @After cleanup from meeting it
        // again.
        AliVcMediaPlayer failing = new AliVcMediaPlayer(null, null) {
            @Override
            public void stop() {
                throw new IllegalStateException();
            }
        };
        JJPlayerStatus.getmInstance().mPlayer = failing;
        JJPlayerStatus.getmInstance().releasePlayer();
        assertSame(failing, JJPlayerStatus.getmInstance().mPlayer);
        JJPlayerStatus.getmInstance().mPlayer = null;
    }
}
