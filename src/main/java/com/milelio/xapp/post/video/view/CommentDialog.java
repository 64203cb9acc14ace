/*
 * Bottom sheet that shows a paged list of comments for one video, plus a row that opens comment
 * input. The caller starts it by calling loadData with a page and the video's id and type. Those
 * two values are kept so the list helper's refresh and load-more callbacks can request further
 * pages for the same video. Each response feeds the list helper, which drives the adapter, and
 * sets the title from the total count. Taps on the input row go to the listener given at
 * construction.
 */
package com.milelio.xapp.post.video.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.video.base.BaseBottomSheetDialog;
import com.milelio.xapp.post.video.bean.CommentBean;
import com.milelio.xapp.post.video.viewholder.CommentParentViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends BaseBottomSheetDialog {

    private View view;
    SuperRecyclerView recyclerView;
    XRecyclerViewUtils utils;
    TextView tvTitle, tvInput;

    private WrapperRcAdapter commentAdapter;
    private CommentInputClickListener commentInputClickListener;
    private long videoId;
    private int videoType;


    /**
     * The listener is called without a null check when the input row is tapped, so it should not
     * be null.
     */
    public CommentDialog(CommentInputClickListener listener) {
        this.commentInputClickListener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_video_comment, container);
        recyclerView = view.findViewById(R.id.rv_comment);
        tvTitle = view.findViewById(R.id.tv_title);
        tvInput = view.findViewById(R.id.tv_input);
        init();
        return view;
    }

    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every row is a CommentBean shown by a CommentParentViewHolder, whatever view type is
        // requested.
        commentAdapter = new SimpleRcAdapter(CommentBean.class) {
            @Override
            public IBaseViewHolder createViewHolder(int viewType) {
                return new CommentParentViewHolder();
            }
        };
        recyclerView.setAdapter(commentAdapter);
        // Refresh and load-more both call loadData with the stored video id and type, so they only
        // fetch the right comments after loadData has been called once from outside.
        utils = new XRecyclerViewUtils<CommentBean>(recyclerView, commentAdapter, new XRecyclerViewUtils.CallBack() {

            @Override
            public void onRefresh(int page) {
                loadData(page, videoId, videoType);
            }

            @Override
            public void onLoadMore(int page) {
                loadData(page, videoId, videoType);
            }
        }).showMore(20);

        tvInput.setOnClickListener(view -> commentInputClickListener.inputClick());
    }

    public void loadData(int page, long videoId, int videoType) {
        this.videoId = videoId;
        this.videoType = videoType;
        XHttp.post(PostService.class).commentList(UgcRequest.list(videoType, videoId, page)).enqueue(new XCallback<XListResponse<CommentBean>>() {
            @Override
            public void onSuccess(XListResponse<CommentBean> value) {
                List<CommentBean> list = new ArrayList<>();
                // An empty or missing page still goes to the helper so it can end its loading
                // state. Clearing the more listener stops further page requests for this video.
                // The title is left as it was.
                if (value == null || value.getList() == null || value.getList().size() <= 0) {
                    utils.onSuccess(list);
                    recyclerView.setOnMoreListener(null);
                    return;
                }
                list.addAll(value.getList());
                utils.onSuccess(list);
                // The title shows the total count from the response, not the size of this page.
                tvTitle.setText(String.format(tvTitle.getResources().getString(R.string.comment_num), value.getCount()));
            }

            @Override
            public void onErrCode(String code, String message, XListResponse<CommentBean> value) {
                ToastUtils.show(message);
                // Both failure paths show the message and tell the helper the load failed.
                utils.onFail();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
                utils.onFail();
            }
        });
    }

    @Override
    protected int getHeight() {
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        // The sheet is the screen height minus 600 pixels, so on a 2400-pixel-tall display it is
        // 1800 pixels tall.
        return display.heightPixels - 600;
    }

    public interface CommentInputClickListener {
        void inputClick();
    }
}
