/*
 * Tests DeviceModule's device reporting on a launched app under Robolectric. Each test drives the
 * device through shadows or broadcasts, then checks the JS events TestApp recorded or the
 * arguments each Callback got. setUp launches MainActivity, takes the module from the current
 * React context and starts recording only after launch, so launch-time events are not counted.
 * Many module calls are static and register receivers or listeners; tearDown removes them after
 * every test and puts back RnUtil's activity. The last two tests check RnUtil and Logger directly.
 */
package com.dradaRa.modules;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradaRa.MainActivity;
import com.dradaRa.R;
import com.dradaRa.TestApp;
import com.dradaRa.util.Logger;
import com.dradaRa.util.RnUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The qualifiers give a 360x640 dp screen at xhdpi, a density of 2, so the real display is
 * 720x1280 px; the size tests rely on these numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity activity;
    private DeviceModule module;
    private TestApp events;
    /**
     * Each Callback invocation appends its arguments as one list, so a test compares the whole
     * call history at once; two calls with (700, 1200) and (720, 1280) give [[700, 1200], [720,
     * 1280]].
     */
    private final List<List<Object>> calls = new ArrayList<>();
    private final Callback cb = args -> calls.add(asList(args));

    @Before
    public void setUp() {
        activity = TestApp.launch().get();
        module = TestApp.instanceManager().getCurrentReactContext().getNativeModule(DeviceModule.class);
        events = TestApp.listen();
    }

    @After
    public void tearDown() {
        // One test sets RnUtil's activity to null; restoring it here keeps that from reaching the
        // next test.
        RnUtil.mActivity = activity;
        // Every registration a test may have made is undone here, including the static ones, so
        // none carries on into the next test.
        module.unregisterListener();
        DeviceModule.unregisterConnectionReceiver();
        DeviceModule.unregisterSensorManager();
        DeviceModule.unregisterKeyboardListener();
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts are delivered through the main looper, so events appear only after idling it.
        TestApp.idle();
    }

    private static Intent rssi(int value) {
        // The strength travels in the newRssi extra, the key WifiManager defines for this action.
        return new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra("newRssi", value);
    }

    /**
     * Sets wifi and mobile to connected or disconnected independently, then broadcasts the change;
     * network(true, false) leaves wifi CONNECTED and mobile DISCONNECTED.
     */
    private static void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean on = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Collects, in event order, the int under each key for every event of that name; two events
     * read with two keys give four entries, the first event's values before the second's.
     */
    private List<Object> eventInts(String name, String... keys) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < events.names.size(); i++) {
            if (events.names.get(i).equals(name)) {
                for (String key : keys) {
                    list.add(((ReadableMap) events.data.get(i)).getInt(key));
                }
            }
        }
        return list;
    }

    @Test
    public void listenerSendsTimeBatteryAndWifiWhileOnWifiUntilUnregistered() {
        // Level 30 on a scale of 200 is expected as 15 percent, that is 30 * 100 / 200.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        module.registerListener();
        send(new Intent(Intent.ACTION_TIME_TICK));
        send(battery);
        network(false, true);
        // With only mobile connected this wifi reading is expected to send nothing.
        send(rssi(-40));
        network(true, false);
        // The first -50 on wifi gives one event and the repeated -50 gives none, as the three
        // names below show.
        send(rssi(-50));
        send(rssi(-50));
        assertEquals(asList("JJLiveTimeChange", "JJLiveBatteryChange", "JJLiveWifiChange"), events.names);
        assertEquals(asList(15, BatteryManager.BATTERY_STATUS_CHARGING),
                eventInts("JJLiveBatteryChange", "batterypercent", "batterystate"));
        // Connect type 0 is expected while on wifi, with the last strength, -50.
        assertEquals(asList(0, -50), eventInts("JJLiveWifiChange", "connecttype", "wifistrength"));

        module.unregisterListener();
        // After unregistering, the same three kinds of broadcast add nothing, so the count stays
        // at 3.
        send(new Intent(Intent.ACTION_TIME_TICK));
        send(battery);
        send(rssi(-60));
        assertEquals(3, events.names.size());
    }

    @Test
    public void connectionReceiverSendsWifiAnd4GChangesOnce() {
        // Registering twice must not double the events; each network change below is expected
        // once.
        DeviceModule.registerConnectionReceiver();
        DeviceModule.registerConnectionReceiver();
        network(true, false);
        // Moving from wifi to mobile gives two events: wifi (netType 1) now disconnected, then
        // mobile (netType 2) connected. With the first event the connected states read true,
        // false, true.
        network(false, true);
        assertEquals(asList(1, 1, 2), eventInts("JJLiveNetChange", "netType"));
        List<Object> connected = new ArrayList<>();
        // Only net change events are recorded in this test, so every data map has isConnected.
        for (Object data : events.data) {
            connected.add(((ReadableMap) data).getBoolean("isConnected"));
        }
        assertEquals(asList(true, false, true), connected);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);  // a wifi-only device
        // With no mobile network info at all, the broadcast is still expected to give one event,
        // of netType 1, rather than fail.
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(asList(1, 1, 2, 1), eventInts("JJLiveNetChange", "netType"));

        DeviceModule.unregisterConnectionReceiver();
        // Once unregistered, a further change adds nothing: four events in all.
        network(true, false);
        assertEquals(4, events.names.size());
    }

    @Test
    public void sensorSendsDirectionChangesAndUnlocksOrientationWhileRegistered() {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // While the sensor listener is registered, setRequestedOrientation is expected to replace
        // the landscape request with UNSPECIFIED.
        DeviceModule.registerSensorManager(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        DeviceModule.setRequestedOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        float g = 9.8f;
        // Readings put gravity along +x, +x again, +z, +y and -x. The five readings are expected
        // to give only three events, with directions 1, 2 and 3 in that order, so two of them send
        // nothing.
        for (float[] values : new float[][] {{g, 0, 0}, {g, 0, 0}, {0, 0, g}, {0, g, 0}, {-g, 0, 0}}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
        }
        assertEquals(asList(1, 2, 3), eventInts("JJLiveSenSorChage", "direction"));

        DeviceModule.unregisterSensorManager();
        // Unregistering removes the listener from the sensor manager, and the orientation request
        // is then left as landscape.
        assertTrue(sensors.getListeners().isEmpty());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        DeviceModule.setRequestedOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void keyboardListenerAndHeightCallbackReportOnLayout() {
        View decor = activity.getWindow().getDecorView();
        // Registering twice must still give one event per layout pass.
        DeviceModule.registerKeyboardListener();
        DeviceModule.registerKeyboardListener();
        // The callback is answered at the next layout pass, together with the listener's event.
        DeviceModule.getKeyBoardViewHeight(cb);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();

        // Expected values: screenHeight is the root view's height, and softHeight is that height
        // minus the visible frame's height; the callback gets the same pair.
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int screen = decor.getRootView().getHeight();
        assertTrue(screen > 0);
        assertEquals(asList(screen, screen - frame.height()), eventInts("JJLiveKeyboardChage", "screenHeight", "softHeight"));
        assertEquals(asList(asList((Object) screen, screen - frame.height())), calls);

        DeviceModule.unregisterKeyboardListener();
        // After unregistering, another layout pass adds no event and no callback.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(1, events.names.size());
        assertEquals(1, calls.size());  // the callback is one-shot
    }

    @Test
    public void screenMetricsAndVirtualKeySizes() {
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setWidth(700);
        display.setHeight(1200);
        DeviceModule.getDeviceWidthAndHeight(cb);
        DeviceModule.getDeviceRealWidthAndHeight(cb);
        DeviceModule.getVirtualkeyHeight(cb);
        DeviceModule.px2dip(301, 99, cb);
        DeviceModule.getVirtualkeyboardHeight(true, cb);
        DeviceModule.getVirtualkeyboardHeight(false, cb);
        assertEquals(asList(asList(700, 1200), asList(720, 1280), asList(20, 80), asList(151, 50),
                asList(80), asList(20)), calls);
    }

    @Test
    public void immersiveBarIsSetOnTheUiThread() {
        Window window = activity.getWindow();
        // The call only posts the work to the UI thread: right after it the status bar is not yet
        // transparent.
        module.setImmersiveModelBar();
        assertNotEquals(Color.TRANSPARENT, window.getStatusBarColor());
        // After idling, the window carries exactly BarUtil's flags and transparent colors.
        TestApp.idle();
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                window.getDecorView().getSystemUiVisibility());
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertEquals(Color.TRANSPARENT, window.getNavigationBarColor());
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
    }

    @Test
    public void cleanBundleDeletesTheTreeAndFailsForAMissingPath() throws Exception {
        File root = folder.newFolder("bundle");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/index.bundle").createNewFile());
        assertTrue(new File(root, "x.txt").createNewFile());
        module.cleanBundle(root.getPath(), cb);
        assertFalse(root.exists());
        module.cleanBundle(root.getPath(), cb);
        assertEquals(asList(asList(true), asList(false)), calls);
    }

    @Test
    public void notifyToastPostsHeadsUpViewWithTitleAndContent() {
        module.notifyToast("Live", "Starts now");
        // The notification shows up in RnUtil.mNM only after idling; MainActivity stored that
        // manager at creation.
        TestApp.idle();
        ShadowNotificationManager manager = shadowOf(RnUtil.mNM);
        Notification notification = manager.getAllNotifications().get(0);
        // The heads-up view is inflated to read both texts from the layout ids Notificaitons
        // fills.
        View view = notification.headsUpContentView.apply(activity, new FrameLayout(activity));
        assertEquals("Live", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Starts now", ((TextView) view.findViewById(R.id.notification_content)).getText().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannels().get(0).getImportance());
    }

    /**
     * A process entry for ActivityManager's shadow, with the given process name and importance.
     */
    private static RunningAppProcessInfo process(String name, int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, 1, null);
        info.importance = importance;
        return info;
    }

    @Test
    public void rnUtilRunningStatusSizesAndLandscape() {
        String pkg = activity.getPackageName();
        int fg = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(asList(process("other", fg), process(pkg, fg)));
        assertEquals(RnUtil.APP_RUNNING_STATUS_FOREGROUND, RnUtil.getAppRuningStatus(pkg));
        assertFalse(RnUtil.isAppBackground());
        assertEquals(RnUtil.APP_RUNNING_STATUS_NONE, RnUtil.getAppRuningStatus("com.other"));
        shadowOf(am).setProcesses(asList(process(pkg, RunningAppProcessInfo.IMPORTANCE_CACHED)));
        assertEquals(RnUtil.APP_RUNNING_STATUS_BACKGROUND, RnUtil.getAppRuningStatus(pkg));
        assertTrue(RnUtil.isAppBackground());
        shadowOf(am).setProcesses(asList(process(pkg, fg)));
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertEquals(RnUtil.APP_RUNNING_STATUS_NONE, RnUtil.getAppRuningStatus(pkg));
        assertTrue(RnUtil.isAppBackground());

        // 14.3 sp at density 2 and the default font scale is 28.6 px, expected rounded to 29.
        assertEquals(29, RnUtil.sp2px(14.3f));
        // Switching to landscape is expected to also make the window full screen.
        RnUtil.setOrientationLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // With no activity, RnUtil is expected to answer 0 for sizes and to treat the app as in
        // the background.
        RnUtil.mActivity = null;
        assertEquals(0, RnUtil.sp2px(14.3f));
        assertTrue(RnUtil.isAppBackground());
    }

    @Test
    public void loggerWritesTheMessageOnlyWhenEnabled() {
        // Logger's switch is static, so the finally block restores the previous setting however
        // the block ends.
        boolean was = Logger.isEnabled();
        try {
            Logger.setEnable(true);
            Logger.d("JJTest", "shown");
            Logger.e("JJTest", "failed");
            Logger.setEnable(false);
            Logger.d("JJTest", "hidden");
        } finally {
            Logger.setEnable(was);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JJTest");
        // Two entries are expected: the debug line logged while enabled, holding its message, and
        // the error at ERROR level; the debug line logged while disabled is dropped.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("shown"));
        assertEquals(Log.ERROR, logs.get(1).type);
    }
}
