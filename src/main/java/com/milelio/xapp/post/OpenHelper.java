/*
 * Static helpers that open a content screen for a UGC item by comparing its content type with the
 * UgcRequest constants and starting the matching activity with that type's extras. Receivers read
 * the extras by these exact key strings. A type that matches no branch starts nothing. The two
 * methods share the post, video and photo album branches and differ in the micro video handling
 * and in which extra types they cover.
 */
package com.milelio.xapp.post;

import android.app.Activity;
import android.content.Intent;

import com.milelio.xapp.post.albumview.ImagePreviewActivity;
import com.milelio.xapp.post.video.VideoDetailActivity;
import com.milelio.xapp.post.video.VideoPlayActivity;
import com.raldenex.base.activity.AWebActivity;
import com.raldenex.ugc.network.request.UgcRequest;

public class OpenHelper {

    /**
     * url is used only for the CMS URL type, and category_id and title only for the special list
     * type.
     */
    public static void openDetail(Activity activity, int content_type, long object_id, String url, int category_id, String title) {
        if(content_type == UgcRequest.OBJ_TYPE_POST){
            Intent intent = new Intent(activity,PostDetailActivity.class);
            intent.putExtra("UGC_OBJCECT_ID_KEY", object_id);
            intent.putExtra("UGC_OBJCECT_TYPE_KEY",content_type);
            activity.startActivity(intent);
        }else if(content_type == UgcRequest.OBJ_TYPE_MEDIA_Video){
            Intent intent = new Intent(activity,VideoDetailActivity.class);
            intent.putExtra("UGC_OBJCECT_ID_KEY", object_id);
            intent.putExtra("UGC_OBJCECT_TYPE_KEY",content_type);
            activity.startActivity(intent);
        }else if(content_type == UgcRequest.OBJ_TYPE_MEDIA_MicroVideo){
            // type 62 opens nothing here
        }else if(content_type == UgcRequest.OBJ_TYPE_MEDIA_PhotoAlbum){
            Intent intent = new Intent(activity,ImagePreviewActivity.class);
            // The album screen gets the object id under "IMAGE_INFO", not under the UGC id key
            // used by the post and video screens.
            intent.putExtra("IMAGE_INFO", object_id);
            activity.startActivity(intent);
        }else if (content_type == UgcRequest.OBJ_TYPE_CMS_UR) {
            Intent intent = new Intent(activity,AWebActivity.class);
            intent.putExtra("h5", url);
            activity.startActivity(intent);
        }else if (content_type == UgcRequest.CUSTOM_SPECIAL) {
            Intent intent = new Intent(activity,SpecialListActivity.class);
            intent.putExtra("object_id",object_id);
            intent.putExtra("category_id",category_id);
            intent.putExtra("title",title);
            activity.startActivity(intent);
        }

    }

    /**
     * Unlike openDetail, this opens micro video items in VideoPlayActivity together with the tag
     * id, and it has no CMS URL or special list branch.
     */
    public static void openDetailFromLanchu(Activity activity, int content_type, long object_id, int tag_id) {
        if(content_type == UgcRequest.OBJ_TYPE_POST){
            Intent intent = new Intent(activity,PostDetailActivity.class);
            intent.putExtra("UGC_OBJCECT_ID_KEY", object_id);
            intent.putExtra("UGC_OBJCECT_TYPE_KEY",content_type);
            activity.startActivity(intent);
        }else if(content_type == UgcRequest.OBJ_TYPE_MEDIA_Video){
            Intent intent = new Intent(activity,VideoDetailActivity.class);
            intent.putExtra("UGC_OBJCECT_ID_KEY", object_id);
            intent.putExtra("UGC_OBJCECT_TYPE_KEY",content_type);
            activity.startActivity(intent);
        }else if(content_type == UgcRequest.OBJ_TYPE_MEDIA_MicroVideo){
            Intent intent = new Intent(activity,VideoPlayActivity.class);
            intent.putExtra("UGC_OBJCECT_ID_KEY", object_id);
            intent.putExtra("UGC_OBJCECT_TYPE_KEY",content_type);
            intent.putExtra("UGC_TAG_ID",tag_id);
            activity.startActivity(intent);
        }else if(content_type == UgcRequest.OBJ_TYPE_MEDIA_PhotoAlbum){
            Intent intent = new Intent(activity,ImagePreviewActivity.class);
            intent.putExtra("IMAGE_INFO", object_id);
            activity.startActivity(intent);
        }

    }
}
