package com.dradaRa.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 底部虚拟按键栏
 */
public class VirtualkeyboardUtil {
    /**
     * The size of the bottom navigation (virtual key) bar: what the real display has beyond the
     * usable one, in height for a vertical screen and in width otherwise.
     */
    public static int getBottomStatusHeight(boolean isVirticalScreen, Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics usableMetrics = new DisplayMetrics();
        display.getMetrics(usableMetrics);
        if (isVirticalScreen) {
            return realMetrics.heightPixels - usableMetrics.heightPixels;
        }
        return realMetrics.widthPixels - usableMetrics.widthPixels;
    }
}
