package com.un.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int auth_play = 2130903086;
        public static final int end_last_frame = 2130903258;
        public static final int gif_src = 2130903298;
        public static final int play_count = 2130903453;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int account_aq_tv_bg_selector = 2131165331;
        public static final int aq_account_being_check = 2131165352;
        public static final int aq_account_check_bg_blue = 2131165353;
        public static final int aq_account_check_bg_gray = 2131165354;
        public static final int aq_account_doing_check = 2131165355;
        public static final int aq_account_done_check = 2131165356;
        public static final int aq_dailog_bg_shape = 2131165375;
        public static final int aq_network_progress_selector = 2131165383;
        public static final int aq_sdk_back_arrow = 2131165389;
        public static final int un_network_check_icon = 2131165684;

        private drawable() {
        }
    }

    public static final class id {
        public static final int account_center_network_page = 2131230759;
        public static final int account_network_back = 2131230760;
        public static final int account_network_copy = 2131230761;
        public static final int account_network_head = 2131230762;
        public static final int account_network_result_text = 2131230763;
        public static final int account_network_start = 2131230764;
        public static final int account_network_state = 2131230765;
        public static final int account_network_text = 2131230766;
        public static final int account_network_title = 2131230767;

        private id() {
        }
    }

    public static final class layout {
        public static final int aq_dialog_account_network_test = 2131427372;

        private layout() {
        }
    }

    public static final class string {
        public static final int account_center_network_check = 2131624017;
        public static final int account_center_network_copy = 2131624018;
        public static final int account_center_network_done = 2131624019;
        public static final int account_center_network_start = 2131624020;
        public static final int account_center_network_toast_check = 2131624021;
        public static final int account_center_network_toast_copied = 2131624022;
        public static final int account_center_network_toast_noIP = 2131624023;
        public static final int account_center_network_wait = 2131624024;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Dialog_Custom = 2131689884;

        private style() {
        }
    }

    public static final class styleable {
        public static final int GifImageView_auth_play = 0;
        public static final int GifImageView_end_last_frame = 1;
        public static final int GifImageView_gif_src = 2;
        public static final int GifImageView_play_count = 3;
        public static final int[] GifImageView = {attr.auth_play,
                attr.end_last_frame, attr.gif_src, attr.play_count};

        private styleable() {
        }
    }
}
