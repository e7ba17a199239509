/*
 * Bridges Android device state to a React Native JavaScript layer. Broadcast receivers for minute
 * ticks, battery, Wi-Fi signal strength and connectivity turn system intents into named events,
 * and each of these goes out through dispatchEvent to the RCTDeviceEventEmitter. Callback methods
 * answer one-off queries: screen and navigation-bar sizes, keyboard height and px-to-dp
 * conversion. Other methods start file downloads, reload or delete JS bundles, exit the process
 * and post notifications. All state lives in static fields that every instance shares. Nothing is
 * registered or emitted until initialize() has stored the React context, and each
 * register/unregister pair checks a null or flag field so that repeated calls do no double work.
 */
package com.dradaRa.modules;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dradaRa.MainApplication;
import com.dradaRa.services.Notificaitons;
import com.dradaRa.util.BarUtil;
import com.dradaRa.util.FileUtil;
import com.dradaRa.util.KeyboardUtil;
import com.dradaRa.util.Logger;
import com.dradaRa.util.RnUtil;
import com.dradaRa.util.SensorUtil;
import com.dradaRa.util.VirtualkeyboardUtil;

public class DeviceModule extends ReactContextBaseJavaModule {
  private static final String TAG = "RNN_DeviceModule"; 
  /**
   * Set in initialize(); while it is null, dispatchEvent drops events and every register method
   * returns without registering.
   */
  public static ReactContext mReactContext = null;
  /**
   * Reassigned from RnUtil.getActivity() at the start of each method that uses it, so it holds the
   * most recently fetched activity, which may be null.
   */
  private static Activity gActivity = null;
  /**
   * Message code understood by mBarHandler.
   */
  private static final int SET_IMMERSIVE_MODEL = 0;
  /**
   * Tracks whether connectionReceiver is registered, because that receiver is a static object that
   * is never nulled and so cannot act as its own flag.
   */
  private static boolean isConnectionReceiverRegister = false;
  private static TimeChangeReceiver timeChangeReceiver = null;
  private static BatteryReceiver batteryReceiver = null;
  /**
   * Starts at 90 and keeps its previous value whenever a battery intent has no usable scale.
   */
  private static int m_nBatteryPercent = 90;
  private static int m_nBatteryState;
  /**
   * Last RSSI received; a Wi-Fi event is only emitted when a new value differs from this one.
   */
  private static int m_nWIFIStrength = 0;

  private static MyPhoneStateListener phoneStateListener = null; 
  private static WifiStatReceiver wifiReceiver = null; 
  /**
   * Event names that JavaScript subscribes to; each receiver below emits exactly one of them.
   */
  private static final String JJLiveTimeChange = "JJLiveTimeChange";
  private static final String JJLiveWifiChange = "JJLiveWifiChange";
  private static final String JJLiveBatteryChange = "JJLiveBatteryChange";
  private static final String JJliveNetChangeName = "JJLiveNetChange";
  private static TelephonyManager telManager = null;
  /**
   * Holds TYPE_WIFI or TYPE_GSM. It starts at 0, which equals TYPE_WIFI, so Wi-Fi strength events
   * flow until ConnectionChangeReceiver sees a mobile-only connection.
   */
  private static int connectType = 0;
  private static ConnectionChangeReceiver connectListener = null;
  /**
   * Internal values for connectType; they differ from NetTypeWifi/NetType4G below, which are the
   * netType values sent to JavaScript.
   */
  private static final int TYPE_WIFI = 0;
  private static final int TYPE_GSM = 1;
  private static final int NetTypeWifi = 1;
  private static final int NetType4G = 2;
  /**
   * Registered by registerConnectionReceiver; on each CONNECTIVITY_ACTION it emits JJLiveNetChange
   * with the Wi-Fi state, plus a second event when only mobile data is up.
   */
  private static BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectMgr = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

            // 获取GPRS状态
            NetworkInfo mobNetInfo = connectMgr
            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // 获取WIFI状态
            NetworkInfo wifiNetInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The mobile NetworkInfo can be null on devices without a cellular radio, so it counts
            // as disconnected in that case.
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            Log.d("RNN", "Full mobile "+mobConnected + " wifi "+wifiNetInfo.isConnected());
            boolean wifiConnected = wifiNetInfo.isConnected();
            

            // Together with the next block, this sends exactly one Wi-Fi event per broadcast with
            // netType 1, whether Wi-Fi is up or down.
            if(!wifiConnected)
            {
                Log.d("RNN","NetChanged wifi断开");
                WritableMap item = Arguments.createMap();
               
                item.putInt("netType", NetTypeWifi);
                item.putBoolean("isConnected",wifiConnected);
                DeviceModule.dispatchEvent(JJliveNetChangeName,item);
            }
          
            if(wifiConnected)
            {
                Log.d("RNN","NetChanged wifi 连接成功");
                WritableMap item = Arguments.createMap();
               
                item.putInt("netType", NetTypeWifi);
                item.putBoolean("isConnected",wifiConnected);
                DeviceModule.dispatchEvent(JJliveNetChangeName,item);
            }
            

            // Example: Wi-Fi drops while mobile data stays up, giving two events in order,
            // {netType:1,isConnected:false} then {netType:2,isConnected:true}.
            if(!wifiConnected && mobConnected)
            {
                Log.d("RNN","NetChanged 4G 连接成功");
                WritableMap item = Arguments.createMap();
                item.putInt("netType", NetType4G);
                item.putBoolean("isConnected",true);
                DeviceModule.dispatchEvent(JJliveNetChangeName,item);
            }
                
            
        }
  };



  /**
   * Bound to the main looper, so work posted with SET_IMMERSIVE_MODEL runs on the UI thread.
   */
  private Handler mBarHandler = null;

  public DeviceModule(ReactApplicationContext reactContext) {
    super(reactContext);
    Log.d("RNN", "DeviceModule()");
    // Handles only SET_IMMERSIVE_MODEL, fetching the current activity at handling time rather than
    // at send time.
    mBarHandler = new Handler(reactContext.getMainLooper()){
        public void handleMessage(Message msg) {
        switch (msg.what) {
            case SET_IMMERSIVE_MODEL:
            {
                gActivity = RnUtil.getActivity();
                if (gActivity != null)
                {
                    BarUtil.setImmersiveModelBar(gActivity);
                }
                break;
            }
            default:
                break;
            }
        }
    };
  }

  @Override
  public String getName() {
    return "DeviceModule";
  }

  @Override
  public void initialize() {
      // Written to a static field, so the most recently initialized module instance decides which
      // context every static method uses.
      mReactContext = getReactApplicationContext();
      Log.d("RNN", "DeviceModule initialize");
  }

  /**
   * eventData may be null, which the time, download-completion and similar events rely on; events
   * raised before initialize() are lost.
   */
  public static void dispatchEvent(String eventName, WritableMap eventData) {
    if (mReactContext != null) {
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, eventData);
    }
  }

  /**
   * ACTION_TIME_TICK fires once a minute and can only be received by a receiver registered at
   * runtime like this one; the null check makes a second call do nothing.
   */
  private static void registerTimeChangeReceiver() {
      if (mReactContext != null && timeChangeReceiver == null) {
          timeChangeReceiver = new TimeChangeReceiver();
          IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
          mReactContext.registerReceiver(timeChangeReceiver, intentFilter);
      }
  }

  private static void unregisterTimeChangeReceiver() {
      if (timeChangeReceiver != null && mReactContext != null) {
          mReactContext.unregisterReceiver(timeChangeReceiver);
          timeChangeReceiver = null;
      }
  }

  /**
   * ACTION_BATTERY_CHANGED is sticky, so registering usually delivers the current level at once.
   * The low/okay/power-connected intents reach the same receiver without level extras.
   */
  private static void registerBatteryReceiver() {
      if (mReactContext != null && batteryReceiver == null) {
          batteryReceiver = new BatteryReceiver();
          IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
          intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
          intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
          intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
          mReactContext.registerReceiver(batteryReceiver, intentFilter);
      }
  }

  private static void unregisterBatteryReceiver() {
      if (batteryReceiver != null && mReactContext != null) {
          mReactContext.unregisterReceiver(batteryReceiver);
          batteryReceiver = null;
      }
  }

  /**
   * Below API 23 this always returns true, since permissions there are granted at install. On API
   * 23 and up, a null permission string or a null activity yields false.
   */
  private static boolean checkPermission(
        Activity act, String permStr, String permName,
        boolean needWarning)
    {
        boolean isGrant = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Logger.d(TAG, "checkPermission:sdk>=23 permission="+permStr);
            if (permStr == null)
                return false;
            if(act == null)
            {
                isGrant = false;
            }
            else
            {
                Logger.d(TAG, "checkPermission:sdk>=23 activity is ok");
                isGrant = ContextCompat.checkSelfPermission(act, permStr) == PackageManager.PERMISSION_GRANTED;
            }
        }
        else
        {
            Logger.d(TAG, "checkPermission:sdk<23");
        }
        Logger.d(TAG, "checkPermission Out isGrant = "+isGrant);
        return isGrant;
    }

    /**
     * Connectivity tracking is registered before signal tracking, so connectType can be updated
     * before RSSI events are filtered on it.
     */
    private static void registerConnectivity() {
        registerConnectState();
        registerWifiStrength();
    }

  /**
   * Each receiver is unregistered and nulled separately, so a later registerConnectivity() creates
   * fresh ones.
   */
  private static void unregisterConnectivity() {
      if (wifiReceiver != null && mReactContext != null) {
          mReactContext.unregisterReceiver(wifiReceiver);
          wifiReceiver = null;
      }
      if (connectListener != null && mReactContext != null) {
          mReactContext.unregisterReceiver(connectListener);
          connectListener = null;
      }
  }

  /**
   * RSSI_CHANGED_ACTION delivers Wi-Fi signal changes to WifiStatReceiver.
   */
  private static void registerWifiStrength(){
      if (mReactContext != null && wifiReceiver == null) {
          wifiReceiver = new WifiStatReceiver();
          IntentFilter intentFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
          mReactContext.registerReceiver(wifiReceiver, intentFilter);
      }
  }

  /**
   * Returns silently when there is no activity, no React context or no READ_PHONE_STATE grant.
   * Otherwise it subscribes MyPhoneStateListener to signal-strength updates.
   */
  private static void registerGSMStrength(){
    gActivity = RnUtil.getActivity();
    if (gActivity == null) {
      return;
    }
    if (mReactContext == null) {
      return;
    }

    if (!checkPermission(gActivity, Manifest.permission.READ_PHONE_STATE, "读取手机状态信息", false)) {
        return;
    }

    telManager = (TelephonyManager) mReactContext.getSystemService(Context.TELEPHONY_SERVICE);
    phoneStateListener = new MyPhoneStateListener();
    telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
  }

  /**
   * Dynamic registration for CONNECTIVITY_ACTION; ConnectionChangeReceiver only updates
   * connectType and emits nothing.
   */
  private static void registerConnectState(){
      if (mReactContext != null && connectListener == null) {
          connectListener = new ConnectionChangeReceiver();
          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
          mReactContext.registerReceiver(connectListener, intentFilter);
      }
  }

  /**
   * JS entry point for the minute, battery and connectivity receivers; each helper checks for an
   * existing receiver, so a repeated call registers nothing new.
   */
  @ReactMethod
  public void registerListener() {
      registerTimeChangeReceiver();
      registerBatteryReceiver();
      registerConnectivity();
  }

  /**
   * Mirrors registerListener; each helper is a no-op for receivers that are not registered.
   */
  @ReactMethod
  public void unregisterListener() {
     unregisterTimeChangeReceiver();
     unregisterBatteryReceiver();
     unregisterConnectivity();
  }


  /**
   * Separate from registerListener: this registers the static connectionReceiver that emits
   * JJLiveNetChange, guarded by isConnectionReceiverRegister.
   */
  @ReactMethod
  public static void registerConnectionReceiver() {
    Log.d("RNN", "registerConnectionReceiver into");
    if (!isConnectionReceiverRegister && mReactContext != null) {
        Log.d("RNN", "registerConnectionReceiver ok");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReactContext.registerReceiver(connectionReceiver, intentFilter);
        isConnectionReceiverRegister = true;
    }
  }

  @ReactMethod
  public static void unregisterConnectionReceiver() {
      // The flag check avoids calling unregisterReceiver on a receiver that is not registered,
      // which Android rejects with IllegalArgumentException.
      if (isConnectionReceiverRegister && mReactContext != null && connectionReceiver != null) {
          mReactContext.unregisterReceiver(connectionReceiver);
          isConnectionReceiverRegister = false;
      }
  }
  
  /**
   * Passes the lockScreen choice and the shared context straight to SensorUtil.
   */
  @ReactMethod
  public static void registerSensorManager(boolean lockScreen) {
    Log.d(TAG, "registerSensorManager");
    SensorUtil.registerSensorManager(mReactContext, lockScreen);
  }
  
  @ReactMethod
  public static void unregisterSensorManager() {
    Log.d(TAG, "unregisterSensorManager");
    SensorUtil.unregisterSensorManager();
  }
  
  @ReactMethod
  public static void setRequestedOrientation() {
    Log.d(TAG, "setRequestedOrientation");
    SensorUtil.setRequestedOrientation();
  }
  
   /**
    * Always invokes the callback, with 0 when the React context is not yet set.
    */
   @ReactMethod
   public static void getVirtualkeyboardHeight(boolean isVirticalScreen, final Callback cbStatus) {
    Log.d(TAG, "getBottomStatusHeight");
    int softbottomheight = 0;
    if (mReactContext != null)
    {
        softbottomheight = VirtualkeyboardUtil.getBottomStatusHeight(isVirticalScreen, mReactContext);
    }
    cbStatus.invoke(softbottomheight);
   }


   /**
    * Answers asynchronously on the next global layout of the decor view with (screenHeight,
    * softHeight). If no activity or context is available, the callback is never invoked.
    */
   @ReactMethod
   public static void getKeyBoardViewHeight(final Callback cbStatus) {
       Log.d("RNN", "get getKeyBoardViewHeight into");
       gActivity = RnUtil.getActivity();
       if (mReactContext != null && gActivity != null)
       {
            Log.d("RNN", "get getKeyBoardViewHeight: mReactContext ");

            
           final View topView = gActivity.getWindow().getDecorView();
           
           
           Log.d("RNN", "get getKeyBoardViewHeight:topView ");
           if (topView != null)
           {
            Log.d("RNN", "get getKeyBoardViewHeight:addOnGlobalLayoutListener ");
            topView.getViewTreeObserver().addOnGlobalLayoutListener(
           new ViewTreeObserver.OnGlobalLayoutListener() {
               @Override
               public void onGlobalLayout() { 
                //获取屏幕的高度
                Log.d("RNN", "get getKeyBoardViewHeight:onlayout changed ");
                // Removing the listener first makes it fire once, which matters because a React
                // Native callback may only be invoked once.
                topView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //获取当前页面的可见区域
                   Rect r = new Rect();
                   topView.getWindowVisibleDisplayFrame(r);
                   //键盘的高度=变化前高度-变化后高度(隐藏状态栏)
                   int screenHeight = topView.getRootView().getHeight(); 
                   // softHeight is the root height minus the visible frame height; for example,
                   // root 2000, r.top 60 and r.bottom 1200 give 2000 - 1140 = 860.
                   int softHeight = screenHeight - (r.bottom - r.top); 
                   Log.d("RNN", "get screenHeight: " + screenHeight);
                   Log.d("RNN", "get Keyboard r.bottom: " + r.bottom);
                   Log.d("RNN", "get Keyboard r.top: " + r.top);
                   Log.d("RNN", "get Keyboard softHeight: " + softHeight);

                   cbStatus.invoke(screenHeight, softHeight);
               }
           });
           }
       }
    
   }


  /**
   * Hands the shared context to KeyboardUtil.
   */
  @ReactMethod
  public static void registerKeyboardListener() {
    Log.d("RNN_DeviceModule", "registerKeyboardListener");
    KeyboardUtil.registerKeyboardListener(mReactContext);
  }
  
  @ReactMethod
  public static void unregisterKeyboardListener() {
    Log.d("RNN_DeviceModule", "unregisterKeyboardListener");
    KeyboardUtil.unregisterKeyboardListener();
  }
  
  
  
  
  
    /**
     * React methods run on the native-modules thread, so the bar change is posted to the UI thread
     * through UiThreadUtil.
     */
    @ReactMethod
    public void setImmersiveModelBar() {
        Log.d("RNN_DeviceModule", "setImmersiveModelBar");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        
                gActivity = RnUtil.getActivity();
                if (gActivity != null)
                {
                    BarUtil.setImmersiveModelBar(gActivity);
                }
            }
        });
    }
 
 /**
  * getMetrics reports the app's display area, which leaves out areas such as the navigation bar.
  * The callback is skipped when there is no activity.
  */
 @ReactMethod
  public static void getDeviceWidthAndHeight(final Callback cbStatus) {
    Log.d("RNN_DeviceModule", "getDeviceWidthAndHeight into");
    gActivity = RnUtil.getActivity();
    if (gActivity != null)
    {
      WindowManager wm = gActivity.getWindowManager();
      DisplayMetrics outMetrics=new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(outMetrics);

      int width = outMetrics.widthPixels;
      int height = outMetrics.heightPixels; 
      Log.d("RNN_DeviceModule", "getDeviceWidthAndHeight width:" + width);
      Log.d("RNN_DeviceModule", "getDeviceWidthAndHeight height:" + height);
        if (cbStatus != null)
        {
            cbStatus.invoke(width, height);
        }
    }   
  }

  /**
   * getRealMetrics gives the full physical size. Below API 17 the callback receives (0, 0).
   */
  @ReactMethod
  public static void getDeviceRealWidthAndHeight(final Callback cbStatus) {
    Log.d("RNN_DeviceModule", "getDeviceRealWidthAndHeight into");
      gActivity = RnUtil.getActivity();
      if (gActivity != null)
      {
        int width = 0;
        int height = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics dm = new DisplayMetrics();
			gActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;          
        }    
        Log.d("RNN_DeviceModule", "getDeviceRealWidthAndHeight width:" + width);
        Log.d("RNN_DeviceModule", "getDeviceRealWidthAndHeight height:" + height);

        if (cbStatus != null)
        {
            cbStatus.invoke(width, height);
        }
        
      }
  }

  /**
   * Reports real size minus app area on each axis. For example, real 1080x2340 and app 1080x2200
   * give (0, 140); in landscape the bar appears as a width difference instead.
   */
  @ReactMethod
  public static void getVirtualkeyHeight(final Callback cbStatus) {
    Log.d("RNN_DeviceModule", "getVirtualkeyHeight into");
    gActivity = RnUtil.getActivity();
    int virtualkeyHeight = 0;
    int virtualkeyWidth = 0;
    if (gActivity != null)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {        
        WindowManager wm = gActivity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        int realwidth = dm.widthPixels;
        int realheight = dm.heightPixels;

        DisplayMetrics outMetrics=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int outwidth = outMetrics.widthPixels;
        int outheight = outMetrics.heightPixels; 
        virtualkeyWidth = realwidth - outwidth;
        virtualkeyHeight = realheight - outheight;
        }   

        Log.d("RNN_DeviceModule", "getVirtualkeyHeight width:" + virtualkeyWidth);
        Log.d("RNN_DeviceModule", "getVirtualkeyHeight height:" + virtualkeyHeight);
        if (cbStatus != null)
        {
          cbStatus.invoke(virtualkeyWidth, virtualkeyHeight);
        }
    }
  }

  /**
   * Rounds to the nearest dp by adding 0.5 before truncation; for example, 1080 px at density 2.75
   * gives 392.73 + 0.5 = 393.23, so 393.
   */
  @ReactMethod
  public static void px2dip(final float pxWidth , final float pxHeight, final Callback cbStatus) {
    Log.d("RNN_DeviceModule", "px2dip into");
    gActivity = RnUtil.getActivity();
    if (gActivity != null)
    {
     final float scale = gActivity.getResources().getDisplayMetrics().density;
     int dipWidth = (int) (pxWidth / scale + 0.5f); 
     int dipHeight = (int) (pxHeight / scale + 0.5f);
        Log.d("RNN_DeviceModule", "px2dip dipWidth:" + dipWidth);
        Log.d("RNN_DeviceModule", "px2dip dipHeight:" + dipHeight);

        if (cbStatus != null)
        {
            cbStatus.invoke(dipWidth, dipHeight);
        }
      }
  }




  /**
   * Maps each downloader lifecycle step to a JS event. Pending, connected and progress carry byte
   * counts; the rest send a null payload, and retries emit nothing. Without a React context no
   * download starts and no event is sent.
   */
  @ReactMethod
  public void startDownload(String url, String path){
    Log.d("RNN_DeviceModule", "startDownload into");
    Log.d("RNN_DeviceModule", "startDownload url: " +url);
    Log.d("RNN_DeviceModule", "startDownload path: " +path);
    if (mReactContext != null) {
        // The downloader must be set up with a context before getImpl() is used, so setup runs on
        // every call.
        FileDownloader.setup(mReactContext);
        FileDownloader.getImpl().create(url)
        .setPath(path)
        .setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d("RNN_DeviceModule", "startDownload pending");
                WritableMap item = Arguments.createMap();
                item.putInt("soFarBytes", soFarBytes);
                item.putInt("totalBytes", totalBytes);
                DeviceModule.dispatchEvent("FileDownloaderPending",item);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                Log.d("RNN_DeviceModule", "startDownload connected");
                WritableMap item = Arguments.createMap();
                item.putString("etag", etag);
                item.putInt("soFarBytes", soFarBytes);
                item.putInt("totalBytes", totalBytes);
                DeviceModule.dispatchEvent("FileDownloaderConnected",item);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d("RNN_DeviceModule", "startDownload progress");
                WritableMap item = Arguments.createMap();
                item.putInt("soFarBytes", soFarBytes);
                item.putInt("totalBytes", totalBytes);
                DeviceModule.dispatchEvent("downloaderProgress",item);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                Log.d("RNN_DeviceModule", "startDownload blockComplete");
                DeviceModule.dispatchEvent("FileDownloaderBlockComplete",null);
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.d("RNN_DeviceModule", "startDownload completed");
                DeviceModule.dispatchEvent("downloaderCompleted",null);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d("RNN_DeviceModule", "startDownload paused");
                DeviceModule.dispatchEvent("FileDownloaderPaused",null);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.d("RNN_DeviceModule", "startDownload error");
                DeviceModule.dispatchEvent("FileDownloaderError",null);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.d("RNN_DeviceModule", "startDownload warn");
                DeviceModule.dispatchEvent("FileDownloaderWarn",null);
            }
        }).start();
    }
  }


  /**
   * Reloads through MainApplication.reloadBundle, either posted to the UI thread or on the calling
   * thread depending on isRunUiThread. The application object must be a MainApplication or the
   * cast throws.
   */
  @ReactMethod
  public void loadBundle(final String bundlePath, boolean isRunUiThread, final Callback cbStatus){
    Log.d("RNN_DeviceModule", "loadBundle into");
    Log.d("RNN_DeviceModule", "startDownload bundlePath: " +bundlePath);
    
    gActivity = RnUtil.getActivity();
    if (gActivity != null)
    {
        Log.d("RNN_DeviceModule", "startDownload gActivity != null: ");


        if (isRunUiThread)
        {
            gActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainApplication app = ((MainApplication)gActivity.getApplication());
                        app.reloadBundle(bundlePath);

                        Log.d("RNN_DeviceModule", "restartRNContext runOnUiThread rnComponentName:");
                    }
            });
        }
        else
        {
            MainApplication app = ((MainApplication)gActivity.getApplication());
            app.reloadBundle(bundlePath);
            Log.d("RNN_DeviceModule", "restartRNContext rnComponentName:");
        }
    }


  }


  /**
   * Passes FileUtil.DeleteFolder's result to the callback; with no activity, nothing is deleted
   * and the callback is not called.
   */
  @ReactMethod
  public void cleanBundle(String path, final Callback cbStatus){
    Log.d("RNN_DeviceModule", "cleanBundle path:" +path);
    gActivity = RnUtil.getActivity();
    if (gActivity != null)
    {
      boolean ret = FileUtil.DeleteFolder(path);
      Log.d("RNN_DeviceModule", "cleanBundle DeleteFolder ret:" +ret);
      if (cbStatus != null)
      {
        cbStatus.invoke(ret);
      }

    }


  }



  /**
   * Only terminates the process with System.exit(0), and only when an activity is available;
   * nothing here relaunches the app.
   */
  @ReactMethod
  public void restartApp(){
    Log.d("RNN_DeviceModule", "restartApp into:");
      

    gActivity = RnUtil.getActivity();
    if (gActivity != null)
    {
        System.exit(0);
    }
  }


  /**
   * Posts a heads-up notification on the UI thread. It does nothing unless an activity exists,
   * RnUtil.mNM is set and the API level is 17 or higher.
   */
  @ReactMethod
  public void notifyToast(final String title, final String content){
      gActivity = RnUtil.getActivity();
      if (gActivity != null && RnUtil.mNM != null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
              Log.e("MyMessageReceiver", "notifyToast, title:  sendCustomHeadsUpViewNotification: ");
              gActivity.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                  Notificaitons.getInstance().sendCustomHeadsUpViewNotification(gActivity.getApplicationContext(),
                          RnUtil.mNM, title, content);

                            Log.d("RNN_DeviceModule", "MyMessageReceiver sendCustomHeadsUpViewNotification:");
                        }
                });
          }
      }
  }



  /**
   * Converts battery intents into JJLiveBatteryChange events carrying the percentage and the
   * EXTRA_STATUS value.
   */
  private static class BatteryReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                Bundle bundle = intent.getExtras();
                if (bundle != null)
                {
                    int current   = bundle.getInt("level");// 获得当前电量
                    int total     = bundle.getInt("scale");// 获得手机的总电量
                    if (total != 0) {
                        // Multiplying before dividing keeps integer precision; for example, level
                        // 45 and scale 50 give 4500 / 50 = 90. An intent without a scale leaves
                        // the old percent.
                        m_nBatteryPercent = (100 * current) / total;// 计算
                    }
                    m_nBatteryState = bundle.getInt(BatteryManager.EXTRA_STATUS);
                    
                    WritableMap item = Arguments.createMap();
                    item.putInt("batterypercent", m_nBatteryPercent);
                    item.putInt("batterystate", m_nBatteryState);
                    DeviceModule.dispatchEvent(JJLiveBatteryChange,item);
                }
            }
        }
    }

    /**
     * Emits JJLiveWifiChange only when the RSSI changes while connectType is TYPE_WIFI; an
     * unchanged value still updates nothing and sends nothing.
     */
    private static class WifiStatReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "newRssi" is the key of WifiManager.EXTRA_NEW_RSSI carried by RSSI_CHANGED_ACTION.
            int strength = intent.getExtras().getInt("newRssi");
            if (m_nWIFIStrength != strength)
            {
                m_nWIFIStrength = strength;
                if(connectType == TYPE_WIFI)
                {

                    WritableMap item = Arguments.createMap();
                    item.putInt("connecttype", connectType);
                    item.putInt("wifistrength", m_nWIFIStrength);
                    DeviceModule.dispatchEvent(JJLiveWifiChange,item);
                }
            }
        }
    }


    /**
     * Sends a payload-free JJLiveTimeChange once per minute tick.
     */
    private static class TimeChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceModule.dispatchEvent(JJLiveTimeChange,null);
        }
    }


    private static class MyPhoneStateListener extends PhoneStateListener {
      MyPhoneStateListener() {
          super();
      }
    }


    /**
     * Keeps connectType current for WifiStatReceiver and emits no events of its own.
     */
    private static class ConnectionChangeReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG,"网络状态改变");
            ConnectivityManager connManager = (ConnectivityManager) mReactContext
                    .getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (connManager != null)
            {
                // wifi信息
                NetworkInfo wifiTypeInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // 移动网络信息
                NetworkInfo mobileTypeInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // connectType changes only when exactly one of Wi-Fi and mobile is connected; when
                // both or neither are, it keeps its previous value.
                if ((wifiTypeInfo != null) && (mobileTypeInfo != null)) {
                    if (NetworkInfo.State.CONNECTED == wifiTypeInfo.getState()
                            && mobileTypeInfo.getState() != NetworkInfo.State.CONNECTED) {
                        // WIFI已连接而GSM未连接则为WIFI在线
                        if (connectType != TYPE_WIFI)
                        {
                            connectType = TYPE_WIFI;
                        }

                    }
                    if (NetworkInfo.State.CONNECTED == mobileTypeInfo.getState()
                            && wifiTypeInfo.getState() != NetworkInfo.State.CONNECTED) {
                        // GSM已连接而WIFI未连接为移动网络在线
                        if (connectType != TYPE_GSM)
                        {
                            connectType = TYPE_GSM;
                        }
                    }
                }
            }
        }
    }

}
