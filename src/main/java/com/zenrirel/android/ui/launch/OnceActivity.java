/*
 * Shows an intro screen that loops a video from this app's resources and offers a button leading
 * to UserLoginActivity. getContentView supplies the layout and bindViews wires the views. The
 * button stays hidden until the video's onPrepared callback starts looping playback. The login
 * screen is started with request code 100. onActivityResult opens MainActivity and closes this
 * screen only for a non-cancelled result with that code while UserManager reports a logged-in
 * user.
 */
package com.zenrirel.android.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.zenrirel.android.R;
import com.zenrirel.android.ui.MainActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.user.UserManager;
import com.raldenex.utils.DisplayUtils;

/**
 * <p>引导页</p>
 *
 */
public class OnceActivity extends XCompatActivity implements View.OnClickListener {

	private VideoView video_view;
	Button  iv_button;

	@Override
	public Object getContentView() {
		return R.layout.activity_launcher_once;
	}

	@Override
	public void bindViews() {

		iv_button = findViewById(R.id.iv_button);
		iv_button.setOnClickListener(this);
		// Hidden so the user cannot go on before the video is ready to play.
		iv_button.setVisibility(View.GONE);

		video_view  = findViewById(R.id.video_view);

        System.out.println("once ui :"+System.currentTimeMillis());

		Uri uri =  Uri.parse("android.resource://" + getPackageName() + "/2131886080");
		video_view.setVideoURI(uri);
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // setVideoScalingMode exists only from API 16, so older devices keep the default
                // scaling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
                System.out.println(DisplayUtils.getScreenWidth()+"|"+DisplayUtils.getScreenHeight());
                System.out.println(video_view.getMeasuredWidth()+"|"+video_view.getMeasuredHeight());

                System.out.println("play :"+System.currentTimeMillis());

                mp.start();
                mp.setLooping(true);
                // The button appears only after playback has started.
                iv_button.setVisibility(View.VISIBLE);
            }
        });
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.iv_button:
			// Code 100 is the one onActivityResult checks.
			startActivityForResult(new Intent(this, UserLoginActivity.class),100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The intro is left once login has signed the user in (the login screens return 1, binding a
		// phone returns RESULT_OK). Otherwise it stays open.
		if(resultCode != Activity.RESULT_CANCELED && requestCode == 100){
			// A non-cancelled result alone is not enough; without a logged-in user the intro stays
			// open.
			if(UserManager.isLogined()) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		}
	}
}
