/*
 * Lets the user pick a networked renderer that offers the UPnP AVTransport service and cast the
 * URL passed in the launch intent to it. onCreate reads the extras, registers an observer on
 * mConnectStatus, sets up the list, and starts and binds PlayUpnpService. Once bound,
 * onServiceConnected hands the binder to the ActionManager singleton, and initRegistry fills the
 * list from the registry and a network search. A tap goes through onClick and connectDevice to
 * setUriAndPlay, which sends SetAVTransportURI and sends Play only if that succeeds, while the
 * observer turns each status value into label text and view visibility.
 */
package com.milelio.component.casttotv;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrirel.component.casttotv.R;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.message.header.UDAServiceTypeHeader;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

public class CastScreenActivity extends AppCompatActivity implements CastListAdapter.OnItemClickListener {
    /**
     * These are the values held by mConnectStatus, and the observer in onCreate maps each one to
     * label text and to which views are shown.
     */
    public static final int SCAN = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;
    public static final int CONNECT_FAILED = 4;
    public static final int LIST = 5;
    /**
     * These are intent extra keys. start writes the URL under the literal "url", which matches URL
     * as read in onCreate.
     */
    public static final String ID = "id";
    public static final String TOTAL_KCAL = "total_kcal";
    public static final String URL = "url";

    private String mUrl;

    public static void start(Context context, long id,long trainId,int totalKcal, String path) {
        Intent intent = new Intent(context, CastScreenActivity.class);
        intent.putExtra("url", path);
        intent.putExtra(ID, id);
        intent.putExtra(TOTAL_KCAL, totalKcal);
        context.startActivity(intent);
    }

    private static final String TAG = "CastScreenActivity-App";
    private RecyclerView mRecyclerView;

    private CastListAdapter mCastListAdapter;
    TextView tvWifiName;
    ImageView ivBack;
    ImageView ivRefresh;
    TextView tvExit;
    ImageView ivQuestion;
    TextView tvConnectStatus;
    /**
     * Set with setValue on the main thread and with postValue from the control point's callback
     * threads.
     */
    private MutableLiveData<Integer> mConnectStatus = new MutableLiveData<>();
    private int mTotalKcal;
    private long mId;
    private long mTrainId;


    /**
     * Needs upnpService to be bound. Replaying the devices already in the registry covers those
     * found before the listener was added.
     */
    private void initRegistry() {
        upnpService.getRegistry().addListener(registryListener);
        //Search on startup
        for (Device dev : upnpService.getRegistry().getDevices()) {
            registryListener.deviceAdded(dev);
        }
        upnpService.getControlPoint().search(new UDAServiceTypeHeader(AV_TRANSPORT_SERVICE));
        // Removing before posting keeps only one timeout pending. After 30 000 ms mSearchAction
        // switches to LIST, unless deviceAdded has cancelled it because a device showed up.
        tvConnectStatus.removeCallbacks(mSearchAction);
        tvConnectStatus.postDelayed(mSearchAction, 30 * 1000);
        // SCAN hides the list while the search runs.
        mConnectStatus.setValue(SCAN);
    }

    @Override
    public void onClick(int position, DeviceDisplay deviceDisplay) {
        Device device = deviceDisplay.device;
        Service service = device.findService(AV_TRANSPORT_SERVICE);
        // A device without AVTransport cannot take a URI, so the tap only shows a message.
        if (service == null) {
            Toast.makeText(this, R.string.cast_tv_not_support, Toast.LENGTH_SHORT).show();
            return;
        }
        Integer status = mConnectStatus.getValue();
        // Taps are ignored while a connection attempt is running, so two attempts never overlap.
        if (status != null && CONNECTING == status) {
            return;
        }

        ActionManager actionManager = ActionManager.getInstance();
        // When ActionManager already reports a connection, the tap starts no new connect.
        if (actionManager.isConnected()) {
            device.equals(actionManager.getConnectedDevice());
        } else {
            connectDevice(actionManager, device, service, position);
        }
    }

    private void connectDevice(ActionManager actionManager, Device device, Service service, int position) {
        // CONNECTING is set first so that onClick drops further taps until the attempt ends in
        // CONNECTED or CONNECT_FAILED.
        mConnectStatus.setValue(CONNECTING);
        actionManager.connect(device);

        upnpService.setId(mId);
        upnpService.connect(service);
        // The position is that of the tapped row. That row is moved to the top and selected only
        // after the URI is accepted.
        setUriAndPlay(service, position);
    }

    private void setUriAndPlay(Service service, int position) {
        // Cling runs these callbacks off the main thread, so adapter and status updates are posted
        // to the view and failures use postValue. Play is sent only from inside the URI success,
        // which keeps the order set-URI then play. The URI is sent with no metadata.
        mControlPoint.execute(
                new SetAVTransportURI(service, mUrl, null) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                        mRecyclerView.post(() -> {
                            mCastListAdapter.moveToFirst(position);
                            mConnectStatus.setValue(CONNECTED);
                        });
                        Log.d(TAG, "success()1 called with: invocation = [" + invocation + "]");
                        mControlPoint.execute(
                                new Play(service) {
                                    @Override
                                    public void success(ActionInvocation invocation) {
                                        super.success(invocation);
                                        // Tells the bound service that playback has started.
                                        upnpService.onStart();
                                        Log.d(TAG, "success()2 called with: invocation = [" + invocation + "]");
                                    }

                                    @Override
                                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                                        Log.d(TAG, "failure()2 called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                                        mConnectStatus.postValue(CONNECT_FAILED);
                                        showConnectFailed();
                                    }
                                });
                    }

                    @Override
                    public void failure(ActionInvocation invocation,
                                        UpnpResponse operation,
                                        String defaultMsg) {
                        mConnectStatus.postValue(CONNECT_FAILED);
                        showConnectFailed();
                        Log.d(TAG, "failure()1-1 called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                    }

                    // The two-argument failure hands on to the three-argument one, which
                    // reports CONNECT_FAILED.
                    @Override
                    protected void failure(ActionInvocation invocation, UpnpResponse operation) {
                        super.failure(invocation, operation);
                        Log.d(TAG, "failure()1-2 called with: invocation = [" + invocation + "], operation = [" + operation + "]");
                    }
                }
        );

    }


    private void showConnectFailed() {
        // Called from the control point's threads: the dialog is made on the UI thread.
        runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setMessage(getString(R.string.cast_tv_connect_time_out));
            dialog.show();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_screen);
        // A missing URL becomes an empty string, and a missing id or calorie total becomes 0.
        mUrl = getIntent().getStringExtra(URL);
        mId = getIntent().getLongExtra(ID, 0);
        mTotalKcal = getIntent().getIntExtra(TOTAL_KCAL, 0);
        if (mUrl == null) {
            mUrl = "";
        }
        Log.d(TAG, "onCreate() called with: mUrl = [" + mUrl + "]");
        initView();
        // The observer uses mRecyclerView and mCastListAdapter, which are assigned below. No
        // status value is set until the service connects, and that happens after onCreate returns,
        // so the first call finds both assigned.
        mConnectStatus.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                Log.d(TAG, "onChanged() called with: status = [" + integer + "]");
                if (integer == null) {
                    return;
                }
                if (integer == SCAN) {
                    tvConnectStatus.setText(R.string.cast_tv_searching);
                    mRecyclerView.setVisibility(View.GONE);
                } else if (integer == CONNECTING) {
                    tvConnectStatus.setText(R.string.cast_tv_connecting);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else if (integer == CONNECTED) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tvConnectStatus.setText(R.string.cast_tv_connect_success);
                    // After a successful connect the chosen device sits at position 0, so
                    // scrolling there shows it. Refresh and help are hidden and exit is offered
                    // instead.
                    mRecyclerView.scrollToPosition(0);

                    ivRefresh.setVisibility(View.GONE);
                    ivQuestion.setVisibility(View.GONE);
                    tvExit.setVisibility(View.VISIBLE);
                } else if (integer == CONNECT_FAILED) {
                    tvConnectStatus.setText(R.string.cast_tv_connect_failed);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else if (integer == LIST) {
                    // LIST chooses its label by whether any device is listed.
                    if (mCastListAdapter.getItemCount() == 0) {
                        tvConnectStatus.setText(R.string.cast_tv_no_device);
                    } else {
                        tvConnectStatus.setText(R.string.cast_tv_choose_device);
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tvExit.setVisibility(View.GONE);
                    ivQuestion.setVisibility(View.VISIBLE);
                    ivRefresh.setVisibility(View.VISIBLE);
                }
                // Rebinding after every state change refreshes each row's selected highlight.
                mCastListAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCastListAdapter = new CastListAdapter();
        mRecyclerView.setAdapter(mCastListAdapter);
        mCastListAdapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // outRect values are pixels; rowSpacing is applied as-is without conversion.
                outRect.bottom = rowSpacing;
            }
        });
        // Starting the service as well as binding it keeps it alive after this activity unbinds.
        // Binding and unbinding both use the application context so that they match.
        getApplicationContext().startService(new Intent(this, PlayUpnpService.class));
        getApplicationContext().bindService(new Intent(this, PlayUpnpService.class), serviceConnection, BIND_AUTO_CREATE);
        registerReceiver(networkStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /**
     * Used both to filter discovered devices and as the search target.
     */
    public static final UDAServiceType AV_TRANSPORT_SERVICE = new UDAServiceType("AVTransport");
    private BrowseRegistryListener registryListener = new BrowseRegistryListener();
    private PlayUpnpService.UpnpBinder upnpService;
    private ControlPoint mControlPoint;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected() called with: className = [" + className + "], service = [" + service + "]");
            upnpService = (PlayUpnpService.UpnpBinder) service;
            // Actions are sent through the binder's control point, and ActionManager receives the
            // same binder.
            mControlPoint = upnpService.getControlPoint();
            ActionManager.getInstance().bind(upnpService);

            // The list is rebuilt from scratch. The device ActionManager holds as connected is
            // wrapped and marked selected, and CONNECTED is restored when ActionManager still
            // reports a connection.
            mCastListAdapter.clear();
            ActionManager actionManager = ActionManager.getInstance();
            Device device = actionManager.getConnectedDevice();
            mCastListAdapter.setSelectedDeviceDisplay(new DeviceDisplay(device));
            if (actionManager.isConnected()) {
                mConnectStatus.setValue(CONNECTED);
            }

            initRegistry();
            upnpService.setOnPlayStatusChangeListener(new PlayUpnpService.OnPlayStatusChangeListener() {
                @Override
                public void onStatus(String status) {

                    // Any play status change clears the selection and returns to LIST, whatever
                    // the string is. postValue lets the change arrive from any thread.
                    mCastListAdapter.clearSelected();
                    mConnectStatus.postValue(LIST);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected() called with: className = [" + className + "]");
            // Clearing the binder lets the exit handler and onDestroy skip their calls into it.
            upnpService = null;
        }
    };

    Runnable mSearchAction = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread through postDelayed when no device has cancelled it in time.
            // It still posts LIST so that the refresh control is shown.
            if (mCastListAdapter.getItemCount() == 0) {
                Log.d(TAG, "无可投屏设备");
                tvConnectStatus.setText(R.string.cast_tv_no_device);
            }
            mConnectStatus.postValue(LIST);
        }
    };

    /**
     * Our own variant of the registry listener
     */
    protected class BrowseRegistryListener extends DefaultRegistryListener {

        @Override
        public void deviceAdded(Registry registry, Device device) {
            // Registry callbacks are forwarded to the one-argument forms, which initRegistry also
            // calls directly for devices already known.
            this.deviceAdded(device);
        }

        @Override
        public void deviceRemoved(Registry registry, Device device) {
            this.deviceRemoved(device);
        }

        public void deviceAdded(Device device) {
            // The filter runs on the calling registry thread, and the list change is posted to the
            // main thread. A device equal to ActionManager's connected device goes to the top and
            // the rest go to the end, and the pending search timeout is cancelled.
            if (device.findService(AV_TRANSPORT_SERVICE) == null) return;
            mRecyclerView.post(() -> {
                DeviceDisplay d = new DeviceDisplay(device);
                tvConnectStatus.removeCallbacks(mSearchAction);
                ActionManager actionManager = ActionManager.getInstance();
                if (device.equals(actionManager.getConnectedDevice())) {
                    mCastListAdapter.add(0, d);
                } else {
                    mCastListAdapter.add(d);
                }
                // The status becomes CONNECTED when ActionManager reports a connection, and LIST
                // otherwise.
                mConnectStatus.setValue(actionManager.isConnected() ? CONNECTED : LIST);
            });
        }

        public void deviceRemoved(Device device) {
            // Removal matches by DeviceDisplay equality against a fresh wrapper of the removed
            // device.
            runOnUiThread(() -> mCastListAdapter.remove(new DeviceDisplay(device)));
        }
    }

    private void initView() {
        tvWifiName = findViewById(R.id.tv_wifi_name);
        ivBack = findViewById(R.id.iv_back);
        ivRefresh = findViewById(R.id.iv_refresh);
        tvExit = findViewById(R.id.tv_exit);
        ivQuestion = findViewById(R.id.iv_question);
        tvConnectStatus = findViewById(R.id.tv_connect_status);
        ivBack.setOnClickListener(view -> finish());
        // Exit stops playback, then disconnects, then tells the service it stopped. The list reset
        // is posted and LIST is set so the picker comes back.
        tvExit.setOnClickListener(view -> {
            ActionManager actionManager = ActionManager.getInstance();
            actionManager.stop();
            actionManager.disconnect();
            if (upnpService != null)
                upnpService.onStop();
            mRecyclerView.post(() -> {
                mCastListAdapter.clearSelected();
                mRecyclerView.scrollToPosition(0);
                mRecyclerView.setVisibility(View.VISIBLE);
            });
            mConnectStatus.postValue(CastScreenActivity.LIST);
        });
        ivRefresh.setOnClickListener(view -> {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.scrollToPosition(0);
            mCastListAdapter.clear();

            // Shutting down and resuming the registry drops the known devices before initRegistry
            // searches again. upnpService must be bound when this runs.
            Registry registry = upnpService.getRegistry();
            registry.shutdown();
            registry.resume();
            initRegistry();
        });
        ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    private int rowSpacing = 30;

    private void checkNetWork() {
        WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(WIFI_SERVICE);
        Log.d(TAG, "checkNetWork() called +connectionInfo " + wifiManager.getConnectionInfo());
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network or a mobile one, the label asks the user to join WiFi. Otherwise
        // the network name is shown with double quotes removed, and the label is hidden when there
        // is no name.
        if (netInfo == null || netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            tvWifiName.setText("请先连接到WiFi");
        } else {
            String name = netInfo.getExtraInfo();
            if (!TextUtils.isEmpty(name)) {
                tvWifiName.setVisibility(View.VISIBLE);
                tvWifiName.setText(String.format("当前WIFI：%s ", name.replace("\"", "").replace("\"", "")));
            } else {
                tvWifiName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs on every start so the WiFi label shows the current network.
        checkNetWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the registry listener stops discovery callbacks from posting into this
        // activity's views after it is gone, and the pending timeout is cancelled for the same
        // reason. Unbinding uses the application context that did the binding.
        unregisterReceiver(networkStateReceiver);
        if (upnpService != null) {
            upnpService.onDestroy();
            upnpService.getRegistry().removeListener(registryListener);
        }
        tvConnectStatus.removeCallbacks(mSearchAction);

        getApplicationContext().unbindService(serviceConnection);
    }
}
