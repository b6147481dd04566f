package com.linecorp.LGSTAGE;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int balloon_alarm=0x7f020000;
        public static final int cm_frame_user_01=0x7f020001;
        public static final int cm_frame_user_01_mask=0x7f020002;
        public static final int cm_img_user01=0x7f020003;
        public static final int cm_img_user02=0x7f020004;
        public static final int g_frame_user_layer=0x7f020005;
        public static final int g_frame_user_mask=0x7f020006;
        public static final int ic_cp_closed=0x7f020007;
        public static final int ic_cp_refresh=0x7f020008;
        public static final int ic_notice_alarm=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int lan_notice_btn_x=0x7f02000b;
        public static final int lan_top_bar_and=0x7f02000c;
        public static final int login_btn_cancel_01=0x7f02000d;
        public static final int login_btn_connect_01=0x7f02000e;
        public static final int login_line_01=0x7f02000f;
        public static final int login_navbar_01=0x7f020010;
        public static final int ml_android_push_title=0x7f020011;
        public static final int push_bg=0x7f020012;
        public static final int push_btn=0x7f020013;
        public static final int push_btn_normal=0x7f020014;
        public static final int push_btn_pressed=0x7f020015;
        public static final int push_icon=0x7f020016;
    }
    public static final class id {
        public static final int lan_header_title=0x7f070007;
        public static final int loading_progress=0x7f070016;
        public static final int navi_closed=0x7f070008;
        public static final int navi_layout=0x7f070013;
        public static final int navi_refresh=0x7f070015;
        public static final int navi_title=0x7f070014;
        public static final int notification_icon=0x7f07000a;
        public static final int notification_root=0x7f070009;
        public static final int notification_text=0x7f07000b;
        public static final int push_dlg_button_left=0x7f070005;
        public static final int push_dlg_button_right=0x7f070006;
        public static final int push_dlg_content=0x7f070004;
        public static final int push_dlg_header=0x7f070001;
        public static final int push_dlg_ico_img=0x7f070002;
        public static final int push_dlg_title=0x7f070003;
        public static final int push_dlg_title_img=0x7f070000;
        public static final int termsOfUse_allow=0x7f07000f;
        public static final int termsOfUse_bottom_layout=0x7f07000d;
        public static final int termsOfUse_cancel=0x7f07000e;
        public static final int termsOfUse_layout=0x7f070010;
        public static final int termsOfUse_title=0x7f070011;
        public static final int webview=0x7f070012;
        public static final int webview_bg=0x7f07000c;
    }
    public static final class layout {
        public static final int dialog_push=0x7f030000;
        public static final int lan_board_header=0x7f030001;
        public static final int push_notification=0x7f030002;
        public static final int terms_of_use=0x7f030003;
        public static final int terms_of_use_bottom=0x7f030004;
        public static final int terms_of_use_navigator=0x7f030005;
        public static final int webview=0x7f030006;
        public static final int webview_navigator=0x7f030007;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int terms_cancel=0x7f040002;
        public static final int terms_ok=0x7f040001;
        public static final int terms_title=0x7f040003;
        public static final int board_title_notice=0x7f040004;
        public static final int board_title_help=0x7f040005;
        public static final int cheating_popup_title=0x7f040006;
        public static final int cheating_popup_desc=0x7f040007;
        public static final int cheating_popup_modified=0x7f040008;
        public static final int webview_open_error=0x7f040009;
        public static final int block_user_error=0x7f04000a;
        public static final int security_update_error=0x7f04000b;
        public static final int close=0x7f04000c;
        public static final int ok=0x7f04000d;
        public static final int push_dialog_title=0x7f04000e;
        public static final int local_push_msg=0x7f04000f;
    }
}
