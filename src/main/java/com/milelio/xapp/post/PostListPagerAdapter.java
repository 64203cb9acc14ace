/*
 * Turns a list of post columns into ViewPager pages: one PostListFragment per column, keyed by the
 * column's id, with the column name as the tab title. The base class gets per-position data,
 * equality and position lookups from this adapter. setTabList swaps the list and notifies the
 * pager.
 */
package com.milelio.xapp.post;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.milelio.xapp.post.network.bean.PostColumnBean;
import com.milelio.xapp.post.util.FragmentStatePagerAdapterEx;

import java.util.List;

public class PostListPagerAdapter extends FragmentStatePagerAdapterEx<PostColumnBean> {

    List<PostColumnBean> postColumnBeans;

    public PostListPagerAdapter(FragmentManager fm, List<PostColumnBean> postColumnBeans) {
        super(fm);
        this.postColumnBeans = postColumnBeans;
    }

    @Override
    public int getCount() {
        return postColumnBeans.size();
    }

    @Override
    public Fragment getItem(int position) {
        return PostListFragment.newInstance(postColumnBeans.get(position).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return postColumnBeans.get(position).getName();
    }

    @Override
    public PostColumnBean getItemData(int position) {
        // Positions outside the list give null instead of an exception.
        if (position >= 0 && position < postColumnBeans.size()) {
            return postColumnBeans.get(position);
        }
        return null;
    }

    @Override
    public boolean dataEquals(PostColumnBean o, PostColumnBean n) {
        // Two nulls count as equal; otherwise PostColumnBean.equals decides.
        if (o == null)
            return n == null;
        return o.equals(n);
    }

    @Override
    public int getDataPosition(PostColumnBean postColumnBean) {
        // indexOf returns -1 when the column is no longer in the list, and a null list yields 0.
        return postColumnBeans != null ? postColumnBeans.indexOf(postColumnBean) : 0;
    }

    public void setTabList(List<PostColumnBean> postColumnBeans) {
        this.postColumnBeans = postColumnBeans;
        notifyDataSetChanged();
    }
}
