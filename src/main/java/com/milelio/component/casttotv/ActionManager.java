/*
 * Wraps a Cling UPnP control point as a single shared manager that finds media renderers and sends
 * them playback commands. bind takes the control point and registry from the service binder,
 * registers BrowseRegistryListener, reports devices the registry already holds and starts a search
 * for AVTransport devices. The listener then stores each AVTransport device in AllDevice and drops
 * departing ones, forwarding every change to the device listener. connect selects one device and
 * its AVTransport service; most command methods then check that a control point and service exist,
 * look the action up by name and run it asynchronously, reporting the outcome to the result
 * listener. bind must therefore come before connect, and connect before any command.
 */
package com.milelio.component.casttotv;

import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;

import java.util.Formatter;
import java.util.Locale;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.message.header.UDAServiceTypeHeader;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Next;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.igd.callback.GetStatusInfo;
import org.fourthline.cling.support.model.Connection;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

/**
 * Handles all interaction with the UPnP Action
 *
 */
@SuppressWarnings("ALL")
public class ActionManager {

    private static final String TAG = "ActionManager-App";

    /**
     * AVTransport carries the transport actions (URI, play, pause, stop, seek, next, transport,
     * status and position info), while RenderingControl is looked up only by setVolume and
     * getVolume.
     */
    public static final UDAServiceType AV_TRANSPORT_SERVICE = new UDAServiceType("AVTransport");
    public static final UDAServiceType RENDERING_CONTROL_SERVICE = new UDAServiceType("RenderingControl");

    /**
     * Binder given to bind; it is read only in initRegistry, for the registry and the control
     * point used to search.
     */
    private PlayUpnpService.UpnpBinder upnpService;
    /**
     * Executes every action; it is null until bind, and isConnected and each command method check
     * it first.
     */
    private ControlPoint mControlPoint;

    /**
     * Created by getInstance; BrowseRegistryListener also reaches the manager through getInstance,
     * so registry callbacks update this same object.
     */
    private static ActionManager mActionManager;
    // This one is actually connected
    private Device mDevice;
    /**
     * One listener for all commands; while it is null, successes are dropped and failures only
     * logged.
     */
    private OnResultListener mOnResultListener;
    /**
     * Notified by addDevice, removeDevice and the loop in initRegistry; it may be null, and each
     * call site checks for that.
     */
    private onDeviceChangeListener mOnDeviceChangeListener;
    // We get the service depending on the device connected
    private Service mService;

    /**
     * Devices that offer AVTransport, keyed by the serial number in their details; a second device
     * with the same serial number replaces the first, and removal drops whatever is stored under
     * that key.
     */
    private final ArrayMap<String, Device> AllDevice = new ArrayMap<>();

    /**
     * Holds one of the status constants below; initRegistry sets it to SCAN.
     */
    private MutableLiveData<Integer> mConnectStatus = new MutableLiveData<>();

    /**
     * Buffer and formatter shared by stringForTime and created on first use; stringForTime empties
     * the buffer before each format.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * Elapsed seconds from the latest position reply, stored even when the reply reports a
     * duration of 0; it stays 0 until a reply arrives.
     */
    private long mTrackElapsedSeconds;
    /**
     * Status values for mConnectStatus; SCAN is the only one set in this class.
     */
    public static final int SCAN = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;
    public static final int CONNECT_FAILED = 4;
    public static final int LIST = 5;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ActionManager() {
    }

    /**
     * Builds the instance on the first call and returns that same one on every later call.
     */
    public static ActionManager getInstance() {
        if (null == mActionManager) {
            mActionManager = new ActionManager();
        }
        return mActionManager;
    }

    /**
     * Looks up a stored device by serial number; it returns null for an unknown id or for a device
     * that has been removed.
     */
    public Device getDevice(String deviceId) {
        return AllDevice.get(deviceId);
    }

    /**
     * The map is updated before the listener is called, so getDevice already finds the device
     * inside deviceAdded.
     */
    private void addDevice(Device device) {
        AllDevice.put(device.getDetails().getSerialNumber(), device);
        if (mOnDeviceChangeListener != null) {
            mOnDeviceChangeListener.deviceAdded(device);
        }
    }

    /**
     * The entry is removed before the listener runs, so getDevice returns null inside
     * deviceRemoved.
     */
    private void removeDevice(Device device) {
        AllDevice.remove(device.getDetails().getSerialNumber());
        if (mOnDeviceChangeListener != null) {
            mOnDeviceChangeListener.deviceRemoved(device);
        }
    }

    /**
     * Must be called before connect and any command, and on the main thread, because initRegistry
     * sets LiveData with setValue.
     */
    public void bind(PlayUpnpService.UpnpBinder binder) {
        upnpService = binder;
        mControlPoint = binder.getControlPoint();
        initRegistry();
    }

    /**
     * The registry listener is added before the search starts, so devices answering that search
     * are caught by it.
     */
    private void initRegistry() {
        upnpService.getRegistry().addListener(new BrowseRegistryListener());

        // Report the devices the registry already knows about
        for (Device device : upnpService.getRegistry().getDevices()) {
            // Devices reported here go straight to the listener: they are neither filtered by
            // AVTransport nor put into AllDevice, so getDevice finds only devices that came
            // through BrowseRegistryListener.
            if (mOnDeviceChangeListener != null) {
                mOnDeviceChangeListener.deviceAdded(device);
            }
        }

        // Search asynchronously for AVTransport devices, they will respond soon
        upnpService.getControlPoint().search(new UDAServiceTypeHeader(AV_TRANSPORT_SERVICE));

        // LiveData.setValue throws off the main thread, so bind has to be called on the main
        // thread.
        mConnectStatus.setValue(SCAN);
    }


    /**
     * Sends nothing to the device. If the device lacks AVTransport, mService becomes null,
     * isConnected stays false, and every command method returns without acting.
     */
    public void connect(Device device) {
        mDevice = device;
        mService = mDevice.findService(AV_TRANSPORT_SERVICE);
    }

    /**
     * Clears the selection only; no Stop or other action is sent to the renderer.
     */
    public void disconnect() {
        mService = null;
        mDevice = null;

    }

    /**
     * True only after bind has set the control point and connect has chosen a device that offers
     * AVTransport.
     */
    public boolean isConnected() {
        return mService != null && mControlPoint != null && mDevice != null;
    }

    public Device getConnectedDevice() {
        return mDevice;
    }

    /**
     * Set device play url
     *
     * @param url
     */
    public void setUri(String url) {
        // When not bound, not connected, or when the service lacks SetAVTransportURI, the method
        // returns silently and no listener is called; the other commands follow the same guard.
        if (mControlPoint != null && mService != null) {
            Action action = mService.getAction("SetAVTransportURI");
            if (action == null) {
                return;
            }
            // execute is asynchronous: setUri returns at once, and success or failure is called
            // later when the renderer answers.
            mControlPoint.execute(new SetAVTransportURI(mService, url) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess("SetAVTransportURI");
                    }
                    Log.d(TAG, "success() called with: invocation = [" + invocation + "]");

                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "SetAVTransportURI failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * Set a new play address and play it
     */
    public void setUriAndPlay(String url) {
        // Same guard as setUri; nothing is sent unless the service has SetAVTransportURI.
        if (mControlPoint != null && mService != null) {
            Action action = mService.getAction("SetAVTransportURI");
            if (action == null) {
                return;
            }
            mControlPoint.execute(new SetAVTransportURI(mService, url) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess("SetAVTransportURI");
                    }
                    Log.d(TAG, "success() called with: invocation = [" + invocation + "]");

                    // Play is sent only from this success callback, so it follows the renderer's
                    // acceptance of the new URI; when the URI is refused, no Play is sent and only
                    // the failure reaches the listener.
                    play();
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "SetAVTransportURI failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * The action name is written as a literal equal to PLAY, so renaming that constant does not
     * change this lookup.
     */
    public void play() {
        if (mControlPoint != null && mService != null) {
            Action action = mService.getAction("Play");
            if (action == null) {
                return;
            }
            mControlPoint.execute(new Play(mService) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess("Play");
                    }
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "Play failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    public void pause() {
        if (mControlPoint != null && mService != null) {
            // Uses the PAUSE constant both for the lookup and for the name passed to onSuccess.
            Action action = mService.getAction(PAUSE);
            if (action == null) {
                return;
            }
            mControlPoint.execute(new Pause(mService) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess(PAUSE);
                    }
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * Push stop
     */
    public void stop() {
        // Like play, this uses a literal that equals STOP.
        if (mControlPoint != null && mService != null) {
            Action action = mService.getAction("Stop");
            if (action == null) {
                return;
            }
            mControlPoint.execute(new Stop(mService) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess("Stop");
                    }
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "Stop failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * Put the progress, seek to xx moments
     *
     * @param position Time (s)
     */
    public void seek(int position) {
        // position is in seconds; a negative value becomes a target with negative fields.
        if (mControlPoint != null && mService != null) {
            Action action = mService.getAction(SEEK);
            if (action == null) {
                return;
            }

            // For example, 3725 seconds becomes the target "01:02:05".
            String relativeTimeTarget = stringForTime(position);
            Log.d(TAG, "seek: relativeTimeTarget = " + relativeTimeTarget);

            mControlPoint.execute(new Seek(mService, relativeTimeTarget) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess(SEEK);
                    }
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "Seek failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * Skips the action when the AVTransport service does not list Next.
     */
    public void next() {
        if (mControlPoint != null && mService != null) {
            Action action = mService.getAction(NEXT);
            if (action == null) {
                return;
            }
            mControlPoint.execute(new Next(mService) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess(NEXT);
                    }
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "Next failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * The TransportInfo received is only logged; the result listener gets just the action name, so
     * callers cannot read the transport state through this method.
     */
    public void getTransportInfo() {
        if (mControlPoint != null && mService != null) {
            Action action = mService.getAction(GET_TRANSPORT_INFO);
            if (action == null) {
                return;
            }
            mControlPoint.execute(new GetTransportInfo(mService) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess(GET_TRANSPORT_INFO);
                    }
                }

                // Receives the transport state and writes it to the log.
                @Override
                public void received(ActionInvocation actionInvocation, TransportInfo transportInfo) {
                    Log.d(TAG, "GetTransportInfo received() called with: invocation = [" + actionInvocation + "], transportInfo = [" + transportInfo + "]");
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "GetTransportInfo failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * Looks GetStatusInfo up on the AVTransport service; when that service does not list it, the
     * method returns without sending.
     */
    public void getStatusInfo() {
        if (mControlPoint != null && mService != null) {
            Action action = mService.getAction(GET_STATUS_INFO);
            if (action == null) {
                return;
            }
            mControlPoint.execute(new GetStatusInfo(mService) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess(GET_STATUS_INFO);
                    }
                }

                // The status received here is only logged.
                @Override
                protected void success(Connection.StatusInfo statusInfo) {
                    Log.d(TAG, "getStatusInfo success() called with: statusInfo = [" + statusInfo + "]");
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "GetStatusInfo failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * mService is still required, so the device must be connected, but the action comes from its
     * RenderingControl service; a device without RenderingControl or SetVolume makes this a no-op.
     * The volume is passed on unchanged.
     */
    public void setVolume(long volume) {
        if (mControlPoint != null && mService != null) {
            // mDevice is non-null here, because connect sets it together with mService and
            // disconnect clears both.
            Service rendering = mDevice.findService(RENDERING_CONTROL_SERVICE);
            Action action = rendering == null ? null : rendering.getAction(SET_VOLUME);
            if (action == null) {
                return;
            }
            mControlPoint.execute(new SetVolume(rendering, volume) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess(SET_VOLUME);
                    }
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "SetVolume failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * Same lookup as setVolume; the current volume is only logged, and the listener gets just
     * GET_VOLUME.
     */
    public void getVolume() {
        if (mControlPoint != null && mService != null) {
            Service rendering = mDevice.findService(RENDERING_CONTROL_SERVICE);
            Action action = rendering == null ? null : rendering.getAction(GET_VOLUME);
            if (action == null) {
                return;
            }
            mControlPoint.execute(new GetVolume(rendering) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (mOnResultListener != null) {
                        mOnResultListener.onSuccess(GET_VOLUME);
                    }
                }

                @Override
                public void received(ActionInvocation actionInvocation, int currentVolume) {
                    Log.d(TAG, "received() called with: actionInvocation = [" + actionInvocation + "], currentVolume = [" + currentVolume + "]");
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "GetVolume failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * Runs the caller's callback as it is, with only the bound-and-connected check;
     * GetPositionInfo is not looked up, so the callback must already target the service it should
     * query.
     */
    public void getPositionInfo(ActionCallback callback) {
        if (mControlPoint != null && mService != null) {
            mControlPoint.execute(callback);
        }
    }

    /**
     * onInfo receives a reply only when the track duration is non-zero, while every reply updates
     * mTrackElapsedSeconds. On failure, both the result listener and callback.onError run; success
     * is not reported to the result listener.
     */
    public void getPositionInfo(OnPositionListener callback) {
        if (mControlPoint != null && mService != null) {
            Action action = mService.getAction(GET_POSITION_INFO);
            if (action == null) {
                return;
            }
            if (mFormatBuilder == null) {
                mFormatBuilder = new StringBuilder();
            }
            if (mFormatter == null) {
                mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            }
            mControlPoint.execute(new GetPositionInfo(mService) {
                @Override
                public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                    long trackSeconds = positionInfo.getTrackDurationSeconds();
                    mTrackElapsedSeconds = positionInfo.getTrackElapsedSeconds();
                    // A reply with a duration of 0 still updates the elapsed time but is never
                    // passed to the callback.
                    if (trackSeconds == 0) {
                        return;
                    }
                    if (callback != null) {
                        callback.onInfo(positionInfo);
                    }
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG, "GetPositionInfo failure() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    if (mOnResultListener != null) {
                        mOnResultListener.onFailed(invocation, operation, defaultMsg);
                    }
                    if (callback != null) {
                        callback.onError(invocation, operation, defaultMsg);
                    }
                }
            });
        }
    }

    /**
     * Returns the elapsed time from the most recent position reply, or 0 if none has arrived; it
     * does not advance between replies.
     */
    public long getTrackElapsedSeconds() {
        return mTrackElapsedSeconds;
    }

    /**
     * Set progress format data
     *
     * @param totalSeconds Time (s)
     * @return Formatted string
     */
    private String stringForTime(int totalSeconds) {
        // Hours do not wrap: 90000 becomes "25:00:00". A negative input gives negative fields.
        int seconds = totalSeconds % 60;
        // For 3725: seconds = 5, minutes = 62 % 60 = 2, hours = 1.
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (mFormatBuilder == null) {
            mFormatBuilder = new StringBuilder();
        }
        if (mFormatter == null) {
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        }
        // Formatter appends to this buffer; without the reset, each result would also hold every
        // earlier formatted time.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnResultListener(OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    /**
     * Replaces any earlier listener; with null, changes only update AllDevice.
     */
    public void setOnDeviceChangeListener(onDeviceChangeListener mOnDeviceChangeListener) {
        this.mOnDeviceChangeListener = mOnDeviceChangeListener;
    }

    /**
     * onSuccess receives the action name, one of the strings below; onFailed carries no name, so
     * failures can be told apart only through the invocation.
     */
    public interface OnResultListener {
        void onSuccess(String actionName);

        void onFailed(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String msg);
    }

    /**
     * UPnP action names, each used for getAction and for onSuccess.
     */
    public static final String STOP = "Stop";
    public static final String PAUSE = "Pause";
    public static final String PLAY = "Play";
    public static final String SEEK = "Seek";
    public static final String NEXT = "Next";
    public static final String SET_AV_TRANSPORT_URI = "SetAVTransportURI";
    public static final String GET_VOLUME = "GetVolume";
    public static final String SET_VOLUME = "SetVolume";
    public static final String GET_STATUS_INFO = "GetStatusInfo";
    public static final String GET_POSITION_INFO = "GetPositionInfo";
    public static final String GET_TRANSPORT_INFO = "GetTransportInfo";

    /**
     * deviceRemoved fires for every registry removal, including devices that were never stored
     * because they lack AVTransport.
     */
    public interface onDeviceChangeListener {

        void deviceAdded(Device device);

        void deviceRemoved(Device device);
    }

    /**
     * Tracks AVTransport devices appearing in and leaving the registry
     */
    protected static class BrowseRegistryListener extends DefaultRegistryListener {
        /*
         * Discovery process
         */
        @Override
        public void deviceAdded(Registry registry, Device device) {
            // Devices without AVTransport are ignored, so only renderers that accept transport
            // commands reach AllDevice and the listener.
            Service connectService = device.findService(ActionManager.AV_TRANSPORT_SERVICE);
            if (connectService == null) {
                return;
            }
            // The class is static and holds no manager reference, so it goes through getInstance.
            ActionManager.getInstance().addDevice(device);
        }

        @Override
        public void deviceRemoved(Registry registry, Device device) {
            // Removal is not filtered; removing a serial number that is not in the map leaves
            // AllDevice unchanged.
            ActionManager.getInstance().removeDevice(device);
        }
    }

    /**
     * Receives playback position information
     */
    public static abstract class OnPositionListener {
        /**
         * Does nothing by default. It is package-private, so a subclass must be in this package to
         * override it.
         */
        void onInfo(PositionInfo info) {

        }

        /**
         * Called after the result listener has seen the same failure; like onInfo, the default
         * does nothing.
         */
        void onError(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

        }
    }
}
