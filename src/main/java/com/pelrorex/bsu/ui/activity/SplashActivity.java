/*
 * Shows the launch screen, can display a splash ad with a countdown, and then opens MainActivity.
 * initData stores any push URL for MainActivity, saves a status-bar-to-width ratio, starts
 * MyIntentService when no image URL is stored, and requests fresh splash data. About 1500 ms later
 * it calls checkState, which reads the splash data SharedPref holds at that moment. With no data
 * it goes straight to MainActivity; otherwise it loads the image with Glide and starts a countdown
 * that calls goMain when it ends. canGoMain stops the countdown from leaving while WebActivity,
 * opened by tapping the image, is in front, and onResume sets it back to true.
 */
package com.pelrorex.bsu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.syrira.shenhai.mvpbase.base.SimpleActivity;
import com.syrira.shenhai.mvpbase.model.bean.SplashResponse;
import com.syrira.shenhai.mvpbase.model.http.ApiConfig;
import com.syrira.shenhai.mvpbase.model.http.BaseResponse;
import com.syrira.shenhai.mvpbase.model.http.NetManager;
import com.syrira.shenhai.mvpbase.utils.LogUtil;
import com.syrira.shenhai.mvpbase.utils.SharedPref;
import com.syrira.shenhai.mvpbase.utils.SystemFit;
import com.pelrorex.bsu.R;
import com.pelrorex.bsu.bean.BaseRequest;
import com.pelrorex.bsu.bean.WebOpen;
import com.pelrorex.bsu.ui.service.MyIntentService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends SimpleActivity {

    private ImageView imageView;
    private TextView  tvTime;
    /**
     * Cleared when the image is tapped and set again in onResume. The countdown's onComplete
     * checks it.
     */
    private boolean   canGoMain = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }


    /**
     * The int extra set to 1 marks this intent as one that carries a push URL. initData checks
     * that flag rather than the URL itself.
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("SplashActivity", 1);
        return intent;
    }

    @Override
    protected void initData() {
        SystemFit.INSTANCE.fitSystemWhite(this);
        // A launch without the flag clears any stored push URL, so MainActivity does not open an
        // old one.
        if (getIntent().getIntExtra("SplashActivity", 0) == 1) {
            String url = getIntent().getStringExtra("url");
            SharedPref.Companion.newInstance().setPushUrl(url);
        } else {
            SharedPref.Companion.newInstance().setPushUrl("");
        }

        imageView = findViewById(R.id.iv_img);
        tvTime = findViewById(R.id.tv_rec);
        getStatusBarHeight();
        // The service is started only when no image URL has been stored yet.
        if (SharedPref.Companion.newInstance().getImgUrl().equals("")) {
            startService();
        }
        getImage();
        // Because checkState runs 1500 ms later, a getImage response that arrives within that time
        // is already in SharedPref when checkState reads it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 已按返回离开时不再跳转
                if (!isFinishing())
                    checkState();
            }
        }, 1500);

    }

    @Override
    protected void onResume() {
        super.onResume();
        canGoMain = true;
    }

    private void checkState() {
        // An empty string means no ad is active, so the app goes straight to the main screen.
        String data = SharedPref.Companion.newInstance().getSplashData();
        if (data.equals("")) {
            goMain();
        } else {
            final SplashResponse bean = new Gson().fromJson(data, SplashResponse.class);
            // Once the bitmap is ready, the skip text and the image become clickable and the
            // countdown starts. A failed image load goes straight to MainActivity.
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goMain();
                        }
                    });
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cleared before WebActivity opens so that the countdown ending in the
                            // background does not also open MainActivity.
                            canGoMain = false;
                            WebOpen open = WebOpen.getOpen(bean.getUrl());
                            startActivity(WebActivity.getIntent(mContext, open));
                        }
                    });
                    timeTask();
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    goMain();
                }
            };
            Glide.with(mContext)
                    .asBitmap()
                    .load(bean.getImage())
                    .into(simpleTarget);
        }
    }

    /**
     * Finishes the splash screen so that pressing back in MainActivity does not return to it.
     */
    private void goMain() {
        String url = ApiConfig.INSTANCE.getH5Url();
        startActivity(MainActivity.getIntent(this, url));
        finish();
    }

    private void startService() {
        Intent intent = new Intent(this, MyIntentService.class);
        startService(intent);
    }

    private void getStatusBarHeight() {
        int    statusBarHeight = 0;
        // The identifier is 0 when the platform dimension is not found, and the height then stays
        // 0.
        int    resourceId      = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.e("状态栏高度：" + statusBarHeight);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width  = metric.widthPixels;     // 屏幕宽度（像素）

        int height = metric.heightPixels;
        LogUtil.e("屏幕宽度：" + width + "px" + "高度" + height + "px");

        // Example: a status bar of 72 px on a 1080 px wide screen gives 0.0666…, which is
        // formatted and stored as "0.06667".
        double  ra     = (double) statusBarHeight / width;
        String res    = String.format("%.5f", ra);
        LogUtil.e("" + res);
        SharedPref.Companion.newInstance().setDensity(res + "");
    }

    private void getImage() {
        BaseRequest baseRequest = new BaseRequest();
        addSubscribe(NetManager.getInstance()
                .getHttpService()
                .splash(NetManager.obj2Body(baseRequest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResourceSubscriber<BaseResponse<List<SplashResponse>>>() {
                    @Override
                    public void onNext(BaseResponse<List<SplashResponse>> listBaseResponse) {
                        // Code 0 is handled as success. The stored data is cleared first, then the
                        // first entry with a non-empty image whose current time lies strictly
                        // between its start and end times is saved. If no entry matches, the data
                        // stays empty.
                        if (listBaseResponse.getCode() == 0) {
                            SharedPref.Companion.newInstance().setSplashData("");
                            for (SplashResponse bean : listBaseResponse.getValue()) {
                                long time = System.currentTimeMillis();
                                if (!bean.getImage().equals("") && bean.getStartTime() < time && bean.getEndTime() > time) {
                                    SharedPref.Companion.newInstance().setSplashData(new Gson().toJson(bean, SplashResponse.class));
                                    break;
                                }
                            }

                        } else {
                            LogUtil.e("获取图片失败");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failures are only logged, so checkState uses whatever splash data is
                        // already stored.
                        LogUtil.e("服务器异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

    }




    private void timeTask() {
        // Emits 0 to 5 one second apart, starting at once. The map turns these into 5, 4, 3, 2, 1,
        // 0, and the sequence completes right after the last value, about five seconds in.
        Observable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 5 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to addSubscribe together with the other
                        // subscriptions of the activity.
                        addSubscribe(d);
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onNext(Long aLong) {
                        tvTime.setText("跳过" + aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // 已通过"跳过"离开时不再重复跳转
                        if (canGoMain && !isFinishing())
                            goMain();
                    }
                });
    }


}
