/*
 * Shows live chat messages in a RecyclerView, one TextView per message, built from a list of Chart
 * entries. Callers add single messages or batches at either end. Each add notifies only the
 * inserted range, so only those rows are bound and animated. Binding turns a Chart into styled
 * text: a badge image plus black text when chatType is 1, otherwise a colored nickname followed by
 * black message text.
 */
package com.milelio.xapp.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.network.response.Chart;

import java.util.ArrayList;
import java.util.List;

public class ChattingRoomAdapter extends RecyclerView.Adapter<ChattingRoomAdapter.ChattingRoomHolder> {


    /**
     * Backing list whose positions match adapter positions. Every change must go through the add
     * methods, because they send the matching notify call.
     */
    private List<Chart> mCharts = new ArrayList<>();
    private Context mContext;
    /**
     * Nickname color, resolved once from resources in the constructor and reused on every bind.
     */
    int nickNameColor;

    public ChattingRoomAdapter(Context context) {
        mContext = context;
        nickNameColor = ContextCompat.getColor(context, R.color.base_txt_third);
        nickNameColor = ContextCompat.getColor(context, R.color.base_txt_third);
    }

    public void addItemToStart(Chart chart) {
        mCharts.add(0, chart);
        notifyItemInserted(0);
    }

    public void addItemToEnd(Chart chart) {
        mCharts.add(chart);
        notifyItemInserted(mCharts.size() - 1);
    }

    public void addItemsToEnd(List<Chart> charts) {
        if (charts == null) return;
        // Captured before addAll so the notified range starts at the old end: with 5 rows and 3
        // new ones, positions 5 to 7 are reported.
        int startPos = mCharts.size();
        mCharts.addAll(charts);
        notifyItemRangeInserted(startPos, charts.size());

    }

    public void addItemsToStart(List<Chart> charts) {
        if (charts == null) return;
        mCharts.addAll(0, charts);
        // The new batch takes positions 0 to size minus 1, and existing rows shift down behind it.
        notifyItemRangeInserted(0, charts.size());

    }


    @NonNull
    @Override
    public ChattingRoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_live_chatting_room, parent, false);
        return new ChattingRoomHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChattingRoomHolder holder, int position) {
        Chart chart = mCharts.get(position);
        // A chatType of 1 renders a badge instead of a nickname; any other value takes the
        // nickname path.
        if (chart.chatType == 1) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.live_room_president);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            ImageSpan imageSpan = new ImageSpan(drawable);
            SpannableStringBuilder spannable = new SpannableStringBuilder(" ");
            // The single space at index 0 is a placeholder that the ImageSpan draws over as the
            // badge.
            spannable.setSpan(imageSpan, 0, 1, 0);
            spannable.append("  ");
            spannable.append(chart.text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
            // Starts at 1 so the black color covers the two spaces and the message but not the
            // badge cell.
            spannable.setSpan(colorSpan, 1, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.textView.setText(spannable);
        } else {
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(chart.nickName)) {
                spannable.append(chart.nickName);
                spannable.setSpan(new ForegroundColorSpan(nickNameColor), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(chart.text)) {
                // The separator is added only when there is message text. With nickName "Ann" and
                // text "hi" the result is "Ann:  hi": the nickname span covers 0 to 3, the
                // separator keeps the default color, and the black span covers 6 to 8.
                spannable.append(":  ");
                int start = spannable.length();
                spannable.append(chart.text);
                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), start, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.textView.setText(spannable);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list; here the list is created at declaration.
        return mCharts == null ? 0 : mCharts.size();
    }


    static class ChattingRoomHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ChattingRoomHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
