// Stand-in for the danmaku renderer's BaseDanmaku (see README: the renderer is served by no registry here): one
// item of text to show, with its look and the timeline time it enters at.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_SCROLL_LR = 6;

    public CharSequence text;
    public int padding;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public Object tag;
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
