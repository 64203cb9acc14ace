/*
 * Renders a row with no data whose only job is to report where it lands on screen. On each
 * pre-draw pass it reads its screen y, and the first time that value is non-zero it hands it once
 * to the IUpdateRyBg callback and then removes its own listener. handleData does nothing.
 */
package com.milelio.xapp.live.home.viewholder;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class TabLiveMeasureViewHolder implements IBaseViewHolder<LiveTabBean> {

    private static final String TAG = "LiveTabFragment";

    //防止多次更新
    private boolean isUpdated = false;
    private IUpdateRyBg updateRyBg;
    private ViewTreeObserver.OnPreDrawListener listener;

    public TabLiveMeasureViewHolder(IUpdateRyBg updateRyBg) {
        this.updateRyBg = updateRyBg;
    }

    @Override
    public Object getContentView() {
        return R.layout.live_tab_measure;
    }

    @Override
    public void bindViews(View view) {
        view.getViewTreeObserver().addOnPreDrawListener(listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Log.i(TAG, "onDraw: ");
                // Every path returns false, which cancels the pending draw for as long as the
                // listener stays attached.
                if(isUpdated)return false;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // A y of 0 is treated as not yet placed, so the check repeats on later passes.
                if(location[1]!=0){
                    Log.i(TAG, "topBgMargin: " + location[1]);
                    isUpdated = true;
                    if(updateRyBg!=null)updateRyBg.updateMargin(location[1]);
                    // Removal runs on a later turn of the message loop; until then, isUpdated
                    // blocks a second callback.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.getViewTreeObserver().removeOnPreDrawListener(listener);
                        }
                    });
                }
                return false;
            }
        });
    }

    @Override
    public void handleData(LiveTabBean liveTabBean, int position) {


    }
}
