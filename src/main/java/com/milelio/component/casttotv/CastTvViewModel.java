/*
 * Puts PlayUpnpService and the ActionManager singleton behind the IProjectionAction interface for
 * a ViewModel-based screen. The constructor starts and binds the service through the application,
 * hands the binder to ActionManager, and registers two listeners. Device changes keep a list of
 * RemoteDevice entries, built from serial number and friendly name, and publish it through
 * devices. Action results show toasts and move the page to PAGE_CONTROL. setProjectionUrl must be
 * called before startPlay, and onCleared removes the listeners and unbinds.
 */
package com.milelio.component.casttotv;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.milelio.component.casttotv.projection.IProjectionAction;
import com.milelio.component.casttotv.projection.RemoteDevice;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;

public class CastTvViewModel extends BaseProjectionViewModel implements IProjectionAction {

    private final MutableLiveData<List<RemoteDevice>> devices = new MutableLiveData<>();

    /**
     * The same list instance is posted on every change, so observers get one shared list that
     * keeps being changed.
     */
    private ArrayList<RemoteDevice> remoteDevices = new ArrayList<>();

    private PlayUpnpService.UpnpBinder mUpnpBinder;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mUpnpBinder = (PlayUpnpService.UpnpBinder) service;
            ActionManager.getInstance().bind(mUpnpBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    public CastTvViewModel(@NonNull Application application) {
        super(application);

        // Starting the service as well as binding it keeps the service running after onCleared
        // unbinds.
        application.startService(new Intent(application, PlayUpnpService.class));
        application.bindService(new Intent(application, PlayUpnpService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        ActionManager actionManager = ActionManager.getInstance();
        actionManager.setOnResultListener(new ActionManager.OnResultListener() {
            @Override
            public void onSuccess(String actionName) {

                // Only SetAVTransportURI success is handled; it shows a toast and posts
                // PAGE_CONTROL.
                switch (actionName) {
                    case "SetAVTransportURI":
                        ToastUtils.show("投屏成功");
                        getPageType().postValue(PAGE_CONTROL);
                        break;
                }

            }

            @Override
            public void onFailed(ActionInvocation invocation, UpnpResponse s, String defaultMsg) {
                // Every failure shows the same network message, whatever action it came from.
                ToastUtils.show("操作失败，请检查网络状况");
            }
        });
        actionManager.setOnDeviceChangeListener(new ActionManager.onDeviceChangeListener() {
            @Override
            public void deviceAdded(Device device) {
                remoteDevices.add(new RemoteDevice(device.getDetails().getSerialNumber(), device.getDetails().getFriendlyName()));
                devices.postValue(remoteDevices);
            }

            @Override
            public void deviceRemoved(Device device) {
                List<RemoteDevice> devices = remoteDevices;
                if (devices == null) {
                    return;
                }
                // The loop keeps the last match. With ids [a, b, a], removing a deletes index 2
                // and leaves [a, b].
                int removeIndex = -1;
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).id.equals(device.getDetails().getSerialNumber())) {
                        removeIndex = i;
                    }
                }

                if (removeIndex > -1) {
                    devices.remove(removeIndex);
                    // The local devices shadows the field here, so getDevices() is used to reach
                    // the LiveData.
                    getDevices().postValue(devices);
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ActionManager actionManager = ActionManager.getInstance();
        // Clearing the singleton's listeners stops it from calling into this cleared view model.
        actionManager.setOnResultListener(null);
        actionManager.setOnDeviceChangeListener(null);
        getApplication().unbindService(serviceConnection);
    }

    @Override
    public MutableLiveData<List<RemoteDevice>> getDevices() {
        return devices;
    }

    @Override
    public void startPlay(RemoteDevice device) {
        ActionManager actionManager = ActionManager.getInstance();
        // The id is the serial number stored in RemoteDevice, and mUrl is whatever
        // setProjectionUrl last set.
        actionManager.connect(actionManager.getDevice(device.id));
        actionManager.setUriAndPlay(mUrl);
    }

    @Override
    public void back() {
        // no op
    }

    @Override
    public void quit() {
        ActionManager actionManager = ActionManager.getInstance();
        actionManager.stop();
    }

    @Override
    public void destroyConnect() {
        ActionManager actionManager = ActionManager.getInstance();
        actionManager.disconnect();
    }

    private String mUrl;

    @Override
    public void setProjectionUrl(String url) {
        mUrl = url;
    }

    @Override
    public void setProjectionTitle(String title) {
        // no op
    }
}
