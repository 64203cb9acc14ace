// Stand-in for DanmakuFlameMaster: the cache drawer for spanned text; kept only as a setting.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
