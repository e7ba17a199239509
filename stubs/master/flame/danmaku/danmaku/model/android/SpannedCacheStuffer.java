// Stand-in for the danmaku renderer's SpannedCacheStuffer (see README: the renderer is served by no registry
// here): the drawer of items whose text holds spans such as images.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer {
}
