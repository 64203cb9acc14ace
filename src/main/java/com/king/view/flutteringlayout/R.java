package com.king.view.flutteringlayout;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f130046;

        private string() {}
    }

    public static final class drawable {
        public static final int resource_heart0 = 0x7f0801dc;
        public static final int resource_heart1 = 0x7f0801dd;
        public static final int resource_heart10 = 0x7f0801de;
        public static final int resource_heart2 = 0x7f0801df;
        public static final int resource_heart3 = 0x7f0801e0;
        public static final int resource_heart4 = 0x7f0801e1;
        public static final int resource_heart5 = 0x7f0801e2;
        public static final int resource_heart6 = 0x7f0801e3;
        public static final int resource_heart7 = 0x7f0801e4;
        public static final int resource_heart8 = 0x7f0801e5;
        public static final int resource_heart9 = 0x7f0801e6;

        private drawable() {}
    }

    public static final class attr {
        public static final int duration = 0x7f04015c;
        public static final int enter_duration = 0x7f04016f;
        public static final int same_size = 0x7f04035b;
        public static final int scale = 0x7f04035d;

        private attr() {}
    }

    public static final class styleable {
        public static final int[] FlutteringLayout = {attr.duration, attr.enter_duration, attr.same_size, attr.scale
        };
        public static final int FlutteringLayout_duration = 0;
        public static final int FlutteringLayout_enter_duration = 1;
        public static final int FlutteringLayout_same_size = 2;
        public static final int FlutteringLayout_scale = 3;

        private styleable() {}
    }

}
