/*
 * Adapter that tracks a single checked position and, on each bind, tells rows that implement
 * ICheckedViewHolder whether they are the checked one.
 */
package com.raldenex.base.adapter.check;

import com.raldenex.base.adapter.base.BridgeRcAdapterVH;
import com.raldenex.base.adapter.base.WrapperRcAdapter;

/** An adapter with one checked row (none at first). */
public abstract class CheckedAdapter<T> extends WrapperRcAdapter<T> {
    /**
     * -1 matches no position. setCheckedItem rebinds all rows, so both the old and the new checked
     * row update.
     */
    private int checked = -1;

    public void setCheckedItem(int position) {
        checked = position;
        notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BridgeRcAdapterVH row, int position) {
        super.onBindViewHolder(row, position);
        if (row.viewHolder instanceof ICheckedViewHolder) {
            ((ICheckedViewHolder<T>) row.viewHolder).onCheckedChanged(getItem(position), position, position == checked);
        }
    }
}
