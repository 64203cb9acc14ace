/*
 * Lets a live video view hand back presses and typed comments to its host, and read the loaded
 * live detail from it.
 */
package com.milelio.xapp.live.inter;

import com.milelio.xapp.live.network.response.LiveDetail;

public interface ILiveVideoCallback {

    void backPress();

    void commit(String comment);

    LiveDetail getLiveData();
}
