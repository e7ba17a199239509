// Stand-in for the danmaku renderer's IDanmakus (see README: the renderer is served by no registry here).
package master.flame.danmaku.danmaku.model;

public interface IDanmakus extends Iterable<BaseDanmaku> {
    void addItem(BaseDanmaku item);

    /** The item added last, or null when there is none. */
    BaseDanmaku last();

    int size();
}
