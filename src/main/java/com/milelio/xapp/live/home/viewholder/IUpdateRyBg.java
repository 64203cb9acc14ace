/*
 * Receives a screen y offset from TabLiveMeasureViewHolder through updateMargin.
 */
package com.milelio.xapp.live.home.viewholder;

public interface IUpdateRyBg {
    void updateMargin(int topBgMargin);
}
