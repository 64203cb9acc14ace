/*
 * Binds an atlas entry from the feed into post_altas_item: a cover image, a highlighted or plain
 * title, the creation time, a view count and the number of images. All values come from the
 * PostListBean given to handleData; the context is read only for the highlight color.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.util.HighLightKeyWordUtil;
import com.milelio.xapp.post.util.NumUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

public class PostAltasItemViewHolder implements IBaseViewHolder<PostListBean> {
    private ImageView iv_show;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_browse_num;
    private TextView tv_image_num;
    private Context mContext;
    private String highLightKeyword;
    public PostAltasItemViewHolder(Context context, String keyWord) {
        this.mContext = context;
        this.highLightKeyword = keyWord;
    }

    @Override
    public Object getContentView() {
        return R.layout.post_altas_item;
    }

    @Override
    public void bindViews(View contentView) {
        iv_show = contentView.findViewById(R.id.iv_show);
        tv_title = contentView.findViewById(R.id.tv_title);
        tv_time = contentView.findViewById(R.id.tv_time);
        tv_browse_num = contentView.findViewById(R.id.tv_browse_num);
        tv_image_num= contentView.findViewById(R.id.tv_image_num);
    }

    @Override
    public void handleData(PostListBean item, int position) {
        // The full images string is handed to ImageShow without being cut at newlines.
        String images = item.getImages();
        if (TextUtils.isEmpty(images)) {
            // An empty images string collapses the cover with GONE.
            iv_show.setVisibility(View.GONE);
        } else {
            iv_show.setVisibility(View.VISIBLE);
            ImageShow.displayItem(images, iv_show);
        }
        String title = item.getTitle();
        // Highlighting applies only when a keyword was given; a null or empty keyword shows the
        // plain title.
        if(!TextUtils.isEmpty(highLightKeyword)){
            tv_title.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(mContext, R.color.color_high_keyword),title,highLightKeyword,false));
        }else{
            tv_title.setText(item.getTitle());
        }
        tv_time.setText(TimeUtils.toY_M_D_M_D(item.getCreated()));
        // INVISIBLE rather than GONE keeps the count's space in the row when the count is hidden.
        if(item.showViewNum()==true){
            tv_browse_num.setVisibility(View.VISIBLE);
        }else{
            tv_browse_num.setVisibility(View.INVISIBLE);
        }
        tv_browse_num.setText(NumUtils.numberFilter(item.getView_num()));
        // Appends the character 图 to the count, so a count of 12 shows as 12图.
        tv_image_num.setText(item.getImages_num()+ "图");

    }
}
