package com.vk.api.sdk;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int progress = 2131231123;
        public static final int webView = 2131231496;

        private id() {
        }
    }

    public static final class layout {
        public static final int vk_webview_auth_dialog = 2131427536;

        private layout() {
        }
    }

    public static final class string {
        public static final int vk_captcha_hint = 2131624541;
        public static final int vk_confirm = 2131624542;
        public static final int vk_retry = 2131624543;

        private string() {
        }
    }

    public static final class style {
        public static final int VK_Transparent = 2131689888;

        private style() {
        }
    }
}
