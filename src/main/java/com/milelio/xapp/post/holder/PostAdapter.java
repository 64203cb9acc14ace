/*
 * Chooses a row layout for each PostListBean in a mixed feed and builds the holder for it.
 * getItemViewType turns the bean's object type, and for posts its show type, into a number from 0
 * to 10. bridge_createViewHolder then maps that number to a holder class. Most holders are built
 * with the current highlight keyword, and the small-video holder also gets the category id.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;

import com.milelio.xapp.post.network.bean.PostListBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.ugc.network.request.UgcRequest;

public class PostAdapter extends WrapperRcAdapter<PostListBean> {
    private String highLightKeyword;
    private Context mContext;
    private int category_id;
    public PostAdapter(Context context, int category_id,String keyword) {
        this.mContext = context;
        this.category_id = category_id;
        this.highLightKeyword=keyword;
    }

    /**
     * Holders created after this call receive the new keyword; holders already built were given
     * the earlier value in their constructors.
     */
    public void setHighLightKeyword(String highLightKeyword){
        this.highLightKeyword=highLightKeyword;
    }

    /**
     * Holds the small-video holder created most recently; each new type-6 holder replaces it, so
     * earlier ones can no longer be reached from here.
     */
    private PostSmallVideoItemViewHolder smViewHolder;

    public PostSmallVideoItemViewHolder getSmViewHolder() {
        return smViewHolder;
    }

    @Override
    public IBaseViewHolder bridge_createViewHolder(int viewType) {
        // Any number not listed falls through to TitleItemViewHolder, the same holder that type 5
        // uses.
        if (viewType == 0) {
            return new PostBannerItemViewHolder(mContext);
        } else if (viewType == 1) {
            return new PostItemViewHolder(mContext, highLightKeyword);
        } else if (viewType == 2) {
            return new NewItemViewHolder(mContext, highLightKeyword);
        } else if (viewType == 3) {
            return new PostOneItemViewHolder(mContext, highLightKeyword);
        } else if (viewType == 4) {
            return new PostThreeItemViewHolder(mContext, highLightKeyword);
        } else if (viewType == 5) {
            return new TitleItemViewHolder(mContext, highLightKeyword);
        } else if (viewType == 6) {
            smViewHolder = new PostSmallVideoItemViewHolder(mContext, category_id, highLightKeyword);
            return smViewHolder;
        } else if (viewType == 7) {
            return new PostAltasItemViewHolder(mContext, highLightKeyword);
        } else if (viewType == 8) {
            return new PostVideoItemViewHolder(mContext,highLightKeyword);
        } else if (viewType == 9) {
            return new SpecialViewHolder();
        } else if (viewType == 10) {
            return new PosterViewHolder(mContext,highLightKeyword);
        }
        return new TitleItemViewHolder(mContext, highLightKeyword);
    }

    @Override
    public int getItemViewType(int position) {
        final PostListBean data = getItem(position);
        // Posts pick their layout by show type: 1 gives 5, 2 gives 2, 3 gives 3, 4 gives 4, and
        // any other value gives 0, the banner holder.
        if (data.getObject_type() == UgcRequest.OBJ_TYPE_POST) {
            if (data.getShow_type() == 1) {
                return 5;
            } else if (data.getShow_type() == 2) {
                return 2;
            } else if (data.getShow_type() == 3) {
                return 3;
            } else if (data.getShow_type() == 4) {
                return 4;
            } else {
                return 0;
            }
        } else if (data.getObject_type() == UgcRequest.OBJ_TYPE_MEDIA_Video) {
            return 8;
        } else if (data.getObject_type() == UgcRequest.OBJ_TYPE_MEDIA_MicroVideo) {
            return 6;
        } else if (data.getObject_type() == UgcRequest.OBJ_TYPE_MEDIA_PhotoAlbum) {
            return 7;
        } else if (data.getObject_type() == UgcRequest.CUSTOM_BANNER ) {
            return 0;
        } else if (data.getObject_type() == UgcRequest.CUSTOM_SPECIAL){
            return 9;
        } else if (data.getObject_type() == UgcRequest.OBJ_TYPE_CMS_UR){
            return 10;
        }
        // Any object type not matched above also gets type 0, the banner holder.
        return 0;
    }
}
