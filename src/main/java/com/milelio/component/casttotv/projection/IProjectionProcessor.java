/*
 * Groups the events a cast session reports, in roughly the order they arrive: service binding,
 * browsing for receivers, connecting and disconnecting, then playback state, seek, info, errors,
 * volume and position. onInfo is overloaded so that its extra can arrive as a number or as text.
 */
package com.milelio.component.casttotv.projection;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/** The cast SDK's callbacks, as the view model takes them from its listener wrappers. */
public interface IProjectionProcessor {

    void onBindCallback(boolean result);

    void onBrowse(int status, List<LelinkServiceInfo> list);

    void onConnect(LelinkServiceInfo serviceInfo, int protocol);

    void onDisconnect(LelinkServiceInfo serviceInfo, int what, int extra);

    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onInfo(int what, String extra);

    void onError(int what, int extra);

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);
}
