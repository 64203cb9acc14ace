/*
 * Collects a feedback text and up to a grid of attached images, then submits them with the device
 * name, Android version and app version shown on screen. Sending starts from the title's right
 * text: feedbackAction checks the text, sendImages uploads local images one at a time, replacing
 * each local path in the adapter's CameraData with its remote URL, and when none remain
 * doSendAction posts the content plus the remote URLs. Image picking is handled by PostNineUtils,
 * which receives picker results through onActivityResult.
 */
package com.zenrirel.android.ui.personalcenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrirel.android.R;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.net.api.UploadManager;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.Feedback;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.DeviceUtils;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;
import com.raldenex.widget.nine.CameraData;
import com.raldenex.widget.nine.PostNineUtils;

import java.util.List;

public class FeedbackActivity extends BaseTitleActivity {


    protected LayoutTitle mLayoutTitle;

    TextView equipment;

    TextView version;

    TextView system;

    EditText  txtContent;

    /**
     * The image grid: the adapter's item list is shared with postNineUtils, so entries added by
     * the picker and URLs rewritten after upload are both read back from adapter.getItems().
     */
    public RecyclerView ry_imgs;
    public SimpleRcAdapter<CameraData> adapter;
    public PostNineUtils postNineUtils;

    @Override
    public Object getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        mLayoutTitle = new LayoutTitle(this);
        mLayoutTitle.setCenter_txt("意见反馈")
                .setLeft_res(R.drawable.base_black_back)
                .setRight_txt("发送")
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setRight_txtOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送
                feedbackAction();
            }
        });

        //系统和设备及版本号
        equipment = findViewById(R.id.equipment);
        version = findViewById(R.id.version);
        system = findViewById(R.id.system);
        txtContent = findViewById(R.id.txtContent);
        ry_imgs = findViewById(R.id.ry_imgs);

    }

    @Override
    public void handleData() {
        super.handleData();

        // Fills the read-only info fields from the device and app at load time.
        equipment.setText(DeviceUtils.getInstance().getDeviceName(AppUtils.getApp()));
        system.setText(DeviceUtils.getInstance().getAndroidVersion());
        version.setText(AppUtils.getVersionName());

        //postNineUtils
        adapter = new SimpleRcAdapter<CameraData>(CameraData.class) {
            @Override
            public IBaseViewHolder<CameraData> bridge_createViewHolder(int viewType) {
                return new PostNineUtils.CardViewHolder(postNineUtils);
            }
        };
        // postNineUtils is created after the adapter but the holder factory reads the field
        // lazily, so holders built later get the initialized instance.
        postNineUtils = new PostNineUtils(this, ry_imgs, adapter, adapter.getItems(), 4, new PostNineUtils.Callback() {
            @Override
            public void dataChanged() {

            }
        });
        // Starts the grid with one default CameraData entry before the first redraw.
        postNineUtils.list.add(new CameraData());
        adapter.notifyDataSetChanged();

    }


    //获取多图片
    private boolean sendImages() {
        String  url = "";

        List<CameraData> imgs  = adapter.getItems();
        if (imgs == null)return true;
        for (int i = 0; i < imgs.size(); i++) {
            CameraData data = imgs.get(i);
            String itemUrl = data.getUrl();
            // A URL counts as local when it is non-empty and does not start with "htt"; only the
            // first such one is taken per call.
            if(!(itemUrl == null || itemUrl.equals("") || itemUrl.indexOf("htt") == 0) ){//本地图片
                url = itemUrl;
                break;
            }
        }
        // No local images left: the feedback is submitted and true tells the caller no upload is
        // pending.
        if (url.equals("")) {
            doSendAction();//没有数据去提交
            return true;
        }
        UploadManager.uploadFileASync(url, getCacheDir().getPath(), false, new UploadManager.UploadCallback() {
            @Override
            public void uploadFinished(String filePath, String remoteUrl, String error) {
                // On an upload error the HUD is closed and the chain stops; nothing is submitted.
                if (!error.equals("")) {
                    ProgressDialogUtils.closeHUD();
                    ToastUtils.show(error);
                    return;
                }
                // Every entry whose URL equals the uploaded local path gets the remote URL, so it
                // no longer counts as local on the next pass.
                List<CameraData> imgs  = adapter.getItems();
                for (int i = 0; i < imgs.size(); i++) {
                    CameraData data = imgs.get(i);
                    if(data != null){
                        String url = data.getUrl();
                        if(url != null && url.equals(filePath)){
                            data.setUrl(remoteUrl);
                        }
                    }
                }

                // Recursion drives the chain: e.g. with two local images this runs two uploads,
                // then the third call finds none and submits.
                sendImages();
            }
        });
        // false means an upload is in flight and the caller should show progress.
        return false;
    }

    //意见反馈
    private void feedbackAction() {
        // Empty text stops the send with a toast; images alone are not enough.
        if (StringUtils.isEmpty(txtContent.getText().toString())) {
            ToastUtils.show("请填写反馈内容");
            return;
        }else {
            //发送
            boolean end = sendImages();
            // When sendImages returned true the submit path already shows its own dialog, so this
            // one is shown only during uploads.
            if (!end) {
                ProgressDialogUtils.show(this);//加载
            }
        }
    }

    /**
     * Builds the "imgs" field from entries whose URL starts with "htt", each followed by a
     * newline, e.g. two remote URLs give "a\nb\n"; entries still holding local or empty URLs are
     * left out.
     */
    private void doSendAction(){
        List<CameraData> imgs  = adapter.getItems();
        String imgRemote = "";
        for (int i = 0; i < imgs.size(); i++) {
            CameraData data = imgs.get(i);
            String url = data.getUrl();
            if(!(url == null || url.equals(""))){
                if(url.indexOf("htt")  == 0){
                    imgRemote += url + "\n";
                }
            }
        }
        XRequest request = new XRequest(true);
        request.add("content", txtContent.getText().toString());
        request.add("imgs", imgRemote);
        // The dialog is cancelable; its listener only shows a toast.
        ProgressDialogUtils.show(this, "提交反馈...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //取消的回调
                ToastUtils.show("取消操作!");
            }
        });
        XHttp.post(UgcService.class)
                .feedback(request)
                .enqueue(new XCallback<XResponse<Feedback>>() {
                    @Override
                    public void onSuccess(XResponse<Feedback> respond) {

                        ProgressDialogUtils.closeHUD();
                        // On success the input is cleared and the screen closes; both error paths
                        // keep the screen open with the typed text.
                        txtContent.setText("");//反馈成功后清空输入框
                        ToastUtils.showLong("感谢您的反馈^_^");
                        finish();

                    }
                    @Override
                    public void onErrCode(String code, String msg, XResponse<Feedback> respond) {
                        ProgressDialogUtils.closeHUD();
                         ToastUtils.show("错误："+msg);
                    }
                    @Override
                    public void onFailure(String desc) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show("错误："+desc);
                    }
                });

    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        // Only picker results with request code 100 and RESULT_OK are forwarded to postNineUtils;
        // anything else is dropped.
        if (requestCode == 100){ //相册选图
            if (resultCode == RESULT_OK) {
                postNineUtils.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
