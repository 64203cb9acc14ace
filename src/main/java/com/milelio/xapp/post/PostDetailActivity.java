/*
 * Post detail screen built on the UGC detail-with-comments base. fetchObjectDetail loads the post
 * by object_id, stores post and recommends, updates the bottom bar, fetches likes, and then either
 * loads replies or, when commenting is off, builds the head rows directly. addAdapterTopObjects
 * builds those head rows: an H5 content row, then, if recommendations exist, a heading plus one
 * row per post recommendation. The row class for each recommendation is chosen by show_type.
 * registeAdatperHolder maps every row class to a view holder, and tapping a recommendation
 * replaces this screen with a new detail screen. Title, sharing, like state and reply-owner marks
 * all read the single post field.
 */
package com.milelio.xapp.post;

import android.content.Intent;
import android.view.View;

import com.milelio.xapp.post.holder.detail.PostCommonItemOneViewHolder;
import com.milelio.xapp.post.holder.detail.PostCommonItemThreeViewHolder;
import com.milelio.xapp.post.holder.detail.PostCommonItemTwoViewHolder;
import com.milelio.xapp.post.holder.detail.PostCommonItemZeroViewHolder;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.PostArticleBean;
import com.milelio.xapp.post.network.bean.PostDetailBean;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.network.bean.PostOne;
import com.milelio.xapp.post.network.bean.PostTwo;
import com.milelio.xapp.post.network.bean.PostZero;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.share.Share;
import com.raldenex.share.ShareConfig;
import com.raldenex.ugc.network.bean.UGCCommentPlace;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UGCUserHeader;
import com.raldenex.ugc.network.bean.UGCWebH5;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.ui.UGCCommentPlaceViewHolder;
import com.raldenex.ugc.ui.UGCDetailWithCommentsBase;
import com.raldenex.ugc.ui.UGCReplyPlaceViewHolder;
import com.raldenex.ugc.ui.UGCReplyViewHolder;
import com.raldenex.ugc.ui.UGCUserHeaderViewHolder;
import com.raldenex.ugc.ui.UGCWebH5ViewHolder;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends UGCDetailWithCommentsBase {

    /**
     * Null until the detail request succeeds, so each method that uses it checks for null first.
     */
    protected PostArticleBean post;

    /**
     * Set from the same response as post, and read only when the head rows are built.
     */
    protected List<PostArticleBean> recommends;
    @Override
    public void handleIntent() {
        super.handleIntent();
    }

    @Override
    public void handleData() {
        // Sets the title when the post is already loaded. Otherwise onSuccess sets it later.
        super.handleData();
        if (post != null) {
            mLayoutTitle.setCenter_txt(post.getTitle());
        }
    }
    @Override
    protected void registeAdatperHolder(WrapperMultiRcAdapter adapter) {
        // Each class added as a head row or a reply needs a holder here. For example, a show_type
        // 3 recommendation becomes a PostOne and is drawn by PostCommonItemOneViewHolder.
        adapter.register(UGCUserHeader.class, UGCUserHeaderViewHolder.class);
        adapter.register(UGCWebH5.class, UGCWebH5ViewHolder.class);
        adapter.register(UGCReplyPlace.class, UGCReplyPlaceViewHolder.class);

        adapter.register(UgcReplyBean.class, UGCReplyViewHolder.class);
        adapter.register(PostZero.class, PostCommonItemZeroViewHolder.class);
        adapter.register(PostOne.class, PostCommonItemOneViewHolder.class);
        adapter.register(PostTwo.class, PostCommonItemTwoViewHolder.class);
        adapter.register(PostListBean.class, PostCommonItemThreeViewHolder.class);
        adapter.register(UGCCommentPlace.class, UGCCommentPlaceViewHolder.class);

        // Only post-type recommendations react to a tap. They open a fresh PostDetailActivity with
        // the row's id and type, and this one finishes, so detail screens replace each other
        // instead of stacking.
        adapter.setOnItemClickListener((view, position) -> {
            Object object = adapter.getItem(position);
            if (object instanceof PostListBean){
                PostListBean betterRecommondBean = (PostListBean) object;
                if (betterRecommondBean.getObject_type()==UgcRequest.OBJ_TYPE_POST) {
                    Intent intent = new Intent(mContext, PostDetailActivity.class);
                    intent.putExtra("UGC_OBJCECT_ID_KEY", betterRecommondBean.getId());
                    intent.putExtra("UGC_OBJCECT_TYPE_KEY", betterRecommondBean.getObject_type());
                    mContext.startActivity(intent);
                    finish();
                }
            }
            else if (object instanceof PostZero){
                PostZero betterRecommondBean = (PostZero) object;
                if (betterRecommondBean.getObject_type()==UgcRequest.OBJ_TYPE_POST) {
                    Intent intent = new Intent(mContext, PostDetailActivity.class);
                    intent.putExtra("UGC_OBJCECT_ID_KEY", betterRecommondBean.getId());
                    intent.putExtra("UGC_OBJCECT_TYPE_KEY", betterRecommondBean.getObject_type());
                    mContext.startActivity(intent);
                    finish();
                }
            }
            else if (object instanceof PostOne){
                PostOne betterRecommondBean = (PostOne) object;
                if (betterRecommondBean.getObject_type()==UgcRequest.OBJ_TYPE_POST) {
                    Intent intent = new Intent(mContext, PostDetailActivity.class);
                    intent.putExtra("UGC_OBJCECT_ID_KEY", betterRecommondBean.getId());
                    intent.putExtra("UGC_OBJCECT_TYPE_KEY", betterRecommondBean.getObject_type());
                    mContext.startActivity(intent);
                    finish();
                }
            }
            else if (object instanceof PostTwo){
                PostTwo betterRecommondBean = (PostTwo) object;
                if (betterRecommondBean.getObject_type()==UgcRequest.OBJ_TYPE_POST) {
                    Intent intent = new Intent(mContext, PostDetailActivity.class);
                    intent.putExtra("UGC_OBJCECT_ID_KEY", betterRecommondBean.getId());
                    intent.putExtra("UGC_OBJCECT_TYPE_KEY", betterRecommondBean.getObject_type());
                    mContext.startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void addAdapterTopObjects(List<Object> topObjects) {
        // Without a post, no rows are added and utils.onSuccess is not called.
        if (post == null) {
            return;
        }
        UGCWebH5 h5 = new UGCWebH5();
        h5.html = post.getContent();
        h5.url = post.getUrl();
        topObjects.add(h5);

        if (recommends!=null&&recommends.size()>0){
            UGCReplyPlace recommend = new UGCReplyPlace();
            recommend.desc = "相关推荐";
            topObjects.add(recommend);

            // Non-post objects are skipped. show_type maps 1 to PostZero, 2 to PostTwo, 3 to
            // PostOne and 4 to PostListBean, and any other value adds no row.
            for (PostArticleBean item : recommends) {
                if (item.getObject_type()==UgcRequest.OBJ_TYPE_POST){
                    if (item.getShow_type()==1){
                        PostZero betterRecommondBean = new PostZero();
                        // id is filled with object_id, so the click handler's getId sends the
                        // object id under UGC_OBJCECT_ID_KEY.
                        betterRecommondBean.setId(item.getObject_id());
                        betterRecommondBean.setImages(item.getImages());
                        betterRecommondBean.setTitle(item.getTitle());
                        betterRecommondBean.setShow_type(item.getShow_type());
                        betterRecommondBean.setObject_id(item.getObject_id());
                        betterRecommondBean.setObject_type(item.getObject_type());
                        betterRecommondBean.setView_num(item.getView_num());
                        betterRecommondBean.setCreated(item.getCreated());
                        topObjects.add(betterRecommondBean);

                    }else if (item.getShow_type()==2){
                        PostTwo betterRecommondBean = new PostTwo();
                        betterRecommondBean.setId(item.getObject_id());
                        betterRecommondBean.setImages(item.getImages());
                        betterRecommondBean.setTitle(item.getTitle());
                        betterRecommondBean.setShow_type(item.getShow_type());
                        betterRecommondBean.setObject_id(item.getObject_id());
                        betterRecommondBean.setObject_type(item.getObject_type());
                        betterRecommondBean.setView_num(item.getView_num());
                        betterRecommondBean.setCreated(item.getCreated());
                        topObjects.add(betterRecommondBean);
                    }else if (item.getShow_type()==3){
                        PostOne betterRecommondBean = new PostOne();
                        betterRecommondBean.setId(item.getObject_id());
                        betterRecommondBean.setImages(item.getImages());
                        betterRecommondBean.setTitle(item.getTitle());
                        betterRecommondBean.setShow_type(item.getShow_type());
                        betterRecommondBean.setObject_id(item.getObject_id());
                        betterRecommondBean.setObject_type(item.getObject_type());
                        betterRecommondBean.setView_num(item.getView_num());
                        betterRecommondBean.setCreated(item.getCreated());
                        topObjects.add(betterRecommondBean);
                    }else if (item.getShow_type()==4){
                        PostListBean betterRecommondBean = new PostListBean();
                        betterRecommondBean.setId(item.getObject_id());
                        betterRecommondBean.setImages(item.getImages());
                        betterRecommondBean.setTitle(item.getTitle());
                        betterRecommondBean.setShow_type(item.getShow_type());
                        betterRecommondBean.setObject_id(item.getObject_id());
                        betterRecommondBean.setObject_type(item.getObject_type());
                        betterRecommondBean.setView_num(item.getView_num());
                        betterRecommondBean.setCreated(item.getCreated());
                        topObjects.add(betterRecommondBean);
                    }

                }
            }
        }
        if (post != null) {
            // In the no-comment path, topObjects starts empty, so the rows handed over are just
            // the H5 row and the recommendations.
            utils.onSuccess(topObjects);
        }
    }

    @Override
    protected void shareObject() {
        if (post != null) {
            // The link is ARTICLE_URL followed by the post's object_id, with the post's image and
            // title. Nothing is shared before the detail has loaded.
            Share.getInstance(this)
                    .share(post.getImg_url(),
                            ShareConfig.ARTICLE_URL+post.getObject_id(),
                            post.getTitle(),
                            "点击可查看更多",
                            null);
        }
    }

    @Override
    public void fetchObjectDetail(boolean isRefresh) {
        XHttp.post(PostService.class)
                .getPostArticle(new XRequest().add("post_id",object_id))
                .enqueue(new XCallback<PostDetailBean>() {

                    @Override
                    public void onSuccess(PostDetailBean response) {
                        // post and recommends are stored before updataBottom, fetchObjectReplies
                        // and addAdapterTopObjects, all of which read them.
                        post = response.getPost();
                        if (post != null) mLayoutTitle.setCenter_txt(post.getTitle());
                        updataBottom();
                        recommends = response.getRecommends();
                        fetchObjectZans();
                        // A null post also takes the else branch, where addAdapterTopObjects
                        // returns at once.
                        if (post!=null&&post.canComment()) {
                            fetchObjectReplies(0);
                        } else {
                            addAdapterTopObjects(new ArrayList<>());
                        }

                    }

                    @Override
                    public void onErrCode(String code, String msg, PostDetailBean response) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String failMsg) {
                        ToastUtils.show(failMsg);
                    }
                });
    }

    private void updataBottom() {
        if (post != null){
            if (post.canComment()) {
                comment_mark.setVisibility(View.VISIBLE);
            }
            else {
                comment_mark.setVisibility(View.GONE);
            }
            // Copies the post's collect, like and unlike flags into the base-class state. Of
            // these, only the collect icon is updated here.
            isCollect = post.isIs_collected();
            isLike    = post.isIs_liked();
            isUnLike  = post.isIs_unliked();
            collect_mark.setSelected(isCollect);
        }
    }

    @Override
    public void finishLogin(Boolean logined) {

    }

    @Override
    public void prepareReplies(List<UgcReplyBean> replyBeans) {
        if (post!=null&&post.getUser() != null) {
            User object_user = post.getUser();
            for (UgcReplyBean reply : replyBeans) {
                // Flags each reply written by the post's author so its holder can mark it.
                if (reply.getUser().getUser_id() == object_user.getUser_id()) {
                    reply.isObjectOwner = true;
                }
            }
        }
    }

    @Override
    public int shouldZan() {
        // Returns -1 when logged out or before the post loads, 2 when already liked, and 1
        // otherwise.
        if (UserManager.isLogined() && post != null) {
            if (post.isIs_liked())
                return 2;
            else
                return 1;
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles its own clicks first, and this adds the share button.
        if (v.getId() == R.id.share_mark) {
            shareObject();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open share dialog so it is not left showing after the activity is destroyed.
        Share.getInstance(this).dismissShareDialog();
    }
}
