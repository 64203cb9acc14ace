package com.raldenex.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The share panel over the current screen: hands title, text and link to the system's share sheet. */
public class TranslucentShareActivity extends Activity {

    /** True while the share panel is shown (the screen below must not relayout for it). */
    public static boolean OG;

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
        OG = true;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("title"));
        send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("desc") + " " + getIntent().getStringExtra("url"));
        startActivity(Intent.createChooser(send, getIntent().getStringExtra("title")));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OG = false;
    }
}
