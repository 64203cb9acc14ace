/*
 * Lists the discovered cast devices vertically and starts playback on the one tapped, with a web
 * page loaded alongside and a looping progress animation. The device list comes from a view model
 * shared with the host activity. onActivityCreated takes it from the IProjectionAF activity when
 * one was set, otherwise from getActivity(). It then observes getDevices() to refill the adapter.
 * That observer writes into deviceAdapter, which bindViews creates, so bindViews has to have run
 * first.
 */
package com.milelio.component.casttotv.projection;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrirel.component.casttotv.R;

import com.milelio.component.casttotv.CastTvViewModel;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.base.adapter.simple.SimpleViewHolder;
import com.raldenex.net.base.XConfig;

import java.util.List;

public class ProjectionBrowseFragment extends XFragment {

    private ImageView ivBack;
    private SimpleRcAdapter<RemoteDevice> deviceAdapter;
    private IProjectionAction viewModel;

    private ProgressBar progress;
    private Animation animation;

    private IProjectionAF projectionAF;


    /**
     * True selects ProjectionViewModel and false selects CastTvViewModel. Both are then used only
     * through IProjectionAction.
     */
    private boolean leboCast = true;

    @Override
    public void handleCreate() {
        super.handleCreate();

    }

    @Override
    public Object getContentView() {
        return R.layout.projection_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (leboCast) {
            // Scoping to the activity rather than the fragment yields the instance
            // ProjectionDetailActivity gave the URL and title to, so startPlay works with them.
            viewModel = new ViewModelProvider(projectionAF != null ? projectionAF.getActivity() : this.getActivity()).get(ProjectionViewModel.class);
        } else {
            viewModel = new ViewModelProvider(projectionAF != null ? projectionAF.getActivity() : this.getActivity()).get(CastTvViewModel.class);
        }

        // Tying the observer to the view lifecycle drops it when the view is destroyed, so a
        // replaced fragment does not keep refreshing a discarded adapter.
        viewModel.getDevices().observe(getViewLifecycleOwner(), new Observer<List<RemoteDevice>>() {
            @Override
            public void onChanged(List<RemoteDevice> devices) {
                deviceAdapter.set(devices);
                deviceAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bindViews() {
        RecyclerView ry = mRootView.findViewById(R.id.ry);
        ry.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // The adapter is assigned inline so the device observer can reach it later.
        ry.setAdapter(deviceAdapter = new SimpleRcAdapter<RemoteDevice>(R.layout.item_projection) {
            @Override
            public void convert(SimpleViewHolder<RemoteDevice> holder, final RemoteDevice data) {
                TextView tvProjection = holder.findViewById(R.id.tv_projection);
                tvProjection.setText(data.getName());

                tvProjection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this row's final device, so each row starts
                        // playback on its own device.
                        viewModel.startPlay(data);
                    }
                });
            }
        });

        WebView webView = mRootView.findViewById(R.id.webView);

        webView.loadUrl(XConfig.h5URL + "lebo/lebo.htm");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }
        });

        ivBack = mRootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.quit();
            }
        });

        progress = mRootView.findViewById(R.id.progress);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_projection_progress);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The animation restarts on every resume. This needs progress and animation from bindViews
        // to be set already.
        progress.startAnimation(animation);
    }

    /**
     * Only takes effect if called before onActivityCreated. The activity calls it right after
     * constructing the fragment.
     */
    public void setProjectionAF(IProjectionAF projectionAF) {
        this.projectionAF = projectionAF;
    }
}
