/*
 * Wraps a danmaku library's DanmakuView (scrolling on-screen comments) as a React Native view and
 * reports touches and readiness to JavaScript. The constructor inflates the layout, and one of the
 * two initView variants must then run. It finds the inner DanmakuView, builds a DanmakuContext,
 * configures it through setDanmakuStyle, installs a callback that raises the prepare event, and
 * calls prepare with an empty parser. The add methods then create right-to-left scrolling items
 * stamped with the view's current time. start, pause and resume drive playback. stop releases the
 * inner view and nulls it, after which the add methods and lifecycle calls return without effect
 * until initView runs again.
 */
package com.dradaRa.view.BarrageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.dradaRa.R;
import com.dradaRa.util.RnUtil;

import java.util.HashMap;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Linear layout hosting the inflated danmaku view, with the React-facing API as instance methods;
 * events are addressed by this view's id.
 */
public class BarrageView extends LinearLayout {

    /**
     * inflate with a non-null root attaches the layout to it and returns that root, so this ends
     * up referring to this view itself.
     */
    private LinearLayout barrageViewLayout = null;
    /**
     * Null until initView runs and null again after stop; every public method checks it before
     * use.
     */
    private DanmakuView barrageView = null;

    private String TAG = "RNN_BarrageView";

    /**
     * Recreated on each initView call; it holds style settings and the factory the add methods use
     * to create items.
     */
    private DanmakuContext danmakuContext;

    /**
     * Returns an empty collection, so the view starts with no items and every item on screen comes
     * from the add methods.
     */
    private BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    /**
     * Set true when the library reports preparation finished, and false in stop.
     */
    private boolean showDanmaku;

    /**
     * isRn is accepted but not read. Inflation happens here, but the inner view is only looked up
     * later in initView.
     */
    public BarrageView(Context context, AttributeSet attrs, boolean isRn) {
        super(context, attrs);
        Log.d(TAG, "BarrageView into");

        barrageViewLayout= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.barrage_view, this);
    }

    /**
     * getContext() must be a ReactContext, or the cast throws ClassCastException. The event is
     * sent to the JS component whose tag equals getId(), and eventData may be null, as the
     * surface-touch and prepare events pass.
     */
    private void dispatchEvent(String eventName, WritableMap eventData){
        Log.d(TAG, "dispatchEvent into eventName:"+ eventName);

        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                eventName,
                eventData);
    }

    private void onSurfaceTouch() {
        dispatchEvent(RnBarrageViewManager.RnBarrageEvent.EVENT_SURFACE_TOUCH.toString(), null);
    }

    /**
     * Sends the clicked item's tag as a string under "userData". Callers pass only a non-null tag.
     */
    private void onMsgClicked(Object userData) {
        WritableMap event = Arguments.createMap();
        event.putString("userData", userData.toString());
        dispatchEvent(RnBarrageViewManager.RnBarrageEvent.EVENT_MSG_CLICKED.toString(), event);
    }

    /**
     * Positional variant. It always installs a plain click listener, so taps on individual items
     * are not reported separately here.
     */
    public void initView(int lines, boolean isOverlapping, boolean isDuplicateMerge, float scrollSpeed, float scaleTextSize, boolean useJJfont) {
        barrageView = findViewById(R.id.barrageView);

        barrageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "BarrageView into onClick");
                onSurfaceTouch();
            }
        });

        if (barrageView == null) {
            Log.d(TAG, "initView() barrageView == null");
        }

        // A fresh context is created on every call, so settings from an earlier initView are not
        // carried over.
        danmakuContext = DanmakuContext.create();
        if (danmakuContext == null) {
            Log.d(TAG, "initView() danmakuContext == null");
        } else {
            // Styling must precede prepare, because prepare receives this context and the view
            // draws with it.
            setDanmakuStyle(lines, isOverlapping, isDuplicateMerge, scrollSpeed, scaleTextSize,useJJfont);
        }

        Log.d(TAG, "initView() into");

        if (barrageView != null && danmakuContext != null) {
            Log.d(TAG, "initView() into " + "1111111");
            // Only prepared does work. It marks the view ready and tells JS it can start adding
            // messages.
            barrageView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    showDanmaku = true;
                    Log.d(TAG, "initView() into prepared() ok");
                    dispatchEvent(RnBarrageViewManager.RnBarrageEvent.EVENT_PREPARE.toString(), null);
                }
            });

            // Preparation finishes later, and the callback above then emits the prepare event.
            // enableDanmakuDrawingCache lets the view cache rendered items.
            barrageView.prepare(parser, danmakuContext);
            barrageView.enableDanmakuDrawingCache(true);

            Log.d(TAG, "initView() into " + "2222222222");
        }
    }

    /**
     * Map-driven variant. A null map, a missing inner view or a failed context creation returns
     * early, leaving barrageView possibly set but the view unprepared and without a callback.
     */
    public void initView(ReadableMap styles) {
        if (styles == null)
            return;

        barrageView = findViewById(R.id.barrageView);
        danmakuContext = DanmakuContext.create();

        if (barrageView == null || danmakuContext == null)
            return;

        int lines = 0;
        boolean isDuplicateMerge = false;
        // No key sets this, so setDanmakuStyle always gets false from here and takes the per-type
        // overlap map branch.
        boolean isOverlapping = false;
        float scrollSpeed = 1.0f;
        float scaleTextSize = 1.0f;
        boolean useJJfont = true;
        boolean canBarrageClick = false;
        boolean supportImage = false;


        if (styles.hasKey("lines")) {
            lines = styles.getInt("lines");
            Log.d(TAG, "setBarrageStyles  lines : " + lines);
        }

        if (styles.hasKey("isDuplicateMerge")) {
            isDuplicateMerge = styles.getBoolean("isDuplicateMerge");// 重复弹幕合并开启
            Log.d(TAG, "setBarrageStyles  isDuplicateMerge : " + isDuplicateMerge);
        }

        // The speed comes in as a string. For example, "1.5" parses to 1.5f. An empty or null
        // string keeps 1.0, and a non-numeric string makes Float.parseFloat throw, which nothing
        // in this method catches.
        if (styles.hasKey("scrollSpeed")) {
            String scrollSpeedText = styles.getString("scrollSpeed");
            if(scrollSpeedText!=null && !scrollSpeedText.isEmpty()){
                scrollSpeed = Float.parseFloat(scrollSpeedText);
                Log.d(TAG, "setBarrageStyles  scrollSpeed : " + scrollSpeed);
            }
        }

        if (styles.hasKey("scaleTextSize")) {
            String scaleTextSizeText = styles.getString("scaleTextSize");
            if(scaleTextSizeText!=null && !scaleTextSizeText.isEmpty()){
                scaleTextSize = Float.parseFloat(scaleTextSizeText);
                Log.d(TAG, "setBarrageStyles  scaleTextSize : " + scaleTextSize);
            }
        }

        if (styles.hasKey("useJJfont")) {
            useJJfont = styles.getBoolean("useJJfont");
            Log.d(TAG, "setBarrageStyles  useJJfont : " + useJJfont);
        }
        if (styles.hasKey("canBarrageClick")) {
            canBarrageClick = styles.getBoolean("canBarrageClick");
            Log.d(TAG, "setBarrageStyles  canBarrageClick : " + canBarrageClick);
        }

        if (styles.hasKey("supportImage")) {
            supportImage = styles.getBoolean("supportImage");
            Log.d(TAG, "setBarrageStyles  supportImage : " + supportImage);
        }

        // Installs a SpannedCacheStuffer on the context before prepare. Without supportImage the
        // context keeps its default stuffer.
        if(supportImage) {
            // 设置自定义的弹幕填充器
            danmakuContext.setCacheStuffer(new SpannedCacheStuffer(), null);
        }

        // Either a plain surface listener or a per-item listener is installed, not both. With
        // per-item clicks, taps on empty areas still reach JS through onViewClick.
        if(!canBarrageClick) {
            barrageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "BarrageView into onClick");
                    onSurfaceTouch();
                }
            });
        } else {
            barrageView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    Log.d(TAG, "onDanmakuClick into");
                    // The library passes every item under the touch point; only the last one is
                    // reported. Returning true marks the tap handled, and false when no item was
                    // hit.
                    final BaseDanmaku latest = danmakus.last();
                    if (null != latest) {
                        Log.d(TAG, "onDanmakuClick: text of latest danmaku:" + latest.text);
                        Log.d(TAG, "onDanmakuClick: text of latest obj:" + latest.tag);

                        // addBarrageMsg sets the tag to "" when no userData key is given, so such
                        // items still raise an event carrying an empty string.
                        if(latest.tag!=null){
                            onMsgClicked(latest.tag);
                        }

                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onViewClick(IDanmakuView view) {
                    Log.d(TAG, "onViewClick into");
                    onSurfaceTouch();

                    // Returning false leaves the tap unconsumed after the surface event has been
                    // sent.
                    return false;
                }
            });
        }

        // Applied after the cache stuffer and listeners but before prepare, for the same reason as
        // in the other initView.
        setDanmakuStyle(lines,isOverlapping,isDuplicateMerge,scrollSpeed,scaleTextSize,useJJfont);

        barrageView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                showDanmaku = true;
                Log.d(TAG, "initView() into prepared() ok");
                dispatchEvent(RnBarrageViewManager.RnBarrageEvent.EVENT_PREPARE.toString(), null);
            }
        });

        barrageView.prepare(parser, danmakuContext);
        barrageView.enableDanmakuDrawingCache(true);
    }

    /**
     * Does nothing if no context exists yet. Each option is applied only when it passes its own
     * guard, so zero or non-positive numbers leave the context's current setting in place.
     */
    public void setDanmakuStyle(int lines, boolean isOverlapping, boolean isDuplicateMerge, float scrollSpeed, float scaleTextSize,boolean useJJfont) {
        Log.d(TAG, "setDanmakuStyle into()");
        if (danmakuContext != null) {
            if (lines > 0) {
                Log.d(TAG, "setDanmakuStyle lines :" + lines);
                HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
                maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, lines); // 滚动弹幕最大显示行数
                danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 5).setMaximumLines(maxLinesPair);
            }

            // When true, null is passed instead of a per-type map. Otherwise overlap prevention is
            // set only for TYPE_SCROLL_RL, the type of every item this class creates, and
            // TYPE_FIX_BOTTOM.
            if (isOverlapping) {
                Log.d(TAG, "setDanmakuStyle isOverlapping if:" + isOverlapping);
                danmakuContext.preventOverlapping(null);
            } else {
                Log.d(TAG, "setDanmakuStyle isOverlapping else:" + isOverlapping);

                HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
                overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
                overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);
                danmakuContext.preventOverlapping(overlappingEnablePair); // 防止重叠
            }

            // This style call comes after the one in the lines branch, so when both flags are set
            // the value 3 is the one passed last.
            if (isDuplicateMerge) {
                Log.d(TAG, "setDanmakuStyle isDuplicateMerge:" + isDuplicateMerge);
                danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(isDuplicateMerge);
            }

            if (scrollSpeed > 0.0f) {
                danmakuContext.setScrollSpeedFactor(scrollSpeed);
            }

            if (scaleTextSize > 0.0f) {
                danmakuContext.setScaleTextSize(scaleTextSize);
            }

            // Uses the typeface from RnUtil only when it returns one; otherwise the context keeps
            // its font.
            if(useJJfont){
                Typeface typeFace=RnUtil.getFontTypeFace();
                if(typeFace!=null) {
                    danmakuContext.setTypeface(typeFace);
                }
            }
        }
    }

    /**
     * Plain message with white text. The size is given in sp and converted to pixels, and an item
     * whose pixel size comes out as 0 (for example textSize 0) is dropped without being added.
     */
    public void addDanmaku(String content, int textSize, boolean withBorder) {
        if (barrageView == null || danmakuContext == null) {
            Log.d(TAG, "addDanmaku() into danmakuView or danmakuContext is null");
            return;
        }

        // Created through the context's factory, so initView must have run for the current
        // context.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null) {
            danmaku.text = content;
            danmaku.padding = 5;
            danmaku.textSize = RnUtil.sp2px(textSize);
            if (danmaku.textSize == 0)
                return;
            danmaku.textColor = Color.WHITE;
            // Stamping with the view's current playback time makes the item appear right away
            // rather than at some other point on the timeline.
            danmaku.setTime(barrageView.getCurrentTime());
            if (withBorder) {
                danmaku.borderColor = Color.GREEN;
            }
            barrageView.addDanmaku(danmaku);
        } else {
            Log.d(TAG, "addDanmaku() danmaku  is null");
        }
    }

    /**
     * Like addDanmaku, but colors come as strings for Color.parseColor, for example "#FF0000" or
     * "#80FF0000". An unparsable color throws inside the try, and the item is logged and dropped.
     */
    public void addCustomDanmaku(String content, int textSize, String textColor, boolean withBorder, String borderColor, int padding, String textShadowColor) {
        if (barrageView == null || danmakuContext == null) {
            Log.d(TAG, "addDanmaku() into danmakuView or danmakuContext is null");
            return;
        }

        Log.d(TAG, "addDanmaku() into");
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null) {
            try {
                danmaku.text = content;
                // Shadow color is optional; an empty string keeps the item's default.
                if (textShadowColor != null && !textShadowColor.isEmpty()){
                    danmaku.textShadowColor = Color.parseColor(textShadowColor);
                }
                danmaku.padding = padding;
                danmaku.textSize = RnUtil.sp2px(textSize);
                if (danmaku.textSize == 0) {
                    return;
                }
                danmaku.textColor = Color.parseColor(textColor);
                danmaku.setTime(barrageView.getCurrentTime());
                if (withBorder) {
                    // borderColor is parsed only when withBorder is true, so it may be empty
                    // otherwise.
                    danmaku.borderColor = Color.parseColor(borderColor);
                }
                barrageView.addDanmaku(danmaku);
            } catch (Exception e) {
                Log.d(TAG, "addCustomDanmaku() danmaku Exception:" + e.toString());
            }
        } else {
            Log.d(TAG, "addCustomDanmaku() danmaku is null");
        }
    }

    /**
     * Builds a message from a JS map. Every key is optional with the defaults below, but textColor
     * defaults to "", and an item without it is dropped at the final check.
     */
    public void addBarrageMsg(ReadableMap barrageArgs) {
        if (barrageView == null || danmakuContext == null)
            return;

        Log.d(TAG, "addDanmaku() into");
        String content = "";
        // Defaults of 15 sp and 3 px padding apply when the keys are missing.
        int textSize = 15;
        boolean withBorder = false;
        String textColor = "";
        String borderColor = "";
        int padding = 3;
        String textShadowColor = "";
        String userData = "";

        if (barrageArgs.hasKey("content")) {
            content = barrageArgs.getString("content");
            Log.d(TAG, "addBarrageMsg  content : " + content);
        }

        if (barrageArgs.hasKey("textSize")) {
            textSize = barrageArgs.getInt("textSize");
            Log.d(TAG, "addBarrageMsg  textSize : " + textSize);
        }

        if (barrageArgs.hasKey("withBorder")) {
            withBorder = barrageArgs.getBoolean("withBorder");// 是否有描边
            Log.d(TAG, "addBarrageMsg  withBorder : " + withBorder);
        }

        if (barrageArgs.hasKey("textColor")) {
            textColor = barrageArgs.getString("textColor");
            Log.d(TAG, "addBarrageMsg  textColor : " + textColor);
        }

        if (barrageArgs.hasKey("borderColor")) {
            borderColor = barrageArgs.getString("borderColor");
        }

        if (barrageArgs.hasKey("padding")) {
            padding = barrageArgs.getInt("padding");
            Log.d(TAG, "addBarrageMsg  padding : " + padding);
        }

        if (barrageArgs.hasKey("textShadowColor")) {
            textShadowColor = barrageArgs.getString("textShadowColor");
            Log.d(TAG, "addBarrageMsg  textShadowColor : " + textShadowColor);
        }

        if (barrageArgs.hasKey("userData")) {
            userData = barrageArgs.getString("userData");
            Log.d(TAG, "addBarrageMsg  userData : " + userData);
        }

        if (barrageArgs.hasKey("haveAvatar")) {
            boolean haveAvatar = barrageArgs.getBoolean("haveAvatar");
            Log.d(TAG, "addBarrageMsg  haveAvatar : " + haveAvatar);

            if (haveAvatar) {
                if (barrageArgs.hasKey("avatarData")) {
                    ReadableMap avatarData = barrageArgs.getMap("avatarData");
                    if (avatarData != null) {
                        if (avatarData.hasKey("isCircle")) {
                            boolean isCircle = avatarData.getBoolean("isCircle");
                            Log.d(TAG, "addBarrageMsg  isCircle : " + isCircle);
                        }

                        if (avatarData.hasKey("name")) {
                            String avatarName = avatarData.getString("name");
                            Log.d(TAG, "addBarrageMsg  avatarName : " + avatarName);
                        }

                        if (avatarData.hasKey("width")) {
                            int avatarWidth = avatarData.getInt("width");
                            Log.d(TAG, "addBarrageMsg  avatarWidth : " + avatarWidth);
                        }

                        if (avatarData.hasKey("height")) {
                            int avatarHeight = avatarData.getInt("height");
                            Log.d(TAG, "addBarrageMsg  avatarHeight : " + avatarHeight);
                        }

                        if (avatarData.hasKey("radius")) {
                            int avatarRadius = avatarData.getInt("radius");
                            Log.d(TAG, "addBarrageMsg  avatarRadius : " + avatarRadius);
                        }
                    }
                }
            }
        }

        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null) {
            try {
                if(userData !=null && (userData instanceof String)){
                    danmaku.tag= userData.toString();
                }

                // With a null drawable this returns an empty builder. Appending content then makes
                // span offsets index straight into the content string.
                SpannableStringBuilder spannableString = createSpannable(null);
                spannableString.append(content);

                if (barrageArgs.hasKey("haveSpecialContent")) {
                    boolean haveSpecialContent = barrageArgs.getBoolean("haveSpecialContent");
                    Log.d(TAG, "addBarrageMsg  haveSpecialContent : " + haveSpecialContent);

                    if (haveSpecialContent) {
                        if (barrageArgs.hasKey("specialContentData")) {
                            ReadableArray specialContentData = barrageArgs.getArray("specialContentData");
                            if (specialContentData != null) {
                                // Each entry describes one colored range and defaults to begin 0,
                                // end 0 and no color. It is skipped by the guard below unless it
                                // supplies at least color and end.
                                for (int i = 0; i < specialContentData.size(); i++) {
                                    String color = "";
                                    int begin = 0;
                                    int end = 0;
                                    boolean isUnderLine = false;
                                    ReadableMap specialContentDataMap = specialContentData.getMap(i);

                                    if (specialContentDataMap.hasKey("isUnderLine")) {
                                        isUnderLine = specialContentDataMap.getBoolean("isUnderLine");
                                        Log.d(TAG, "addBarrageMsg  isUnderLine : " + isUnderLine);
                                    }

                                    if (specialContentDataMap.hasKey("color")) {
                                        color = specialContentDataMap.getString("color");
                                        Log.d(TAG, "addBarrageMsg  color : " + color);
                                    }

                                    if (specialContentDataMap.hasKey("begin")) {
                                        begin = specialContentDataMap.getInt("begin");
                                        Log.d(TAG, "addBarrageMsg  begin : " + begin);
                                    }

                                    if (specialContentDataMap.hasKey("end")) {
                                        end = specialContentDataMap.getInt("end");
                                        Log.d(TAG, "addBarrageMsg  end : " + end);
                                    }

                                    Log.d(TAG, "addBarrageMsg  spannable.length(): " + spannableString.length());

                                    // A span is applied only if color is set, begin >= 0, end > 0
                                    // and end <= length (end is exclusive). Example: for content
                                    // "hello" (length 5), begin 0 / end 5 colors the whole text. If
                                    // begin is greater than end, setSpan throws, and the outer
                                    // catch drops the whole message. An unparsable color string
                                    // does the same.
                                    if (!color.isEmpty() && begin >= 0 && end > 0 && spannableString.length() >= end) {
                                        Log.d(TAG, "addBarrageMsg  setSpan begin :end ");
                                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                                        spannableString.setSpan(colorSpan, begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        if (isUnderLine) {
                                            UnderlineSpan underlineSpan = new UnderlineSpan();
                                            spannableString.setSpan(underlineSpan, begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

                // Assigned as a Spanned so the per-range colors and underlines travel with the
                // item.
                danmaku.text = spannableString;
                if (textShadowColor != null && !textShadowColor.isEmpty()) {
                    danmaku.textShadowColor = Color.parseColor(textShadowColor);
                }
                danmaku.padding = padding;
                danmaku.textSize = RnUtil.sp2px(textSize);
                // Checked after the text is built. A zero pixel size or a missing textColor ends
                // the method here, so nothing reaches the view.
                if (danmaku.textSize == 0 || textColor.isEmpty()) {
                    return;
                }
                danmaku.textColor = Color.parseColor(textColor);

                danmaku.setTime(barrageView.getCurrentTime());
                // Needs both the flag and a non-empty color; either alone leaves the default
                // border.
                if (withBorder && !borderColor.isEmpty()) {
                    danmaku.borderColor = Color.parseColor(borderColor);
                }
                // Any parse or span failure above jumps to the catch, so a message is added either
                // fully built or not at all.
                barrageView.addDanmaku(danmaku);
            } catch (Exception e) {
                Log.d(TAG, "addCustomDanmaku() danmaku Exception:" + e.toString());
            }
        } else {
            Log.d(TAG, "addCustomDanmaku() danmaku is null");
        }
    }

    /**
     * With a drawable, returns a five-character placeholder covered end to end by an image span
     * and a background color span. With null, returns an empty builder for plain text.
     */
    private SpannableStringBuilder createSpannable(Drawable drawable) {
        if(drawable!=null) {
            String text = "image";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            CustomImageSpan span = new CustomImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER);
            spannableStringBuilder.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableStringBuilder;
        }
        return new SpannableStringBuilder("");

    }

    /**
     * Scales by target size over source size on each axis, with filtering on. For example, a
     * 100x50 bitmap with target 40x40 gets factors 0.4 and 0.8 and comes out 40x40. The copy is
     * only scaled; no rounding or clipping happens here.
     */
    private Bitmap getRoundBitmap(Bitmap image, int avatarWidth, int avatarHeight){
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) avatarWidth / width);
        float scaleHeight = ((float) avatarHeight / height);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
    }

    /**
     * Toggles drawing of items through the library's show and hide; does nothing before initView
     * or after stop.
     */
    private void show(boolean show) {
        if (barrageView == null)
            return;
        if (show) {
            Log.d("lu", "barrageView show");
            barrageView.show();
        } else {
            Log.d("lu", "barrageView hide");
            barrageView.hide();
        }
    }

    /**
     * Has an effect only after initView has set the inner view. Adding items before the prepare
     * event does not require this call.
     */
    public void start() {
        Log.d(TAG, "Start() into");
        if (barrageView != null) {
            barrageView.start();
            Log.d(TAG, "Start() into ok");
        }
    }

    /**
     * Frees the inner view through release and drops the reference, so later add, start, pause and
     * resume calls return at their null checks. showDanmaku is cleared at the same time.
     */
    public void stop() {
        Log.d(TAG, "stop() into");
        showDanmaku = false;
        if (barrageView != null) {
            barrageView.release();
            barrageView = null;
            Log.d(TAG, "stop() ok");
        }
    }

    /**
     * Pausing is skipped until preparation has finished.
     */
    public void pause() {
        Log.d(TAG, "pause() into");
        if (barrageView != null && barrageView.isPrepared()) {
            barrageView.pause();
            Log.d(TAG, "pause() ok");
        }
    }

    /**
     * Resumes only a view that is prepared and currently paused, so calling this on a running or
     * unprepared view does nothing.
     */
    public void resume() {
        Log.d(TAG, "resume() into");
        if (barrageView != null && barrageView.isPrepared() && barrageView.isPaused()) {
            barrageView.resume();
            Log.d(TAG, "resume() ok");
        }
    }
}
