/*
 * Shares a web link to one social platform through the UMeng share SDK after asking for storage
 * read and write permission. The caller passes the target platform, a ShareBean with the url,
 * title, description and icon, and a listener that receives the SDK's share result.
 */
package com.pelrorex.bsu.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;

import com.pelrorex.bsu.R;
import com.pelrorex.bsu.bean.ShareBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.functions.Consumer;

public class ShareManager {

    /**
     * The Disposable returned by subscribe is not kept, which is why the CheckResult lint warning
     * is suppressed.
     */
    @SuppressLint("CheckResult")
    public static void Share(final Activity activity, final SHARE_MEDIA platform, final ShareBean shareBean, final UMShareListener shareListener){
        RxPermissions rxPermission = new RxPermissions(activity);

        // 同时申请多个权限
        rxPermission
                .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // RxPermissions emits one Boolean for the combined request, true only when
                        // both permissions are granted. If either is refused, nothing is shared
                        // and shareListener is never called.
                        if (granted) {
                            UMWeb web = new UMWeb(shareBean.getUrl());
                            web.setTitle(shareBean.getShare_title());
                            UMImage image;
                            // A null or empty icon falls back to the bundled logo drawable as the
                            // thumbnail; any other value is handed to UMImage as given.
                            if (shareBean.getIcon() == null || shareBean.getIcon().equals("")){
                                image = new UMImage(activity, R.drawable.logo);
                            }else {
                                image = new UMImage(activity, shareBean.getIcon());
                            }

                            //缩略图
                            web.setThumb(image);
                            //描述
                            web.setDescription(shareBean.getMsg());
                            new ShareAction(activity)
                                    .withMedia(web)
                                    .setCallback(shareListener)
                                    .setPlatform(platform)
                                    .share();
                        }
                    }
                });

    }
}
