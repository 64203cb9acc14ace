/*
 * Shows and edits the signed-in user's avatar, nickname and phone. bindViews builds the title bar
 * and adds two PersonalItem rows with divider lines into rl_container. handleData then fetches the
 * profile, and displayUserInfo copies it into the user held by UserManager and onto the views.
 * Clicks open a photo picker, a nickname editor (request 200) or a phone bind/change screen
 * (request 300), and onActivityResult stores the returned value, saves the user, redraws and posts
 * the user on the EventBus. A picked avatar is uploaded on a worker thread, and mHandler carries
 * the URL back to the main thread, where updatUserAvatar sends it to the profile API.
 */
package com.raldenex.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.ChangePhoneActivity;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.api.UploadManager;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.photo.choosephoto.ChoosePhotoIntent;
import com.raldenex.utils.SizeUtils;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;
import com.raldenex.widget.spi.ShapeImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 个人资料页
 */
public class UserProfileActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Request code for the avatar picker; onActivityResult matches it to read the chosen image
     * paths.
     */
    private static final int CHOOSE_AVATAR_REQUEST_CODE = 100;
    private ShapeImageView iv_avatar;

    private PersonalItem item_nickname;
    private PersonalItem item_phone;

    private LinearLayout ly_avatar;
    private LinearLayout rl_container;
    /**
     * Blocks a second avatar upload while one is running; it is cleared on the main thread, in
     * mHandler or when the picked path is not uploaded.
     */
    private boolean isUploading = false;

    @Override
    public Object getContentView() {
        return R.layout.activity_user_profile;
    }


    @Override
    public void bindViews() {
        super.bindViews();
        // The left icon closes the page; the right text is a single space whose click handler does
        // nothing.
        LayoutTitle layoutTitle = new LayoutTitle(UserProfileActivity.this);
        layoutTitle.setLeft_res(R.drawable.base_black_back).setLeft_resOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRight_txt(" ").setRight_txtOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCenter_txt("个人资料");

        iv_avatar = findViewById(R.id.iv_avatar);
        ly_avatar = findViewById(R.id.ly_avatar);
        rl_container = findViewById(R.id.rl_container);

        LayoutInflater lf = LayoutInflater.from(this);
        // Both rows inflate against rl_container but are added by hand below, so the container
        // order is nickname, divider, phone, divider.
        item_nickname = new PersonalItem(lf, rl_container);
        item_phone = new PersonalItem(lf, rl_container);

        View height_line = new View(getBaseContext());
        // One LayoutParams of full width and 0.5dp height is shared by both dividers; dip2px turns
        // the 0.5dp into pixels for this screen.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dip2px(this, 0.5f));
        height_line.setLayoutParams(param);
        height_line.setBackgroundColor(getResources().getColor(R.color.color_e1e1e1));

        rl_container.addView(item_nickname.itemView);
        rl_container.addView(height_line);
        rl_container.addView(item_phone.itemView);

        View height_line2 = new View(getBaseContext());
        height_line2.setLayoutParams(param);
        height_line2.setBackgroundColor(getResources().getColor(R.color.color_e1e1e1));
        rl_container.addView(height_line2);

        item_nickname.tv_title.setText("用户名");
        item_phone.tv_title.setText("手机号");
        iv_avatar.setOnClickListener(this);
        item_nickname.itemView.setOnClickListener(this);
        // The rows get fixed ids so that onClick can tell them apart by getId, as it does with
        // R.id.iv_avatar.
        item_nickname.itemView.setId(R.id.user_item_nickname);
        item_phone.itemView.setOnClickListener(this);
        item_phone.itemView.setId(R.id.user_item_phone);
    }

    @Override
    public void onClick(View v) {
        // Every action needs a stored user; when there is none, clicks do nothing.
        User user = UserManager.getUser();
        if (user == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_avatar) {
            // The picker allows one image only, with no video or GIF; the result returns under
            // CHOOSE_AVATAR_REQUEST_CODE.
            new ChoosePhotoIntent(mContext)
                    .setCameraAuthority("com.zenrirel.android.fileprovider")
                    .setMaxSize(1)
                    .setMaxImageSize(1)
                    .setMaxVideoSize(0)
                    .setSingle(true)
                    .setShowGif(false)
                    .setShowVideo(false)
                    .setShowCamera(true)
                    .startActivity(UserProfileActivity.this, CHOOSE_AVATAR_REQUEST_CODE);
        } else if (i == R.id.user_item_nickname) {
            // Opens the nickname editor with the key, title and current value; its result comes
            // back under request 200 with the new text in the "content" extra.
            PersonalStringActivity.startMe(UserProfileActivity.this, "nickname", "昵称",
                    user.getNick_name(), 200);
        } else if (i == R.id.user_item_phone) {
            // A non-empty stored phone opens the change screen and an empty one opens the bind
            // screen; both report back under request 300 with a "phone" extra.
            if (user.getPhone().length() > 0) {
                startActivityForResult(new Intent(getBaseContext(), ChangePhoneActivity.class), 300);
            } else {
                startActivityForResult(new Intent(getBaseContext(), BindPhoneActivity.class), 300);
            }
        }
    }

    @Override
    public void handleData() {
        getPersonal();
    }

    /**
     * Shows the progress dialog and posts an empty request to myprofile; every callback closes the
     * dialog, and only success redraws the page.
     */
    private void getPersonal() {
        ProgressDialogUtils.show(this);
        XRequest request = new XRequest();
        XHttp.post(UserProfileAPI.class).myprofile(request).enqueue(new XCallback<User>() {
            @Override
            public void onSuccess(User data) {
                ProgressDialogUtils.closeHUD();
                displayUserInfo(data);
            }

            @Override
            public void onErrCode(String code, String msg, User data) {
                ToastUtils.show(msg);
                ProgressDialogUtils.closeHUD();
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(errMsg);
                ProgressDialogUtils.closeHUD();
            }
        });
    }

    /**
     * With data, the server's avatar, phone and nickname overwrite the stored user, which is then
     * saved; with null it only redraws from the stored user, which is how onActivityResult
     * refreshes after a local change.
     */
    private void displayUserInfo(User data) {
        User user = UserManager.getUser();
        if (data != null) {
            user.avatar = data.getAvatar();
            user.phone = data.getPhone();
            user.nick_name = data.getNick_name();
            UserManager.saveUser(user);
        }
        ImageShow.displayHead(user.getAvatar(), iv_avatar);
        // An empty nickname leaves the row text unchanged rather than blanking it.
        if (!TextUtils.isEmpty(user.getNick_name())) {
            item_nickname.tv_content.setText(user.getNick_name());
        }
        if (user.getPhone() != null) {
            // The stored phone is shown only after StringUtils.getEncryptCode with 3 and 4 turns
            // it into its display form.
            String phone = StringUtils.getEncryptCode(UserManager.getUser().getPhone(), 3, 4);
            item_phone.tv_content.setText(phone);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        User user = UserManager.getUser();
        if (user == null) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_AVATAR_REQUEST_CODE:

                if (data != null && data.getExtras() != null && data.getExtras().containsKey("choose_images")) {
                    ArrayList<String> imgs = data.getExtras().getStringArrayList("choose_images");
                    // Only the first path is used, since the picker was opened with a one-image
                    // limit.
                    uploadAvatar(imgs.get(0));
                }
                break;
            case 200:
                if (data != null) {
                    if (data.hasExtra("content")) {
                        String nickname = data.getExtras().getString("content");
                        // A missing or empty nickname leaves the user unchanged.
                        if (nickname == null || nickname.isEmpty()) {
                            break;
                        }
                        user.setNick_name(nickname);
                        UserManager.saveUser(user);
                        displayUserInfo(null);
                        // Posting the saved User lets EventBus subscribers elsewhere refresh after
                        // the change.
                        EventBus.getDefault().post(user);
                    }
                }
                break;
            case 300:
                // Reads the new number from the "phone" extra; an empty value leaves the stored
                // phone unchanged.
                String phone = data.getExtras().getString("phone");
                if (phone == null || phone.isEmpty()) {
                    break;
                }
                user.setPhone(phone);
                UserManager.saveUser(user);
                displayUserInfo(null);
                EventBus.getDefault().post(user);
                break;
        }
    }

    /**
     * Bound to the main looper so that the upload thread can hand its result to the UI thread.
     * Each message closes the dialog and clears isUploading. A what of 0 with a String obj starts
     * updatUserAvatar, and a null obj stops after the reset.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialogUtils.closeHUD();
            isUploading = false;
            switch (msg.what) {
                case 0:
                    if (msg.obj == null) {
                        return;
                    }
                    if (msg.obj instanceof String) {
                        String imgUrl = (String) msg.obj;
                        updatUserAvatar(imgUrl);
                    }
                    break;
            }
        }
    };

    private void uploadAvatar(final String filePath) {
        if (isUploading) {
            return;
        }
        isUploading = true;
        // A path that does not start with "/" is not uploaded; the profile is reloaded from the
        // server instead.
        if (!filePath.startsWith("/")) {
            isUploading = false;
            handleData();
        } else {
            ProgressDialogUtils.show(this);
            //子线程中进行图片上传
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int errcode = 0;
                    String imgUrl = "";
                    try {
                        // Blocks this worker thread; on an exception errcode becomes -1 and imgUrl
                        // stays empty.
                        imgUrl = UploadManager.uploadFileSync(filePath, UserProfileActivity.this.getCacheDir().getPath(), false);
                    } catch (Exception e) {
                        errcode = -1;
                        e.printStackTrace();
                    }
                    // Two messages are sent. The empty one stops at the null-obj check after
                    // closing the dialog. The second carries errcode as what and the URL as obj,
                    // so a failed upload sends what -1, and only the dialog close and flag reset
                    // run.
                    mHandler.sendEmptyMessage(0);
                    Message msg = new Message();
                    msg.what = errcode;
                    msg.obj = imgUrl;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    private void updatUserAvatar(final String avatar) {
        // An empty URL skips the server call.
        if (avatar == null || avatar.equals("")) {
            return;
        }
        ProgressDialogUtils.show(this);
        XRequest request = new XRequest();
        request.add("avatar", avatar);
        XHttp.post(UserProfileAPI.class).updatemyprofile(request).enqueue(new XCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile data) {
                ProgressDialogUtils.closeHUD();
                User user = UserManager.getUser();
                if (user == null) {
                    return;
                }
                // The local avatar changes only after the server accepts the update;
                // displayUserInfo then redraws from this user.
                user.setAvatar(avatar);
                UserManager.saveUser(user);
                displayUserInfo(user);
            }

            @Override
            public void onErrCode(String code, String msg, UserProfile data) {
                ToastUtils.show(msg);
                ProgressDialogUtils.closeHUD();
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(errMsg);
                ProgressDialogUtils.closeHUD();
            }
        });
    }

}
