/*
 * Dialog button handler that, whichever button is pressed, toasts the permission string and
 * finishes the given LauncherActivity.
 */
package com.zenrirel.android.ui.launch;

import android.content.DialogInterface;

import com.zenrirel.android.R;
import com.raldenex.utils.ToastUtils;

class PermissionDeniedListener implements DialogInterface.OnClickListener {

    final LauncherActivity launcher;

    PermissionDeniedListener(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ToastUtils.show(launcher.getString(R.string.permission));
        launcher.finish();
    }

}
