/*
 * Chat panel for a live video. It appends danmaku messages from an activity-scoped
 * DanmukuViewModel to a list and keeps that list pinned to the bottom until the user scrolls away
 * from the last row. Typed comments go to an ILiveVideoCallback. Focusing or tapping the input
 * while logged out opens the login screen. The send button does nothing until setLiveVideoCallback
 * is called, and the observer uses mAdapter and recyclerView, which bindViews sets.
 */
package com.milelio.xapp.live.ui.livedetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.adapter.ChattingRoomAdapter;
import com.milelio.xapp.live.bean.LiveDanmakuBean;
import com.milelio.xapp.live.inter.ILiveVideoCallback;
import com.milelio.xapp.live.network.response.Chart;
import com.milelio.xapp.live.utils.LiveUtils;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.base.activity.XFragment;
import com.raldenex.user.UserManager;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.ToastUtils;

import java.util.List;

import tyrantgit.widget.HeartLayout;

/**
 * 聊天窗口
 */

public class ChattingRoomFragment extends XFragment {
    public static final int DELAY_MILLIS = 1000;
    EditText editText;
    RecyclerView recyclerView;
    View tvSend;
    private ChattingRoomAdapter mAdapter;
    /**
     * Holds whether the last row was fully visible when scrolling last stopped. It starts true so
     * the first messages scroll into view.
     */
    private boolean mAlwaysShowBottom = true;
    /**
     * Stays null until setLiveVideoCallback is called, and while null the send button does
     * nothing.
     */
    private ILiveVideoCallback liveVideoCallback;

    DanmukuViewModel viewModel;


    @Override
    public Object getContentView() {
        return R.layout.fragment_chatting_room;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so every fragment of that activity gets the same
        // DanmukuViewModel instance.
        viewModel = new ViewModelProvider(getActivity()).get(DanmukuViewModel.class);
        // Tied to the view lifecycle, so updates stop once this fragment's view is destroyed.
        viewModel.getDanmakuList().observe(getViewLifecycleOwner(), new Observer<List<LiveDanmakuBean>>() {
            @Override
            public void onChanged(List<LiveDanmakuBean> list) {
                // Every emitted list is appended in full, so items that reappear in a later list
                // are added again.
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    LiveDanmakuBean liveDanmakuBean = list.get(i);
                    // 2：弹幕消息
                    Chart chartMessage = new Chart(2, liveDanmakuBean.name, liveDanmakuBean.content);
                    mAdapter.addItemToEnd(chartMessage);
                }
                if (mAlwaysShowBottom){
                    // Posted so the scroll runs after the RecyclerView has taken in the new rows;
                    // with three rows it scrolls to position 2.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(mAdapter.getItemCount()-1);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void bindViews() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        editText = mRootView.findViewById(R.id.editText);
        tvSend = mRootView.findViewById(R.id.tv_send);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        mAdapter = new ChattingRoomAdapter(getContext());
        // 10dp is converted to pixels once and reused as the gap under every row.
        int size = DisplayUtils.dpToPx(10.0F);
        recyclerView.setAdapter(mAdapter);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = size;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);

        //监听滚动的位置，是否一直处于底部显示
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //当停止滚动的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Needs a completely visible row, so a last row that is cut off does not count
                    // as the bottom.
                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    //当最后显示的条目位置为底部条目显示下面有滚动区域
                    if (lastVisibleItemPosition == mAdapter.getItemCount() - 1) {
                        mAlwaysShowBottom = true;
                    } else {
                        mAlwaysShowBottom = false;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });

        // Fetched once and captured by the focus and click listeners below.
        InputMethodManager inputMethodManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A guest who gains focus is sent to login while the field keeps focus; losing
                // focus hides the keyboard.
                if (hasFocus) {
                    if (!UserManager.isLogined()){
                        startActivity(new Intent(requireActivity(), UserLoginActivity.class));
                    }
                } else {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest who taps is sent to login and the keyboard is hidden, which the focus
                // path does not do.
                if (!UserManager.isLogined()){
                    startActivity(new Intent(requireActivity(), UserLoginActivity.class));
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap is ignored entirely, including the text checks.
                if (liveVideoCallback != null) {
                    String text = editText.getText().toString();
                    // When LiveUtils reports this dialog case, the send stops before any text
                    // check.
                    if (LiveUtils.shouldShowLoginPhoneDialog(mContext)){
                        return;
                    }
                    // The checks use the trimmed text, so "  hi  " is sent as "hi", and 26
                    // characters left after trimming are refused.
                    if (TextUtils.isEmpty(text.trim())) {
                        ToastUtils.show("输入内容不能为空");
                        return;
                    } else if (text.trim().length() > 25) {
                        ToastUtils.show("输入的内容不能超过25个字符");
                        return;
                    }
                    // The field is cleared only after the host's commit call returns.
                    liveVideoCallback.commit(text.trim());
                    editText.setText("");
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });

        ImageView ivTag = mRootView.findViewById(R.id.ivTag);
        HeartLayout heartLayout = mRootView.findViewById(R.id.heart_layout);
        ivTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one heart in the color_E7064F resource, resolved through mContext.
                heartLayout.addHeart(ContextCompat.getColor(mContext, R.color.color_E7064F));
            }
        });
    }

    /**
     * 评论
     */
    public void setLiveVideoCallback(ILiveVideoCallback callback) {
        // Can be set at any time, since the send listener reads this field when tapped.
        this.liveVideoCallback = callback;
    }

}
