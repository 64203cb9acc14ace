/*
 * Dialog button handler that records privacy consent in the cache, then opens MainActivity and
 * finishes the given LauncherActivity.
 */
package com.zenrirel.android.ui.launch;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenrirel.android.ui.MainActivity;
import com.raldenex.libs.cache.CacheDBHelper;

class PrivacyAgreedListener implements DialogInterface.OnClickListener {

    final LauncherActivity launcher;

    PrivacyAgreedListener(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stores "1" under "ENABLE_Privacy" for 2*24*3600*1000 ms, which is 172,800,000 ms or two
        // days; the trailing l makes the last step a long multiplication.
        CacheDBHelper.getInstance(launcher).saveCache("ENABLE_Privacy","1",2*24*3600*1000l);

        Intent intent = new Intent(launcher, MainActivity.class);
        launcher.startActivity(intent);
        launcher.finish();

    }

}
