/*
 * Shows a list screen whose title-bar text and content come from the launching intent.
 * handleIntent stores an object id, a category id and a title. bindViews then reads those fields
 * to set the title, falling back to a fixed default when the title is null or empty. It also
 * places a SpecialListFragment built from the two ids into main_container.
 */
package com.milelio.xapp.post;

import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.raldenex.base.activity.base.BaseTitleActivity;

public class SpecialListActivity extends BaseTitleActivity {

    public static final String TITLE = "title";

    public static final String OBJECT_ID = "object_id";
    public static final String CATEGORY_ID = "category_id";

    long object_id;
    int category_id;
    String title;

    @Override
    public void handleIntent() {
        super.handleIntent();
        // Both ids fall back to 1 when the extra is absent.
        object_id = getIntent().getLongExtra(OBJECT_ID, 1);
        category_id = getIntent().getIntExtra(CATEGORY_ID, 1);
        title = getIntent().getStringExtra(TITLE);
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_special_list;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        layoutTitle.setCenter_txt(TextUtils.isEmpty(title) ? "专题" : title);

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.main_container, SpecialListFragment.newInstance(category_id, object_id));
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // transaction may then be lost on restore.
        tran.commitAllowingStateLoss();
    }

    @Override
    public void handleData() {

    }

}
