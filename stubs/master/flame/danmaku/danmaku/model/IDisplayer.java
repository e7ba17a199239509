// Stand-in for the danmaku renderer's IDisplayer (see README: the renderer is served by no registry here).
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;
}
