package com.xm.xm.quarotix.library_game;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f070000;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int box_panel_3 = 0x7f060000;
        public static final int btn_green = 0x7f060001;
        public static final int btn_yellow = 0x7f060002;
        public static final int hint_title = 0x7f060003;
        public static final int line_common_panel_2 = 0x7f060004;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int message_dialog_layout = 0x7f050003;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f030000;

        private drawable() {
        }

        public static final int loading = 0x7f030001;
        public static final int progress_login_bar = 0x7f030002;
        public static final int progress_login_bar_clip = 0x7f030003;
        public static final int progress_login_bg = 0x7f030004;
        public static final int skip = 0x7f030005;
        public static final int skip_zh_hant = 0x7f030006;

    }

    public static final class id {

        private id() {
        }

        public static final int message_dialog_tv_message = 0x7f040007;
        public static final int message_dialog_btn_left = 0x7f040005;
        public static final int message_dialog_btn_right = 0x7f040006;

    }

    public static final class color {
        public static final int lib_transparent = 0x7f020003;

        private color() {
        }
    }
}
