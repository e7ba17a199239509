/*
 * Exposes VideoView to JS under the name RnPlayerView. Each view is made with the themed React
 * context. The playUrl and mediaType props and eight named commands are passed straight to the
 * view's matching methods, with arguments read by position. When React drops a view, its
 * onDropView runs. Twelve event names are exported as direct events, each under a JS prop of the
 * same name.
 */
package com.dradaRa.view.VideoView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes VideoView for React Native and hands it JS props and commands.
 */
public class RnPlayerViewManager extends SimpleViewManager<VideoView> {

    /**
     * Each constant's string is both the event name and the JS prop that receives it.
     */
    public enum RNPlayerEvent {
        EVENT_PREPARE("onPrepare"),
        EVENT_ONINFO("onInfo"),
        EVENT_SEEK_COMPLETE("onSeekComplete"),
        EVENT_COMPLETED("onCompleted"),
        EVENT_VIDEOSIZE_CHANGE("onVideoSizeChange"),
        EVENT_STOPPED("onStopped"),
        EVENT_ON_MEDIA_ERROR("onMediaError"),
        EVENT_SURFACE_TOUCH("onSurfaceTouch"),
        EVENT_ON_SURFACE_CREATED("onSurfaceCreated"),
        EVENT_ON_PREPAREPLAY("onPreparePlay"),
        EVENT_ON_SURFACE_CHANGED("onSurfaceChanged"),
        EVENT_ON_SURFACE_DESTROY("onSurfaceDestroy");

        private final String mName;

        RNPlayerEvent(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    @Override
    public String getName() {
        return "RnPlayerView";
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext reactContext) {
        return new VideoView(reactContext, null, true);
    }

    /**
     * React calls this whenever JS sets or changes the prop, not only at creation.
     */
    @ReactProp(name = "playUrl")
    public void setPlayUrl(VideoView view, String url) {
        view.setPlayUrl(url);
    }

    @ReactProp(name = "mediaType")
    public void setMediaType(VideoView view, int type) {
        view.setMediaType(type);
    }

    /**
     * Commands are matched by exact, case-sensitive name.
     */
    @Override
    public void receiveCommand(VideoView view, String commandId, ReadableArray args) {
        switch (commandId) {
            case "createAndPlay":
                // Two arguments, read in order as a string and an int.
                view.createAndPlay(args.getString(0), args.getInt(1));
                break;
            // PreparePlay and SwitchDefinition must be sent with capital first letters, as written
            // here.
            case "PreparePlay":
                view.PreparePlay(args.getInt(0));
                break;
            case "seekTo":
                view.seekTo(args.getInt(0));
                break;
            case "play":
                view.play();
                break;
            case "pause":
                view.pause();
                break;
            case "stop":
                view.stop();
                break;
            case "SwitchDefinition":
                view.SwitchDefinition(args.getString(0));
                break;
            case "releasePlayer":
                view.releasePlayer();
                break;
            // An unknown command does nothing.
            default:
                break;
        }
    }

    /**
     * React calls this when it removes the view from the UI; the view gets its onDropView call
     * here and nowhere else in this class.
     */
    @Override
    public void onDropViewInstance(VideoView view) {
        view.onDropView();
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> events = new HashMap<>();
        // For example onMediaError maps to {registrationName: onMediaError}.
        for (RNPlayerEvent event : RNPlayerEvent.values()) {
            events.put(event.toString(), Collections.singletonMap("registrationName", event.toString()));
        }
        return events;
    }
}
