/*
 * Turns accelerometer readings into a coarse device direction from 1 to 4 and sends it to
 * JavaScript as a JJLiveSenSorChage event whenever it changes. registerSensorManager takes the
 * Activity from RnUtil and registers one listener on the default accelerometer at UI rate. The
 * listener derives a tilt angle, buckets it into four 90-degree sectors and compares the result
 * with the last value sent. State is static; unregisterSensorManager releases the sensor so
 * registering can happen again, and setRequestedOrientation acts only while registered.
 */
package com.dradaRa.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class SensorUtil {
    private static final String TAG = "RNN_SensorUtil";

    private static boolean mDriveByJs = false;
    private static ReactContext mReactContext = null;
    private static final String JJLiveSenSorChage = "JJLiveSenSorChage";
    private static SensorManager mSensorManager = null;
    /**
     * Last bucket computed; it keeps its value when a reading falls on a sector boundary or the
     * device lies nearly flat.
     */
    private static int direction = 0;
    /**
     * Last direction sent to JavaScript; starting at 0 means the first real bucket is always sent.
     */
    private static int currentDirection = 0;
    private static Activity mActivity  = null;

    public static void dispatchEvent(String eventName, WritableMap eventData) {
        if (mReactContext != null) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, eventData);
        }
    }

    static SensorEventListener mSensorListener = new SensorEventListener() {
        // Accelerometer values
        private float X;
        private float Y;
        private float Z;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 获取手机方向
            X = event.values[0];
            Y = event.values[1];
            Z = event.values[2];
            int orientation = -1;
            // The angle is computed only when the horizontal component is at least half the
            // vertical one, i.e. tilted roughly 27 degrees or more from flat; otherwise
            // orientation stays -1 and matches no sector.
            if (4 * (X * X + Y * Y) >= (Z * Z)) {
                final float OneEightyOverPi = 57.29577957855f;
                float OrientationRad = (float) Math.atan2(-Y, X);
                float OrientationDeg = OrientationRad * OneEightyOverPi;
                // Example: held upright, X is about 0 and Y about 9.8, atan2 gives -90 degrees, so
                // orientation is 90 + 90 = 180 and direction 2; with X about 9.8 and Y 0 the angle
                // is 0, orientation 90, direction 1.
                orientation = 90 - Math.round(OrientationDeg);
                // Normalises into 0 to 359 so the sector tests below cover every computed angle.
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // Bounds are exclusive, so exactly 0, 45, 135, 225 and 315, and the flat value -1,
            // leave direction unchanged.
            if (orientation > 45 && orientation < 135) {
                direction = 1;
            } else if (orientation > 135 && orientation < 225) {
                direction = 2;
            } else if (orientation > 225 && orientation < 315) {
                direction = 3;
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                direction = 4;
            }

            // Emits only on a change of sector; the log shows the old value before it is
            // overwritten.
            if (mActivity != null && currentDirection != direction) {
                Log.i(TAG, "\n onSensorChanged currentDirection:" + currentDirection);
                currentDirection = direction;
                WritableMap rnEvent = Arguments.createMap();
                rnEvent.putInt("direction", direction);
                dispatchEvent(JJLiveSenSorChage, rnEvent);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Accuracy changes are only logged; they do not affect the direction.
            Log.i(TAG, "\n onAccuracyChanged accuracy:" + accuracy);
        }
    };

    /**
     * Only the first call while unregistered takes effect; later calls keep the earlier context
     * and driveByJs. Without an Activity the manager stays null, so a later call can retry.
     */
    public static void registerSensorManager(ReactContext reactContext, boolean driveByJs) {
        if (mSensorManager == null) {
            mDriveByJs = driveByJs;
            mReactContext = reactContext;
            mActivity  = RnUtil.getActivity();
            if (mActivity != null) {
                mSensorManager = (SensorManager) mActivity.getSystemService(
                        Activity.SENSOR_SERVICE);
                mSensorManager.registerListener(mSensorListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public static void unregisterSensorManager() {
        if (mSensorManager != null){
            mSensorManager.unregisterListener(mSensorListener);
            // Clearing the manager allows re-registration; the stored Activity and context are
            // kept.
            mSensorManager = null;
        }
    }

    public static void setRequestedOrientation()
    {
        // Sets SCREEN_ORIENTATION_UNSPECIFIED, clearing any fixed orientation request, only while
        // the listener is registered and an Activity is known.
        if (mSensorManager != null && mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
