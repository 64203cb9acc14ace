/*
 * Remembers, for each live page object, the data item and position it was created with. These
 * records are filled in instantiateItem and cleared in destroyItem. After notifyDataSetChanged the
 * pager calls getItemPosition for each page, which finds the old data again through
 * getDataPosition. The page is kept only if that data is still at the same position and dataEquals
 * matches; otherwise POSITION_NONE makes the pager destroy and rebuild it.
 */
package com.milelio.xapp.post.util;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A state pager adapter whose pages follow their data: after notifyDataSetChanged a page stays
 * only where its data still is at the same place; other pages are made again.
 */
public abstract class FragmentStatePagerAdapterEx<T> extends FragmentStatePagerAdapter {
    /**
     * Keyed by the object returned from instantiateItem, which is the same object the pager later
     * passes to getItemPosition and destroyItem.
     */
    private final Map<Object, T> pageData = new HashMap<>();
    private final Map<Object, Integer> pagePosition = new HashMap<>();

    public FragmentStatePagerAdapterEx(FragmentManager fm) {
        super(fm);
    }

    public abstract T getItemData(int position);

    public abstract boolean dataEquals(T oldData, T newData);

    public abstract int getDataPosition(T data);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        pageData.put(page, getItemData(position));
        pagePosition.put(page, position);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pageData.remove(object);
        pagePosition.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        Integer old = pagePosition.get(object);
        T data = pageData.get(object);
        // A page with no record gets -1 and its data is never looked up.
        int position = old == null ? -1 : getDataPosition(data);
        // The && order means getItemData runs only when the position still matches, so a -1 from
        // getDataPosition never reaches it. Example: a page made at 2 whose data now sits at 3
        // returns POSITION_NONE, as does a page still at 2 whose slot now holds different data.
        return old != null && position == old && dataEquals(data, getItemData(position)) ? position : POSITION_NONE;
    }
}
