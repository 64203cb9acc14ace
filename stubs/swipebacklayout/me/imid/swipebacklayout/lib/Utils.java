// Stand-in for SwipeBackLayout: window translucency switches, which do nothing here.
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class Utils {
    public static void convertActivityToTranslucent(Activity activity) {
    }

    public static void convertActivityFromTranslucent(Activity activity) {
    }
}
