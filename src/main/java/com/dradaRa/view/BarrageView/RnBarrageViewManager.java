/*
 * Exposes BarrageView to JS under the name RnBarrageView. Each new view is made with the themed
 * React context, and its inner barrage view is stored in the shared JJPlayerStatus instance. JS
 * commands arrive as a name with positional arguments and are passed to the view's method of the
 * same name. Unknown names are ignored. The three event names are exported as direct events.
 */
package com.dradaRa.view.BarrageView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.dradaRa.R;
import com.dradaRa.model.JJPlayerStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes BarrageView for React Native and hands it JS commands.
 */
public class RnBarrageViewManager extends SimpleViewManager<BarrageView> {

    /**
     * Each constant's string is both the event name and the JS prop that receives it.
     */
    public enum RnBarrageEvent {
        EVENT_SURFACE_TOUCH("onSurfaceTouch"),
        EVENT_MSG_CLICKED("onMsgClicked"),
        EVENT_PREPARE("onPrepare");

        private final String mName;

        RnBarrageEvent(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    @Override
    public String getName() {
        return "RnBarrageView";
    }

    @Override
    protected BarrageView createViewInstance(ThemedReactContext reactContext) {
        BarrageView view = new BarrageView(reactContext, null, true);
        // Every new view overwrites this shared reference, so with two barrage views alive it
        // points into the newer one.
        JJPlayerStatus.getmInstance().mDanmakuView = view.findViewById(R.id.barrageView);
        return view;
    }

    @Override
    public void receiveCommand(BarrageView view, String commandId, ReadableArray args) {
        switch (commandId) {
            case "initView":
                // The argument array is read by index, so JS must send values in this order and
                // with these types.
                view.initView(args.getMap(0));
                break;
            case "addBarrageMsg":
                view.addBarrageMsg(args.getMap(0));
                break;
            case "addDanmaku":
                view.addDanmaku(args.getString(0), args.getInt(1), args.getBoolean(2));
                break;
            case "addCustomDanmaku":
                // Seven arguments, read as string, int, string, boolean, string, int, string in
                // that order.
                view.addCustomDanmaku(args.getString(0), args.getInt(1), args.getString(2), args.getBoolean(3),
                        args.getString(4), args.getInt(5), args.getString(6));
                break;
            case "start":
                view.start();
                break;
            case "stop":
                view.stop();
                break;
            case "pause":
                view.pause();
                break;
            case "resume":
                view.resume();
                break;
            // An unknown command does nothing, rather than failing.
            default:
                break;
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> events = new HashMap<>();
        for (RnBarrageEvent event : RnBarrageEvent.values()) {
            // For example onPrepare maps to {registrationName: onPrepare}, so JS listens through a
            // prop of the same name.
            events.put(event.toString(), Collections.singletonMap("registrationName", event.toString()));
        }
        return events;
    }
}
