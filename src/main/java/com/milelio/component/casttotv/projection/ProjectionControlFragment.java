/*
 * Remote-control screen for an active cast. A round menu holds volume and track buttons around a
 * central play/pause button, and labels show the device, video title and elapsed/total time. It
 * shares the activity-scoped ProjectionViewModel. onActivityCreated observes progress, pause
 * state, device name and title, and pushes each change into the views bound in bindViews. Button
 * presses call volume, playOrPause, back, quit and chooseDevice on that same view model.
 */
package com.milelio.component.casttotv.projection;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.zenrirel.component.casttotv.R;

import com.raldenex.base.activity.XFragment;
import com.raldenex.imageloader.ImageCache;

import java.util.Formatter;
import java.util.Locale;

public class ProjectionControlFragment extends XFragment implements View.OnClickListener {

    private static final String TAG = "projection";

    private RoundMenuView roundMenuView;

    private ImageView ivBack, ivClose;

    // 正在播放
    private TextView tvDevice, tvVideoTitle, tvTime;
    private LinearLayout layoutChangeDevice;

    /**
     * Held as the concrete ProjectionViewModel, because volume, pause, progress and chooseDevice
     * are not part of IProjectionAction.
     */
    private ProjectionViewModel viewModel;

    @Override
    public Object getContentView() {
        return R.layout.projection_control;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Activity scope gives the same instance ProjectionDetailActivity created and configured
        // with the URL and title.
        viewModel = new ViewModelProvider(getActivity()).get(ProjectionViewModel.class);

        viewModel.getVideoProgress().observe(getViewLifecycleOwner(), new Observer<ProjectionViewModel.VideoProgress>() {
            @Override
            public void onChanged(ProjectionViewModel.VideoProgress progress) {
                updateTime(progress);
            }
        });

        viewModel.getIsPause().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean pause) {
                // A null value counts as not paused and shows the pause icon. A paused player
                // shows the play icon, the action a tap will take.
                if (pause != null && pause) {
                    roundMenuView.changeCoreImage(ImageCache.getBitmapSync(R.drawable.projection_play));
                } else {
                    roundMenuView.changeCoreImage(ImageCache.getBitmapSync(R.drawable.projection_pause));
                }
            }
        });

        viewModel.getCurrentDeviceName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvDevice.setText(s);
            }
        });

        viewModel.getVideoTitle().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvVideoTitle.setText(s);
            }
        });
    }

    private void updateTime(ProjectionViewModel.VideoProgress progress) {
        // Both values are scaled by 1000 into the milliseconds stringForTime expects and cast to
        // int. For example, 90 becomes 90000 ms and gives 01:30.
        final String current = stringForTime((int) (progress.current * 1000L));
        final String total = stringForTime((int) (progress.total * 1000L));

        // Produces e.g. 01:30/45:00.
        tvTime.setText(String.format("%s/%s", current, total));
    }

    @Override
    public void bindViews() {
        this.tvDevice = mRootView.findViewById(R.id.tv_device);
        this.tvVideoTitle = mRootView.findViewById(R.id.tv_video_title);
        this.tvTime = mRootView.findViewById(R.id.tv_time);

        this.ivBack = mRootView.findViewById(R.id.iv_back);
        this.ivClose = mRootView.findViewById(R.id.iv_close);

        this.ivBack.setOnClickListener(this);
        this.ivClose.setOnClickListener(this);

        this.roundMenuView = mRootView.findViewById(R.id.menu_view);

        // All four entries share the same grey selection and stroke colours; only the icon and the
        // click action differ.
        RoundMenuView.RoundMenu roundMenu1 = new RoundMenuView.RoundMenu();
        roundMenu1.selectSolidColor = 0xFF999999;
        roundMenu1.strokeColor = 0xFF999999;
        roundMenu1.icon = ImageCache.getBitmapSync(R.drawable.projection_vol_down);
        roundMenu1.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "音量-");
                viewModel.volumeDown();
            }
        };
        roundMenuView.addRoundMenu(roundMenu1);

        RoundMenuView.RoundMenu roundMenu2 = new RoundMenuView.RoundMenu();
        roundMenu2.selectSolidColor = 0xFF999999;
        roundMenu2.strokeColor = 0xFF999999;
        roundMenu2.icon = ImageCache.getBitmapSync(R.drawable.projection_last);
        roundMenu2.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "上一个");
            }
        };
        roundMenuView.addRoundMenu(roundMenu2);

        RoundMenuView.RoundMenu roundMenu3 = new RoundMenuView.RoundMenu();
        roundMenu3.selectSolidColor = 0xFF999999;
        roundMenu3.strokeColor = 0xFF999999;
        roundMenu3.icon = ImageCache.getBitmapSync(R.drawable.projection_vol_up);
        roundMenu3.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "音量+");
                viewModel.volumeUp();
            }
        };
        roundMenuView.addRoundMenu(roundMenu3);

        RoundMenuView.RoundMenu roundMenu4 = new RoundMenuView.RoundMenu();
        roundMenu4.selectSolidColor = 0xFF999999;
        roundMenu4.strokeColor = 0xFF999999;
        roundMenu4.icon = ImageCache.getBitmapSync(R.drawable.projection_next);
        roundMenu4.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "下一个");
            }
        };
        roundMenuView.addRoundMenu(roundMenu4);

        // The centre starts with the play icon. The getIsPause observer swaps it once a pause
        // state arrives.
        roundMenuView.setCoreMenu(0xFFF2F2F2, 0xFF999999, 0xFF999999, 1, 0.43, ImageCache.getBitmapSync(R.drawable.projection_play), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doVideoPlayOrPause();
            }
        });

        this.layoutChangeDevice = mRootView.findViewById(R.id.layout_change_device);
        this.layoutChangeDevice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Clicks from any other id are ignored.
        int id = v.getId();
        if (id == R.id.iv_back) {
            viewModel.back();
        } else if (id == R.id.iv_close) {
            viewModel.quit();
        } else if (id == R.id.layout_change_device) {
            viewModel.chooseDevice();
        }
    }

    private void doVideoPlayOrPause() {
        viewModel.playOrPause();
    }


    /**
     * Zero, negatives and anything of 24 hours or more return 00:00. Hours appear only when
     * non-zero: 3725000 ms is 3725 s and gives 1:02:05, while 65000 ms gives 01:05.
     */
    public static String stringForTime(int timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        // A fresh Formatter per call uses the device's default locale for the digits.
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
