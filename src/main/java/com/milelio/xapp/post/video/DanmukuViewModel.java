/*
 * Polls the server for new comments on one video and turns them into danmaku lists for observers.
 * startRequest must come first: it starts a single background Handler thread, whose TIME message
 * repeats every 6000 ms and runs a fetch that asks only for comments newer than the latest
 * ext_time seen. Each reply is handled as a DATA message on that thread, deduplicated by
 * comment_id into allComment and posted on danmakuList. allComment is also replayed in slices of
 * 100 on videoDanmakuList: the first slice when comments first arrive, and later ones on
 * NEXT_DANMAKU. Own comments from sendComment or sendSelfMsg take the same DATA path and go to
 * both lists.
 */
package com.milelio.xapp.post.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.milelio.xapp.post.network.bean.PostArticleBean;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DanmukuViewModel extends ViewModel {
    private static final String TAG = "DanmukuViewModel";
    public static final int DELAY_MILLIS = 3000;
    public static final int POLL_DELAY_MILLIS = 6000;
    /**
     * Handler message codes. DATA carries a List from polling or a single UgcReplyBean for an own
     * comment. NEXT_DANMAKU shows the next slice, and TIME is the poll tick.
     */
    public static final int DATA = 11;
    public static final int NEXT_DANMAKU = 12;
    public static final int TIME = 13;

    /**
     * Created once by initHandler on the "get danmaku" thread and set to null in onCleared; every
     * sender checks it for null first.
     */
    private Handler handler;
    private PostArticleBean video;
    /**
     * Playback position pushed in by updateVideoCurrentTime; it places new danmaku and is sent as
     * ext_time with own comments.
     */
    private int videoCurrentTime;

    private final Object lock = new Object();
    private final MutableLiveData<List<LiveDanmakuBean>> danmakuList = new MutableLiveData<>();
    /**
     * Receives replay slices and own comments, written from the handler thread through
     * setValueInThread.
     */
    private final ThreadsMutableLiveData<List<LiveDanmakuBean>> videoDanmakuList = new ThreadsMutableLiveData<>();

    /**
     * Every comment received so far, in arrival order. It only grows, it is read and appended only
     * inside methods synchronized on this view model, and it backs both deduplication and replay.
     */
    private List<UgcReplyBean> allComment = new ArrayList<>();
    /**
     * Set while a latest-comment request is in flight; each of its callbacks clears it so the next
     * poll can fire. isSending does the same for sendComment.
     */
    private boolean isRequestCommentList;
    private boolean isSending;
    /**
     * False after doPause; the fetch task then returns at once, while TIME keeps ticking.
     */
    private boolean isStart = false;
    private final Random random = new Random();

    public DanmukuViewModel() {
    }

    public MutableLiveData<List<LiveDanmakuBean>> getDanmakuList() {
        return danmakuList;
    }

    public MutableLiveData<List<LiveDanmakuBean>> getVideoDanmakuList() {
        return videoDanmakuList;
    }

    /**
     * Stores the video whose comments are fetched, so it must come before any poll or sendComment;
     * a repeated call reuses the existing thread.
     */
    public void startRequest(PostArticleBean video) {
        this.video = video;
        initHandler();
        isStart = true;
        handler.sendEmptyMessage(TIME);
    }

    private void initHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("get danmaku");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == DATA) { // 数据返回
                        if (msg.obj instanceof List) { // 新数据
                            List<UgcReplyBean> list = (List<UgcReplyBean>) msg.obj;

                            // latestRequestTime becomes the largest ext_time in the reply, with a
                            // floor of 1: ext_times 500, 900 and 700 give 900. An empty reply
                            // resets it to 1.
                            long maxTime = 1;
                            for (UgcReplyBean bean : list) {
                                if (bean.getExt_time() > maxTime) {
                                    maxTime = bean.getExt_time();
                                }
                            }
                            latestRequestTime = maxTime;
                            Log.i(TAG, "updateLatestRequestTime: " + latestRequestTime);

                            // Deduplicates before _nextDanmaku runs, so the first slice already
                            // holds this reply's comments; _nextDanmaku(false) emits only on the
                            // first call that finds stored comments.
                            List<LiveDanmakuBean> danmuList = buildDanmuList(list);
                            _nextDanmaku(false);
                            Log.d(TAG, "handleMessage() called with: list.size() = [" + danmuList.size() + "]");
                            if (!danmuList.isEmpty()) {
                                danmakuList.postValue(danmuList);
                            }

                        } else if (msg.obj instanceof UgcReplyBean) {
                            UgcReplyBean ugcReplyBean = (UgcReplyBean) msg.obj;

                            // An own comment goes to both lists, so it shows live and in the
                            // replay stream; if its comment_id is already stored, nothing is
                            // posted.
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
                        // TIME reschedules itself before fetching, so polling continues every 6000
                        // ms whatever the fetch does, and it stops once onCleared has nulled the
                        // handler.
                        synchronized (lock) {
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(TIME, POLL_DELAY_MILLIS);
                            }
                        }
                        postRun();

                    }
                }
            };
        }
    }

    /**
     * Turns an own reply into a single isSelf danmaku placed 1000 before the current position and
     * stores it; returns an empty list for a known comment_id.
     */
    private synchronized List<LiveDanmakuBean> buildDanmuList(UgcReplyBean ugcReplyBean) {
        List<LiveDanmakuBean> list = new ArrayList<>();
        if (!isHasComment(ugcReplyBean.getComment_id())) {
            LiveDanmakuBean bean = new LiveDanmakuBean();
            bean.content = ugcReplyBean.getContent();
            bean.displayTime = videoCurrentTime - 1000;
            bean.name = ugcReplyBean.getNickName();
            bean.isSelf = true;
            list.add(bean);
            allComment.add(ugcReplyBean);
        }
        return list;
    }

    /**
     * Keeps only unseen comments and stores each one. Times start 3000 before the current position
     * and step 120 by index in the reply, so at position 60000 the items at indexes 0 and 2 get
     * 57000 and 57240. Skipped duplicates still use up an index.
     */
    private synchronized List<LiveDanmakuBean> buildDanmuList(List<UgcReplyBean> datas) {
        List<LiveDanmakuBean> list = new ArrayList<LiveDanmakuBean>();
        for (int i = 0; i < datas.size(); i++) {
            UgcReplyBean bean = datas.get(i);
            if (!isHasComment(bean.getComment_id())) {
                LiveDanmakuBean danmakuBean = new LiveDanmakuBean();
                danmakuBean.content = bean.getContent();
                danmakuBean.displayTime = videoCurrentTime - 3000 + i * 120;
                danmakuBean.name = bean.getNickName();
                list.add(danmakuBean);
                allComment.add(bean);
            }
        }
        return list;
    }

    /**
     * Linear scan of allComment, so each check costs its full length.
     */
    private boolean isHasComment(long comment_id) {
        for (UgcReplyBean replyBean : allComment) {
            if (replyBean.getComment_id() == comment_id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Schedules a replay slice from the current position with gaps of 500–2499 between items; at
     * position 10000 with a first gap of 700, the first two items land at 10000 and 10700. No
     * dedupe is needed, since slices come from allComment.
     */
    private List<LiveDanmakuBean> createDanmuList(List<UgcReplyBean> datas) {
        List<LiveDanmakuBean> list = new ArrayList<LiveDanmakuBean>();
        int offset = 0;
        for (int i = 0; i < datas.size(); i++) {
            UgcReplyBean bean = datas.get(i);
            LiveDanmakuBean danmakuBean = new LiveDanmakuBean();
            danmakuBean.content = bean.getContent();
            danmakuBean.displayTime = videoCurrentTime + offset;
            offset += (random.nextInt(2000) + 500);
            danmakuBean.name = bean.getNickName();
            list.add(danmakuBean);
        }
        return list;
    }

    /**
     * Posts the fetch task to run now on the handler thread, under the same lock that onCleared
     * takes.
     */
    private void postRun() {
        synchronized (lock) {
            if (handler != null) {
                handler.post(getLastCommentTask);
            }
        }
    }

    /**
     * Drops a queued fetch task; a request already in flight is not stopped.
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
        // The poll thread is ended. Once handler is null, later network callbacks and messages are
        // dropped.
        synchronized (lock) {
            if (handler != null) {
                handler.removeCallbacks(getLastCommentTask);
                handler.getLooper().quitSafely();
                handler = null;
            }
        }
    }

    /**
     * Restarts fetching at once instead of waiting for the next TIME tick.
     */
    public void doResume() {
        isStart = true;
        postRun();
    }

    /**
     * Stops fetches by flag and drops any queued task; TIME messages go on.
     */
    public void doPause() {
        isStart = false;
        removeRun();
    }

    public void updateVideoCurrentTime(int videoCurrentTime) {
        this.videoCurrentTime = videoCurrentTime;
    }

    /**
     * NEXT_DANMAKU is sent after a 4000 ms delay, or at once when delay is false.
     */
    public void nextDanmaku(boolean delay) {
        synchronized (lock) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(NEXT_DANMAKU, delay ? 4000 : 0);
            }
        }
    }

    /**
     * True until _nextDanmaku emits its first slice; it lets one DATA message start replay without
     * NEXT_DANMAKU.
     */
    private boolean isFirst = true;
    /**
     * Sent as lasttime; it starts at 1 and follows the newest ext_time of the last reply.
     */
    private long latestRequestTime = 1;

    /**
     * Runs on the handler thread. Removing pending copies first means that postRun calls bunched
     * in the queue trigger only one fetch.
     */
    private final Runnable getLastCommentTask = new Runnable() {
        @Override
        public void run() {
            if (!isStart) {
                return;
            }
            handler.removeCallbacks(getLastCommentTask);
            latestComment();
        }
    };

    /**
     * Emits up to 100 stored comments starting at lastShowDanmakuIndex, wrapping to 0 once past
     * the end, and moves the index past them. For example, with 250 comments and an index of 200,
     * items 200–249 are emitted.
     */
    private synchronized void _nextDanmaku(boolean goRun) {
        // Emits when called for NEXT_DANMAKU, or through isFirst for the first DATA. With no
        // stored comments it returns before clearing isFirst, so the next DATA tries again.
        if (isFirst || goRun) {
            if (allComment.size() == 0) {
                return;
            }
            isFirst = false;

            // Wraps to 0 past the end, so replay cycles through allComment: an index of 250 with
            // 250 comments restarts at 0 and emits items 0–99.
            if (lastShowDanmakuIndex >= allComment.size()) {
                lastShowDanmakuIndex = 0;
            }

            List<UgcReplyBean> replyBeans = new ArrayList<>();
            int endIndex = Math.min(lastShowDanmakuIndex + showDanmakuLength, allComment.size());
            for (int i = lastShowDanmakuIndex; i < endIndex; i++) {
                replyBeans.add(allComment.get(i));
            }

            lastShowDanmakuIndex = endIndex;
            List<LiveDanmakuBean> list = createDanmuList(replyBeans);
            videoDanmakuList.setValueInThread(list);
        }
    }

    private int lastShowDanmakuIndex = 0;
    private final int showDanmakuLength = 100;

    /**
     * Skips while a request is pending; otherwise asks for comments after latestRequestTime with
     * length 300. Only success sends DATA, while errors and failures just clear the flag and leave
     * the retry to the next TIME tick.
     */
    private void latestComment() {
        if (isRequestCommentList) {
            return;
        }
        isRequestCommentList = true;
        Log.d(TAG, "latestComment() called latestRequestTime = " + latestRequestTime);
        XHttp.post(UgcService.class)
                .latestComment(new XRequest()
                        .add("object_type", video.getObject_type())
                        .add("object_id", video.getObject_id())
                        .add("lasttime", latestRequestTime)
                        .add("length", 300))
                .enqueue(new XCallback<XListResponse<UgcReplyBean>>() {
                    @Override
                    public void onSuccess(XListResponse<UgcReplyBean> data) {
                        isRequestCommentList = false;
                        synchronized (lock) {
                            List<UgcReplyBean> list = data.getList();
                            if (handler != null) {
                                Message message = handler.obtainMessage(DATA);
                                message.obj = list;
                                message.sendToTarget();
                                Log.d(TAG, " latestComment onSuccess() called with: ugcReplyBean = [" + data + "]");
                            }
                        }
                    }

                    @Override
                    public void onErrCode(String errcode, String msg, XListResponse<UgcReplyBean> data) {
                        isRequestCommentList = false;
                        Log.d(TAG, "latestComment onErrCode() called with: code = [" + errcode + "], msg = [" + msg + "], ugcReplyBean = [" + data + "]");
                    }

                    @Override
                    public void onFailure(String msg) {
                        isRequestCommentList = false;
                        Log.d(TAG, "latestComment onFailure() called with: msg = [" + msg + "]");
                    }
                });
    }

    /**
     * Shows an already posted own reply without a request. It takes the DATA path, so a known
     * comment_id is not shown again, and the toast appears only when the handler exists.
     */
    public void sendSelfMsg(UgcReplyBean ugcReplyBean) {
        if (handler != null) {
            Message message = handler.obtainMessage(DATA);
            message.obj = ugcReplyBean;
            message.sendToTarget();
            ToastUtils.show("发送成功");
        }
    }

    /**
     * Posts content with the current position as ext_time. isSending rejects overlapping calls
     * with a toast until a callback clears it, and a successful reply is shown as an own danmaku
     * through DATA.
     */
    public void sendComment(String content) {
        if (isSending) {
            ToastUtils.show("弹射中，请稍等");
            return;
        }
        isSending = true;
        XHttp.post(UgcService.class)
                .comment(new XRequest()
                        .add("object_type", video.getObject_type())
                        .add("object_id", video.getObject_id())
                        .add("content", content)
                        .add("ext_time", videoCurrentTime))
                .enqueue(new XCallback<UgcReplyBean>() {
                    @Override
                    public void onSuccess(UgcReplyBean data) {
                        isSending = false;
                        synchronized (lock) {
                            if (handler != null) {
                                Message message = handler.obtainMessage(DATA);
                                message.obj = data;
                                message.sendToTarget();
                                Log.d(TAG, "comment onSuccess() called with: ugcReplyBean = [" + data + "]");
                                ToastUtils.show("发送成功");
                            }
                        }
                    }

                    @Override
                    public void onErrCode(String errcode, String msg, UgcReplyBean data) {
                        Log.d(TAG, "comment onErrCode() called with: code = [" + errcode + "], msg = [" + msg + "], ugcReplyBean = [" + data + "]");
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
