/*
 * Hosts the JS component named JJLive and, when created, publishes itself and the notification
 * service through RnUtil's static fields.
 */
package com.dradaRa;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.dradaRa.util.RnUtil;

public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "JJLive";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are set after super.onCreate, so they are in place once creation ends; AppStartTest
        // checks both.
        RnUtil.setActivity(this);
        RnUtil.mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
