// Stand-in for the danmaku renderer's DanmakuContext (see README: the renderer is served by no registry here): the
// style settings the view draws with, kept as they are given.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Typeface;

import java.util.Map;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public int danmakuStyle;
    public float[] danmakuStyleValues;
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> overlappingPrevented;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public Typeface typeface;
    public SpannedCacheStuffer cacheStuffer;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * Setters here only store values, while the renderer's context also passes them to its
     * displayer.
     */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines = maxLinesPair;
        return this;
    }

    /** Null prevents overlapping for every type. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventPairs) {
        overlappingPrevented = preventPairs;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setTypeface(Typeface font) {
        typeface = font;
        return this;
    }

    /**
     * The proxy is ignored here, while the renderer hands it to the stuffer.
     */
    public DanmakuContext setCacheStuffer(SpannedCacheStuffer stuffer, Object proxy) {
        cacheStuffer = stuffer;
        return this;
    }
}
