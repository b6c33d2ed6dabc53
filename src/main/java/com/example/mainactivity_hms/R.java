package com.example.mainactivity_hms;

public final class R {
    public static final class drawable {
        public static final int app_icon=0x7f020013;
        public static final int c_buoycircle_hide_float_eye_off_gray=0x7f020009;
        public static final int c_buoycircle_hide_float_top=0x7f02000a;
        public static final int c_buoycircle_hide_guide=0x7f02000b;
        public static final int c_buoycircle_hide_shape=0x7f02000c;
        public static final int c_buoycircle_hide_shape_red=0x7f02000d;
        public static final int c_buoycircle_icon=0x7f02000e;
        public static final int c_buoycircle_icon_normal=0x7f02000f;
        public static final int c_buoycircle_red_dot=0x7f020010;
        public static final int upsdk_btn_emphasis_normal_layer=0x7f020011;
        public static final int upsdk_cancel_bg=0x7f020012;
        public static final int upsdk_cancel_normal=0x7f020014;
        public static final int upsdk_cancel_pressed_bg=0x7f020015;
        public static final int upsdk_third_download_bg=0x7f020016;
        public static final int upsdk_update_all_button=0x7f020017;
    }
    public static final class xml {
        public static final int accessibility_service_config=0x7f040000;
    }
    public static final class layout {
        public static final int c_buoycircle_download_progress=0x7f030003;
        public static final int c_buoycircle_hide_guide_dialog=0x7f030010;
        public static final int c_buoycircle_hide_notice=0x7f030011;
        public static final int c_buoycircle_window_small=0x7f030012;
        public static final int hms_download_progress=0x7f030013;
        public static final int hms_game_top_async_login=0x7f030014;
        public static final int hwpush_buttons_layout=0x7f030015;
        public static final int hwpush_icons_layout=0x7f030016;
        public static final int hwpush_layout2=0x7f030017;
        public static final int hwpush_layout4=0x7f030018;
        public static final int hwpush_layout7=0x7f030019;
        public static final int hwpush_layout8=0x7f03001a;
        public static final int upsdk_app_dl_progress_dialog=0x7f03001b;
        public static final int upsdk_ota_update_view=0x7f03001c;
    }
    public static final class id {
        public static final int action=0x7f090066;
        public static final int allsize_textview=0x7f090074;
        public static final int appsize_textview=0x7f090073;
        public static final int big_pic=0x7f090065;
        public static final int cancel_bg=0x7f090069;
        public static final int cancel_imageview=0x7f09006a;
        public static final int content_layout=0x7f090075;
        public static final int content_textview=0x7f090076;
        public static final int divider=0x7f09006d;
        public static final int download_info_progress=0x7f09004a;
        public static final int game_id_buoy_hide_guide_checklayout=0x7f09004d;
        public static final int game_id_buoy_hide_guide_gif=0x7f09004c;
        public static final int game_id_buoy_hide_guide_remind=0x7f09004e;
        public static final int game_id_buoy_hide_guide_text=0x7f09004b;
        public static final int game_id_buoy_hide_notice_bg=0x7f090051;
        public static final int game_id_buoy_hide_notice_view=0x7f09004f;
        public static final int half_hide_small_icon=0x7f090054;
        public static final int hms_message_text=0x7f090056;
        public static final int hms_progress_bar=0x7f090058;
        public static final int hms_progress_text=0x7f090057;
        public static final int icon=0x7f09005d;
        public static final int line1=0x7f09005e;
        public static final int line3=0x7f090062;
        public static final int linear_buttons=0x7f090064;
        public static final int linear_icons=0x7f090063;
        public static final int login_notice_view=0x7f090059;
        public static final int message_text=0x7f090047;
        public static final int name_layout=0x7f09006e;
        public static final int name_textview=0x7f09006f;
        public static final int progress_bar=0x7f090049;
        public static final int progress_text=0x7f090048;
        public static final int right_btn=0x7f090061;
        public static final int scroll_layout=0x7f09006c;
        public static final int size_layout=0x7f090072;
        public static final int small_btn=0x7f09005a;
        public static final int small_icon=0x7f090055;
        public static final int small_window_layout=0x7f090053;
        public static final int smallicon=0x7f09005b;
        public static final int status_bar_latest_event_content=0x7f09005c;
        public static final int text=0x7f090060;
        public static final int third_app_dl_progress_text=0x7f090067;
        public static final int third_app_dl_progressbar=0x7f09006b;
        public static final int third_app_warn_text=0x7f090068;
        public static final int title=0x7f09005f;
        public static final int top_notice_bg=0x7f090050;
        public static final int top_notice_text=0x7f090052;
        public static final int version_layout=0x7f090070;
        public static final int version_textview=0x7f090071;
    }
    public static final class string {
        public static final int accessibility_service_description=0x7f060044;
        public static final int accessibility_service_label=0x7f060045;
        public static final int app_name=0x7f060000;
        public static final int c_buoycircle_abort=0x7f060082;
        public static final int c_buoycircle_abort_message=0x7f060083;
        public static final int c_buoycircle_appmarket_name=0x7f060084;
        public static final int c_buoycircle_auto_hide_notice=0x7f060085;
        public static final int c_buoycircle_cancel=0x7f060086;
        public static final int c_buoycircle_check_failure=0x7f060087;
        public static final int c_buoycircle_checking=0x7f060088;
        public static final int c_buoycircle_confirm=0x7f060089;
        public static final int c_buoycircle_download_failure=0x7f06008a;
        public static final int c_buoycircle_download_no_space=0x7f06008b;
        public static final int c_buoycircle_download_retry=0x7f06008c;
        public static final int c_buoycircle_downloading_loading=0x7f06008d;
        public static final int c_buoycircle_floatwindow_click_fail_toast=0x7f06008e;
        public static final int c_buoycircle_hide_guide_btn_cancel=0x7f06008f;
        public static final int c_buoycircle_hide_guide_btn_confirm=0x7f060090;
        public static final int c_buoycircle_hide_guide_content_nosensor=0x7f060091;
        public static final int c_buoycircle_hide_guide_content_sensor=0x7f060092;
        public static final int c_buoycircle_hide_guide_noremind=0x7f060093;
        public static final int c_buoycircle_hide_guide_title=0x7f060094;
        public static final int c_buoycircle_install=0x7f060095;
        public static final int c_buoycircle_no=0x7f060096;
        public static final int c_buoycircle_retry=0x7f060097;
        public static final int c_buoycircle_update_message_new=0x7f060098;
        public static final int hms_abort=0x7f060055;
        public static final int hms_abort_message=0x7f060056;
        public static final int hms_bindfaildlg_message=0x7f060057;
        public static final int hms_bindfaildlg_title=0x7f06009b;
        public static final int hms_cancel=0x7f060058;
        public static final int hms_check_failure=0x7f060059;
        public static final int hms_check_no_update=0x7f06005a;
        public static final int hms_checking=0x7f06005b;
        public static final int hms_confirm=0x7f06005c;
        public static final int hms_download_failure=0x7f06005d;
        public static final int hms_download_no_space=0x7f06005e;
        public static final int hms_download_retry=0x7f06005f;
        public static final int hms_downloading=0x7f060060;
        public static final int hms_downloading_loading=0x7f060061;
        public static final int hms_downloading_new=0x7f060062;
        public static final int hms_game_login_notice=0x7f060099;
        public static final int hms_gamebox_name=0x7f060063;
        public static final int hms_install=0x7f060064;
        public static final int hms_install_message=0x7f060065;
        public static final int hms_push_channel=0x7f06009a;
        public static final int hms_retry=0x7f060066;
        public static final int hms_update=0x7f060067;
        public static final int hms_update_message=0x7f060068;
        public static final int hms_update_message_new=0x7f060069;
        public static final int hms_update_title=0x7f06006a;
        public static final int upsdk_app_dl_installing=0x7f06006b;
        public static final int upsdk_app_download_info_new=0x7f06006c;
        public static final int upsdk_app_size=0x7f06006d;
        public static final int upsdk_app_version=0x7f06006e;
        public static final int upsdk_cancel=0x7f06006f;
        public static final int upsdk_checking_update_prompt=0x7f060070;
        public static final int upsdk_choice_update=0x7f060071;
        public static final int upsdk_connect_server_fail_prompt_toast=0x7f060072;
        public static final int upsdk_detail=0x7f060073;
        public static final int upsdk_getting_message_fail_prompt_toast=0x7f060074;
        public static final int upsdk_install=0x7f060075;
        public static final int upsdk_no_available_network_prompt_toast=0x7f060076;
        public static final int upsdk_ota_app_name=0x7f060077;
        public static final int upsdk_ota_cancel=0x7f060078;
        public static final int upsdk_ota_force_cancel_new=0x7f060079;
        public static final int upsdk_ota_notify_updatebtn=0x7f06007a;
        public static final int upsdk_ota_title=0x7f06007b;
        public static final int upsdk_storage_utils=0x7f06007c;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex=0x7f06007d;
        public static final int upsdk_third_app_dl_install_failed=0x7f06007e;
        public static final int upsdk_third_app_dl_sure_cancel_download=0x7f06007f;
        public static final int upsdk_update_check_no_new_version=0x7f060080;
        public static final int upsdk_updating=0x7f060081;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int upsdkDlDialog=0x7f070006;
    }
    public static final class color {
        public static final int emui_color_gray_1=0x7f050001;
        public static final int emui_color_gray_10=0x7f050002;
        public static final int emui_color_gray_7=0x7f050003;
        public static final int upsdk_blue_text_007dff=0x7f050004;
        public static final int upsdk_category_button_select_pressed=0x7f050005;
        public static final int upsdk_white=0x7f050006;
    }
    public static final class dimen {
        public static final int emui_master_body_2=0x7f080002;
        public static final int emui_master_subtitle=0x7f080003;
        public static final int margin_l=0x7f080004;
        public static final int margin_m=0x7f080005;
        public static final int margin_xs=0x7f080006;
    }
}
