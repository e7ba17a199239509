/*
 * A native Android video view for React Native that plays video through the AliVc player. It keeps
 * the player, surface view and flags in the shared JJPlayerStatus singleton, so a newer view
 * reuses what an older one made. The usual order is setPlayUrl, then createAndPlayNew, which
 * releases the current player and places a new SurfaceView whose surfaceCreated callback starts
 * PreparePlayNew or asks JavaScript to prepare. Player callbacks come back to this view and go to
 * JavaScript as RCTEventEmitter events, but only when isRn is true. Seek state passes between
 * seekTo, onSeekCompleted and releasePlayerNew through isSeeking.
 */
package com.dradaRa.view.VideoView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.dradaRa.R;
import com.dradaRa.model.JJPlayerStatus;
import com.dradaRa.modules.DeviceModule;
import com.dradaRa.view.Layout.SessionLinearLayout;

public class VideoView extends SessionLinearLayout implements MediaPlayer.MediaPlayerPreparedListener, MediaPlayer.MediaPlayerErrorListener,
        MediaPlayer.MediaPlayerInfoListener,MediaPlayer.MediaPlayerSeekCompleteListener,
        MediaPlayer.MediaPlayerCompletedListener,MediaPlayer.MediaPlayerVideoSizeChangeListener,MediaPlayer.MediaPlayerFrameInfoListener,
        MediaPlayer.MediaPlayerStoppedListener{

    private static final String TAG = "RNN_VideoView";
    private static final String SurfaceDestroyFailed = "SurfaceDestroyFailed";
    private static final String VideoViewDestroy = "VideoViewDestroy";
    private GestureDetector mGestureDetector;
    private SurfaceView mSurfaceView;

    private AliVcMediaPlayer mPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    private String playUrl = "";
    private int mediaType = -1;
    /**
     * Start position that createAndPlayNew saves and surfaceCreated passes to PreparePlayNew when
     * an existing player is reattached.
     */
    private int seekToPosition = 0;
    private SessionLinearLayout playerView = null;
    /**
     * Last buffered value sent for info type 105, used to drop repeats; releasePlayerNew sets it
     * back to 0.
     */
    private int currentBuffered = 0;
    /**
     * When false, dispatchEvent sends nothing, no touch listener is set, and surfaceCreated
     * prepares playback itself instead of waiting for JavaScript.
     */
    private boolean isRn = true;

    public VideoView(Context context, AttributeSet attrs, boolean rn) {
        super(context, attrs);
        // Inflates the layout with this as its root, so findViewById(R.id.GLViewContainer) in
        // createAndPlayNew finds the container inside this view.
        playerView = (SessionLinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.video_view, this);
        isRn = rn;

        Log.d(TAG," VideoView into");
        // Both flags are shared, so a new view clears any earlier drop state and makes itself the
        // current view.
        JJPlayerStatus.getmInstance().isDropView = false;
        JJPlayerStatus.getmInstance().mVideoView = this;
    }

    public SessionLinearLayout getPlayerLayoutView(){
        return playerView;
    }

    /**
     * Stops, destroys and clears whatever player the singleton holds; after this a later
     * PreparePlayNew builds a new one.
     */
    public static void releasePlayer(AliVcMediaPlayer mPlayer) {
        Log.d(TAG," releasePlayer mPlayer AliVcMediaPlayer");
        if (JJPlayerStatus.getmInstance().mPlayer != null){
            Log.d(TAG," releasePlayer mPlayer != null");
            JJPlayerStatus.getmInstance().mPlayer.stop();
            JJPlayerStatus.getmInstance().mPlayer.destroy();
            JJPlayerStatus.getmInstance().mPlayer = null;
        }
    }

    @Override
    public void removeAllViews(){
        super.removeAllViews();
    }

    /**
     * The whole release is done by releasePlayerNew; the media type check here only feeds the log.
     */
    public void releasePlayer() {
        Log.d(TAG," releasePlayer (into)");
        boolean ret = isMediaTypeChange();
        Log.d(TAG," releasePlayer isMediaTypeChange ret:" + ret);

        releasePlayerNew();
    }

    /**
     * Keeps the shared player for reuse rather than destroying it: a playing or seeking player is
     * stopped, while an idle one is reset only when canReset is set, and canReset is cleared so it
     * resets at most once per prepare. Exceptions from the player are logged and swallowed.
     */
    public void releasePlayerNew(){
        Log.d(TAG," releasePlayerNew (into)");
        currentBuffered = 0;
        if (JJPlayerStatus.getmInstance().mPlayer != null) {
            try {
                Log.d(TAG," releasePlayerNew (into) begin");
                if (JJPlayerStatus.getmInstance().mPlayer.isPlaying() || JJPlayerStatus.getmInstance().isSeeking){
                    Log.d(TAG," releasePlayerNew begin one");

                    JJPlayerStatus.getmInstance().mPlayer.stop();
                    JJPlayerStatus.getmInstance().isSeeking = false;
                }else{
                    Log.d(TAG," releasePlayerNew begin two");

                    if (JJPlayerStatus.getmInstance().canReset == true){
                        JJPlayerStatus.getmInstance().canReset = false;
                        JJPlayerStatus.getmInstance().mPlayer.reset();
                    }
                }
                Log.d(TAG," releasePlayerNew (into) finish");
            } catch (Exception e) {
                Log.d(TAG," releasePlayerNew (into) Exception:" + e.toString());
            }
        }
    }

    public void PreparePlay(int pos) {
        Log.d(TAG," PreparePlay (into)");
        PreparePlayNew(pos);
    }

    /**
     * No-op once the view is dropped. It creates the player on first use and otherwise moves the
     * existing one onto the current surface view. Listeners are set again each time so callbacks
     * reach this view, not an earlier one. It plays this.playUrl, so setPlayUrl must come first,
     * and seeks to pos when pos > 0.
     */
    public void PreparePlayNew(int pos) {
        Log.d(TAG," PreparePlayNew (into)");
        if (JJPlayerStatus.getmInstance().isDropView) {
            Log.d(TAG," PreparePlayNew isDropView");
            return;
        }

        if(JJPlayerStatus.getmInstance().mPlayer == null) {
            Log.d(TAG," PreparePlayNew (into) mPlayer == null");
            // The first player is bound to the shared surface view, so createAndPlayNew must have
            // created that view before this runs.
            JJPlayerStatus.getmInstance().mPlayer = new AliVcMediaPlayer(getContext(), JJPlayerStatus.getmInstance().mSurfaceView);
        }else{
            Log.d(TAG," PreparePlayNew (into) mPlayer != null  this.playUrl:" + this.playUrl);
            JJPlayerStatus.getmInstance().mPlayer.setVideoSurface(JJPlayerStatus.getmInstance().mSurfaceView.getHolder().getSurface());
        }
        JJPlayerStatus.getmInstance().mPlayer.setPreparedListener(this);
        JJPlayerStatus.getmInstance().mPlayer.setErrorListener(this);
        JJPlayerStatus.getmInstance().mPlayer.setInfoListener(this);
        JJPlayerStatus.getmInstance().mPlayer.setSeekCompleteListener(this);
        JJPlayerStatus.getmInstance().mPlayer.setCompletedListener(this);
        JJPlayerStatus.getmInstance().mPlayer.setVideoSizeChangeListener(this);
        JJPlayerStatus.getmInstance().mPlayer.setStoppedListener(this);
        JJPlayerStatus.getmInstance().mPlayer.setFrameInfoListener(this);
        JJPlayerStatus.getmInstance().mPlayer.setMediaType(MediaPlayer.MediaType.Vod);
        JJPlayerStatus.getmInstance().mPlayer.setDefaultDecoder(1);
        JJPlayerStatus.getmInstance().mPlayer.prepareAndPlay(this.playUrl);
        if (pos > 0) {
            seekTo(pos);
        }
        // Lets the next releasePlayerNew reset an idle player once.
        JJPlayerStatus.getmInstance().canReset = true;
    }

    public SurfaceView getSurfaceView(){

        return JJPlayerStatus.getmInstance().mSurfaceView;
    }

    /**
     * Returns a new SurfaceView that is not attached anywhere and not stored in the singleton.
     */
    public SurfaceView createSurfaceView(){

        return new SurfaceView(getContext());
    }

    public AliVcMediaPlayer getmPlayer() {

        return JJPlayerStatus.getmInstance().mPlayer;
    }

    /**
     * Saves this view's media type for isMediaTypeChange on a later view and tells DeviceModule
     * listeners that the view has gone; the player itself is left running.
     */
    public void onDropView() {
        JJPlayerStatus.getmInstance().lastMediaType = mediaType;
        DeviceModule.dispatchEvent(VideoViewDestroy, null);
        Log.d(TAG,"onDropView this.mediaType:" + this.mediaType);
        JJPlayerStatus.getmInstance().mVideoView = null;
    }

    /**
     * The event goes to the React view whose tag is this view's id; the cast needs the view to
     * have been built with a ReactContext.
     */
    private void dispatchEvent(String eventType, WritableMap eventData){
        if (isRn){
            ReactContext reactContext = (ReactContext)getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(),eventType, eventData);
        }
    }
    /**
     * Covers MediaPlayer onPrepared event.
     */
    @Override
    public void onPrepared() {
        Log.d(TAG,"onPrepared");
        // A dropped view with a live player has that player stopped here, so no duration is sent.
        if (this.isDropView()) {
            return;
        }
        int duration = JJPlayerStatus.getmInstance().mPlayer.getDuration();
        Log.d(TAG,"duration:" + duration);
        WritableMap event = Arguments.createMap();
        event.putInt("duration", duration);
        dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_PREPARE.toString(),event);
    }

    @Override
    public void onFrameInfoListener() {

        Log.d(TAG, "onFrameInfoListener");
        WritableMap event = Arguments.createMap();
        // Sends the same prepare event type as onPrepared, but with an empty map and no duration.
        dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_PREPARE.toString(), event );
    }

    /**
     * Covers MediaPlayer onError event.
     */
    @Override
    public void onError(int errorType,String playErrorMsg) {
        Log.d(TAG, "onError i = " + errorType + " msg = " + playErrorMsg);
        // With no player there is no error code to read, so nothing is reported.
        if (JJPlayerStatus.getmInstance().mPlayer == null){
            return;
        }
        if (mediaType == 1 ){
            JJPlayerStatus.getmInstance().mPlayer.stop();
        }
        // The reported code is read from the player, not taken from errorType.
        int errcode = JJPlayerStatus.getmInstance().mPlayer.getErrorCode();
        Log.d(TAG, "onError errCode = " + errcode);
        this.report_error(errcode,playErrorMsg, true);
    }

    /**
     * Covers MediaPlayer onInfo event.
     */
    @Override
    public void onInfo(int what, int extra) {

        Log.d(TAG,"onInfo what = "  + what + " extra = "  + extra);
        WritableMap event = Arguments.createMap();
        event.putInt("infotype", what);
        // Only info type 105 gets a buffered field, and a value equal to the last one is dropped:
        // extras 40, 40, 55 send events for 40 and 55 only. Right after a release, a first value
        // of 0 is also dropped because currentBuffered is 0 again.
        if (what == 105){
            if (currentBuffered == extra){
                Log.d(TAG,"what == 105" + " && currentBuffered == extra");
                return;
            }
            currentBuffered = extra;
            event.putInt("buffered", extra);
        }
        dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_ONINFO.toString(), event);
    }

    /**
     * Covers MediaPlayer onSeekComplete event.
     */
    @Override
    public void onSeekCompleted() {
        // Cleared before the drop check, so releasePlayerNew sees the seek as finished even when
        // this view was dropped.
        JJPlayerStatus.getmInstance().isSeeking = false;
        Log.d(TAG, "onSeekCompleted.");
        if (this.isDropView()) {
            return;
        }
        dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_SEEK_COMPLETE.toString(), null);
    }

    @Override
    public void onCompleted() {
        Log.d(TAG, "onCompleted.");
        if (this.isDropView()) {
            return;
        }
        dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_COMPLETED.toString(), null);

    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        Log.d(TAG,"onVideoSizeChange width = "  + width + " height = "  + height);
        WritableMap event = Arguments.createMap();
        event.putInt("width", width);
        event.putInt("height", height);
        dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_VIDEOSIZE_CHANGE.toString(), event);
    }

    /**
     * Request layout size be correct for video.
     *
     * @param widthMeasureSpec  MeasureSpec.
     * @param heightMeasureSpec MeasureSpec.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG," onMeasure widthMeasureSpec = "  + widthMeasureSpec + " height = "  + heightMeasureSpec);
        // The raw MeasureSpec values, mode bits included, are set first; super.onMeasure runs
        // after and can replace them.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onStopped() {
        Log.d(TAG, "onVideoStopped.");
        // Unlike the other callbacks there is no drop check, so a stop caused by isDropView is
        // still sent.
        dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_STOPPED.toString(), null);
    }

    private void report_error(int errCode, String err,boolean bshow){

        // Only the code goes into the event; the message text is not sent.
        WritableMap event = Arguments.createMap();
        event.putInt("errtype", errCode);
        dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_ON_MEDIA_ERROR.toString(), event);
    }

    /**
     * surface触摸事件回调
     */
    public void onSurfaceTouch() {
        dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_SURFACE_TOUCH.toString(), null);
    }

    public void setPlayUrl(String url){

        this.playUrl = url;
    }

    public void setMediaType(int type){

        mediaType = type;
        Log.d(TAG,"setMediaType this.mediaType:" + this.mediaType);
    }

    /**
     * True only when the view is dropped and a player exists, and in that case the player is also
     * stopped; a dropped view with no player returns false.
     */
    private boolean isDropView(){
        boolean ret = false;
        if (JJPlayerStatus.getmInstance().isDropView) {
            if (JJPlayerStatus.getmInstance().mPlayer != null) {
                JJPlayerStatus.getmInstance().mPlayer.stop();
                ret = true;
            }
        }
        return ret;
    }

    private boolean isMediaTypeChange(){

        boolean ret = false;

        // A negative lastMediaType means no view has been dropped yet, so there is nothing to
        // compare against.
        if (JJPlayerStatus.getmInstance().lastMediaType < 0){
            return false;
        }else{
            // For example, lastMediaType 1 and mediaType 0 give true, while 1 and 1 give false.
            if (JJPlayerStatus.getmInstance().lastMediaType != mediaType){

                return true;
            }
        }
        return ret;
    }

    public void seekTo(int msc){

        if (null != JJPlayerStatus.getmInstance().mPlayer){

            Log.d(TAG," Native seekTo:" + msc);
            // Set before the seek so that a release during the seek stops the player instead of
            // resetting it; onSeekCompleted clears it.
            JJPlayerStatus.getmInstance().isSeeking = true;
            JJPlayerStatus.getmInstance().mPlayer.seekTo(msc);
        }
    }

    public int getCurrentPosition(){

        // Returns 0 when there is no player.
        int position = 0;
        if (JJPlayerStatus.getmInstance().mPlayer != null){
            position = JJPlayerStatus.getmInstance().mPlayer.getCurrentPosition();
        }
        return position;
    }

    public void play(){

        if (null != JJPlayerStatus.getmInstance().mPlayer){
            JJPlayerStatus.getmInstance().mPlayer.play();
        }
    }

    public void pause(){

        if (null != JJPlayerStatus.getmInstance().mPlayer){
            JJPlayerStatus.getmInstance().mPlayer.pause();
        }
    }

    public void stop(){

        if (null != JJPlayerStatus.getmInstance().mPlayer){
            JJPlayerStatus.getmInstance().mPlayer.stop();
        }
    }

    /**
     * Always returns true, even when createAndPlayNew refuses because the view was dropped.
     */
    public boolean createAndPlay(String url,int pos) {

        createAndPlayNew(url,pos);
        return true;
    }

    public boolean createAndPlayNew(String url,int pos) {

        if (JJPlayerStatus.getmInstance().isDropView) {
            Log.d(TAG," createAndPlayNew (into) isDropView");
            return false;
        }
        Log.d(TAG," createAndPlayNew (into)");
        // Saved for surfaceCreated, which runs later when the new surface is ready.
        this.seekToPosition = pos;
        // 释放original 播放器
        releasePlayer();
        if (url != null){
            Log.d(TAG," createAndPlay (into) url:" + url);
        }

        FrameLayout frameContainer = findViewById(R.id.GLViewContainer);
        frameContainer.setBackgroundColor(Color.BLACK);

        // A new surface view replaces the shared one on every call; the container's old children
        // are removed below so only this surface stays.
        JJPlayerStatus.getmInstance().mSurfaceView = new SurfaceView(getContext());
        // Created before setViewOnTouchListener, whose listener calls mGestureDetector on every
        // touch.
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        JJPlayerStatus.getmInstance().mSurfaceView.setLayoutParams(layoutParams);
        frameContainer.removeAllViews();
        frameContainer.addView(JJPlayerStatus.getmInstance().mSurfaceView);
        JJPlayerStatus.getmInstance().mSurfaceView.setZOrderOnTop(false);
        JJPlayerStatus.getmInstance().mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        if (isRn){
            setViewOnTouchListener();
        }

        mSurfaceHolder = JJPlayerStatus.getmInstance().mSurfaceView.getHolder();
        // Playback normally starts from this callback's surfaceCreated, not from this method.
        mSurfaceHolder.addCallback(mSurfaceHolderCB);

        // When a player exists and its surface is not marked destroyed, DeviceModule listeners are
        // told, and playback restarts at once only when url differs from the saved playUrl.
        // PreparePlayNew plays the saved playUrl, not url.
        if(JJPlayerStatus.getmInstance().mPlayer != null && !JJPlayerStatus.getmInstance().isSurfaceDestroy){
            Log.d(TAG," createAndPlay (into)  this.playUrl:" + this.playUrl);
            DeviceModule.dispatchEvent(SurfaceDestroyFailed, null);
            if (url != null && !url.equals(this.playUrl)){

                PreparePlayNew(pos);
            }
        }

        return true;
    }

    /**
     * Gets every surface touch first; onScroll returns the default result, so the listener's own
     * action checks usually run after it.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1.getY() - e2.getY() > 0.5) {//上滑
                if (Math.abs(distanceY)> 0.5){
                }
            }

            if (e1.getY() - e2.getY() < 0.5) {//下滑
                if (Math.abs(distanceY)> 0.5){
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
    /**
     * Only acts when a player exists. It destroys the old player and builds a new one on the
     * current surface, and does not set canReset, so a later release only stops it if it is
     * playing or seeking.
     */
    public void SwitchDefinition(String url) {
        if (JJPlayerStatus.getmInstance().mPlayer != null){
            // The new url is saved first because the rebuilt player plays this.playUrl.
            this.playUrl = url;
            Log.d(TAG," SwitchDefinition (into) url:" + url);
            // The old player is stopped or reset and then destroyed before the singleton slot gets
            // the new one.
            releasePlayer();
            JJPlayerStatus.getmInstance().mPlayer.destroy();
            JJPlayerStatus.getmInstance().mPlayer = new AliVcMediaPlayer(getContext(), JJPlayerStatus.getmInstance().mSurfaceView);
            JJPlayerStatus.getmInstance().mPlayer.setPreparedListener(this);
            JJPlayerStatus.getmInstance().mPlayer.setErrorListener(this);
            JJPlayerStatus.getmInstance().mPlayer.setInfoListener(this);
            JJPlayerStatus.getmInstance().mPlayer.setSeekCompleteListener(this);
            JJPlayerStatus.getmInstance().mPlayer.setCompletedListener(this);
            JJPlayerStatus.getmInstance().mPlayer.setVideoSizeChangeListener(this);
            JJPlayerStatus.getmInstance().mPlayer.setStoppedListener(this);
        JJPlayerStatus.getmInstance().mPlayer.setFrameInfoListener(this);
            JJPlayerStatus.getmInstance().mPlayer.setMediaType(MediaPlayer.MediaType.Vod);
            JJPlayerStatus.getmInstance().mPlayer.setDefaultDecoder(0);
            JJPlayerStatus.getmInstance().mPlayer.prepareAndPlay(this.playUrl);
        }
    }

    public void setViewOnTouchListener(){
        JJPlayerStatus.getmInstance().mSurfaceView.setOnTouchListener(new OnTouchListener() {
            private long mLastDownTimestamp = 0;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)){
                    return true;
                }
                // Returning true on ACTION_DOWN lets the later MOVE and UP events of the same
                // gesture reach this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN){

                    mLastDownTimestamp = System.currentTimeMillis();
                    return true;
                }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.d(TAG," ACTION_MOVE ");
                    return true;
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    Log.d(TAG," click ACTION_UP ");
                    // The surface touch event is sent on every release, before the checks below.
                    onSurfaceTouch();
                    // A player that exists, is not playing and has a positive duration returns
                    // false, so the touch passes on.
                    if (null != JJPlayerStatus.getmInstance().mPlayer && (!JJPlayerStatus.getmInstance().mPlayer.isPlaying() && JJPlayerStatus.getmInstance().mPlayer.getDuration() > 0)) {
                        return false;
                    }
                    // A press longer than 200 ms is consumed: down at 1000 and up at 1250 gives
                    // 250 and returns true, while up at 1150 gives 150 and goes on to return
                    // false.
                    if (System.currentTimeMillis() - mLastDownTimestamp > 200){
                        return true;
                    }
                    if (JJPlayerStatus.getmInstance().mPlayer != null){
                        JJPlayerStatus.getmInstance().mPlayer.getDuration();
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Ties playback to the surface life cycle; createAndPlayNew adds it to each new surface view
     * it creates.
     */
    public SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.d(TAG, " onSurfaceCreated ");
            dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_ON_SURFACE_CREATED.toString(), null);
            // Marks the shared surface as live, which createAndPlayNew checks before preparing at
            // once.
            JJPlayerStatus.getmInstance().isSurfaceDestroy = false;
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // Keeps the screen on while this surface is shown.
            surfaceHolder.setKeepScreenOn(true);
            if (JJPlayerStatus.getmInstance().mPlayer != null) {
                // attach the existing player to the new surface
                PreparePlayNew(seekToPosition);
                Log.d(TAG, " onSurfaceCreated setVideoSurface");
            } else {
                // With no player yet, JavaScript is asked to start preparation; this event is not
                // sent when isRn is false.
                dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_ON_PREPAREPLAY.toString(), null);
                Log.d(TAG, " onSurfaceCreated dispatchEvent EVENT_ON_PREPAREPLAY");
                if (!isRn) {
                    // Non-React use gets no event, so playback is prepared here from the start.
                    PreparePlayNew(0);
                }
            }
            Log.d(TAG, "AlivcPlayeron SurfaceCreated over.");
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            Log.d(TAG, "onSurfaceChanged is valid ? " + surfaceHolder.getSurface().isValid());
            dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_ON_SURFACE_CHANGED.toString(), null);
            if (JJPlayerStatus.getmInstance().mPlayer != null) {
                // Tells the existing player about the new size or format of the surface.
                JJPlayerStatus.getmInstance().mPlayer.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "onSurfaceDestroy.");
            // Only reports the event; the player is not stopped or released here.
            dispatchEvent(RnPlayerViewManager.RNPlayerEvent.EVENT_ON_SURFACE_DESTROY.toString(), null);
        }
    };
}
