/*
 * Search screen with a text field and two result pages, all and video, each a
 * SearchPostListFragment. Nothing is fetched until the keyboard's search action fires. That action
 * sends the same text to both pages, closes the keyboard and reveals the tab row. The screen is
 * reachable through the router path declared on the class.
 */
package com.milelio.xapp.post;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.KeyBoardUtils;
import com.raldenex.utils.StatusBarUtil;
import com.raldenex.widget.TabLayout;

@Route(path = "/post/search")
public class SearchPostActivity extends XCompatActivity {

    private LinearLayout root_tab;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppCompatEditText etPost;
    private SearchPostListFragment allListFragment;
    private SearchPostListFragment videoListFragment;
    private LinearLayout searchView;

    @Override
    public Object getContentView() {
        return R.layout.activity_search_post;
    }

    @Override
    public void bindViews() {
        root_tab = findViewById(R.id.root_tab);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        etPost = findViewById(R.id.et_post);
        searchView = findViewById(R.id.ll_search);

        // INVISIBLE rather than GONE keeps the tab row's space, so the first search can reveal it
        // without the layout reflowing.
        root_tab.setVisibility(View.INVISIBLE);
        StatusBarUtil.setTranslucentForImageView(this, searchView);
        StatusBarUtil.setLightMode(this);
        etPost.requestFocus();

        // A fixed 21dp indicator, converted to pixels for the screen density.
        tabLayout.setTabIndicatorWidth(DisplayUtils.dp2px(21.0F));
        tabLayout.setTabIndicatorWidthFixed(true);
        tabLayout.setSelectedTabIndicator(ContextCompat.getDrawable(this, R.drawable.ic_live_detail_tab_indicator));

        // Both fragments are held in fields so the editor action can call searchPost on them.
        // instantiateItem points the fields at the pages the pager shows, which are the
        // restored ones when the screen is recreated.
        allListFragment = SearchPostListFragment.newInstance(0);
        videoListFragment = SearchPostListFragment.newInstance(1);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; the other
        // page stays at most started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no fragment is already stored under
                // the position's tag.
                return position == 0 ? allListFragment : videoListFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SearchPostListFragment page = (SearchPostListFragment) super.instantiateItem(container, position);
                if (position == 0) allListFragment = page; else videoListFragment = page;
                return page;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 is the type-0 page and position 1 the type-1 page, matching the
                // newInstance calls above.
                return position == 0 ? "全部" : "视频";
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.btn_cancel).setOnClickListener((v) -> finish());
        // Only IME_ACTION_SEARCH is handled and consumed; any other action returns false and falls
        // through to default handling. Blank text is ignored inside searchPost, yet the keyboard
        // still closes and the tabs still appear.
        etPost.setOnEditorActionListener((v, actionId, event) -> {
            boolean ret = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                allListFragment.searchPost(etPost.getText().toString());
                videoListFragment.searchPost(etPost.getText().toString());
                KeyBoardUtils.closeKeybord(etPost, mContext);
                root_tab.setVisibility(View.VISIBLE);
                ret = true;
            }
            return ret;
        });
    }
}
