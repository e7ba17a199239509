// Stand-in for the danmaku renderer's IDanmakuView (see README: the renderer is served by no registry here).
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {
    interface OnDanmakuClickListener {
        /** The items under a tap; true when the tap is handled. */
        boolean onDanmakuClick(IDanmakus danmakus);

        /** A tap on no item; true when the tap is handled. */
        boolean onViewClick(IDanmakuView view);
    }
}
