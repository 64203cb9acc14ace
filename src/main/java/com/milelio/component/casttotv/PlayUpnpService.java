/*
 * Android service that hosts a Cling UPnP stack and, through its binder, lets a client subscribe
 * to a renderer's events and poll the playback position. onCreate builds the UPnP service with an
 * Android router and caches its control point; connect then subscribes to a service, and CastUtil
 * turns each LastChange event into a transport state. PLAYING starts a main-looper runnable that
 * requests position info every 500 ms and forwards each reply to the progress and position
 * listeners. STOPPED, or TRANSITIONING after playback was seen, ends polling and the subscription
 * and reports the state. The playback flag, error count and listener fields are shared by the
 * subscription callback, the poll runnable and the binder methods.
 */
package com.milelio.component.casttotv;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.tencent.open.log.SLog;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.android.AndroidRouter;
import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.protocol.ProtocolFactory;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.transport.Router;

public class PlayUpnpService extends Service {
    private static final String TAG = "PlayUpnpService-App";

    protected UpnpService upnpService;

    /**
     * Every listener callback and the poll runnable go through this main-looper handler, so
     * listeners are called on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() called");
        // Anonymous subclass so the router comes from this service's overridable createRouter,
        // with the service itself passed as the Android Context.
        upnpService = new UpnpServiceImpl(createConfiguration()) {
            @Override
            protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
                return PlayUpnpService.this.createRouter(getConfiguration(), protocolFactory, PlayUpnpService.this);
            }

            // Unregisters the router's broadcast receiver before shutting the stack down; the cast
            // relies on createRouter returning an AndroidRouter, which the default here does.
            @Override
            public synchronized void shutdown() {
                ((AndroidRouter) this.getRouter()).unregisterBroadcastReceiver();
                this.shutdown(true);
            }
        };
        // binder is a field set when the service object is constructed, before onCreate runs, so
        // get() already returns the upnpService built just above; connect executes subscriptions
        // on this cached control point.
        mUpnpService = binder.get();
        mControlPoint = mUpnpService.getControlPoint();
    }

    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration();
    }

    protected AndroidRouter createRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, Context context) {
        return new AndroidRouter(configuration, protocolFactory, context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Declared as Binder but created as UpnpBinder, so onBind hands out the subclass; callers need
     * the UpnpBinder type to reach its listener setters and start/stop methods.
     */
    protected Binder binder = new UpnpBinder();
    private UpnpService mUpnpService;

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() called");
        // Shuts the stack down through the override in onCreate, then removes any pending poll so
        // the runnable stops reposting itself.
        upnpService.shutdown();
        handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * Exposes the stack built in onCreate through the AndroidUpnpService interface; each getter
     * reads upnpService at call time.
     */
    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        @Override
        public UpnpService get() {
            return upnpService;
        }

        @Override
        public UpnpServiceConfiguration getConfiguration() {
            return upnpService.getConfiguration();
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public Registry getRegistry() {
            return upnpService.getRegistry();
        }

        @Override
        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }

        /**
         * Ends any earlier subscription first so only the newest callback stays live, then
         * subscribes to the given service's events through the control point.
         */
        public void connect(org.fourthline.cling.model.meta.Service service) {
            if (mSubscriptionCallback != null) {
                mSubscriptionCallback.end();
            }
            mSubscriptionCallback = new SubscriptionCallback(service) {
                @Override
                protected void established(GENASubscription genaSubscription) {
                }

                @Override
                protected void failed(GENASubscription genaSubscription, UpnpResponse upnpResponse, Exception e, String s) {
                }

                @Override
                protected void ended(GENASubscription genaSubscription, CancelReason cancelReason, UpnpResponse upnpResponse) {
                }

                @Override
                protected void eventReceived(GENASubscription genaSubscription) {
                    SLog.d(TAG, "eventReceived() called with: subscription = [" + genaSubscription.toString() + "]");

                    // LastChange carries the state changes as an XML string; an event without it,
                    // or with a null value, is logged and otherwise ignored.
                    StateVariableValue stateVariableValue = (StateVariableValue) genaSubscription.getCurrentValues().get("LastChange");
                    if (stateVariableValue != null) {
                        String lastChangeValue = (String) stateVariableValue.getValue();
                        if (lastChangeValue != null) {
                            String state = CastUtil.parseTransportState(lastChangeValue);
                            // PLAYING marks playback as seen and restarts polling; removing before
                            // posting keeps a single runnable queued even when PLAYING arrives
                            // repeatedly.
                            if (PLAYING.equals(state)) {
                                mPlayed = true;
                                handler.removeCallbacks(mRunnable);
                                handler.post(mRunnable);
                            } else if (PAUSED_PLAYBACK.equals(state)) {
                            } else if (TRANSITIONING.equals(state)) {
                                // TRANSITIONING counts as a stop only after PLAYING has been seen,
                                // so the transition before playback starts does not end the
                                // session; either way the flag is cleared.
                                if (mPlayed) {
                                    handleStop(state);
                                }
                                mPlayed = false;
                            } else if (STOPPED.equals(state)) {
                                // STOPPED ends the session whether or not playback was seen.
                                handleStop(state);
                                mPlayed = false;
                            }
                            SLog.d(TAG, "eventReceived: playerAction " + state);
                        }
                    }
                }

                @Override
                protected void eventsMissed(GENASubscription genaSubscription, int i) {
                }
            };
            mControlPoint.execute(mSubscriptionCallback);
        }
    }

    private int mErrorCount;
    public static final String STOPPED = "STOPPED";
    public static final String PLAYING = "PLAYING";
    public static final String TRANSITIONING = "TRANSITIONING";
    public static final String PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
    private boolean mPlayed;
    private long mId;
    private ControlPoint mControlPoint;
    private SubscriptionCallback mSubscriptionCallback;

    /**
     * Disconnects through ActionManager, stops polling and ends the subscription, then reports the
     * state on the main looper if a status listener is set.
     */
    private void handleStop(String state) {
        ActionManager.getInstance().disconnect();
        handler.removeCallbacks(mRunnable);
        if (mSubscriptionCallback != null) {
            mSubscriptionCallback.end();
        }
        if (mOnPlayStatusChangeListener != null) {
            handler.post(() -> mOnPlayStatusChangeListener.onStatus(state));
        }
    }

    /**
     * Only the elapsed-and-duration overload is called in this class, with both values in seconds.
     */
    public interface OnProgressUpdateListener {
        void onProgressUpdate(int percent);

        void onProgressUpdate(long currentPosition, long duration);
    }

    public interface OnPlayStatusChangeListener {
        void onStatus(String playStatus);
    }

    /**
     * Latest values copied from the most recent position reply.
     */
    private long mTrackDurationSeconds;
    private long mTrackElapsedSeconds;
    private int percent;
    private OnProgressUpdateListener mOnProgressUpdateListener;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before asking, so polling continues every 500 ms whether or not a
            // reply arrives; only removeCallbacks ends the cycle.
            handler.postDelayed(mRunnable, 500);
            ActionManager.getInstance().getPositionInfo(new ActionManager.OnPositionListener() {
                @Override
                public void onInfo(PositionInfo positionInfo) {
                    percent = positionInfo.getElapsedPercent();
                    mTrackDurationSeconds = positionInfo.getTrackDurationSeconds();
                    mTrackElapsedSeconds = positionInfo.getTrackElapsedSeconds();
                    if (mOnProgressUpdateListener != null) {
                        // Listener calls are posted to the main-looper handler rather than made
                        // from inside onInfo.
                        handler.post(() -> mOnProgressUpdateListener.onProgressUpdate(mTrackElapsedSeconds, mTrackDurationSeconds));
                    }
                    if (mOnPositionListener != null) {
                        handler.post(() -> mOnPositionListener.onInfo(positionInfo));
                    }
                }

                @Override
                public void onError(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    // Errors are ignored until playback has been seen; after that the 11th failure
                    // stops polling and disconnects. The count is reset only by onStop, so
                    // failures add up across successful replies.
                    if (!mPlayed) {
                        return;
                    }
                    mErrorCount++;
                    // 如果出现异常
                    if (mErrorCount > 10) {
                        handler.removeCallbacks(mRunnable);
                        ActionManager.getInstance().disconnect();
                    }
                    SLog.d(TAG, "onError() called with: invocation = [" + invocation + "], operation = [" + operation + "], defaultMsg = [" + defaultMsg + "]");
                }
            });
        }
    };
    private ActionManager.OnPositionListener mOnPositionListener;
    private OnPlayStatusChangeListener mOnPlayStatusChangeListener;

    /**
     * Handed to clients from onBind; its setters store listeners in service fields that the
     * subscription callback and poll runnable read.
     */
    protected class UpnpBinder extends Binder {
        public void setOnProgressUpdateListener(OnProgressUpdateListener onProgressUpdateListener) {
            mOnProgressUpdateListener = onProgressUpdateListener;
        }

        public void setOnPositionListener(ActionManager.OnPositionListener onPositionListener) {
            mOnPositionListener = onPositionListener;
        }

        public void setOnPlayStatusChangeListener(OnPlayStatusChangeListener onPlayStatusChangeListener) {
            mOnPlayStatusChangeListener = onPlayStatusChangeListener;
        }

        public void setId(long id) {
            mId = id;
        }

        /**
         * Starts polling at once; removing first keeps at most one pending runnable.
         */
        public void onStart() {
            SLog.d(TAG, "onStart() called");
            handler.removeCallbacks(mRunnable);
            handler.post(mRunnable);
        }

        public void onStop() {
            // Resets the error count and playback flag so the next session starts fresh, then
            // stops polling and ends the subscription without disconnecting.
            mErrorCount = 0;
            mPlayed = false;
            SLog.d(TAG, "onStop() called");
            handler.removeCallbacks(mRunnable);
            if (mSubscriptionCallback != null) {
                mSubscriptionCallback.end();
            }
        }

        public void onDestroy() {
            mPlayed = false;
            SLog.d(TAG, "onDestroy() called");
            // The service stops itself only when ActionManager reports no connection; otherwise it
            // stays alive.
            if (!ActionManager.getInstance().isConnected()) {
                stopSelf();
            }
        }
    }
}
