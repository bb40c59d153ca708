package com.zenvenia.android.driver;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f060027;
        public static int colorPrimary = 0x7f060046;
        public static int orange_70 = 0x7f06031d;
        public static int white = 0x7f060345;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_notification = 0x7f08016d;
        public static int launch_background = 0x7f08019e;
        public static int launch_brand = 0x7f08019f;
        public static int launch_brand_android12 = 0x7f0801a0;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int default_avatar = 0x7f0f0000;
        public static int launcher_icon = 0x7f0f0001;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int new_order_en = 0x7f110005;
        public static int new_order_km = 0x7f110006;
        public static int order_available_en = 0x7f110007;
        public static int order_available_km = 0x7f110008;
        public static int risk_notify_en = 0x7f110009;
        public static int risk_notify_km = 0x7f11000a;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f120029;
        public static int firebase_database_url = 0x7f1200d7;
        public static int gcm_defaultSenderId = 0x7f1200d8;
        public static int google_api_key = 0x7f1200d9;
        public static int google_app_id = 0x7f1200da;
        public static int google_crash_reporting_api_key = 0x7f1200db;
        public static int google_storage_bucket = 0x7f1200dc;
        public static int group_message_invite = 0x7f120101;
        public static int group_user_type_platm = 0x7f12011e;
        public static int notification_monitoring_message = 0x7f120200;
        public static int project_id = 0x7f120216;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f13000b;
        public static int LaunchTheme = 0x7f130146;
        public static int NormalDialog = 0x7f13015c;
        public static int NormalTheme = 0x7f13015d;

        private style() {
        }
    }

    public static final class xml {
        public static int remote_config_defaults = 0x7f150006;
        public static int remote_config_defaults_debug = 0x7f150007;

        private xml() {
        }
    }
}
