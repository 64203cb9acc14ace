package com.huawei.hms.stats;

public final class R {

    public static final class string {

        /**
         * Application name.
         */
        public static final int app_name = 2131951686;

        private string() {}
    }

    private R() {}
}
