/*
 * Fills one message row with its time, title and type description, and greys the title once the
 * message is viewed. bindViews must run first so the cached views exist.
 */
package com.zenrirel.android.ui.personalcenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.bean.MessageBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class MessageViewHolder implements IBaseViewHolder<MessageBean> {
    private ImageView message_icon;
    private TextView message_prompt;
    private TextView message_time;
    private TextView message_content;

    @Override
    public Object getContentView() {
        return R.layout.message_item;
    }

    @Override
    public void bindViews(View convertView) {
        message_icon = convertView.findViewById(R.id.message_icon);
        message_prompt = convertView.findViewById(R.id.message_prompt);
        message_time = convertView.findViewById(R.id.message_time);
        message_content = convertView.findViewById(R.id.message_content);
    }

    @Override
    public void handleData(MessageBean bean, int position) {

        message_time.setText(bean.show_time);
        message_content.setText(bean.title);
        message_prompt.setText(bean.type_desc);

        // Only viewed == 1 gives gray20; any other value, 0 included, gives black. The color is
        // resolved through the view's context so the app's color resources apply.
        if(bean.viewed==1){
            int gray = ContextCompat.getColor(message_content.getContext(),R.color.gray20);
            message_content.setTextColor(gray);
        }else{
            int black = ContextCompat.getColor(message_content.getContext(),R.color.black);
            message_content.setTextColor(black);
        }
    }
}
