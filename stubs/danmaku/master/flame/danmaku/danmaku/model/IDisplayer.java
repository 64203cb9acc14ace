// Stand-in for DanmakuFlameMaster: the text styles and the screen density a parser reads.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
