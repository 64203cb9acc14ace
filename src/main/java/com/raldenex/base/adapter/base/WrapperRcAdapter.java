/*
 * Bridges RecyclerView to IBaseViewHolder rows. Each created row wraps a holder from
 * bridge_createViewHolder, with a view inflated from, or taken from, getContentView. Binding
 * passes the item at that position to the holder's handleData. The adapter owns the item list;
 * every mutator changes it and then calls notifyDataSetChanged, so all rows rebind.
 */
package com.raldenex.base.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items whose rows are IBaseViewHolders; the list changes
 * through the methods below, which refresh the rows.
 */
public abstract class WrapperRcAdapter<T> extends RecyclerView.Adapter<BridgeRcAdapterVH> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private final List<T> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public abstract IBaseViewHolder bridge_createViewHolder(int viewType);

    @Override
    public BridgeRcAdapterVH onCreateViewHolder(ViewGroup parent, int viewType) {
        IBaseViewHolder holder = bridge_createViewHolder(viewType);
        Object content = holder.getContentView();
        View view;
        // A layout id of 0, null, or any other type falls back to an empty View, so the row still
        // exists.
        if (content instanceof Integer && (Integer) content != 0) {
            view = LayoutInflater.from(parent.getContext()).inflate((Integer) content, parent, false);
        } else if (content instanceof View) {
            view = (View) content;
        } else {
            view = new View(parent.getContext());
        }
        BridgeRcAdapterVH row = new BridgeRcAdapterVH(view, holder);
        // The position is read at click time rather than captured, because rows are reused. A
        // click during a pending update (NO_POSITION) is ignored, as is any click when no listener
        // is set.
        view.setOnClickListener(v -> {
            int position = row.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        // Runs after the click listener is set, so a holder may replace that listener on the root
        // view.
        holder.bindViews(view);
        return row;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BridgeRcAdapterVH row, int position) {
        row.viewHolder.handleData(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** The adapter's own list. */
    public List<T> getItems() {
        // Changes made through this list skip notifyDataSetChanged, so the caller must notify the
        // adapter itself.
        return items;
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Replaces the items with a copy of the list (null: none); the adapter's own list may be passed. */
    public void set(List<? extends T> list) {
        // The copy is taken before clear; otherwise passing getItems() would empty the very list
        // being copied.
        List<T> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
