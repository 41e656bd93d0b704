package com.xm.quarotix.zmg;

public final class R {
    public static final class attr {
        public static final int drawerArrowStyleCHK=0x7f010000;
    }
    public static final class color {
        public static final int colorAccent=0x7f020000;
        public static final int colorPrimary=0x7f020001;
        public static final int colorPrimaryDark=0x7f020002;
        public static final int lib_transparent=0x7f020003;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f030000;
        public static final int loading=0x7f030001;
        public static final int progress_login_bar=0x7f030002;
        public static final int progress_login_bar_clip=0x7f030003;
        public static final int progress_login_bg=0x7f030004;
        public static final int skip=0x7f030005;
        public static final int skip_zh_hant=0x7f030006;
    }
    public static final class id {
        public static final int activity_main=0x7f040000;
        public static final int game_tv_hint=0x7f040001;
        public static final int iv_clip=0x7f040002;
        public static final int iv_clip2=0x7f040003;
        public static final int loadingView=0x7f040004;
        public static final int message_dialog_btn_left=0x7f040005;
        public static final int message_dialog_btn_right=0x7f040006;
        public static final int message_dialog_tv_message=0x7f040007;
        public static final int rootLayout=0x7f040008;
        public static final int start_and_stop=0x7f040009;
        public static final int surfaceView=0x7f04000a;
        public static final int thinking_analytics_tag_view_fragment_name=0x7f04000b;
        public static final int thinking_analytics_tag_view_id=0x7f04000c;
        public static final int thinking_analytics_tag_view_ignored=0x7f04000d;
        public static final int thinking_analytics_tag_view_onclick_timestamp=0x7f04000e;
        public static final int thinking_analytics_tag_view_properties=0x7f04000f;
        public static final int thinking_analytics_tag_view_value=0x7f040010;
    }
    public static final class layout {
        public static final int activity_main=0x7f050000;
        public static final int activity_video=0x7f050001;
        public static final int activity_video_zh_hant=0x7f050002;
        public static final int message_dialog_layout=0x7f050003;
    }
    public static final class mipmap {
        public static final int box_panel_3=0x7f060000;
        public static final int btn_green=0x7f060001;
        public static final int btn_yellow=0x7f060002;
        public static final int hint_title=0x7f060003;
        public static final int line_common_panel_2=0x7f060004;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
    }
    public static final class style {
        public static final int CustomDialog=0x7f080000;
    }
}
