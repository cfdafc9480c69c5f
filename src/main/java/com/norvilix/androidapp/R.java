package com.norvilix.androidapp;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int paper_bg = 0x7f020006;
        public static int paper_surface = 0x7f020007;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f080001;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher = 0x7f040006;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f0b0000;
    }

    public static final class style {
        private style() {}
        public static int Theme_NorvilixApp = 0x7f09000a;
    }
}
