/*
 * Keeps a live screen's danmaku in step with the server's comment feed. startRequest must come
 * first: it stores the LiveActivity, builds the worker Handler and sends the first TIME tick,
 * which posts getLastCommentTask; that task calls latestComment, whose callback hands the fetched
 * list back to the Handler as a DATA message. On the Handler thread, unseen comments become
 * danmaku and are appended to allComment, which also feeds replay windows through _nextDanmaku.
 * sendComment routes the user's own reply through the same DATA path. The network callbacks and
 * nextDanmaku check handler under lock, so once onCleared nulls it they send nothing more.
 */
package com.milelio.xapp.live.ui.livedetail;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.milelio.xapp.live.bean.LiveDanmakuBean;
import com.milelio.xapp.live.home.video.ThreadsMutableLiveData;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.UgcReplyBean;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Polls the latest comments on its own HandlerThread, drops any comment_id already held in
 * allComment, and publishes danmaku to two LiveData. Handler messages are DATA (a fetched list or
 * one's own reply, told apart by instanceof), NEXT_DANMAKU (replay a window of stored comments) and TIME
 * (the polling tick).
 */
public class DanmukuViewModel extends ViewModel {

    public static final int DATA = 11;
    public static final int NEXT_DANMAKU = 12;
    public static final int TIME = 13;
    private static final String TAG = "DanmukuViewModel";
    public static final int DELAY_MILLIS = 3000;//刷新时间 播放状态下
    public static final int DELAY_MILLIS2 = 6000; // 刷新时间 直播状态下
    /**
     * Guards the handler field between the calling thread, the network callbacks and onCleared;
     * buildDanmuList and _nextDanmaku synchronise on the instance instead, which is a separate
     * monitor.
     */
    private final Object lock = new Object();
    /**
     * Receives danmaku for newly arrived comments and for the user's own reply; postValue is used
     * because it is written from the worker thread.
     */
    private final MutableLiveData<List<LiveDanmakuBean>> danmakuList = new MutableLiveData<>();
    /**
     * Receives the replay windows built by _nextDanmaku (or null when nothing is stored) and the
     * user's own reply.
     */
    private final ThreadsMutableLiveData<List<LiveDanmakuBean>> videoDanmakuList = new ThreadsMutableLiveData<>();
    /**
     * Every comment already turned into a danmaku, in arrival order; it serves both as the set
     * isHasComment checks against and as the source of replay windows. Nothing is ever removed
     * from it.
     */
    private List<UgcReplyBean> allComment = new ArrayList<>();
    private boolean isSending; //发表评论状态
    /**
     * Gate for getLastCommentTask: after doPause the TIME ticks keep arriving, but each one
     * fetches nothing until doResume or startRequest sets this again.
     */
    private boolean isStart = false;
    /**
     * Keeps at most one latestComment request in flight; each of its three callbacks clears it.
     */
    private boolean isRequestCommentList; //评论请求 状态
    private final Random random = new Random();
    private int videoCurrentTime;
    /**
     * Removing other queued copies first means a resume and a tick that land together lead to one
     * fetch rather than two.
     */
    private final Runnable getLastCommentTask = new Runnable() {
        @Override
        public void run() {
            if (!isStart) return;
            handler.removeCallbacks(getLastCommentTask);
            //拉取数据
            latestComment();

        }
    };
    //插播弹幕
    private Handler handler;

    /**
     * The largest number of stored comments replayed by one _nextDanmaku call; fixed at 100 by the
     * constructor.
     */
    private final int showDanmakuLength;//显示弹幕的长度

    /**
     * True until the first non-empty replay; while it is true, the automatic call made after each
     * fetch also replays.
     */
    private boolean isFirst;

    public DanmukuViewModel() {
        this.showDanmakuLength = 100;
        this.isFirst = true;
        // The first request goes out with lasttime 1; afterwards this is raised to the largest
        // ext_time received.
        this.latestRequestTime = 1;
    }

    /**
     * Start of the next replay window within allComment; wraps to 0 once it reaches the end.
     */
    private int lastShowDanmakuIndex = 0;
    private long latestRequestTime;//当前正在请求的reply时间戳

    public MutableLiveData<List<LiveDanmakuBean>> getDanmakuList() {
        return danmakuList;
    }

    public MutableLiveData<List<LiveDanmakuBean>> getVideoDanmakuList() {
        return videoDanmakuList;
    }

    private LiveActivity liveActivity;

    /**
     * Both fetching and sendComment read liveActivity, so this must run first. A second call
     * reuses the existing Handler but sends another TIME, which starts a second self-rescheduling
     * chain.
     */
    public void startRequest(LiveActivity activity) {
        this.liveActivity = activity;
        initHandler();
        isStart = true;
        handler.sendEmptyMessage(TIME);
    }

    private void initHandler() {
        if (handler == null) {
            // The looper thread runs until onCleared quits it; all DATA, NEXT_DANMAKU and TIME
            // handling, and therefore every change to allComment and the cursor, happens on it.
            HandlerThread thread = new HandlerThread("get danmaku");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == DATA) {
                        // A List comes from latestComment, a single UgcReplyBean from sendComment.
                        if (msg.obj instanceof List) {
                            List<UgcReplyBean> data = (List<UgcReplyBean>) msg.obj;

                            // The cursor for the next request is the largest ext_time in this
                            // batch. An empty batch leaves it where it was.
                            long lastTime = latestRequestTime;
                            for (UgcReplyBean replyBean : data) {
                                if (replyBean.getExt_time() > lastTime) {
                                    lastTime = replyBean.getExt_time();
                                }
                            }
                            latestRequestTime = lastTime;
                            Log.i(TAG, "updateLatestRequestTime: " + latestRequestTime);

                            // Unseen comments are stored before the replay below, so that replay
                            // can already include them.
                            List<LiveDanmakuBean> list = buildDanmuList(data);

                            // After the first non-empty replay this returns at once. Before it, an
                            // empty allComment publishes null and a non-empty one publishes the
                            // first window.
                            _nextDanmaku(false);

                            Log.d(TAG, "handleMessage() called with: list.size() = [" + list.size() + "]");
                            if (!list.isEmpty()) {
                                danmakuList.postValue(list);
                            }
                        } else if (msg.obj instanceof UgcReplyBean) {
                            UgcReplyBean ugcReplyBean = (UgcReplyBean) msg.obj;
                            // If an earlier list fetch already delivered this comment_id, the list
                            // is empty and nothing is shown.
                            List<LiveDanmakuBean> list = buildDanmuList(ugcReplyBean);
                            Log.d(TAG, "handleMessage() called with: list.size() = [" + list.size() + "]");
                            if (!list.isEmpty()) {
                                danmakuList.postValue(list);
                                videoDanmakuList.setValueInThread(list);
                            }
                        }
                    } else if (msg.what == NEXT_DANMAKU) {
                        _nextDanmaku(true);
                    } else if (msg.what == TIME) {
                        synchronized (lock) {
                            if (handler != null) {
                                // TIME reschedules itself before fetching, so polling goes on
                                // every 3000 ms while live_status == 1 and every 6000 ms
                                // otherwise. Pausing does not stop this tick; getLastCommentTask
                                // returns early instead. onCleared quits the thread and nulls
                                // handler, which ends the chain.
                                handler.sendEmptyMessageDelayed(TIME, liveActivity.live_status == 1 ? DELAY_MILLIS : DELAY_MILLIS2);
                            }
                        }
                        // Fetching runs after the next tick is armed, so a slow or skipped fetch
                        // does not delay the schedule.
                        postRun();
                    }
                }
            };
        }
    }

    /**
     * Marks the danmaku isSelf and sets displayTime 1000 ms before the current position; at 65000
     * ms it gets 64000.
     */
    private synchronized List<LiveDanmakuBean> buildDanmuList(UgcReplyBean replyBean) {
        List<LiveDanmakuBean> list = new ArrayList<>();
        if (!isHasComment(replyBean.getComment_id())) {
            //添加自己发表的评论
            LiveDanmakuBean danmakuBean = new LiveDanmakuBean();
            danmakuBean.content = replyBean.getContent();
            danmakuBean.displayTime = videoCurrentTime - 1000;//避免刚好显示就消失看不到
            danmakuBean.name = replyBean.getNickName();
            danmakuBean.isSelf = true;
            list.add(danmakuBean);

            allComment.add(replyBean);
        }
        return list;
    }

    /**
     * Each unseen comment at batch index i is placed 2000 + 120*i ms after the current position,
     * with i counting skipped duplicates too. At 10000 ms, new items at indexes 0, 1 and 5 get
     * 12000, 12120 and 12600.
     */
    private synchronized List<LiveDanmakuBean> buildDanmuList(List<UgcReplyBean> data) {
        List<LiveDanmakuBean> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            UgcReplyBean replyBean = data.get(i);
            if (!isHasComment(replyBean.getComment_id())) {
                LiveDanmakuBean danmakuBean = new LiveDanmakuBean();
                danmakuBean.content = replyBean.getContent();

                danmakuBean.displayTime = videoCurrentTime + 2000 + 120 * i;
                danmakuBean.name = replyBean.getNickName();
                list.add(danmakuBean);

                allComment.add(replyBean);
            }
        }
        return list;
    }

    /**
     * Linear scan by comment_id; it is only reached from the two synchronized buildDanmuList
     * methods.
     */
    private boolean isHasComment(long comment_id) {
        for (UgcReplyBean ugcReplyBean : allComment) {
            if (ugcReplyBean.getComment_id() == comment_id) {
                return true;
            }
        }
        return false;
    }

    //更新弹幕时间
    private List<LiveDanmakuBean> createDanmuList(List<UgcReplyBean> lastList) {
        List<LiveDanmakuBean> result = new ArrayList<>();
        int time = 0;
        for (int i = 0; i < lastList.size(); i++) {
            UgcReplyBean replyBean = lastList.get(i);
            LiveDanmakuBean danmakuBean = new LiveDanmakuBean();
            danmakuBean.content = replyBean.getContent();
            danmakuBean.displayTime = videoCurrentTime + time;
            time += random.nextInt(2000) + 500;
            danmakuBean.name = replyBean.getNickName();

            result.add(danmakuBean);
        }
        return result;
    }


    /**
     * Queues the fetch task on the worker thread; it does nothing while paused, or before
     * startRequest has built the handler.
     */
    private void postRun() {
        synchronized (lock) {
            if (handler != null) {
                handler.post(getLastCommentTask);
            }
        }
    }

    /**
     * Drops a queued fetch task only; a request already sent still completes and its DATA is still
     * handled.
     */
    private void removeRun() {
        synchronized (lock) {
            if (handler != null) {
                handler.removeCallbacks(getLastCommentTask);
            }
        }
    }

    @Override
    protected void onCleared() {
        // Holding lock here means no callback can post between the null check and teardown. quit
        // discards pending TIME and NEXT_DANMAKU messages, so the polling chain ends.
        synchronized (lock) {
            if (handler != null) {
                handler.removeCallbacks(getLastCommentTask);
                handler.getLooper().quit();
                handler = null;
            }
        }
    }

    public void doResume() {
        // Fetches at once rather than waiting for the next tick.
        isStart = true;
        //拉取数据
        postRun();
    }

    public void doPause() {
        isStart = false;
        removeRun();
    }


    //更新视频当前播放时间
    public void updateVideoCurrentTime(int position) {
        // Sets the base for every displayTime built afterwards, and the ext_time sent by
        // sendComment.
        videoCurrentTime = position;
    }

    /***
     * @param byManual false表示播放时候查找 true表示手动控制
     */
    public void nextDanmaku(boolean byManual) {
        // Before startRequest the handler is null and the call queues nothing.
        synchronized (lock) {
            if (handler != null) {
                //这里延迟是让进度条快进之后 弹幕时间能够保持同步
                handler.sendEmptyMessageDelayed(NEXT_DANMAKU, byManual ? 4_000 : 0);
            }
        }
    }

    /**
     * Automatic calls (byManual false) act only until the first non-empty replay; manual calls
     * replay the next window on every call.
     */
    private synchronized void _nextDanmaku(boolean byManual) {
        if (isFirst) {

            //让第一次弹幕显示比较晚

        } else if (!byManual) {
            //也可以让全部显示正数第1条的时候显示第一条数据
            return;
        }
        if (allComment.size() == 0) {
            // With nothing stored, observers get null rather than an empty list.
            videoDanmakuList.setValueInThread(null);
        } else {
            isFirst = false;
            // With 250 comments, the fourth call after 0–99, 100–199 and 200–249 starts again at
            // 0.
            if (lastShowDanmakuIndex >= allComment.size()) {
                lastShowDanmakuIndex = 0;//每次显示showDanmakuLength条 这里等于0的时候 表示每次从头到位循环一遍
            }
            List<UgcReplyBean> last = new ArrayList<>();
            // The window holds at most showDanmakuLength (100) entries. With 250 comments and
            // index 0, entries 0 to 99 are replayed, and the next window starts at 100.
            int end = Math.min(lastShowDanmakuIndex + showDanmakuLength, allComment.size());
            for (int i = lastShowDanmakuIndex; i < end; i++) {
                UgcReplyBean replyBean = allComment.get(i);
                last.add(replyBean);
            }
            // After a full pass the index equals the size and the next call wraps. Comments added
            // in between make the size larger, so the current pass continues with them first.
            lastShowDanmakuIndex = end;
            List<LiveDanmakuBean> lists = createDanmuList(last);
            videoDanmakuList.setValueInThread(lists);

        }
    }

    /**
     * 拉取最新一批数据
     */
    private void latestComment() {
        // Skips this tick while the previous request is outstanding; after any failure the next
        // tick retries.
        if (isRequestCommentList) return;
        isRequestCommentList = true;
        Log.d(TAG, "latestComment() called latestRequestTime = " + latestRequestTime);
        // Sends the cursor as lasttime, with length 300, for this activity_id and object_type 101.
        XHttp.post(LiveAPI.class).latestComment(new XRequest().add("object_type", 101)
                .add("object_id", liveActivity.activity_id)
                .add("lasttime", latestRequestTime)
                .add("length", 300))
                .enqueue(new XCallback<XListResponse<UgcReplyBean>>() {
                    @Override
                    public void onSuccess(XListResponse<UgcReplyBean> response) {
                        isRequestCommentList = false;
                        synchronized (lock) {
                            List<UgcReplyBean> list = response.getList();
                            if (handler != null) {
                                // The list is handed to the worker thread rather than processed
                                // here, so the cursor and allComment change only on the Handler
                                // thread.
                                Message message = handler.obtainMessage(DATA);
                                message.obj = list;
                                message.sendToTarget();
                                Log.d(TAG, " latestComment onSuccess() called with: ugcReplyBean = [" + response + "]");
                            }
                            Log.i(TAG, "danmaku list ");
                        }
                    }

                    @Override
                    public void onErrCode(String statusCode, String msg, XListResponse<UgcReplyBean> response) {
                        // On an error code or failure the cursor is unchanged, so the next tick
                        // asks again from the same time.
                        isRequestCommentList = false;
                        Log.d(TAG, "latestComment onErrCode() called with: code = [" + statusCode + "], msg = [" + msg + "], ugcReplyBean = [" + response + "]");
                        Log.i(TAG, "danmaku list " + msg);

                    }

                    @Override
                    public void onFailure(String msg) {
                        isRequestCommentList = false;
                        Log.d(TAG, "latestComment onFailure() called with: msg = [" + msg + "]");
                        Log.i(TAG, "danmaku list " + msg);
                    }
                });
    }

    /**
     * 发表评论
     *
     * @param content 评论内容
     */
    public void sendComment(String content) {
        // Only one send at a time: further calls only show a toast until the current request ends
        // in any of its callbacks.
        if (isSending) {
            ToastUtils.show("弹射中，请稍等");
            return;
        }
        isSending = true;
        XHttp.post(LiveAPI.class).comment(new XRequest().add("object_type", 101)
                .add("object_id", liveActivity.activity_id)
                .add("content", content)
                .add("ext_time", videoCurrentTime))
                .enqueue(new XCallback<XResponse<UgcReplyBean>>() {
                    @Override
                    public void onSuccess(XResponse<UgcReplyBean> response) {
                        isSending = false;
                        synchronized (lock) {
                            // The reply takes the DATA path so it is checked against allComment.
                            // Once onCleared has run, the success toast is skipped as well.
                            if (handler != null) {
                                UgcReplyBean ugcReplyBean = response.getData();
                                Message message = handler.obtainMessage(DATA);
                                message.obj = ugcReplyBean;
                                message.sendToTarget();
                                Log.d(TAG, "comment onSuccess() called with: ugcReplyBean = [" + response + "]");
                                ToastUtils.show("发送成功");
                            }
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XResponse<UgcReplyBean> response) {
                        Log.d(TAG, "comment onErrCode() called with: code = [" + code + "], msg = [" + msg + "], ugcReplyBean = [" + response + "]");
                        isSending = false;
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.d(TAG, "comment onFailure() called with: msg = [" + msg + "]");

                        isSending = false;
                        ToastUtils.show(msg);
                    }
                });
    }


}
