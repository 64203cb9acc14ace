package com.raldenex.base.adapter.multi;

import com.raldenex.base.adapter.base.EmptyViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;

import java.util.ArrayList;
import java.util.List;

/** Items of several classes, each shown by the holder class registered for it (made with its no-arg constructor). */
public class WrapperMultiRcAdapter extends WrapperRcAdapter<Object> {
    private final List<Class<?>> beans = new ArrayList<>();
    private final List<Class<? extends IBaseViewHolder>> holders = new ArrayList<>();

    public void register(Class<?> bean, Class<? extends IBaseViewHolder> holder) {
        beans.add(bean);
        holders.add(holder);
    }

    /** The index of the item's registered class (its own first, else a superclass), or -1. */
    @Override
    public int getItemViewType(int position) {
        Class<?> cls = getItem(position).getClass();
        int type = beans.indexOf(cls);
        for (int i = 0; type < 0 && i < beans.size(); i++) {
            if (beans.get(i).isAssignableFrom(cls)) {
                type = i;
            }
        }
        return type;
    }

    @Override
    public IBaseViewHolder bridge_createViewHolder(int viewType) {
        if (viewType < 0) {
            return new EmptyViewHolder<>();
        }
        try {
            return holders.get(viewType).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
