// Stand-in for the danmaku renderer's DanmakuView (see README: the renderer is served by no
// registry here). It draws nothing: it keeps the items it is given, runs their timeline with the
// clock, reports prepared() on the main thread as the renderer does once it is ready, and finds
// the items under a tap, one row an item from the top, each as tall as its text and padding.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private DrawHandler.Callback mCallback;
    private OnDanmakuClickListener mOnDanmakuClickListener;
    private DanmakuContext mDanmakuContext;
    private IDanmakus mDanmakus = new Danmakus();
    private boolean mPrepared;
    private boolean mPaused = true;
    private boolean mShown = true;
    private boolean mDrawingCacheEnabled;
    private long mTime;
    private long mRunningSince;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        mOnDanmakuClickListener = listener;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        mDrawingCacheEnabled = enable;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mDanmakuContext = config;
        mDanmakus = parser.getDanmakus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public DanmakuContext getConfig() {
        return mDanmakuContext;
    }

    public IDanmakus getCurrentVisibleDanmakus() {
        return mDanmakus;
    }

    public void addDanmaku(BaseDanmaku item) {
        mDanmakus.addItem(item);
    }

    /** The timeline's time in milliseconds: how long it has run since start(), pauses left out. */
    public long getCurrentTime() {
        return mPaused ? mTime : mTime + SystemClock.uptimeMillis() - mRunningSince;
    }

    public void start() {
        mTime = 0;
        mPaused = true;
        resume();
    }

    public void pause() {
        mTime = getCurrentTime();
        mPaused = true;
    }

    public void resume() {
        if (mPaused) {
            mRunningSince = SystemClock.uptimeMillis();
            mPaused = false;
        }
    }

    public void show() {
        mShown = true;
    }

    public void hide() {
        mShown = false;
    }

    public void release() {
        pause();
        mPrepared = false;
        mDanmakus = new Danmakus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnDanmakuClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Danmakus tapped = new Danmakus();
            float top = 0;
            for (BaseDanmaku item : mDanmakus) {
                float bottom = top + item.textSize + 2 * item.padding;
                if (event.getY() >= top && event.getY() < bottom) {
                    tapped.addItem(item);
                }
                top = bottom;
            }
            if (tapped.size() == 0 || !mOnDanmakuClickListener.onDanmakuClick(tapped)) {
                mOnDanmakuClickListener.onViewClick(this);
            }
        }
        return true;
    }
}
