/*
 * Exposes the shared AliVc player to React Native JavaScript as a native module. Each player
 * bridge method looks up the player held in the JJPlayerStatus singleton, so it acts on whatever
 * player another part of the app has stored there. When none is stored, setters do nothing and
 * getters answer their callback with a default such as 0, false, -1 or an empty string. Results go
 * back through the optional Callback argument, since every bridge method here is void.
 * releasePlayer clears the shared reference, after which the player methods fall into their
 * no-player branch until a new player is stored.
 */
package com.dradaRa.modules;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.dradaRa.model.JJPlayerStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JJLivePlayerModule extends ReactContextBaseJavaModule {

    /**
     * Cached copy of the shared player that the query methods refresh from JJPlayerStatus on each
     * call; it can be stale between calls, and most methods read the singleton directly instead.
     */
    private AliVcMediaPlayer mPlayer = null;

    public JJLivePlayerModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "JJLivePlayerModule";
    }

    /**
     * Returning true lets this module replace another registered module with the same name instead
     * of failing registration.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    /**
     * Reports the playback position, or 0 when no player is stored; the callback receives a single
     * int.
     */
    @ReactMethod
    public void getCurrentPosition(Callback cbStatus) {
        int posintion = 0;

        mPlayer = JJPlayerStatus.getmInstance().getPlayer();
        if (mPlayer != null) {
            posintion = mPlayer.getCurrentPosition();
        }

        if (cbStatus != null) {
            cbStatus.invoke(posintion);
        }
    }

    @ReactMethod
    public void getBufferPosition(Callback cbStatus) {
        int posintion = 0;

        mPlayer = JJPlayerStatus.getmInstance().getPlayer();
        if (mPlayer != null) {
            posintion = mPlayer.getBufferPosition();
        }

        if (cbStatus != null) {
            cbStatus.invoke(posintion);
        }
    }

    @ReactMethod
    public void isPlaying(Callback cbStatus) {
        boolean isplay = false;

        mPlayer = JJPlayerStatus.getmInstance().getPlayer();
        if (mPlayer != null) {
            isplay = mPlayer.isPlaying();
        }

        if (cbStatus != null) {
            cbStatus.invoke(isplay);
        }
    }

    /**
     * Unlike JJPlayerStatus.releasePlayer, this version also resets isDropView to false and has no
     * try/catch, so an exception from stop or destroy propagates out of the call and the reference
     * stays set.
     */
    @ReactMethod
    public void releasePlayer() {
        Log.d("RNN", "JJLivePlayerModule releasePlayer");
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.stop();
            JJPlayerStatus.getmInstance().mPlayer.destroy();
            JJPlayerStatus.getmInstance().mPlayer = null;
            JJPlayerStatus.getmInstance().isDropView = false;
            Log.d("RNN", "JJLivePlayerModule releasePlayer ok");
        }
    }

    /**
     * Works without a player, since the version comes from a static call on the player class.
     */
    @ReactMethod
    public void getSDKVersion(Callback cbStatus) {
        String version = AliVcMediaPlayer.getSDKVersion();

        if (cbStatus != null) {
            cbStatus.invoke(version);
        }
    }

    /**
     * Only writes the shared flag and never touches the player, so it works even when none exists.
     */
    @ReactMethod
    public void setIsDropView(boolean isDrop) {
        Log.d("RNN", " setIsDropView:isDrop:" + isDrop);
        JJPlayerStatus.getmInstance().isDropView = isDrop;
        Log.d("RNN", " setIsDropView isDrop ok");
    }

    /**
     * Gathers size, play state, duration and position from the player plus the out-fps value from
     * its debug map, then invokes the callback as (width, height, fps, isPlaying, duration,
     * position); with no player these stay 0, 0, empty string, false, 0, 0.
     */
    @ReactMethod
    public void getAllDebugInfo(Callback cbStatus) {
        boolean isplay = false;
        int width = 0;
        int height = 0;
        String fps = "";
        int duration = 0;
        int posintion = 0;
        Map<String, String> infoMap = new HashMap<>();

        mPlayer = JJPlayerStatus.getmInstance().getPlayer();
        if (mPlayer != null) {

            infoMap = mPlayer.getAllDebugInfo();

            width = mPlayer.getVideoWidth();
            height = mPlayer.getVideoHeight();
            isplay = mPlayer.isPlaying();
            duration = mPlayer.getDuration();
            posintion = mPlayer.getCurrentPosition();

            boolean isfind = false;
            // Scans entries until the key out-fps is found. Entries met before it are logged and
            // the matching one is not. If the key is absent, fps stays empty and every entry is
            // logged.
            for (Map.Entry<String, String> entry : infoMap.entrySet()) {
                if (entry.getKey().equals("out-fps")) {
                    fps = entry.getValue();
                    isfind = true;
                }

                if (isfind) {
                    break;
                }

                Log.d("RNN", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
        }

        if (cbStatus != null) {
            cbStatus.invoke(width, height, fps, isplay, duration, posintion);
        }
    }

    /**
     * Reads build fields and JVM system properties into one map whose keys match the variable
     * names, including the spelling desplay, and passes it as the callback's only argument; no
     * player is needed.
     */
    @ReactMethod
    public void getDeviceInfo(Callback cbStatus) {
        String osVersion = android.os.Build.VERSION.RELEASE;
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String desplay = android.os.Build.DISPLAY;
        String osName = System.getProperty("os.name");
        String osArch = System.getProperty("os.arch");
        String userHome = System.getProperty("user.home");
        String userName = System.getProperty("user.name");
        WritableMap event = Arguments.createMap();

        event.putString("brand", brand);
        event.putString("model", model);
        event.putString("desplay", desplay);
        event.putString("osVersion", osVersion);
        event.putString("osName", osName);
        event.putString("osArch", osArch);
        event.putString("userHome", userHome);
        event.putString("userName", userName);

        if (cbStatus != null) {
            cbStatus.invoke(event);
        }
    }

    @ReactMethod
    public void pushStatsToHall(String msg, Callback cbStatus) {
        //暂不实现，先将该接口保留
    }

    /**
     * Initialises the stored player with the application context; nothing happens when no player
     * is stored yet, so a player must be placed in JJPlayerStatus first.
     */
    @ReactMethod
    public void init(String businessId) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.init(getReactApplicationContext());
        }
    }

    /**
     * Hands the url to the stored player, which prepares and starts it in one call.
     */
    @ReactMethod
    public void prepareAndPlay(String url) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.prepareAndPlay(url);

        }
    }

    /**
     * Stops the current stream before preparing the new url on the same player object, rather than
     * creating a new one.
     */
    @ReactMethod
    public void rePlay(String url) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.stop();
            JJPlayerStatus.getmInstance().mPlayer.prepareAndPlay(url);

        }
    }

    @ReactMethod
    public void setCirclePlay(Boolean circlePlay) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.setCirclePlay(circlePlay);
        }
    }

    @ReactMethod
    public void getDuration(Callback cbStatus) {
        int duration = 0;
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            duration = JJPlayerStatus.getmInstance().mPlayer.getDuration();
        }

        if (cbStatus != null) {
            cbStatus.invoke(duration);
        }
    }

    @ReactMethod
    public void setPlaySpeed(float playSpeed) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.setPlaySpeed(playSpeed);
        }
    }

    /**
     * Saves a player snapshot as a JPEG at quality 90 in the external storage root, named after
     * the current time in milliseconds, then calls back (success, path); a capture at 1700 ms
     * would write 1700.jpg. Path is empty and success false when there is no player or the
     * snapshot returns null.
     */
    @ReactMethod
    public void snapShot(Callback cbStatus) {
        boolean ret = false;
        String filepath = "";
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            Bitmap bitmap = JJPlayerStatus.getmInstance().mPlayer.snapShot();
            if (bitmap != null) {
                FileOutputStream out = null;
                File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                filepath = file.getAbsolutePath();
                Log.d("RNN", "snapShot:" + filepath);
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    ret = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The stream is flushed and closed only if it opened; a failed open leaves out
                // null and skips this block.
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                        ret = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d("RNN", "snapShot failed");
            }
        }

        if (cbStatus != null) {
            cbStatus.invoke(ret, filepath);
        }
    }

    /**
     * With no player the callback gets -1, a value distinct from a real zero volume.
     */
    @ReactMethod
    public void getVolume(Callback cbStatus) {
        int volume = -1;
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            volume = JJPlayerStatus.getmInstance().mPlayer.getVolume();
        }

        if (cbStatus != null) {
            cbStatus.invoke(volume);
        }
    }

    @ReactMethod
    public void setVolume(int volume) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            Log.d("RNN", "Native setVolume:" + volume);
            JJPlayerStatus.getmInstance().mPlayer.setVolume(volume);
        }
    }

    @ReactMethod
    public void setMuteMode(boolean on) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.setMuteMode(on);
        }
    }


    @ReactMethod
    public void setScreenBrightness(int brightness) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.setScreenBrightness(brightness);
        }
    }

    @ReactMethod
    public void getScreenBrightness(Callback cbStatus) {
        int brightness = 0;
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            brightness = JJPlayerStatus.getmInstance().mPlayer.getScreenBrightness();
        }

        if (cbStatus != null) {
            cbStatus.invoke(brightness);
        }
    }

    /**
     * An argument of true selects SCALE_TO_FIT, and false keeps SCALE_TO_FIT_WITH_CROPPING.
     */
    @ReactMethod
    public void setVideoScalingMode(boolean isfit) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            MediaPlayer.VideoScalingMode mode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
            if (isfit) {
                mode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
            }
            JJPlayerStatus.getmInstance().mPlayer.setVideoScalingMode(mode);
        }
    }

    @ReactMethod
    public void getVideoWidth(Callback cbStatus) {
        int videoWidth = 0;
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            videoWidth = JJPlayerStatus.getmInstance().mPlayer.getVideoWidth();

        }

        if (cbStatus != null) {
            cbStatus.invoke(videoWidth);
        }
    }

    @ReactMethod
    public void getVideoHeight(Callback cbStatus) {
        int videoHeight = 0;
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            videoHeight = JJPlayerStatus.getmInstance().mPlayer.getVideoHeight();
        }

        if (cbStatus != null) {
            cbStatus.invoke(videoHeight);
        }
    }

    @ReactMethod
    public void setAudioGain(float gain) {
        //不实现
    }

    @ReactMethod
    public void getAudioGain(Callback cbStatus) {
        //不实现
    }

    @ReactMethod
    public void setSurfaceChanged() {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.setSurfaceChanged();
        }
    }

    @ReactMethod
    public void enalbeNativeLog() {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.enableNativeLog();
        }
    }

    @ReactMethod
    public void disableNativeLog() {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.disableNativeLog();
        }
    }

    @ReactMethod
    public void releaseVideoSurface() {
    }

    /**
     * Needs both a player and a SurfaceView in JJPlayerStatus, and does nothing if either is
     * missing; the surface is taken from the view's holder at call time.
     */
    @ReactMethod
    public void setVideoSurface() {
        if (JJPlayerStatus.getmInstance().mPlayer != null && JJPlayerStatus.getmInstance().mSurfaceView != null) {
            JJPlayerStatus.getmInstance().mPlayer.setVideoSurface(JJPlayerStatus.getmInstance().mSurfaceView.getHolder().getSurface());
        }
    }

    @ReactMethod
    public void setMaxBufferDuration(int duration) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.setMaxBufferDuration(duration);
        }
    }

    /**
     * The chosen type is also stored in JJPlayerStatus.mediaType, but only when a player exists,
     * so with no player neither the field nor the player changes. For example, isLive true gives
     * Live and false gives Vod.
     */
    @ReactMethod
    public void setMediaType(boolean isLive) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            if (isLive) {
                JJPlayerStatus.getmInstance().mediaType = MediaPlayer.MediaType.Live;
            } else {
                JJPlayerStatus.getmInstance().mediaType = MediaPlayer.MediaType.Vod;
            }
            JJPlayerStatus.getmInstance().mPlayer.setMediaType(JJPlayerStatus.getmInstance().mediaType);
        }
    }

    @ReactMethod
    public void setDefaultDecoder(int decoderType) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.setDefaultDecoder(decoderType);
        }
    }

    /**
     * Stops and destroys the player but, unlike releasePlayer, leaves the shared reference and
     * isDropView unchanged, so later calls here still find a non-null player.
     */
    @ReactMethod
    public void destroy() {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.stop();
            JJPlayerStatus.getmInstance().mPlayer.destroy();

        }
    }

    /**
     * Delegates to the player's own reset; the canReset flag in JJPlayerStatus is not consulted
     * here.
     */
    @ReactMethod
    public void reset() {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.reset();
        }
    }

    @ReactMethod
    public void setTimeout(int timeout) {
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            JJPlayerStatus.getmInstance().mPlayer.setTimeout(timeout);
        }
    }
}
