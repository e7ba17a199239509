// Stand-in for the danmaku renderer's DanmakuTimer (see README: the renderer is served by no registry here).
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
