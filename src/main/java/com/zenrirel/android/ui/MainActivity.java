/*
 * onCreate sets up the tab listener and shows page 0 before it asks the server for the tab list,
 * so the first page appears without waiting for the network. Each page is found or created under
 * the tag "tab" plus its index, which keeps one instance per index. That same index picks the TABS
 * class and the category_id. The network callback and the selection listener both draw through
 * drawTabs, which reads tabInfos.
 */
package com.zenrirel.android.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.milelio.xapp.live.home.LiveTabFragment;
import com.milelio.xapp.post.PostCatesFragment;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.PersonalCenterFragment;
import com.zenrirel.android.ui.personalcenter.api.MainServicerApi;
import com.zenrirel.android.ui.personalcenter.bean.NavigationTabInfo;
import com.zenrirel.android.util.BottomNavigationViewHelper;

import java.util.List;

/**
 * The main screen: bottom tabs titled and drawn from the server's apptabs, each showing its area's
 * page (kept with show/hide).
 */
public class MainActivity extends AppCompatActivity {
    /** The tab pages in apptabs order; each gets its position as "category_id". */
    private static final Class<?>[] TABS = {LiveTabFragment.class, PostCatesFragment.class, PostCatesFragment.class,
            PostCatesFragment.class, PersonalCenterFragment.class};

    private BottomNavigationView tabs;
    /**
     * Null until getTabList succeeds; after an error or failure it stays null, and drawTabs leaves
     * the layout's own menu unchanged.
     */
    private List<NavigationTabInfo> tabInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = findViewById(R.id.main_tabs);
        tabs.setItemIconTintList(null);
        tabs.setOnNavigationItemSelectedListener(item -> {
            Menu menu = tabs.getMenu();
            // Matches the chosen item by identity to get its index, so the menu order must line up
            // with TABS.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i) == item) {
                    show(i);
                }
            }
            // Selecting redraws the items from the menu: put the server's titles and icons back.
            tabs.post(this::drawTabs);
            return true;
        });
        show(0);
        XHttp.post(MainServicerApi.class).getTabList(new XRequest()).enqueue(new XCallback<XListResponse<NavigationTabInfo>>() {
            @Override
            public void onSuccess(XListResponse<NavigationTabInfo> response) {
                tabInfos = response.getList();
                drawTabs();
            }

            @Override
            public void onErrCode(String code, String msg, XListResponse<NavigationTabInfo> data) {
                Log.d("MainActivity", msg);
            }

            @Override
            public void onFailure(String msg) {
                Log.d("MainActivity", msg);
            }
        });
    }

    private void drawTabs() {
        if (tabInfos != null) {
            BottomNavigationViewHelper.replaceItemImage(tabs, tabInfos);
        }
    }

    private void show(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            // Pages are looked up by tag rather than held in fields, so pages that the
            // FragmentManager restores after recreation are reused instead of being added a second
            // time.
            Fragment page = fm.findFragmentByTag("tab" + i);
            if (i != position) {
                if (page != null) t.hide(page);
            } else if (page != null) {
                t.show(page);
            } else {
                // Example: tapping index 2, then 0, then 2 adds page 2 once, hides it, and then
                // shows that same instance again.
                t.add(R.id.main_container, newPage(i), "tab" + i);
            }
        }
        t.commit();
    }

    private Fragment newPage(int position) {
        // The FragmentFactory builds the page, so each TABS class needs a constructor that this
        // factory can use.
        Fragment page = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), TABS[position].getName());
        Bundle args = new Bundle();
        // The index doubles as category_id: the three PostCatesFragment tabs differ only here,
        // getting 1, 2 and 3.
        args.putInt("category_id", position);
        page.setArguments(args);
        return page;
    }
}
