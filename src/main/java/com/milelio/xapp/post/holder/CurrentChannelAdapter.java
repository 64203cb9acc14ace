/*
 * Backs a drag-to-reorder RecyclerView of the user's current channels, with one name per row. Taps
 * and long presses go to an AdapterCallBack along with the row's position at that moment. Drags
 * call onItemMove, which reorders the backing list in place and then reports the move to the same
 * callback.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostColumnBean;
import com.milelio.xapp.post.util.ChannelTouchHandler;

import java.util.Collections;
import java.util.List;

public class CurrentChannelAdapter extends ChannelTouchHandler.ItemTouchAdapterImpl {
    private final LayoutInflater mLayoutInflater;
    private List<PostColumnBean> mData;

    /**
     * Returns the same list object that the adapter reorders, not a copy.
     */
    public List<PostColumnBean> getmData() {
        return mData;
    }

    public CurrentChannelAdapter(Context context, List<PostColumnBean> data, AdapterCallBack adapterCallBack) {
        mData = data;
        mAdapterCallBack = adapterCallBack;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves one item by swapping it step by step, so every item in between shifts by one.
        // Example: from 1 to 3 swaps (1,2) then (2,3), so the item ends at 3 and the old items at
        // 2 and 3 land at 1 and 2. From 3 to 1 runs the other way. Equal positions swap nothing
        // but still reach the callback.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        // No change notification is posted here; the callback receives the original from and to
        // positions.
        mAdapterCallBack.onMoveItemListener(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_current_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvTitle.setText(mData.get(position).getName());

            // Both listeners read the position at tap time, so it follows drags made since
            // binding. It can be -1 (NO_POSITION) while updates are pending.
            viewHolder.itemView.setOnClickListener(v -> mAdapterCallBack.onItemClickListener((ViewHolder) holder, holder.getAdapterPosition()));
            // Returns false, so the long press is not consumed; the callback's own boolean result
            // is ignored.
            holder.itemView.setOnLongClickListener(v -> {
                mAdapterCallBack.onItemLongClickListener((ViewHolder) holder, holder.getAdapterPosition());
                return false;
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onItemRemove(int position) {

    }

    @Override
    protected boolean autoOpenSwipe() {
        return false;
    }

    AdapterCallBack mAdapterCallBack;

    public interface AdapterCallBack {
        void onItemClickListener(ViewHolder viewHolder, int position);

        boolean onItemLongClickListener(ViewHolder viewHolder, int position);

        void onMoveItemListener(int fromPosition, int toPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_channel);
        }
    }
}
