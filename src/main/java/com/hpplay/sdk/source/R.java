package com.hpplay.sdk.source;

public final class R {

    public static final class string {
        public static final int app_name = 2131951686;
        public static final int sdk_name = 2131951907;

        private string() {
        }
    }

    private R() {
    }
}
