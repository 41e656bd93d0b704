package com.xm.xm.quarotix.library_base;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorAccent = 0x7f020000;
        public static final int colorPrimary = 0x7f020001;
        public static final int colorPrimaryDark = 0x7f020002;

        private color() {
        }
    }

    public static final class style {

        public final static int CustomDialog = 0x7f080000;

        private style() {
        }
    }
}
