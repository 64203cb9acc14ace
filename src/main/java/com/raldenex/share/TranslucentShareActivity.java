package com.raldenex.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The share panel over the current screen, for views that have no activity of their own at hand. */
public class TranslucentShareActivity extends Activity {

    /** True while the share panel is shown (the screen below must not relayout for it). */
    public static boolean showing;

    public static void share(Context context, String imageUrl, String url, String title, String desc) {
        Intent intent = new Intent(context, TranslucentShareActivity.class);
        intent.putExtra("image", imageUrl);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showing = true;
        Intent intent = getIntent();
        Share share = Share.getInstance(this);
        share.share(intent.getStringExtra("image"), intent.getStringExtra("url"), intent.getStringExtra("title"), intent.getStringExtra("desc"), null);
        share.shareDialog.setOnDismissListener(dialog -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showing = false;
        Share.getInstance(this).dismissShareDialog();
    }
}
