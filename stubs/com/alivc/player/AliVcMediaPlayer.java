// Stand-in for the player SDK's AliVcMediaPlayer (see README: the SDK is a decoder and renderer
// that no registry here serves). It decodes and draws nothing: it keeps the state it is given, opens
// a url only when the file or the network address it names can be reached by name, moves the play
// position with the clock while playing, and calls the listeners on the main thread as the SDK does.
package com.alivc.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AliVcMediaPlayer {
    private static final int ERROR_OPEN_FAILED = 1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView mSurfaceView;
    private Surface mSurface;
    private String mUrl;
    private boolean mPlaying;
    private boolean mCirclePlay;
    private boolean mMute;
    private boolean mNativeLog;
    private int mPosition;
    private long mPlayStartTime;
    private float mPlaySpeed = 1.0f;
    private int mVolume = 100;
    private int mScreenBrightness = -1;
    private int mMaxBufferDuration;
    private int mDecoderType;
    private int mTimeout;
    private int mErrorCode;
    private MediaPlayer.MediaType mMediaType = MediaPlayer.MediaType.Live;
    private MediaPlayer.VideoScalingMode mScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private MediaPlayer.MediaPlayerPreparedListener mPreparedListener;
    private MediaPlayer.MediaPlayerErrorListener mErrorListener;
    private MediaPlayer.MediaPlayerInfoListener mInfoListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener mSeekCompleteListener;
    private MediaPlayer.MediaPlayerCompletedListener mCompletedListener;
    private MediaPlayer.MediaPlayerVideoSizeChangeListener mVideoSizeChangeListener;
    private MediaPlayer.MediaPlayerFrameInfoListener mFrameInfoListener;
    private MediaPlayer.MediaPlayerStoppedListener mStoppedListener;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    /**
     * Returns a fixed string in this stub, whereas the SDK reports its own version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public void init(Context context) {
    }

    public void prepareAndPlay(final String url) {
        mUrl = url;
        mPosition = 0;
        mPlaying = false;
        if (!canOpen(url)) {
            mErrorCode = ERROR_OPEN_FAILED;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mErrorListener != null) {
                        mErrorListener.onError(ERROR_OPEN_FAILED, "cannot open " + url);
                    }
                }
            });
            return;
        }
        mErrorCode = 0;
        play();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
                if (mFrameInfoListener != null) {
                    mFrameInfoListener.onFrameInfoListener();
                }
            }
        });
    }

    private static boolean canOpen(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return uri.getPath() != null && new File(uri.getPath()).isFile();
        }
        return uri.getHost() != null && !uri.getHost().isEmpty();
    }

    public void play() {
        if (mUrl != null && !mPlaying) {
            mPlaying = true;
            mPlayStartTime = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
    }

    public void stop() {
        pause();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStoppedListener != null) {
                    mStoppedListener.onStopped();
                }
            }
        });
    }

    public void reset() {
        mPlaying = false;
        mUrl = null;
        mPosition = 0;
    }

    public void destroy() {
        reset();
        mPreparedListener = null;
        mErrorListener = null;
        mInfoListener = null;
        mSeekCompleteListener = null;
        mCompletedListener = null;
        mVideoSizeChangeListener = null;
        mFrameInfoListener = null;
        mStoppedListener = null;
    }

    public void seekTo(int msc) {
        mPosition = msc;
        mPlayStartTime = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekCompleted();
                }
            }
        });
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public int getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        return mPosition + (int) ((SystemClock.uptimeMillis() - mPlayStartTime) * mPlaySpeed);
    }

    /** Nothing is fetched ahead of the play position. */
    public int getBufferPosition() {
        return getCurrentPosition();
    }

    /** The stream's length is unknown to a player that decodes nothing. */
    public int getDuration() {
        return 0;
    }

    /** The stream's size is unknown to a player that decodes nothing. */
    public int getVideoWidth() {
        return 0;
    }

    /**
     * Always 0 in this stub, whereas the SDK reports the decoded video's height.
     */
    public int getVideoHeight() {
        return 0;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Map<String, String> getAllDebugInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("url", String.valueOf(mUrl));
        info.put("media-type", String.valueOf(mMediaType));
        info.put("decoder", String.valueOf(mDecoderType));
        info.put("scaling-mode", String.valueOf(mScalingMode));
        info.put("speed", String.valueOf(mPlaySpeed));
        info.put("loop", String.valueOf(mCirclePlay));
        info.put("mute", String.valueOf(mMute));
        info.put("native-log", String.valueOf(mNativeLog));
        info.put("timeout", String.valueOf(mTimeout));
        info.put("max-buffer-duration", String.valueOf(mMaxBufferDuration));
        info.put("surface", String.valueOf(mSurface));
        // No frame is drawn.
        info.put("out-fps", "0.00");
        return info;
    }

    /** A picture of the surface, blank as nothing is drawn; null while it has no size. */
    public Bitmap snapShot() {
        if (mSurfaceView == null || mSurfaceView.getWidth() <= 0 || mSurfaceView.getHeight() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(mSurfaceView.getWidth(), mSurfaceView.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void setVideoSurface(Surface surface) {
        mSurface = surface;
    }

    public void setSurfaceChanged() {
    }

    public void setCirclePlay(boolean circlePlay) {
        mCirclePlay = circlePlay;
    }

    public void setPlaySpeed(float playSpeed) {
        mPosition = getCurrentPosition();
        mPlayStartTime = SystemClock.uptimeMillis();
        mPlaySpeed = playSpeed;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void setMuteMode(boolean on) {
        mMute = on;
    }

    public int getScreenBrightness() {
        return mScreenBrightness;
    }

    public void setScreenBrightness(int brightness) {
        mScreenBrightness = brightness;
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        mScalingMode = mode;
    }

    public void enableNativeLog() {
        mNativeLog = true;
    }

    public void disableNativeLog() {
        mNativeLog = false;
    }

    public void setMaxBufferDuration(int duration) {
        mMaxBufferDuration = duration;
    }

    public void setMediaType(MediaPlayer.MediaType mediaType) {
        mMediaType = mediaType;
    }

    public void setDefaultDecoder(int decoderType) {
        mDecoderType = decoderType;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * Stored but never called in this stub, whereas the SDK calls it with playback information
     * such as buffering.
     */
    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener listener) {
        mInfoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    /**
     * Stored but never called, as playback in this stub never ends; the SDK calls it when a stream
     * finishes.
     */
    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
        mCompletedListener = listener;
    }

    /**
     * Stored but never called in this stub, whereas the SDK calls it when the video size becomes
     * known or changes.
     */
    public void setVideoSizeChangeListener(MediaPlayer.MediaPlayerVideoSizeChangeListener listener) {
        mVideoSizeChangeListener = listener;
    }

    public void setFrameInfoListener(MediaPlayer.MediaPlayerFrameInfoListener listener) {
        mFrameInfoListener = listener;
    }

    public void setStoppedListener(MediaPlayer.MediaPlayerStoppedListener listener) {
        mStoppedListener = listener;
    }
}
