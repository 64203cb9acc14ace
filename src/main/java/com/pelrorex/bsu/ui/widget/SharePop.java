/*
 * Share menu popup that inflates the pop_share layout, wires six rows to its own click handler and
 * turns taps into calls on an onShareClick listener supplied by the creator. setPopview inflates
 * the layout and runs initView, which fills the row fields. onClick then tells the rows apart by
 * comparing the clicked view with those fields.
 */
package com.pelrorex.bsu.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrorex.bsu.R;

public class SharePop extends BasePopupWindow {

    private RelativeLayout rlQQ;
    private RelativeLayout rlWechat;
    private RelativeLayout rlFriends;
    private RelativeLayout rlWeibo;
    private RelativeLayout rlLink;
    private RelativeLayout rlCancel;

    private static final String TAG = "SharePop";

    /**
     * Receives the five share choices; it is set at construction, and only the cancel row is
     * handled without it.
     */
    private onShareClick listener;


    public SharePop(Context context, onShareClick clickListener) {
        super(context);
        this.listener = clickListener;
    }

    @Override
    public View setPopview() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_share, null);
        initView(view);
        return view;
    }

    /**
     * Matches by reference, so a view not stored by initView falls through every branch and does
     * nothing. The share branches leave the popup open; only cancel dismisses it.
     */
    @Override
    public void onClick(View v) {
        if (v == rlQQ) {
            Log.d(TAG, "onShareQQ");
            listener.onShareQQ();
        } else if (v == rlWechat) {
            Log.d(TAG, "onShareWechat");
            listener.onShareWechat();
        } else if (v == rlFriends) {
            Log.d(TAG, "onShareFriends");
            listener.onShareFriends();
        } else if (v == rlWeibo) {
            Log.d(TAG, "onShareWeibo");
            listener.onShareWeibo();
        } else if (v == rlLink) {
            Log.d(TAG, "onShareLink");
            listener.onShareLink();
        } else if (v == rlCancel) {
            dismiss();
        }
    }


    private void initView(View view) {
        rlCancel = view.findViewById(R.id.rl_cancel);
        rlCancel.setOnClickListener(this);
        rlQQ = view.findViewById(R.id.rl_qq);
        rlQQ.setOnClickListener(this);
        rlWechat = view.findViewById(R.id.rl_wechat);
        rlWechat.setOnClickListener(this);
        rlFriends = view.findViewById(R.id.rl_friends);
        rlFriends.setOnClickListener(this);
        rlWeibo = view.findViewById(R.id.rl_weibo);
        rlWeibo.setOnClickListener(this);
        rlLink = view.findViewById(R.id.rl_link);
        rlLink.setOnClickListener(this);
    }

    /**
     * One callback per share row; the cancel row has none.
     */
    public interface onShareClick {
        void onShareQQ();

        void onShareWechat();

        void onShareFriends();

        void onShareWeibo();

        void onShareLink();
    }
}
