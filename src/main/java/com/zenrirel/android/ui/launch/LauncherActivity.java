/*
 * Runs the launch screen: two seconds after creation it either shows a startup ad image with a
 * skip countdown or opens MainActivity directly. While that delay runs, onCreate requests the ad
 * list; a successful reply caches the first ad under "startupad" and stores it in currentAd, which
 * step2 prefers over the cached copy. step2 parses the ad's imgs JSON, getAdImage picks one image,
 * and showAdImage starts a Timer whose ticks end in step3. step3 cancels the timer and opens
 * MainActivity, while tapping the ad opens its link in SimpleWebActivity instead.
 */
package com.zenrirel.android.ui.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrirel.android.R;
import com.zenrirel.android.ads.API;
import com.zenrirel.android.ads.AdImageBean;
import com.zenrirel.android.ads.Adbean;
import com.zenrirel.android.ui.MainActivity;
import com.zenrirel.android.ui.SimpleWebActivity;
import com.google.gson.Gson;
import com.raldenex.account.account.XAccount;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XConfig;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LauncherActivity extends Activity {

    /**
     * Link opened when the ad is tapped; it is set only when getAdImage picks an image, so taps
     * before that do nothing.
     */
    String      adOpenURL          = "";

    ImageView     bg;
    TextView mTxtSkip;

    boolean     finished           = false;
    /**
     * Filled by the network callback; if it arrives before step2 runs, it replaces the cached ad
     * for this launch.
     */
    Adbean currentAd           = null;

    /**
     * Created with the activity on the main thread, so Runnables posted from the timer thread run
     * step3 there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);


        mTxtSkip         = findViewById(R.id.text_skip);
        mTxtSkip.setOnClickListener(onSkip);


        bg         = findViewById(R.id.iv_launch_bg);
        bg        .setOnClickListener(onAdClick);

        // The decision is made after a fixed 2000 ms, so an ad reply slower than that only affects
        // the cache for a later launch.
        bg.postDelayed(new Runnable() {
            @Override
            public void run() {
                step2();
            }
        },2000);


        //api
        XRequest request = new XRequest();
        request.add("ad_code", "Startup");
        request.add("platform", "3");

        XHttp.post(API.class).appads(request).enqueue(new XCallback<XListResponse<Adbean>>() {
            @Override
            public void onSuccess(XListResponse<Adbean> response) {

                // Only the first ad is used; with a null or empty list bean stays null and that
                // null is what gets saved and assigned.
                List<Adbean> list = response.getList();

                Adbean bean = null;
                if(list != null && list.size() >0){
                    bean = list.get(0);
                }

                // 259200000 ms is 72 hours, the lifetime of the cached ad.
                CacheDBHelper.getInstance(getApplicationContext()).saveCache("startupad",bean,259200000l);
                currentAd = bean;
            }

            @Override
            public void onErrCode(String code, String msg, XListResponse<Adbean> object) {
                // Errors are only logged; step2 then falls back to whatever an earlier launch
                // cached.
                Log.d("LauncherActivity",msg);
            }

            @Override
            public void onFailure(String message) {
                Log.d("LauncherActivity",message);
            }
        });

    }


    protected void step1(){
        startActivity(new Intent(this,OnceActivity.class));
        finish();
    }

    protected void step2(){
        // Ad cached by an earlier launch, or null if none.
        Adbean   startupAd = CacheDBHelper.getInstance(getApplicationContext()).getCache("startupad", Adbean.class);


        if(currentAd != null){
            startupAd = currentAd;
        }



        if(startupAd != null){
            try {
                //construct map
                Gson  gson = new Gson();
                HashMap<String, AdImageBean> map = new HashMap<String, AdImageBean>();

                // imgs is a JSON object string; each value must itself be an object, otherwise
                // getJSONObject throws and the catch below sends the flow to step3.
                JSONObject imgs =  new JSONObject(startupAd.imgs);

                Iterator<String> it = imgs.keys();
                while(it.hasNext()){
                    String  key = it.next();
                    JSONObject ad = imgs.getJSONObject(key);
                    if(null != ad){
                        AdImageBean bean = gson.fromJson(ad.toString(), AdImageBean.class);
                        if(bean != null){
                            map.put(key,bean);
                        }
                    }
                }

                //just display one
                if(getAdImage(map,startupAd)){
                    return;
                }
            } catch (Exception e) {
                // Any parse or lookup failure ends in step3, so a bad ad record never stops the
                // launch.
                e.printStackTrace();
            }

            step3();

        }else{
            step3();
        }
    }

    /**
     * Returns true once an image is shown, trying an exact "widthxheight" key first and then the
     * image whose rate is closest to the screen's aspect ratio.
     */
    private boolean getAdImage(HashMap<String, AdImageBean> imgs, Adbean bean){

        if(null == imgs) return false;

        int  screenWidth    = DisplayUtils.getScreenWidth();
        int  screenHeight   = DisplayUtils.getScreenHeight();


        //k=592x1024
        AdImageBean  aim    = imgs.get(String.format("%dx%d", screenWidth,screenHeight));
        if(aim != null){
            adOpenURL = bean.url;
            showAdImage(aim.url,bean.show_time);
            return  true;
        }

        // Example: a 1080x1920 screen gives 0.5625; images with rates 0.56 and 0.75 differ by
        // 0.0025 and 0.1875, so the first wins. The strict < keeps the earlier image on ties.
        double boxRate    = (screenWidth/(double)screenHeight);
        double nearValue  = 99999;
        String  targetURL = "";
        for(AdImageBean image:imgs.values()){
            double tmpValue    = Math.abs(image.rate - boxRate);
            if( tmpValue < nearValue){
                nearValue = tmpValue;
                targetURL    = image.url;
            }
        }

        // Stays empty when the map has no images, and false then sends step2 on to step3.
        if(!targetURL.equals("")){
            adOpenURL = bean.url;
            showAdImage(targetURL,bean.show_time);
            return true;
        }else{
            return false;
        }
    }

    private void showAdImage(String  imgURL, int  showTime){
        Log.d("lanuncher ads",imgURL);
        ImageShow.displayItem(imgURL, bg);
        bg.setVisibility(View.VISIBLE);
        startCountDown(showTime);
    }

    /**
     * Default countdown length in seconds, kept when the ad's show_time is zero or negative.
     */
    private int count = 5;
    private Timer mTimer;

    protected  void startCountDown(int  showTime){

        if(showTime > 0){
            count = showTime;
        }

        mTxtSkip.setText("跳过广告"+String.valueOf(count));
        mTxtSkip.setVisibility(View.VISIBLE);
        mTimer = new Timer();
        // First tick after one second, then one per second; with show_time 3 the label shows 3,
        // then 2 and 1, and step3 is posted on the tick that reaches 0.
        mTimer.schedule(task, 1000, 1000);
    }

    /**
     * Runs on the Timer's own thread, so every UI change is posted to the main thread rather than
     * made here.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            count--;

            Log.d("lanuncher ads","count:"+String.valueOf(count));
            if (count <= 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        step3();
                    }
                });
            } else {
                // TextView显示剩余时间
                mTxtSkip.post(new Runnable() {

                    @Override
                    public void run() {
                        mTxtSkip.setText("跳过广告"+String.valueOf(count));
                    }
                });
            }
        }
    };


    /**
     * Cancelling first stops further ticks from posting another step3 after the activity has been
     * replaced.
     */
    protected void step3(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }




    private View.OnClickListener   onSkip      = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            step3();
        }
    };


    private View.OnClickListener   onAdClick =    new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only acts once an ad image has been shown; the timer is cancelled so the countdown
            // cannot also open MainActivity.
            if(adOpenURL != null && !adOpenURL.equals("")) {
                if(mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                Intent intent = new Intent(LauncherActivity.this,SimpleWebActivity.class);
                // SimpleWebActivity receives the page under "h5" and the class to open next under
                // "next_activity_cls".
                intent.putExtra("next_activity_cls", XAccount.sAppMainActivityCls);
                intent.putExtra("h5",adOpenURL);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Makes two ranges of source, each offset characters long from start1 and start2, into blue
     * clickable spans that open XConfig.privacyURL through the "/xmain/simpleweb" route. An empty
     * source or a start at or past its length returns plain, unstyled text.
     */
    public static SpannableString formatMessage(final Context context, String source, int start1,int start2,int offset) {
        SpannableString spannable = null;

        if (!TextUtils.isEmpty(source) && (start1 < source.length()) && (start2 < source.length())) {
            spannable = new SpannableString(source);

            int end1   = start1+offset;
            // Example: length 10, start1 8, offset 5 gives end1 13, clamped to 9, so the span
            // covers index 8 only.
            if(end1> source.length())   end1 = source.length() -1;

            spannable.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.blue_20));// 设置字体颜色
                    ds.clearShadowLayer();
                }

                @Override
                public void onClick(View widget) {
                    // Both spans open the same privacy URL.
                    ARouter.getInstance().build("/xmain/simpleweb").withString("h5", XConfig.privacyURL).navigation();
                }

            }, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            int end2   = start2+offset;
            if(end2 > source.length())   end2 =source.length() -1;

            spannable.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.blue_20));// 设置字体颜色
                    ds.clearShadowLayer();
                }

                @Override
                public void onClick(View widget) {
                    ARouter.getInstance().build("/xmain/simpleweb").withString("h5", XConfig.privacyURL).navigation();
                }

            }, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return new SpannableString(source);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are not passed on to Activity's default handling, which is what would
        // normally close the screen, so back cannot leave the launch screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
