/*
 * Holds one shared set of playback objects and flags: the AliVc player, the danmaku view, the
 * video and surface views, and state such as the media type and drop-view flag. Other code reaches
 * it through getmInstance and reads or replaces the public fields directly. The release methods
 * stop and drop the player or danmaku view, then clear the field so later null checks skip them.
 */
package com.dradaRa.model;

import android.util.Log;
import android.view.SurfaceView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.dradaRa.view.VideoView.VideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 保存播放器、弹幕和视图的当前状态，应用级别的唯一对象！
 */
public class JJPlayerStatus {

    public static final String TAG = "RNN_JJPlayerStatus";
    private static JJPlayerStatus mInstance;

    public AliVcMediaPlayer mPlayer;
    public DanmakuView mDanmakuView;
    public VideoView mVideoView;
    public SurfaceView mSurfaceView;
    public boolean isSurfaceDestroy;

    public MediaPlayer.MediaType mediaType;//当前播放类型：直播、点播
    public boolean isDropView;//是否被移除了当前VideoView界面?
    public boolean canReset;
    public boolean isSeeking;
    public int lastMediaType;

    public JJPlayerStatus() {
        mPlayer = null;
        mDanmakuView = null;
        mVideoView = null;
        mSurfaceView = null;
        isSurfaceDestroy = false;
        mediaType = MediaPlayer.MediaType.Live;
        isDropView = false;
        canReset = true;
        isSeeking = false;
        lastMediaType = -1;
    }

    public AliVcMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setPlayer(AliVcMediaPlayer player) {
        mPlayer = player;
    }

    /**
     * Creates the instance lazily on the first call, and every later call returns that same
     * object, so all callers share its fields.
     */
    public static JJPlayerStatus getmInstance() {
        if (mInstance == null) {
            mInstance = new JJPlayerStatus();
        }
        return mInstance;
    }

    //释放播放器
    public void releasePlayer() {
        // If stop or destroy throws, the exception is only logged and mPlayer keeps its old
        // reference.
        if (mPlayer != null) {
            try {
                Log.d(TAG, " releasePlayer (into) begin");
                mPlayer.stop();
                mPlayer.destroy();
                mPlayer = null;
                Log.d(TAG, " releasePlayer (into) finish");
            } catch (Exception e) {
                Log.d(TAG, " releasePlayer (into) Exception:" + e.toString());
            }
        }
    }
    //释放弹幕控件
    public void releaseBarrage() {
        // Clearing the field after release makes a second call a no-op.
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
