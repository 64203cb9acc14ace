/*
 * Category list screen with a title bar whose back button closes the activity, and a fragment
 * taken from the layout that receives the category id read from the intent.
 */
package com.milelio.xapp.post;

import android.os.Bundle;
import android.view.View;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.widget.LayoutTitle;

public class PostCatesActivity extends XCompatActivity {

    PostCatesFragment fragments;
    int category_id;

    @Override
    public Object getContentView() {
        return R.layout.post_activity_cats;
    }

    @Override
    public void handleIntent() {
        // With no intent or no "category_id" extra, category_id keeps its field default of 0.
        if (getIntent() != null && getIntent().hasExtra("category_id")) {
            category_id = getIntent().getIntExtra("category_id", 0);
        }

        // fragments is assigned only in bindViews, so the bundle is attached only if bindViews has
        // already run; otherwise the id is read but not passed on.
        if (fragments != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("category_id", category_id);
            fragments.setArguments(bundle);
        }
    }

    @Override
    public void bindViews() {
        //title.
        new LayoutTitle(this).setLeft_res(R.drawable.base_black_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenter_txt("资讯");

        //Fragment.
        fragments = (PostCatesFragment) getSupportFragmentManager().findFragmentById(R.id.albums_fragment);
    }
}
