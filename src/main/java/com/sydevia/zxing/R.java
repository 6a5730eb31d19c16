package com.sydevia.zxing;

public final class R {
    public static final class color {
        public static final int abs__background_holo_light = 2131296277;
        public static final int black1 = 2131296281;
        public static final int black2 = 2131296282;
        public static final int black3 = 2131296283;
        public static final int contact_gray_bg = 2131296285;
        public static final int contact_gray_text = 2131296286;
        public static final int contact_green_text = 2131296287;
        public static final int dele_gray = 2131296279;
        public static final int green = 2131296284;
        public static final int half_transparent = 2131296270;
        public static final int list_item_pressed = 2131296269;
        public static final int oldplan = 2131296276;
        public static final int operate_gray_bg = 2131296280;
        public static final int oranger2 = 2131296278;
        public static final int pamount = 2131296273;
        public static final int plan = 2131296274;
        public static final int possible_result_points = 2131296263;
        public static final int reorder = 2131296272;
        public static final int result_image_border = 2131296264;
        public static final int result_minor_text = 2131296265;
        public static final int result_points = 2131296266;
        public static final int result_text = 2131296267;
        public static final int result_view = 2131296268;
        public static final int sale = 2131296271;
        public static final int table_bg = 2131296288;
        public static final int traceinfo = 2131296275;
        public static final int transparent = 2131296259;
        public static final int viewfinder_frame = 2131296260;
        public static final int viewfinder_laser = 2131296261;
        public static final int viewfinder_mask = 2131296262;
    }

    public static final class drawable {
        public static final int abs__list_focused_holo = 2130837597;
        public static final int abs_ic_ab_back_holo_dark = 2130837598;
        public static final int add_img_down = 2130837599;
        public static final int bottom_item_bg_nromal = 2130837635;
        public static final int bottom_item_bg_pressed = 2130837636;
        public static final int btn_cancel = 2130837642;
        public static final int btn_cancel_pressed = 2130837643;
        public static final int btn_gray = 2130837644;
        public static final int btn_green = 2130837645;
        public static final int btn_oranger = 2130837646;
        public static final int calendar_foot = 2130837652;
        public static final int captrun_icon = 2130837653;
        public static final int checkbox_normal = 2130837654;
        public static final int checkbox_on = 2130837655;
        public static final int close = 2130837657;
        public static final int comment_btn_add = 2130837658;
        public static final int comment_reply = 2130837659;
        public static final int comment_reply_gray = 2130837660;
        public static final int convenience_edit_bg_dw = 2130837662;
        public static final int convenience_edit_bg_nm = 2130837663;
        public static final int data_icon = 2130837666;
        public static final int detail = 2130837667;
        public static final int dialog_icon_info = 2130837668;
        public static final int down_dialog_background = 2130837669;
        public static final int down_dialog_button_normal = 2130837670;
        public static final int down_dialog_button_pressed = 2130837671;
        public static final int down_dialog_cancel_normal = 2130837672;
        public static final int edit_text = 2130837676;
        public static final int edit_text_focused = 2130837677;
        public static final int flash_default = 2130837680;
        public static final int head_back_normal = 2130837690;
        public static final int ic_add = 2130837694;
        public static final int ic_add_green = 2130837695;
        public static final int ic_add_small = 2130837696;
        public static final int ic_addwh = 2130837698;
        public static final int ic_all = 2130837700;
        public static final int ic_btn_choiceproducts = 2130837705;
        public static final int ic_btn_code = 2130837706;
        public static final int ic_captrun = 2130837708;
        public static final int ic_catdel = 2130837709;
        public static final int ic_checkbox_off = 2130837717;
        public static final int ic_checkbox_on = 2130837718;
        public static final int ic_choic = 2130837719;
        public static final int ic_choice = 2130837720;
        public static final int ic_clock = 2130837722;
        public static final int ic_defaule = 2130837724;
        public static final int ic_delect = 2130837727;
        public static final int ic_dr = 2130837729;
        public static final int ic_edit = 2130837730;
        public static final int ic_edit_btn = 2130837731;
        public static final int ic_edit_data = 2130837732;
        public static final int ic_fz = 2130837734;
        public static final int ic_header_search = 2130837738;
        public static final int ic_html = 2130837739;
        public static final int ic_launcher = 2130837741;
        public static final int ic_listview_delect = 2130837743;
        public static final int ic_more = 2130837758;
        public static final int ic_operator = 2130837759;
        public static final int ic_pulldown = 2130837764;
        public static final int ic_purchase = 2130837765;
        public static final int ic_sales = 2130837772;
        public static final int ic_saling = 2130837773;
        public static final int ic_save = 2130837774;
        public static final int ic_search_white = 2130837775;
        public static final int ic_send = 2130837776;
        public static final int ic_shares = 2130837778;
        public static final int ic_sjgray = 2130837780;
        public static final int ic_tb = 2130837782;
        public static final int ic_whdelect = 2130837795;
        public static final int ic_whedit = 2130837796;
        public static final int ic_whfadd = 2130837797;
        public static final int ic_whfp = 2130837798;
        public static final int img_close = 2130837801;
        public static final int line_vertical = 2130837805;
        public static final int list_divider = 2130837807;
        public static final int list_item_down_btn_nomal = 2130837809;
        public static final int list_item_down_btn_pressed = 2130837810;
        public static final int listview_divider_line = 2130837814;
        public static final int loading_bg = 2130837825;
        public static final int login_btn_reg_press = 2130837828;
        public static final int login_item_bg_down = 2130837830;
        public static final int login_item_bg_up = 2130837831;
        public static final int logo = 2130837832;
        public static final int m_checkbox_off = 2130837872;
        public static final int m_checkbox_on = 2130837873;
        public static final int main1 = 2130837874;
        public static final int main2 = 2130837875;
        public static final int main3 = 2130837876;
        public static final int main4 = 2130837877;
        public static final int main5 = 2130837878;
        public static final int main6 = 2130837879;
        public static final int main7 = 2130837880;
        public static final int main8 = 2130837881;
        public static final int main9 = 2130837882;
        public static final int phone = 2130837889;
        public static final int report0 = 2130837900;
        public static final int report1 = 2130837901;
        public static final int report2 = 2130837902;
        public static final int report4 = 2130837903;
        public static final int report5 = 2130837904;
        public static final int report6 = 2130837905;
        public static final int resetpassword = 2130837906;
        public static final int review_bg_top = 2130837907;
        public static final int sendfile_capture_title_bg = 2130837909;
        public static final int setting_smallicon_qr = 2130837910;
        public static final int share_dialog_bg = 2130837911;
        public static final int tab_selected_img = 2130838022;
        public static final int tab_unselected_img = 2130838026;
        public static final int userlogo = 2130838030;
        public static final int warehouse0 = 2130838043;
        public static final int warehouse1 = 2130838044;
        public static final int warehouse2 = 2130838045;
        public static final int warehouse3 = 2130838046;
        public static final int widget_dface_border_n = 2130838050;
        public static final int widget_dface_loading = 2130838051;
        public static final int work0 = 2130838052;
        public static final int work1 = 2130838053;
        public static final int work2 = 2130838054;
        public static final int work3 = 2130838055;
    }

    public static final class id {
        public static final int auto_focus = 2131165214;
        public static final int capture_back = 2131165384;
        public static final int capture_flash = 2131165386;
        public static final int decode = 2131165215;
        public static final int decode_failed = 2131165216;
        public static final int decode_succeeded = 2131165217;
        public static final int encode_failed = 2131165210;
        public static final int encode_succeeded = 2131165211;
        public static final int launch_product_query = 2131165218;
        public static final int search_book_contents_failed = 2131165212;
        public static final int search_book_contents_succeeded = 2131165213;
        public static final int status_view = 2131165383;
        public static final int tweet_detail_head_title = 2131165385;
        public static final int preview_view = 2131165381;
        public static final int viewfinder_view = 2131165382;
        public static final int return_scan_result = 2131165221;
        public static final int restart_preview = 2131165220;
        public static final int quit = 2131165219;
    }

    public static final class layout {
        public static final int capture = 2130903101;
        public static final int capture_header = 2130903102;
    }

    public static final class raw {
        public static final int beep = 2131099648;
    }

    public static final class string {
        public static final int app_picker_name = 2131492894;
        public static final int app_zxing_name = 2131492893;
        public static final int button_ok = 2131492895;
        public static final int msg_camera_framework_bug = 2131492897;
        public static final int preferences_actions_title = 2131492901;
        public static final int preferences_front_light_summary = 2131492899;
        public static final int preferences_front_light_title = 2131492900;
        public static final int preferences_general_title = 2131492898;
        public static final int preferences_name = 2131492896;
        public static final int preferences_play_beep_title = 2131492902;
        public static final int preferences_vibrate_title = 2131492903;
        public static final int sendfile_scan_code = 2131492904;
    }

    public static final class style {
        public static final int detail_head_title = 2131558539;
    }

    public static final class xml {
        public static final int preferences = 2131034112;
    }
}
