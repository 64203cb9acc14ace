// Stand-in for DanmakuFlameMaster: a source of initial danmaku (parse) and the displayer the view gives it.
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    protected IDisplayer mDisp;
    private Danmakus danmakus;

    protected abstract Danmakus parse();

    public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
        mDisp = displayer;
        return this;
    }

    /** The displayer set by the view; before that, one with the system density. */
    public IDisplayer getDisplayer() {
        if (mDisp == null) {
            final float density = Resources.getSystem().getDisplayMetrics().density;
            mDisp = () -> density;
        }
        return mDisp;
    }

    public Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
            if (danmakus == null) {
                danmakus = new Danmakus();
            }
        }
        return danmakus;
    }
}
