/*
 * Binds one post row. bindViews looks up the image, title, time and view-count views once, and
 * handleData fills them from the bean's PostListBean. A tap anywhere on the row opens
 * PostDetailActivity for that post. The post stored by handleData is the one onClick reads later,
 * so taps depend on a prior bind. The title is highlighted only when a keyword was passed to the
 * two-argument constructor.
 */
package com.milelio.xapp.live.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.post.PostDetailActivity;
import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.util.HighLightKeyWordUtil;
import com.milelio.xapp.post.util.NumUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

public class HomeNewItemViewHolder implements IBaseViewHolder<LiveTabBean<PostListBean>>,View.OnClickListener {

    private ImageView iv_show;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_browse_num;
    private PostListBean postListBean;
    private Context context;
    private String highLightKeyword;

    public HomeNewItemViewHolder(Context context,String highLightKeyword){
        super();
        this.highLightKeyword = highLightKeyword;
        this.context = context;
    }

    public HomeNewItemViewHolder() {

    }

    @Override
    public Object getContentView() {
        return R.layout.post_new_item;
    }

    @Override
    public void bindViews(View view) {
        // The no-argument constructor leaves context null, so the row view's own context is used
        // in that case; a context passed in is kept.
        context = context == null ? view.getContext() :context;
        iv_show = view.findViewById(R.id.iv_show);
        tv_title = view.findViewById(R.id.tv_title);
        tv_time = view.findViewById(R.id.tv_time);
        tv_browse_num = view.findViewById(R.id.tv_browse_num);
        view.setOnClickListener(this);
    }


    @Override
    public void handleData(LiveTabBean<PostListBean> bean, int position) {
        postListBean = bean.obj;
        // An empty image string hides the picture. The images field can hold several URLs joined
        // by newlines, and only the first is shown: "a.jpg\nb.jpg" displays a.jpg.
        if (TextUtils.isEmpty(postListBean.getImages())) {
            iv_show.setVisibility(View.GONE);
        } else {
            String url = postListBean.getImages();
            iv_show.setVisibility(View.VISIBLE);
            if (url.contains("\n")) {
                String showUrl = url.split("\n")[0];
                ImageShow.displayItem(showUrl, iv_show);
            } else {
                ImageShow.displayItem(url, iv_show);
            }
        }

        if(!TextUtils.isEmpty(highLightKeyword)){
            tv_title.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(context,R.color.color_high_keyword),postListBean.getTitle(),highLightKeyword,false));
        }else{
            tv_title.setText(postListBean.getTitle());
        }
        tv_time.setText(TimeUtils.toY_M_D_M_D(postListBean.getCreated()));
        // INVISIBLE rather than GONE keeps the count's space in the layout, and the text is set in
        // both cases.
        if (postListBean.showViewNum()) {
            tv_browse_num.setVisibility(View.VISIBLE);
        } else {
            tv_browse_num.setVisibility(View.INVISIBLE);
        }
        tv_browse_num.setText(NumUtils.numberFilter(postListBean.getView_num()));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        // The post's object id and type are passed to the detail screen under these extra keys.
        intent.putExtra("UGC_OBJCECT_ID_KEY", postListBean.getObject_id());
        intent.putExtra("UGC_OBJCECT_TYPE_KEY", postListBean.getObject_type());
        context.startActivity(intent);
    }

}
