/*
 * Drives RnBarrageViewManager's commands on a BarrageView and checks both the danmaku view inside
 * it and the events sent to JS for view tag 7. make finds the manager by its registered name,
 * creates and shows a view, starts recording events and sends initView; the danmaku view becomes
 * prepared only after the looper is idled. The tests cover how initView maps styles onto the
 * DanmakuContext, how messages become styled items, the play-state commands and what they ignore
 * before prepare or after stop, and which tap reports which event.
 */
package com.dradaRa.view.BarrageView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;

import com.dradaRa.MainActivity;
import com.dradaRa.R;
import com.dradaRa.TestApp;
import com.dradaRa.model.JJPlayerStatus;
import com.dradaRa.util.RnUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

@RunWith(RobolectricTestRunner.class)
public class BarrageViewTest {
    private RnBarrageViewManager manager;
    private BarrageView view;
    private DanmakuView dv;
    private TestApp events;

    @After
    public void tearDown() {
        // The status singleton keeps the last danmaku view, so it is cleared to stop one test's
        // view from reaching the next.
        JJPlayerStatus.getmInstance().mDanmakuView = null;
    }

    /**
     * Builds a map from alternating keys and values; an odd count throws on kv[i + 1], and a
     * repeated key keeps its last value.
     */
    private static ReadableMap map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return new ReadableMap(m);
    }

    private void cmd(String name, Object... args) {
        manager.receiveCommand(view, name, new ReadableArray(Arrays.asList(args)));
    }

    /** A view from the manager, attached, initView sent (prepared only after idle). */
    private void make(ReadableMap styles) {
        // Each call replaces manager, view, dv and events, so a test can call make a second time
        // and check only the new view.
        MainActivity activity = TestApp.launch().get();
        for (ViewManager m : TestApp.instanceManager().getViewManagers())
            if (m.getName().equals("RnBarrageView")) manager = (RnBarrageViewManager) m;
        view = manager.createView(7, new ThemedReactContext(
                (ReactApplicationContext) TestApp.instanceManager().getCurrentReactContext(), activity));
        activity.setContentView(view);
        // dv is the danmaku view inside the BarrageView layout, and every check on items and
        // timing goes through it.
        dv = view.findViewById(R.id.barrageView);
        // Listening starts before initView, so the onPrepare that arrives after idling is
        // captured.
        events = TestApp.listen();
        cmd("initView", styles);
    }

    /**
     * lines is given as a number, while scrollSpeed and scaleTextSize are strings that initView
     * must parse into floats.
     */
    private ReadableMap styles(boolean click) {
        return map("lines", 3, "isDuplicateMerge", true, "scrollSpeed", "1.5", "scaleTextSize", "0.8",
                "useJJfont", true, "canBarrageClick", click, "supportImage", true);
    }

    /**
     * last and count see only the items visible at the view's current time.
     */
    private BaseDanmaku last() {
        return dv.getCurrentVisibleDanmakus().last();
    }

    private int count() {
        return dv.getCurrentVisibleDanmakus().size();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void initViewStylesTheDanmakuViewAndReportsPrepare() {
        make(styles(false));
        // initView alone reports nothing; onPrepare arrives only once the looper runs.
        assertEquals(0, events.count("onPrepare"));
        TestApp.idle();
        assertEquals(Arrays.asList("onPrepare"), events.names);
        assertEquals(Arrays.asList(7), events.viewTags);
        DanmakuContext c = dv.getConfig();
        assertEquals(Integer.valueOf(3), c.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL));
        assertEquals(Boolean.TRUE, c.overlappingPrevented.get(BaseDanmaku.TYPE_SCROLL_RL));
        assertEquals(2, c.danmakuStyle);
        assertArrayEquals(new float[]{3}, c.danmakuStyleValues, 0);
        assertTrue(c.duplicateMergingEnabled);
        assertEquals(1.5f, c.scrollSpeedFactor, 0);
        assertEquals(0.8f, c.scaleTextSize, 0);
        // supportImage true installs a cache stuffer; the second view, made without it, has none.
        assertNotNull(c.cacheStuffer);
        // useJJfont loads the typeface from the app's module/game/res/fonts file.
        assertTrue(shadowOf(c.typeface).getFontDescription().getFamilyName()
                .endsWith("module/game/res/fonts/FontNormal.ttf"));

        // Nothing set or empty text: defaults, no font, no image drawer.
        make(map("useJJfont", false, "scrollSpeed", ""));
        TestApp.idle();
        c = dv.getConfig();
        // The count is 1 because the second make replaced events, so only the new view's onPrepare
        // is counted.
        assertEquals(1, events.count("onPrepare"));
        assertNull(c.maximumLines);
        assertFalse(c.duplicateMergingEnabled);
        assertEquals(1f, c.scrollSpeedFactor, 0);
        assertNull(c.typeface);
        assertNull(c.cacheStuffer);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void addBarrageMsgBuildsStyledItem() {
        make(styles(false));
        TestApp.idle();
        cmd("start");
        // Advancing 500 ms after start moves the danmaku clock, and the item takes that time,
        // which is asserted as 500.
        advance(500);
        // Three ranges, not sorted by position; each must keep its own range and color, and only
        // the first is underlined.
        ReadableArray special = new ReadableArray(Arrays.asList(
                map("color", "#FF0000", "begin", 1, "end", 4, "isUnderLine", true),
                map("color", "#00FF00", "begin", 0, "end", 1),
                map("color", "#0000FF", "begin", 6, "end", 11)));
        Map<String, Object> msg = new HashMap<>();
        msg.put("content", "hello world");
        msg.put("haveSpecialContent", true);
        msg.put("specialContentData", special);
        msg.put("textColor", "#112233");
        msg.put("withBorder", true);
        msg.put("borderColor", "#445566");
        msg.put("textShadowColor", "#778899");
        msg.put("userData", "u1");
        msg.put("padding", 4);
        msg.put("textSize", 14);
        cmd("addBarrageMsg", new ReadableMap(msg));
        assertEquals(1, count());
        BaseDanmaku d = last();
        Spanned t = (Spanned) d.text;
        assertEquals("hello world", t.toString());
        ForegroundColorSpan[] colors = t.getSpans(0, t.length(), ForegroundColorSpan.class);
        assertEquals(3, colors.length);
        // Triples of start, end and color, in the order the ranges were sent, which is also the
        // order getSpans returns them in.
        int[] ranges = {1, 4, Color.RED, 0, 1, Color.GREEN, 6, 11, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            assertEquals(ranges[3 * i], t.getSpanStart(colors[i]));
            assertEquals(ranges[3 * i + 1], t.getSpanEnd(colors[i]));
            assertEquals(ranges[3 * i + 2], colors[i].getForegroundColor());
        }
        UnderlineSpan[] lines = t.getSpans(0, t.length(), UnderlineSpan.class);
        assertEquals(1, lines.length);
        assertEquals(1, t.getSpanStart(lines[0]));
        assertEquals(4, t.getSpanEnd(lines[0]));
        assertEquals(Color.parseColor("#112233"), d.textColor);
        assertEquals(Color.parseColor("#445566"), d.borderColor);
        assertEquals(Color.parseColor("#778899"), d.textShadowColor);
        assertEquals(4, d.padding);
        assertEquals(42, d.textSize, 0);  // 14 sp at xxhdpi
        assertEquals("u1", d.tag);
        assertEquals(500, d.getTime());

        // An empty or missing textColor makes addBarrageMsg add nothing, so the count stays at the
        // first item.
        msg.put("textColor", "");
        cmd("addBarrageMsg", new ReadableMap(msg));
        msg.remove("textColor");
        cmd("addBarrageMsg", new ReadableMap(msg));
        assertEquals(1, count());
    }

    @Test
    public void addDanmakuAndAddCustomDanmaku() {
        make(styles(false));
        TestApp.idle();
        // addDanmaku takes text, size in sp and a border flag; with the border on, the text is
        // white and the border green.
        cmd("addDanmaku", "a", 14, true);
        assertEquals(Color.WHITE, last().textColor);
        assertEquals(Color.GREEN, last().borderColor);
        assertEquals(RnUtil.sp2px(14), last().textSize, 0);
        cmd("addDanmaku", "b", 14, false);
        // With the border flag off, borderColor stays 0.
        assertEquals(0, last().borderColor);
        // addCustomDanmaku takes text, size, text color, border flag, border color, padding and
        // shadow color, in that order.
        cmd("addCustomDanmaku", "c", 12, "#FF0000", true, "#0000FF", 2, "#000000");
        BaseDanmaku d = last();
        assertEquals("c", d.text);
        assertEquals(Color.RED, d.textColor);
        assertEquals(Color.BLUE, d.borderColor);
        assertEquals(Color.BLACK, d.textShadowColor);
        assertEquals(2, d.padding);
        assertEquals(RnUtil.sp2px(12), d.textSize, 0);
        // Neither d nor e, each holding an unparseable or empty color argument, is added, so only
        // a, b and c count.
        cmd("addCustomDanmaku", "d", 12, "red!", false, "", 2, "");
        cmd("addCustomDanmaku", "e", 12, "#FF0000", true, "blue!", 2, "");
        assertEquals(3, count());
    }

    @Test
    public void startPauseResumeStopAndReleaseBarrage() {
        make(styles(false));
        cmd("resume");          // not prepared: ignored
        assertTrue(dv.isPaused());
        // start is accepted before prepare and takes the view out of its paused state.
        cmd("start");
        cmd("pause");           // not prepared: ignored
        assertFalse(dv.isPaused());
        TestApp.idle();
        advance(1000);
        // The clock counts only looper time after prepare and start: 1000 ms of idling gives 1000.
        assertEquals(1000, dv.getCurrentTime());
        cmd("pause");
        assertTrue(dv.isPaused());
        // Paused time is not counted: 1000 paused ms leave the clock at 1000, then 500 resumed ms
        // bring it to 1500.
        advance(1000);
        assertEquals(1000, dv.getCurrentTime());
        cmd("resume");
        advance(500);
        assertEquals(1500, dv.getCurrentTime());

        cmd("addDanmaku", "a", 14, false);
        // stop unprepares the view and clears its items; after that, the add commands and start do
        // nothing and the view stays paused.
        cmd("stop");
        assertFalse(dv.isPrepared());
        assertEquals(0, count());
        cmd("addDanmaku", "a", 14, false);
        cmd("addCustomDanmaku", "c", 12, "#FF0000", false, "", 2, "");
        cmd("addBarrageMsg", map("content", "x", "textColor", "#FF0000"));
        cmd("start");
        assertEquals(0, count());
        assertTrue(dv.isPaused());

        // A fresh view, used to check release through the status singleton instead of through a
        // command.
        make(styles(false));
        TestApp.idle();
        cmd("addDanmaku", "a", 14, false);
        // By now the singleton holds this view, so releaseBarrage acts on it.
        assertSame(dv, JJPlayerStatus.getmInstance().mDanmakuView);
        JJPlayerStatus.getmInstance().releaseBarrage();
        assertNull(JJPlayerStatus.getmInstance().mDanmakuView);
        assertFalse(dv.isPrepared());
        assertEquals(0, count());
    }

    /**
     * A down event followed by an up event at x 10 and the given y, both at time 0, so the pair
     * reads as a tap at that height.
     */
    private void tap(float y) {
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void tapsReportSurfaceTouchOrClickedItem() {
        make(styles(false));
        TestApp.idle();
        // With clicks off, a click on the danmaku view reports onSurfaceTouch, second in the list
        // after onPrepare.
        assertTrue(dv.performClick());
        assertEquals("onSurfaceTouch", events.names.get(1));
        assertEquals(Integer.valueOf(7), events.viewTags.get(1));

        // canBarrageClick true lets a tap on an item report that item.
        make(styles(true));
        TestApp.idle();
        cmd("addBarrageMsg", map("content", "x", "textColor", "#FF0000", "userData", "u9", "padding", 3));
        // y 5 hits the one item, so its userData comes back in onMsgClicked.
        tap(5);
        assertEquals(Arrays.asList("onPrepare", "onMsgClicked"), events.names);
        assertEquals("u9", events.last("onMsgClicked").getString("userData"));
        // A tap further down, past the item, reports onSurfaceTouch instead.
        tap(RnUtil.sp2px(15) + 7);
        assertEquals(Arrays.asList("onPrepare", "onMsgClicked", "onSurfaceTouch"), events.names);
        // Every event, whichever tap path sent it, carries view tag 7.
        assertEquals(Arrays.asList(7, 7, 7), events.viewTags);
    }
}
