/*
 * Holds the rows of a device picker list: a mutable list of DeviceDisplay entries, at most one of
 * which is marked selected, each bound to a single TextView showing the device's friendly name.
 * Each shown mutator changes the list and then calls notifyDataSetChanged, so the whole list is
 * rebound rather than updated item by item. Row clicks are reported through an OnItemClickListener
 * with the row's current position and entry. moveToFirst reorders and selects in one step.
 */
package com.milelio.component.casttotv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrirel.component.casttotv.R;

import java.util.ArrayList;
import java.util.List;

public class CastListAdapter extends RecyclerView.Adapter<CastListAdapter.Holder> {

    private List<DeviceDisplay> mDeviceDisplays = new ArrayList<>();

    private DeviceDisplay mSelectedDeviceDisplay;

    public void setSelectedDeviceDisplay(DeviceDisplay deviceDisplay) {
        mSelectedDeviceDisplay = deviceDisplay;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference with the caller's list and does not notify, so rows refresh only
     * at the next call that notifies.
     */
    public void setDeviceDisplays(List<DeviceDisplay> deviceDisplays) {
        this.mDeviceDisplays = deviceDisplays;
    }

    public void remove(DeviceDisplay deviceDisplay) {
        mDeviceDisplays.remove(deviceDisplay);
        notifyDataSetChanged();
    }


    public void remove(int position) {
        mDeviceDisplays.remove(position);
        notifyDataSetChanged();
    }

    public void add(int position, DeviceDisplay deviceDisplay) {
        mDeviceDisplays.add(position, deviceDisplay);
        notifyDataSetChanged();
    }


    public void add(DeviceDisplay deviceDisplay) {
        mDeviceDisplays.add(deviceDisplay);
        notifyDataSetChanged();
    }


    public void clear() {
        mDeviceDisplays.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_cast_tv, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DeviceDisplay deviceDisplay = mDeviceDisplays.get(position);
        String name = deviceDisplay.device.getDetails().getFriendlyName();
        // Selection is decided by equals against the selected entry, and the row layout can style
        // the view's selected state.
        holder.mTextView.setSelected(deviceDisplay.equals(mSelectedDeviceDisplay));
        holder.mTextView.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because add(0, ...) and moveToFirst shift
                // rows after binding, so a position captured at bind time could point at another
                // entry.
                int layoutPosition = holder.getLayoutPosition();
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onClick(layoutPosition,mDeviceDisplays.get(layoutPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceDisplays.size();
    }

    public int getPosition(DeviceDisplay device) {
        return mDeviceDisplays.indexOf(device);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.text);
        }
    }

    public void clearSelected() {
        mSelectedDeviceDisplay = null;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored. With rows [A, B, C] and position 2, C is removed, marked
     * selected and reinserted at the top, giving [C, A, B].
     */
    public void moveToFirst(int position) {
        if (position<0||position>getItemCount()-1)
            return;
        DeviceDisplay remove = mDeviceDisplays.remove(position);
        mSelectedDeviceDisplay = remove;
        mDeviceDisplays.add(0, remove);
        notifyDataSetChanged();
    }

    private CastListAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(CastListAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    interface OnItemClickListener{
        void onClick(int position,DeviceDisplay deviceDisplay);
    }
}
