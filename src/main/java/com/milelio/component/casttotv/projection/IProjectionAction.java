/*
 * Operations on the casting view model used by the browse fragment and detail activity: device
 * list, page switching, starting playback and teardown.
 */
package com.milelio.component.casttotv.projection;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public interface IProjectionAction {

    void setProjectionTitle(String title);

    void setProjectionUrl(String url);

    MutableLiveData<List<RemoteDevice>> getDevices();

    void quit();

    void back();

    void startPlay(RemoteDevice device);

    void destroyConnect();

    MutableLiveData<Integer> getPageType();

}
