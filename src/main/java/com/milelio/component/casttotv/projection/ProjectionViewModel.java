/*
 * Drives TV casting through the LelinkSourceSDK singleton and exposes its state to the UI as
 * LiveData. Construction binds the SDK with four listener forwarders, and once binding reports
 * back, browsing starts and browse results refresh the device list. Picking a device with
 * startPlay stores it as the target and starts or resumes media from the stored URL. Connect,
 * disconnect and error callbacks switch the page type between browse and control, starting the
 * device search on the browse page and stopping it on the control page. Playback callbacks update
 * the pause flag and progress, while quit, chooseDevice and destroyConnect tear the session down.
 */
package com.milelio.component.casttotv.projection;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.milelio.component.casttotv.BaseProjectionViewModel;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ProjectionViewModel extends BaseProjectionViewModel implements IProjectionProcessor, IProjectionAction {

    private static final String TAG = "projection";
    /**
     * The device currently targeted for playback. It is null until startPlay picks one and again
     * after disConnect. startPlay compares each new pick against it through isSameDevice to decide
     * between keeping the session and starting media anew.
     */
    private LelinkServiceInfo serviceInfo;
    /**
     * Gates startBrowse and stopBrowse so that neither calls the SDK before onBindCallback has
     * run. initSdk resets it to false before binding.
     */
    private boolean isBindSuccess = false;
    /**
     * Static, so it is shared by every instance. It is true from the moment destroyConnect is
     * called until that method's background thread has finished unbinding the SDK.
     */
    public static boolean IS_UN_BIND_LELINK;
    private boolean isConnected = false;

    /**
     * Browse results keyed by MAC address, the same value placed in RemoteDevice.id, so startPlay
     * can map a UI device back to its SDK service info. Each browse callback adds or replaces
     * entries, and nothing here removes them.
     */
    private ArrayMap<String, LelinkServiceInfo> mDeviceList = new ArrayMap<>();
    private final MutableLiveData<List<RemoteDevice>> devices;
    private final MutableLiveData<VideoProgress> videoProgress;
    /**
     * Null means no playback state is known yet, false means playing or loading, and true means
     * paused or stopped. playOrPause and startPlayMedia branch on this three-way value, so a null
     * value leads to a fresh cast rather than a resume.
     */
    private final MutableLiveData<Boolean> isPause;
    /**
     * Holds the URL that startPlayMedia casts. It is set through setProjectionUrl, which uses
     * setValue and so must be called on the main thread.
     */
    private final MutableLiveData<String> mediaURL;
    private final MutableLiveData<String> currentDeviceName;
    private final MutableLiveData<String> videoTitle;

    public ProjectionViewModel(Application application) {
        super(application);
        Log.i(TAG,"ProjectionViewModel: " + this);
        devices = new MutableLiveData<>();
        videoProgress = new MutableLiveData<>();
        isPause = new MutableLiveData<>();
        mediaURL = new MutableLiveData<>();
        currentDeviceName = new MutableLiveData<>();
        videoTitle = new MutableLiveData<>();
        // initSdk is called after every LiveData field is assigned, because the listeners it
        // registers write to those fields.
        initSdk();
    }

    @Override
    public MutableLiveData<List<RemoteDevice>> getDevices() {
        return devices;
    }

    public MutableLiveData<VideoProgress> getVideoProgress() {
        return videoProgress;
    }

    public MutableLiveData<Boolean> getIsPause() {
        return isPause;
    }

    @Override
    public void setProjectionUrl(String url) {
        mediaURL.setValue(url);
    }

    @Override
    public void setProjectionTitle(String title) {
        videoTitle.setValue(title);
    }

    public MutableLiveData<String> getCurrentDeviceName() {
        return currentDeviceName;
    }

    public MutableLiveData<String> getVideoTitle() {
        return videoTitle;
    }

    /**
     * Wraps this ViewModel in four forwarders backed by a SoftReference and registers them on the
     * SDK singleton. The binding outcome arrives later through onBindCallback, which is what
     * starts browsing.
     */
    private void initSdk() {
        Log.i(TAG, "initSdk: ");
        isBindSuccess = false;
        IBrowseListener browseListener = new MyBrowseListener(this);
        ILelinkPlayerListener playerListener = new MyLelinkPlayerListener(this);
        IConnectListener connectProcessor = new MyConnectProcessor(this);
        IBindSdkListener bindProcessor = new MyBindSdkProcessor(this);
        // The app id and secret are passed with the Application context. bindSdk starts the bind,
        // and its result reaches onBindCallback through MyBindSdkProcessor.
        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener)
            .setPlayListener(playerListener)
            .setConnectListener(connectProcessor)
            .setBindSdkListener(bindProcessor)
            .setSdkInitInfo(getApplication(), "YOUR_LELINK_APP_ID", "YOUR_LELINK_APP_SECRET")
            .bindSdk();
        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener)
            .setPlayListener(playerListener)
            .setConnectListener(connectProcessor)
            .setBindSdkListener(bindProcessor);
    }

    /**
     * Marks the SDK as bound and starts the first device search. Until this runs, startBrowse and
     * stopBrowse do nothing.
     */
    @Override
    public void onBindCallback(boolean result) {
        Log.i(TAG, "onBindCallback--------->" + result);
        isBindSuccess = true;
        startBrowse();
    }

    @Override
    public void onBrowse(int status, List<LelinkServiceInfo> lelinkServiceInfos) {
        // Converts each SDK service into a RemoteDevice for the UI and records the original in
        // mDeviceList under the same MAC key.
        List<RemoteDevice> remoteDevices = new ArrayList<>();
        for (LelinkServiceInfo info : lelinkServiceInfos) {
            RemoteDevice remoteDevice = new RemoteDevice();
            remoteDevice.id = info.getMac();
            remoteDevice.name = info.getName();
            remoteDevices.add(remoteDevice);
            mDeviceList.put(info.getMac(), info);
        }
        Log.i(TAG, "onBrowse-------------->" + this + "list size : " + lelinkServiceInfos.size());
        // Statuses -1 and -2 show an authorisation-failure toast and leave the posted device list
        // unchanged. mDeviceList has already been updated by the loop above.
        if (status == -1 || status == -2) {
            ToastUtils.showInThread("授权失败");
            return;
        }
        // postValue can be called from the SDK's callback thread, and observers receive the list
        // later on the main thread.
        devices.postValue(remoteDevices);
    }

    //连接结果回调
    @Override
    public void onConnect(LelinkServiceInfo lelinkServiceInfo, int protocol) {
        // Shows a toast naming the connection protocol and the device, then moves to the control
        // page, which also stops browsing. Protocols 1, 3 and 5 get their own labels, and any
        // other value is labelled IM.
        Log.i(TAG, "onConnect:" + lelinkServiceInfo.getName());
        String screenType;
        if (protocol == 1) {
            screenType = "Lelink";
        } else if (protocol == 3) {
            screenType = "DLNA";
        } else if (protocol == 5) {
            screenType = "NEW_LELINK";
        } else {
            screenType = "IM";
        }
        ToastUtils.showInThread(screenType + "  " + lelinkServiceInfo.getName() + "连接成功");
        toControlFragment();
    }

    //断开连接回调
    @Override
    public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int what, int extra) {
        Log.i(TAG, "onDisconnect:" + lelinkServiceInfo.getName() + " disConnectType:" + what + " extra:" + extra);
        // Returns to the browse page first, which restarts the device search, then builds the
        // toast text from the disconnect codes.
        toBrowseFragment();
        String msg = null;
        // Only what 212000, or what 212010 with extra 212011 to 212015, produces text, and an
        // empty device name under 212000 selects the PIN-code wording. Any other pair leaves msg
        // null, and that null is what is passed to showInThread.
        if (what == 212000) {
            if (TextUtils.isEmpty(lelinkServiceInfo.getName())) {
                msg = "pin码连接断开";
            } else {
                msg = lelinkServiceInfo.getName() + "连接断开";
            }
        }else if (what == 212010){
            if (extra == 212011) {
                msg = lelinkServiceInfo.getName() + "连接失败";
            } else if (extra == 212012) {
                msg = lelinkServiceInfo.getName() + "等待确认";
            } else if (extra == 212013) {
                msg = lelinkServiceInfo.getName() + "连接拒绝";
            }else if (extra == 212014) {
                msg = lelinkServiceInfo.getName() + "连接超时";
            }else if (extra == 212015) {
                msg = lelinkServiceInfo.getName() + "连接黑名单";
            }
        }
        ToastUtils.showInThread(msg);
    }


    @Override
    public void onLoading() {
        Log.i(TAG, "onLoading ");
        // Loading counts as not paused, so playOrPause sends pause rather than resume while media
        // is loading.
        isPause.postValue(false);
        ToastUtils.showInThread("开始加载");
    }

    //视频播放开始回调，播放成功
    @Override
    public void onStart() {
        Log.i(TAG, "onStart ");
        isPause.postValue(false);
        ToastUtils.showInThread("开始播放");
    }

    //视频暂停回调
    @Override
    public void onPause() {
        Log.i(TAG, "onPause ");
        isPause.postValue(true);
        ToastUtils.showInThread("暂停播放");
    }

    //播放结束回调
    @Override
    public void onCompletion() {
        Log.i(TAG, "onCompletion ");
        ToastUtils.showInThread("播放完成");
    }

    //停止播放回调 onStop
    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        isPause.postValue(true);
        ToastUtils.showInThread("播放停止");
    }

    //seek操作完成回调
    @Override
    public void onSeekComplete(int position) {
        Log.i(TAG, "onSeekComplete");
    }

    //信息回调，处理镜像状态变化
    @Override
    public void onInfo(int type, int extra) {
        Log.i(TAG, "onInfo1 " + type + " | " + extra);
        // Only type 300005 is acted on, with extra 300007 and 300006 selecting the two
        // mirror-state toasts. Every other info event is only logged.
        if (type == 300005) {
            if (extra == 300007) {
                ToastUtils.showInThread("镜像恢复");
            }else if (extra == 300006) {
                ToastUtils.showInThread("镜像暂停");
            }
        }
    }

    @Override
    public void onInfo(int type, String extra) {
        Log.i(TAG, "onInfo2 " + type + " | " + extra);
    }

    //播放错误回调
    @Override
    public void onError(int type, int extra) {
        //断开连接并返回设备列表
        disConnect();
        toBrowseFragment();
        Log.w(TAG, "onError what:" + type + " extra:" + extra);
        // msg starts with a fallback text that survives only where no branch below reassigns it.
        // Type 210010 with extra 211027 is the one such case, since every other path assigns msg.
        // For example, type 210000 with extra 210001 gives the file-not-found text, while type
        // 211000 with extra 211003 gives null.
        String msg = "投屏码模式不支持抢占";
        if (type == 210000) {
            if (extra == 210001) {
                msg =  "文件不存在";
            } else if (extra == 210004) {
                msg =  "IM TV不在线";
            } else if (extra == 210002) {
                msg =  null;
            } else if (extra == 210003) {
                msg =  "IM不支持的媒体类型";
            } else {
                msg =  "未知";
            }
        } else if (type == 211000) {
            if (extra == 211001) {
                msg =  "不支持镜像";
            } else if (extra == 211002) {
                msg =  "镜像权限拒绝";
            } else if (extra == 211004) {
                msg =  "设备不支持镜像";
            } else if (extra == 211026) {
                msg =  "请输入投屏码";
            } else {
                msg =  null;
            }
        } else if (type == 211010) {
            if (extra == 211012) {
                msg =  "获取镜像信息出错";
            } else if (extra == 211011) {
                msg =  "获取镜像端口出错";
            } else if (extra == 211026) {
                msg =  "请输入投屏码";
            } else {
                msg =  null;
            }
        } else if (type == 211005) {
            if (extra == 211031) {
                msg =  "接收端断开";
            } else if (extra == 211030) {
                msg =  "镜像被抢占";
            } else {
                msg =  null;
            }
        } else if (type == 211020 && extra == 211036) {
            msg =  "镜像网络断开";
        } else if (type == 210010) {
            if (extra == 210012) {
                msg =  "播放无响应";
            } else if (extra == 211026) {
                msg =  "请输入投屏码";
            } else if (extra == 22100) {
                msg =  "老乐联不支持数据透传,请升级接收端的版本！";
            } else if (extra != 211027) {
                msg =  null;
            }
        } else if (type == 210030) {
            msg = extra == 210012 ? "退出 播放无响应" : null;
        } else if (type == 210020) {
            msg = extra == 210012 ? "暂停无响应" : null;
        } else if (type == 210040) {
            msg = extra == 210012 ? "恢复无响应" : null;
        } else {
            msg = null;
        }
        // msg may be null here, for instance on type 210000 with extra 210002, and it is passed to
        // showInThread unchanged.
        ToastUtils.showInThread(msg);
    }

    @Override
    public void onVolumeChanged(float percent) {
        Log.i(TAG, "onVolumeChanged " + percent);
    }

    @Override
    public void onPositionUpdate(long duration, long position) {
        Log.i(TAG, "onPositionUpdate " + position + " | " + duration);
        // The SDK passes duration first, but VideoProgress takes position first. For duration
        // 120000 and position 30000, this posts current 30000 and total 120000.
        videoProgress.postValue(new VideoProgress(position, duration));
    }

    /**
     * Requires a target device. If playback was paused, it resumes instead of restarting;
     * otherwise it casts the URL held in mediaURL to serviceInfo. Callers that want a fresh start
     * must first set isPause to null or false, as startPlay does when switching devices.
     */
    private void startPlayMedia() {
        if (serviceInfo == null) {
            ToastUtils.show("请选择接设备");
            return;
        }
        // The resume check comes before the URL check, so a paused session resumes even if
        // mediaURL has since been cleared.
        if (isPause.getValue() != null && isPause.getValue()) {
            isPause.postValue(false);
            LelinkSourceSDK.getInstance().resume();
            return;
        }
        // An empty or unset URL stops here with an error toast, and nothing is sent to the SDK.
        if (mediaURL == null || TextUtils.isEmpty(mediaURL.getValue())) {
            ToastUtils.show("出现了错误，请退出投屏页面后重试。");
            return;
        }
        String mediaUrl = mediaURL.getValue();
        Log.i(TAG, "start play url:" + mediaUrl + " type:" + "NetVideo");
        LelinkPlayerInfo info = new LelinkPlayerInfo();
        info.setUrl(mediaUrl);
        info.setType(102);
        info.setLelinkServiceInfo(serviceInfo);
        LelinkSourceSDK.getInstance().startPlayMedia(info);
    }

    /**
     * 开始搜索
     */
    private void startBrowse() {
        if (isBindSuccess) {
            LelinkSourceSDK.getInstance().startBrowse();
        }
    }

    /**
     * 停止搜索
     */
    private void stopBrowse() {
        if (isBindSuccess) {
            LelinkSourceSDK.getInstance().stopBrowse();
        }
    }

    @Override
    public void startPlay(final RemoteDevice remoteDevice) {
        // Looks up the SDK service by the RemoteDevice id, and ids not seen in any browse result
        // are ignored. The chosen device name is posted before the branch, so the control page
        // shows it in either case.
        LelinkServiceInfo info = mDeviceList.get(remoteDevice.getId());
        if (info == null) {
            return;
        }
        currentDeviceName.postValue(info.getName());
        // A device with the same IP and port counts as the current one: only the page changes, and
        // the running session continues. A different device, or a first pick, becomes serviceInfo
        // and playback starts on it.
        if (isSameDevice(serviceInfo, info)) {
            //使用同一个设备
            toControlFragment();
        } else {
            if (serviceInfo != null) {
                // Switching to another device clears the pause state and zeroes the progress
                // before the new target is stored. The pause state is set at once, as
                // startPlayMedia reads it next.
                isPause.setValue(null);
                videoProgress.postValue(new VideoProgress(0, 0));
                serviceInfo = info;
                startPlayMedia();
            } else {
                serviceInfo = info;
                startPlayMedia();
            }
        }
    }

    /**
     * Two devices match when both are non-null and share IP and port. MAC and name are not
     * compared, so the same IP with a different port counts as a different device.
     */
    private boolean isSameDevice(LelinkServiceInfo lastServiceInfo, LelinkServiceInfo lelinkServiceInfo) {
        return lastServiceInfo != null && lelinkServiceInfo != null && StringUtils.equals(lastServiceInfo.getIp(), lelinkServiceInfo.getIp()) && lastServiceInfo.getPort() == lelinkServiceInfo.getPort();
    }

    /**
     * Posts a null pause flag and zero progress, disconnects the stored target if there is one,
     * and clears serviceInfo. As a result, the next startPlay takes the new-device branch.
     */
    private void disConnect() {
        isConnected = false;
        isPause.postValue(null);
        videoProgress.postValue(new VideoProgress(0, 0));
        if (serviceInfo != null) {
            Log.i(TAG, "disConnect: ");
            LelinkSourceSDK.getInstance().disConnect(serviceInfo);
            serviceInfo = null;
        }
    }

    /**
     * The browse page and the device search go together: entering this page restarts the search
     * once the SDK is bound, while toControlFragment stops it on the way to the control page.
     */
    private void toBrowseFragment(){
        getPageType().postValue(PAGE_BROWSE);
        startBrowse();
    }

    private void toControlFragment(){
        getPageType().postValue(PAGE_CONTROL);
        stopBrowse();
    }

    @Override
    public void back() {
        // Only switches the page and restarts searching. The connection and serviceInfo are kept,
        // so picking the same device again returns to the control page without recasting.
        toBrowseFragment();
    }

    @Override
    public void quit() {
        // Unlike back, this drops the connection before signalling the quit page.
        disConnect();
        getPageType().postValue(PAGE_QUIT);
    }

    /**
     * Drops the current connection and returns to the device list, so the next pick is handled as
     * a new device.
     */
    public void chooseDevice() {
        disConnect();
        toBrowseFragment();
    }

    /**
     * Sets the static flag, then on a new thread waits 3000 ms, stops browsing and playback,
     * unbinds the SDK, and clears the flag at the end. This method returns at once, and an
     * interrupted sleep is logged while the teardown still runs.
     */
    @Override
    public void destroyConnect() {
        IS_UN_BIND_LELINK = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LelinkSourceSDK.getInstance().stopBrowse();
                LelinkSourceSDK.getInstance().stopPlay();
                LelinkSourceSDK.getInstance().unBindSdk();
                IS_UN_BIND_LELINK = false;
            }
        }).start();
    }

    public void volumeUp() {
        LelinkSourceSDK.getInstance().addVolume();
    }

    public void volumeDown() {
        LelinkSourceSDK.getInstance().subVolume();
    }

    /**
     * A known not-paused state sends pause. A paused or unknown state goes through startPlayMedia,
     * which resumes when paused and casts the URL from scratch when the state is null.
     */
    public void playOrPause() {
        if (isPause.getValue() != null && !isPause.getValue()) {
            Log.i(TAG, "播放暂停");
            LelinkSourceSDK.getInstance().pause();
        } else {
            Log.i(TAG, "播放");
            startPlayMedia();
        }
    }

    /**
     * Forwards every player callback to the ViewModel through the soft reference, and drops the
     * event once that reference has been cleared.
     */
    private static class MyLelinkPlayerListener extends BaseProcessor implements ILelinkPlayerListener {

        public MyLelinkPlayerListener(IProjectionProcessor processor) {
            super(processor);
        }

        @Override
        public void onLoading() {
            if (get() != null) {
                get().onLoading();
            }
        }

        @Override
        public void onStart() {
            if (get() != null) {
                get().onStart();
            }
        }

        @Override
        public void onPause() {
            if (get() != null) {
                get().onPause();
            }
        }

        @Override
        public void onCompletion() {
            if (get() != null) {
                get().onCompletion();
            }
        }

        @Override
        public void onStop() {
            if (get() != null) {
                get().onStop();
            }
        }

        @Override
        public void onSeekComplete(int position) {
            if (get() != null) {
                get().onSeekComplete(position);
            }
        }

        @Override
        public void onInfo(int type, int extra) {
            if (get() != null) {
                get().onInfo(type, extra);
            }
        }

        @Override
        public void onInfo(int type, String extra) {
            if (get() != null) {
                get().onInfo(type, extra);
            }
        }

        @Override
        public void onError(int type, int extra) {
            if (get() != null) {
                get().onError(type, extra);
            }
        }

        @Override
        public void onVolumeChanged(float percent) {
            if (get() != null) {
                get().onVolumeChanged(percent);
            }
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            if (get() != null) {
                get().onPositionUpdate(duration, position);
            }
        }
    }

    private static class MyBrowseListener extends BaseProcessor implements IBrowseListener {

        public MyBrowseListener(IProjectionProcessor processor) {
            super(processor);
        }

        @Override
        public void onBrowse(int status, List<LelinkServiceInfo> lelinkServiceInfos) {
            if (get() != null) {
                get().onBrowse(status, lelinkServiceInfos);
            }
        }
    }

    private static class MyConnectProcessor extends BaseProcessor implements IConnectListener {

        public MyConnectProcessor(IProjectionProcessor processor) {
            super(processor);
        }

        @Override
        public void onConnect(LelinkServiceInfo lelinkServiceInfo, int protocol) {
            if (get() != null) {
                get().onConnect(lelinkServiceInfo, protocol);
            }
        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int what, int extra) {
            if (get() != null) {
                get().onDisconnect(lelinkServiceInfo, what, extra);
            }
        }
    }

    private static class MyBindSdkProcessor extends BaseProcessor implements IBindSdkListener {

        public MyBindSdkProcessor(IProjectionProcessor processor) {
            super(processor);
        }

        @Override
        public void onBindCallback(boolean result) {
            if (get() != null) {
                get().onBindCallback(result);
            }
        }
    }

    /**
     * Common base of the four forwarders. It holds the processor only through a SoftReference, so
     * registering a forwarder with the SDK singleton does not by itself keep the ViewModel
     * strongly reachable. get returns null after the garbage collector clears the referent, and
     * every forwarder checks for that before calling through.
     */
    private static class BaseProcessor {
        private final SoftReference<IProjectionProcessor> softReference;

        public BaseProcessor(IProjectionProcessor processor) {
            softReference = new SoftReference<>(processor);
        }

        public IProjectionProcessor get() {
            if (softReference != null && softReference.get() != null) {
                return softReference.get();
            } else {
                return null;
            }
        }
    }

    /**
     * Progress pair in the units the SDK reports, with position as current and duration as total.
     * A value of (0, 0) is posted on disconnect and on a device switch to reset the display.
     */
    public static class VideoProgress {
        public long current;
        public long total;

        public VideoProgress(long current, long total) {
            this.current = current;
            this.total = total;
        }
    }
}
