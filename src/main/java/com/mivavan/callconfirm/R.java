package com.mivavan.callconfirm;

public final class R {
    public static final class array {
        public static final int array_callLog_history=0x7f060008;
        public static final int array_callLog_history_values=0x7f060009;
        public static final int array_languages=0x7f060006;
        public static final int array_languages_values=0x7f060007;
        public static final int array_level_security=0x7f060002;
        public static final int array_level_security_values=0x7f060003;
        public static final int array_time_out=0x7f060001;
        public static final int array_view_mode=0x7f060004;
        public static final int array_view_mode_values=0x7f060005;
        public static final int match_option=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f070000;
        public static final int gray_color=0x7f070007;
        public static final int ic_background_end=0x7f070003;
        public static final int ic_background_start=0x7f070002;
        public static final int ic_item_pressed_end=0x7f070005;
        public static final int ic_item_pressed_start=0x7f070004;
        public static final int text_color=0x7f070001;
        public static final int white_color=0x7f070006;
    }
    public static final class dimen {
        public static final int badge_size=0x7f080000;
    }
    public static final class drawable {
        public static final int action_bar_background=0x7f020000;
        public static final int default_head=0x7f020001;
        public static final int edit_text_holo_dark=0x7f020002;
        public static final int ic_add=0x7f020003;
        public static final int ic_background=0x7f020004;
        public static final int ic_background_pressed=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int ic_menu_close_clear_cancel=0x7f020007;
        public static final int ic_see=0x7f020008;
        public static final int line=0x7f020009;
        public static final int rsz_off=0x7f02000a;
        public static final int rsz_on=0x7f02000b;
        public static final int stat_notify_sms=0x7f02000c;
        public static final int sym_call_incoming=0x7f02000d;
        public static final int sym_call_missed=0x7f02000e;
        public static final int sym_call_outgoing=0x7f02000f;
        public static final int tab_bg_selector=0x7f020010;
        public static final int tab_selected_focused_holo=0x7f020011;
        public static final int tab_selected_holo=0x7f020012;
        public static final int tab_selected_pressed_holo=0x7f020013;
        public static final int tab_unselected_holo=0x7f020014;
        public static final int tab_unselected_pressed_holo=0x7f020015;
        public static final int textfield_activated_holo_dark=0x7f020016;
        public static final int textfield_default_holo_dark=0x7f020017;
        public static final int textfield_disabled_focused_holo_dark=0x7f020018;
        public static final int textfield_disabled_holo_dark=0x7f020019;
        public static final int textfield_focused_holo_dark=0x7f02001a;
        public static final int toast_frame_holo=0x7f02001b;
        public static final int toast_frame_holo1=0x7f02001c;
    }
    public static final class id {
        public static final int ImageView01=0x7f0c0006;
        public static final int LinearLayout01=0x7f0c0022;
        public static final int TextView01=0x7f0c001c;
        public static final int TextView02=0x7f0c001e;
        public static final int TextView03=0x7f0c0020;
        public static final int action_add=0x7f0c0017;
        public static final int ad_container=0x7f0c0000;
        public static final int btnAdd=0x7f0c0004;
        public static final int btn_cancel=0x7f0c0023;
        public static final int btn_ok=0x7f0c0024;
        public static final int buttonCancel=0x7f0c000c;
        public static final int buttonConfirm=0x7f0c000a;
        public static final int buttonSMS=0x7f0c000b;
        public static final int check_all=0x7f0c0018;
        public static final int check_phonebook=0x7f0c0019;
        public static final int content=0x7f0c0001;
        public static final int current_value=0x7f0c0011;
        public static final int edit_confirm_password=0x7f0c0021;
        public static final int edit_current_password=0x7f0c001d;
        public static final int edit_new_password=0x7f0c001f;
        public static final int edit_password=0x7f0c0009;
        public static final int empty=0x7f0c001a;
        public static final int icon=0x7f0c0028;
        public static final int image=0x7f0c000f;
        public static final int image_delete=0x7f0c001b;
        public static final int list_History=0x7f0c000e;
        public static final int max_value=0x7f0c0014;
        public static final int min_value=0x7f0c0013;
        public static final int root=0x7f0c0005;
        public static final int seek_bar=0x7f0c0012;
        public static final int spn_match_option=0x7f0c0003;
        public static final int tabsLayout=0x7f0c0025;
        public static final int tabsText=0x7f0c0026;
        public static final int textName=0x7f0c0016;
        public static final int txtNumber=0x7f0c0002;
        public static final int txt_content=0x7f0c0010;
        public static final int txt_message1=0x7f0c000d;
        public static final int txt_name=0x7f0c0007;
        public static final int txt_number=0x7f0c0008;
        public static final int webView1=0x7f0c0015;
        public static final int widget=0x7f0c0027;
    }
    public static final class integer {
        public static final int photo_size=0x7f090000;
    }
    public static final class layout {
        public static final int contact_picker_activity=0x7f030000;
        public static final int customnumber=0x7f030001;
        public static final int dialog_confirm_layout=0x7f030002;
        public static final int dialog_info_item=0x7f030003;
        public static final int dialog_slider=0x7f030004;
        public static final int guide_page=0x7f030005;
        public static final int numberlist_activity=0x7f030006;
        public static final int numberlist_item=0x7f030007;
        public static final int password=0x7f030008;
        public static final int tabs_bg=0x7f030009;
        public static final int widget1=0x7f03000a;
    }
    public static final class raw {
        public static final int user_guide=0x7f050000;
    }
    public static final class string {
        public static final int action_accept_license=0x7f0a0054;
        public static final int action_check_license=0x7f0a0052;
        public static final int action_reject_license=0x7f0a0053;
        public static final int add_number=0x7f0a003f;
        public static final int all_numbers=0x7f0a001f;
        public static final int app_name=0x7f0a0000;
        public static final int big_photo=0x7f0a0043;
        public static final int big_photo_sum=0x7f0a0044;
        public static final int blocked_warning=0x7f0a0010;
        public static final int bluetooth_on=0x7f0a001a;
        public static final int bypass_intercepting=0x7f0a0003;
        public static final int bypass_not_special=0x7f0a004d;
        public static final int bypass_not_special_sum=0x7f0a004e;
        public static final int bypass_special=0x7f0a004f;
        public static final int bypass_special_sum=0x7f0a0050;
        public static final int bypass_unknown_numbers=0x7f0a0035;
        public static final int bypass_unknown_numbers_sum=0x7f0a0036;
        public static final int call_confirm_is_off=0x7f0a002b;
        public static final int call_confirm_is_on=0x7f0a002a;
        public static final int call_confirm_settings=0x7f0a0015;
        public static final int call_confirm_title=0x7f0a0034;
        public static final int common_market_app_pattern=0x7f0a0048;
        public static final int common_market_dev_pattern=0x7f0a0049;
        public static final int confirm=0x7f0a0041;
        public static final int confirm_password=0x7f0a0027;
        public static final int contains=0x7f0a003d;
        public static final int current_password=0x7f0a0026;
        public static final int custom_contact_hints=0x7f0a0038;
        public static final int custom_match=0x7f0a0039;
        public static final int detail=0x7f0a0031;
        public static final int dial_pin=0x7f0a0021;
        public static final int dial_pin_sum=0x7f0a0022;
        public static final int edit=0x7f0a0006;
        public static final int enable_call_confirm=0x7f0a0014;
        public static final int enable_fdn=0x7f0a0046;
        public static final int enable_fdn_sum=0x7f0a0047;
        public static final int enable_security=0x7f0a0024;
        public static final int enable_security_sum=0x7f0a0023;
        public static final int enable_speak_out=0x7f0a0002;
        public static final int ends_with=0x7f0a003c;
        public static final int exactly=0x7f0a003a;
        public static final int fail_to_call_tts_engine=0x7f0a002d;
        public static final int fdn_list_hint=0x7f0a0029;
        public static final int fixed_dialing_number=0x7f0a0045;
        public static final int help=0x7f0a0037;
        public static final int high=0x7f0a000f;
        public static final int input_password=0x7f0a001d;
        public static final int key_package=0x7f0a0056;
        public static final int language_not_support=0x7f0a002c;
        public static final int level_security=0x7f0a0004;
        public static final int license_status_key=0x7f0a0051;
        public static final int log_history=0x7f0a0032;
        public static final int low=0x7f0a000e;
        public static final int message1__=0x7f0a0011;
        public static final int new_password=0x7f0a0025;
        public static final int not_contains=0x7f0a003e;
        public static final int not_exist_in_contact=0x7f0a0009;
        public static final int notification_level=0x7f0a0042;
        public static final int notifications=0x7f0a0007;
        public static final int numbers_in_phonebook=0x7f0a0040;
        public static final int phonebook=0x7f0a0020;
        public static final int pro_alert=0x7f0a004c;
        public static final int pro_version=0x7f0a004a;
        public static final int purchase=0x7f0a004b;
        public static final int security=0x7f0a001c;
        public static final int send_sms=0x7f0a0005;
        public static final int shake=0x7f0a0018;
        public static final int shake_sensitive=0x7f0a0017;
        public static final int shake_sensitive_sum=0x7f0a0016;
        public static final int simple=0x7f0a0030;
        public static final int speak_out=0x7f0a0008;
        public static final int special_list_hint=0x7f0a0028;
        public static final int special_numbers=0x7f0a0013;
        public static final int starts_with=0x7f0a003b;
        public static final int target_package=0x7f0a0055;
        public static final int tip_bluetooth_on=0x7f0a001b;
        public static final int tip_nofication=0x7f0a000a;
        public static final int tip_pass_dialog=0x7f0a000d;
        public static final int tip_shake=0x7f0a0019;
        public static final int tip_time_out=0x7f0a000b;
        public static final int tip_vibrate=0x7f0a000c;
        public static final int today_=0x7f0a0012;
        public static final int uis=0x7f0a002e;
        public static final int unkown_contact=0x7f0a0033;
        public static final int vibrate=0x7f0a0001;
        public static final int view_mode=0x7f0a002f;
        public static final int wrong_code=0x7f0a001e;
    }
    public static final class style {
        public static final int Theme_Transparent=0x7f0b0000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int watch_widget_provider=0x7f040001;
    }
}
