/*
 * Renders one saved-collection row and lets the user select it for batch actions. bindViews caches
 * the row's views, so it must run before handleData fills them from the bean. handleData keeps the
 * bean, shows the video tag, shows a checkbox only in edit mode, and fills the time, title and
 * thumbnail from type_info. onClick acts only in edit mode: it flips the bean's ischecked, redraws
 * the checkbox and posts a CollectionEvent on the default EventBus.
 */
package com.zenrirel.android.ui.personalcenter.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.bean.CollectionBean;
import com.zenrirel.android.ui.personalcenter.bean.CollectionInfo;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageCache;
import com.raldenex.ugc.network.bean.CollectionEvent;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class CollectionViewHolder implements IBaseViewHolder<CollectionBean>, View.OnClickListener {
    private ImageView collection_icon;
    private TextView collection_time;
    private TextView collection_content;
    private ImageView collection_radiobutton;
    private TextView video_tag;

    /**
     * Last bean bound. The checked flag is stored on this bean rather than in the holder, so a
     * selection survives view recycling.
     */
    private CollectionBean mbean ;

    @Override
    public Object getContentView() {
        return R.layout.collection_item;
    }

    @Override
    public void bindViews(View convertView) {
        collection_icon = convertView.findViewById(R.id.collection_icon);
        collection_time= convertView.findViewById(R.id.collection_time);
        collection_content= convertView.findViewById(R.id.collection_content);
        collection_radiobutton = convertView.findViewById(R.id.collection_radiobutton);
        video_tag = convertView.findViewById(R.id.video_tag);
    }

    @Override
    public void handleData(CollectionBean bean, int position) {
        mbean = bean;
        if(bean.object_type == UgcRequest.OBJ_TYPE_MEDIA_Video){
            video_tag.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the tag's space, so video and non-video rows lay out alike.
            video_tag.setVisibility(View.INVISIBLE);
        }

        if(mbean.editMode){
            collection_radiobutton.setVisibility(View.VISIBLE);
        }else{
            // GONE removes the checkbox's space outside edit mode.
            collection_radiobutton.setVisibility(View.GONE);
        }

        // Runs after mbean is assigned, so the checkbox matches this bean's ischecked and not the
        // state of a recycled row.
        updateRadioView();

        CollectionInfo type_info = bean.type_info;

        if(type_info!=null){
            // Video items show their duration; every other type shows its creation date.
            if(type_info.object_type == UgcRequest.OBJ_TYPE_MEDIA_Video){
                String dura = TimeUtils.SecToBuildTimeMilli(type_info.duration);
                collection_time.setText(dura);
            }else{
                String date = TimeUtils.toY_M_D_Dot(type_info.created);
                collection_time.setText(date);
            }
            collection_content.setText(type_info.title);

            String icon = type_info.images;
            // images holds newline-separated URLs and only the first one is shown. For example,
            // "a.jpg\nb.jpg" shows a.jpg, while "\nb.jpg" splits into "" and "b.jpg" and falls
            // back to the default icon.
            String[] imgs = icon.split("\n");
            if(imgs.length>0){
                String img1 = imgs[0];
                if(TextUtils.isEmpty(img1)){
                    collection_icon.setImageResource(R.mipmap.colldefault);
                }else{
                    ImageCache.display(img1,collection_icon,0,10);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing before any bean is bound or outside edit mode.
        if(mbean==null)return;
        boolean editMode = mbean.editMode;
        if(!editMode) return;
        mbean.ischecked = !mbean.ischecked;
        updateRadioView();

        postEvent();
    }

    private void updateRadioView() {
        if(mbean==null) return;
        if(mbean.ischecked){
            collection_radiobutton.setImageResource(R.mipmap.checked);
        }else{
            collection_radiobutton.setImageResource(R.mipmap.unchecked);
        }
    }

    /**
     * Called only from onClick after its null check, so mbean is set here. The event carries the
     * item's ids so subscribers can tell which row changed.
     */
    private void postEvent() {
        CollectionEvent event = new CollectionEvent();
        event.collectionId = mbean.collection_id;
        event.objectId = mbean.object_id;
        event.objectType = mbean.object_type;
        event.updated = false;
        EventBus.getDefault().post(event);

    }
}
