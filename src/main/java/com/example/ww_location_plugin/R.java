package com.example.ww_location_plugin;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_notification = 2131231085;
    }
}
