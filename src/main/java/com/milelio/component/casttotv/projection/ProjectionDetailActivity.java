/*
 * Hosts the casting flow and swaps one container between the device browser and the remote
 * control. handleCreate reads the URL and title extras and hands them to the activity-scoped view
 * model. It then observes the view model's page type to switch fragments or finish, and bindViews
 * shows the browser first. Back key presses and teardown also go through the view model. Other
 * fragments start this activity through toProjectionActivity.
 */
package com.milelio.component.casttotv.projection;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.zenrirel.component.casttotv.R;

import com.milelio.component.casttotv.BaseProjectionViewModel;
import com.milelio.component.casttotv.CastTvViewModel;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.activity.XFragment;
import com.raldenex.utils.ToastUtils;

public class ProjectionDetailActivity extends XCompatActivity implements IProjectionAF {
    private static final String PROJECTION_URL = "projection_url";
    private static final String PROJECTION_TITLE = "projection_title";

    private ProjectionBrowseFragment browseFragment;
    private ProjectionControlFragment controlFragment;
    private FragmentManager mFragmentManager;

    private String projectionUrl;
    private String projectionTitle;

    private IProjectionAction viewModel;

    /**
     * Must match the flag in ProjectionBrowseFragment. Otherwise the two obtain different view
     * model classes, and the fragment never sees the URL and title set here.
     */
    private boolean leboCast = true;

    @Override
    public void handleCreate() {
        super.handleCreate();

        projectionUrl = getIntent().getStringExtra(PROJECTION_URL);
        projectionTitle = getIntent().getStringExtra(PROJECTION_TITLE);

        mFragmentManager = getSupportFragmentManager();

        if (leboCast) {
            viewModel = new ViewModelProvider(this).get(ProjectionViewModel.class);
        } else {
            viewModel = new ViewModelProvider(this).get(CastTvViewModel.class);
        }

        // These are set once, before any fragment can call startPlay.
        viewModel.setProjectionUrl(projectionUrl);
        viewModel.setProjectionTitle(projectionTitle);

        viewModel.getPageType().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The Integer is unboxed for each comparison, so the page type must never be
                // posted as null.
                if (integer == BaseProjectionViewModel.PAGE_BROWSE) {
                    toBrowseFragment();
                } else if (integer == BaseProjectionViewModel.PAGE_CONTROL) {
                    toControlFragment();
                } else if (integer == BaseProjectionViewModel.PAGE_QUIT) {
                    finish();
                }
            }
        });
    }

    @Override
    public Object getContentView() {
        return R.layout.projection_main;
    }

    @Override
    public void bindViews() {
        // If the container already holds a browse fragment, for example after recreation,
        // toBrowseFragment adds nothing.
        toBrowseFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches so the system never finishes the activity
        // directly. From control it steps back, anywhere else it quits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_content);
            if (fragment instanceof ProjectionControlFragment) {
                viewModel.back();
                return true;
            } else {
                viewModel.quit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change keeps the view model, and with it the connection.
        if (!isChangingConfigurations()) {
            viewModel.destroyConnect();
        }
    }

    private void toControlFragment() {
        Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_content);
        if (fragment instanceof ProjectionControlFragment) {
            return;
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // One instance is kept and reused on each switch back to this page.
        if (controlFragment == null) {
            controlFragment = new ProjectionControlFragment();
        }
        transaction.replace(R.id.fragment_content, controlFragment);
        // Allowing state loss lets a page change posted after onSaveInstanceState still commit, at
        // the risk of that switch not being restored.
        transaction.commitAllowingStateLoss();
    }

    private void toBrowseFragment() {
        Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_content);
        if (fragment instanceof ProjectionBrowseFragment) {
            return;
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (browseFragment == null) {
            browseFragment = new ProjectionBrowseFragment();
            // Set before the transaction so the fragment has it by onActivityCreated. A fragment
            // restored by the system lacks it and falls back to getActivity(), the same activity.
            browseFragment.setProjectionAF(this);
        }
        transaction.replace(R.id.fragment_content, browseFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * A null or empty URL only shows a toast. So does a launch while
     * ProjectionViewModel.IS_UN_BIND_LELINK is true. Otherwise the URL and name travel as extras.
     */
    public static void toProjectionActivity(XFragment fragment, String url, String name) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("播放地址为空，无法进行投屏");
            return;
        }

        if (ProjectionViewModel.IS_UN_BIND_LELINK) {
            ToastUtils.show("请等待3秒，再进行投屏操作");
            return;
        }

        Intent intent = new Intent(fragment.getSavedContext(), ProjectionDetailActivity.class);
        intent.putExtra(PROJECTION_URL, url);
        intent.putExtra(PROJECTION_TITLE, name);
        fragment.startActivity(intent);
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }
}
