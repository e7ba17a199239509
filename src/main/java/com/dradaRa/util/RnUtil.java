/*
 * Static helpers that share one Activity held in mActivity, which setActivity must set first;
 * KeyboardUtil and SensorUtil read it through getActivity. The helpers query ActivityManager for
 * whether a package runs in the foreground, convert sp to px, force fullscreen landscape and load
 * a font from assets. Most helpers check for a null Activity and fall back to 0, null or no
 * action, but isTopActivity and getAppRuningStatus require it to be set.
 */
package com.dradaRa.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class RnUtil {
    private static final String TAG = "RNN_JJLiveUtil";
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;

    /**
     * Result codes of getAppRuningStatus, ordered from not running up to foreground.
     */
    public static final int APP_RUNNING_STATUS_NONE = 0;
    public static final int APP_RUNNING_STATUS_BACKGROUND = 1;
    public static final int APP_RUNNING_STATUS_FOREGROUND = 2;


    /**
     * Shared by every helper here and by the other utilities; null until setActivity is called.
     */
    public static Activity mActivity = null;
    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static NotificationManager mNM = null;

    /**
     * True only when the screen is on and some process named packageName has
     * IMPORTANCE_FOREGROUND; with the screen off the answer is false whatever is running.
     */
    private static boolean isTopActivity(String packageName) {
        PowerManager powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        if (powerManager.isScreenOn()) {
            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes.size() == 0)
                return false;
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Logs importance and name of every process checked, up to the first match.
                Log.d(TAG, Integer.toString(process.importance));
                Log.d(TAG, process.processName);
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Screen off or no process named packageName gives NONE; the first process with that name
     * gives BACKGROUND, raised to FOREGROUND if its importance is IMPORTANCE_FOREGROUND, e.g. a
     * matching process at a lower importance yields 1.
     */
    public static int getAppRuningStatus(String packageName) {
        int status = APP_RUNNING_STATUS_NONE;
        PowerManager powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        if (powerManager.isScreenOn()) {
            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if(process.processName.equals(packageName)) {
                        status = APP_RUNNING_STATUS_BACKGROUND;
                        if(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == process.importance) {
                            status= APP_RUNNING_STATUS_FOREGROUND;
                        }
                        // Only the first process with a matching name is considered; later ones
                        // with the same name are not checked.
                        break;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Negation of isTopActivity, so a null Activity or a screen that is off both report true.
     */
    public static boolean isAppBackground() {
        boolean top = false;
        if (mActivity != null) {
            String packageName = mActivity.getApplicationInfo().packageName;
            top = isTopActivity(packageName);
            Log.d(TAG, "isAppBackground, packageName=" + packageName + ", top=" + top);
        }
        return top == false;
    }

    /**
     * Logging only: writes id, description, activity count and top and base activity for up to 10
     * running tasks.
     */
    public static void getTaskInfo() {
        if (mActivity == null) {
            Log.d(TAG, "getTaskInfo mActivity == null");
            return;
        }
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        int maxTasks = 10;
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(maxTasks);
        Log.d(TAG, "isExistJJLiveActivity taskInfoList.size:" + taskInfoList.size());
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            Log.d(TAG, "###################getTaskInfo#####################");
            Log.d(TAG, "id: " + taskInfo.id);
            Log.d(TAG, "description: " + taskInfo.description);
            Log.d(TAG, "number of activities: " + taskInfo.numActivities);
            Log.d(TAG, "topActivity: " + taskInfo.topActivity);
            Log.d(TAG, "baseActivity: " + taskInfo.baseActivity.toString());
        }
    }

    /**
     * Converts with scaledDensity, which includes the user font scale; returns 0 when no Activity
     * is set.
     */
    public static int sp2px(float spValue) {
        int px = 0;
        if (mActivity == null) {
            Log.d(TAG, "sp2px mActivity == null");
            return px;
        }
        float fontScale = mActivity.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to nearest: 14sp at scaledDensity
        // 2.75 gives 38.5 + 0.5 = 39.0, so 39; negative values truncate toward zero instead.
        px = (int) (spValue * fontScale + 0.5f);
        return px;
    }

    /**
     * Requests landscape and ORs FLAG_FULLSCREEN into the existing window flags, keeping the
     * others; setAttributes is needed for the changed params to take effect, and nothing here
     * reverts them.
     */
    public static void setOrientationLandscape() {
        if (mActivity != null) {
            Log.d(TAG, "setOrientationLandscape into");
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(params);
        }
    }

    /**
     * Builds a new Typeface from the bundled asset on each call; returns null when no Activity is
     * set or createFromAsset throws.
     */
    public static Typeface getFontTypeFace() {
        Typeface typeFace = null;
        if (mActivity != null) {
            try {
                typeFace = Typeface.createFromAsset(mActivity.getAssets(), "module/game/res/fonts/FontNormal.ttf");
            } catch (Exception e) {
                return null;
            }
        }
        return typeFace;
    }
}
