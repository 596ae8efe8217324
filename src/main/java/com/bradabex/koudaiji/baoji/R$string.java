/*
 * Maps each string resource name to the integer id the Android resource table gives it, so code
 * can refer to text by a constant instead of a literal. Every field is a public static final int
 * with a constant initializer, which Java inlines into any class that reads it, so callers and
 * this class must come from the same build or they will disagree on the numbers. The values follow
 * the Android 0xPPTTEEEE layout: 0x7f is the application package, 0x0c is the string type in this
 * table, and the low 16 bits are an entry index. The class keeps no state; it holds only these
 * constants and a private constructor.
 */
package com.bradabex.koudaiji.baoji;

/**
 * Names run in ascending alphabetical order, and the entry index rises by exactly one per field,
 * from 0x0000 to 0x00c6 with no gaps. Because the index follows sort order, adding a name that
 * sorts early would push every later id up by one, so these numbers must not be saved outside the
 * running app or written into code as bare literals.
 */
public final class R$string {

    /**
     * First entry: 0x7f0c0000 splits into package 0x7f, type 0x0c and index 0. The abc_ group that
     * starts here spans indices 0 through 38 (0x26), 39 entries in all.
     */
    public static final int abc_action_bar_home_description = 0x7f0c0000;

    public static final int abc_action_bar_up_description = 0x7f0c0001;

    public static final int abc_action_menu_overflow_description = 0x7f0c0002;

    public static final int abc_action_mode_done = 0x7f0c0003;

    public static final int abc_activity_chooser_view_see_all = 0x7f0c0004;

    public static final int abc_activitychooserview_choose_application = 0x7f0c0005;

    public static final int abc_capital_off = 0x7f0c0006;

    public static final int abc_capital_on = 0x7f0c0007;

    /**
     * The twelve abc_font_family_*_material ids sit together at indices 8 (0x08) through 19 (0x13)
     * because their shared stem makes them sort next to each other.
     */
    public static final int abc_font_family_body_1_material = 0x7f0c0008;

    public static final int abc_font_family_body_2_material = 0x7f0c0009;

    public static final int abc_font_family_button_material = 0x7f0c000a;

    public static final int abc_font_family_caption_material = 0x7f0c000b;

    public static final int abc_font_family_display_1_material = 0x7f0c000c;

    public static final int abc_font_family_display_2_material = 0x7f0c000d;

    public static final int abc_font_family_display_3_material = 0x7f0c000e;

    public static final int abc_font_family_display_4_material = 0x7f0c000f;

    public static final int abc_font_family_headline_material = 0x7f0c0010;

    public static final int abc_font_family_menu_material = 0x7f0c0011;

    public static final int abc_font_family_subhead_material = 0x7f0c0012;

    public static final int abc_font_family_title_material = 0x7f0c0013;

    /**
     * The nine abc_menu_*_shortcut_label ids take indices 20 to 28 (0x14 to 0x1c), and
     * abc_prepend_shortcut_label follows at 29 because abc_p sorts after abc_m.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f0c0014;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f0c0015;

    public static final int abc_menu_delete_shortcut_label = 0x7f0c0016;

    public static final int abc_menu_enter_shortcut_label = 0x7f0c0017;

    public static final int abc_menu_function_shortcut_label = 0x7f0c0018;

    public static final int abc_menu_meta_shortcut_label = 0x7f0c0019;

    public static final int abc_menu_shift_shortcut_label = 0x7f0c001a;

    public static final int abc_menu_space_shortcut_label = 0x7f0c001b;

    public static final int abc_menu_sym_shortcut_label = 0x7f0c001c;

    public static final int abc_prepend_shortcut_label = 0x7f0c001d;

    public static final int abc_search_hint = 0x7f0c001e;

    public static final int abc_searchview_description_clear = 0x7f0c001f;

    public static final int abc_searchview_description_query = 0x7f0c0020;

    public static final int abc_searchview_description_search = 0x7f0c0021;

    public static final int abc_searchview_description_submit = 0x7f0c0022;

    public static final int abc_searchview_description_voice = 0x7f0c0023;

    public static final int abc_shareactionprovider_share_with = 0x7f0c0024;

    public static final int abc_shareactionprovider_share_with_application = 0x7f0c0025;

    public static final int abc_toolbar_collapse_description = 0x7f0c0026;

    /**
     * Index 39 (0x27), the first id after the abc_ group: abc_ sorts before action_ because 'b'
     * precedes 'c' in the second letter.
     */
    public static final int action_settings = 0x7f0c0027;

    /**
     * Index 40 (0x28). Passing any of these ids to Resources.getString returns the text for the
     * current configuration, such as the device locale, rather than one fixed string.
     */
    public static final int app_name = 0x7f0c0028;

    /**
     * The com_ group covers indices 41 (0x29) through 69 (0x45), 29 entries. Names that share a
     * stem, such as the eight *_fail_* ids at 0x35 to 0x3c, end up next to each other.
     */
    public static final int com_tencent_ysdk_real_name_agreement = 0x7f0c0029;

    public static final int com_tencent_ysdk_real_name_agreement_ok = 0x7f0c002a;

    public static final int com_tencent_ysdk_real_name_agreement_tips = 0x7f0c002b;

    public static final int com_tencent_ysdk_real_name_agreement_url = 0x7f0c002c;

    public static final int com_tencent_ysdk_real_name_back = 0x7f0c002d;

    public static final int com_tencent_ysdk_real_name_commit = 0x7f0c002e;

    public static final int com_tencent_ysdk_real_name_commit_progress_msg = 0x7f0c002f;

    public static final int com_tencent_ysdk_real_name_des1 = 0x7f0c0030;

    public static final int com_tencent_ysdk_real_name_des1_qq_str = 0x7f0c0031;

    public static final int com_tencent_ysdk_real_name_des1_wx_str = 0x7f0c0032;

    public static final int com_tencent_ysdk_real_name_des2 = 0x7f0c0033;

    public static final int com_tencent_ysdk_real_name_dialog_webview_title = 0x7f0c0034;

    public static final int com_tencent_ysdk_real_name_fail = 0x7f0c0035;

    public static final int com_tencent_ysdk_real_name_fail_count_limit = 0x7f0c0036;

    public static final int com_tencent_ysdk_real_name_fail_invalid_birth = 0x7f0c0037;

    public static final int com_tencent_ysdk_real_name_fail_invalid_id = 0x7f0c0038;

    public static final int com_tencent_ysdk_real_name_fail_invalid_name = 0x7f0c0039;

    public static final int com_tencent_ysdk_real_name_fail_invalid_para = 0x7f0c003a;

    public static final int com_tencent_ysdk_real_name_fail_reg_already = 0x7f0c003b;

    public static final int com_tencent_ysdk_real_name_fail_server_error = 0x7f0c003c;

    public static final int com_tencent_ysdk_real_name_identity_num = 0x7f0c003d;

    public static final int com_tencent_ysdk_real_name_identity_type = 0x7f0c003e;

    public static final int com_tencent_ysdk_real_name_login = 0x7f0c003f;

    public static final int com_tencent_ysdk_real_name_name = 0x7f0c0040;

    public static final int com_tencent_ysdk_real_name_qq = 0x7f0c0041;

    public static final int com_tencent_ysdk_real_name_success = 0x7f0c0042;

    public static final int com_tencent_ysdk_real_name_success_des = 0x7f0c0043;

    public static final int com_tencent_ysdk_real_name_title = 0x7f0c0044;

    public static final int com_tencent_ysdk_real_name_tryagain = 0x7f0c0045;

    /**
     * Index 70 (0x46) starts a run of 15 names with no shared prefix, ending with icon_move_close
     * at 84 (0x54).
     */
    public static final int disconnected_setting = 0x7f0c0046;

    public static final int done = 0x7f0c0047;

    public static final int error_title = 0x7f0c0048;

    public static final int error_word = 0x7f0c0049;

    public static final int floating_window_result_release_memory_tips = 0x7f0c004a;

    public static final int force_pop_view_content = 0x7f0c004b;

    public static final int force_pop_view_title = 0x7f0c004c;

    public static final int go = 0x7f0c004d;

    public static final int hello_world = 0x7f0c004e;

    /**
     * The five icon_close_window_* ids occupy indices 79 to 83 (0x4f to 0x53).
     */
    public static final int icon_close_window_negative_text = 0x7f0c004f;

    public static final int icon_close_window_no_more_tips = 0x7f0c0050;

    public static final int icon_close_window_positive_text = 0x7f0c0051;

    public static final int icon_close_window_subtitle = 0x7f0c0052;

    public static final int icon_close_window_title = 0x7f0c0053;

    public static final int icon_move_close = 0x7f0c0054;

    /**
     * The ksad_ group spans indices 85 (0x55) through 116 (0x74), 32 entries, and ends at
     * ksad_skip_text.
     */
    public static final int ksad_ad_default_username_normal = 0x7f0c0055;

    public static final int ksad_click_immediate = 0x7f0c0056;

    public static final int ksad_data_error_toast = 0x7f0c0057;

    public static final int ksad_deep_link_dialog_content = 0x7f0c0058;

    public static final int ksad_default_no_more_tip_or_toast_txt = 0x7f0c0059;

    public static final int ksad_download_kwai_waiting = 0x7f0c005a;

    public static final int ksad_half_page_loading_error_tip = 0x7f0c005b;

    public static final int ksad_half_page_loading_no_comment_tip = 0x7f0c005c;

    public static final int ksad_half_page_loading_no_related_tip = 0x7f0c005d;

    public static final int ksad_install_tips = 0x7f0c005e;

    public static final int ksad_launch_tips = 0x7f0c005f;

    public static final int ksad_network_error_toast = 0x7f0c0060;

    public static final int ksad_no_title_common_dialog_negativebtn_title = 0x7f0c0061;

    public static final int ksad_no_title_common_dialog_positivebtn_title = 0x7f0c0062;

    /**
     * The nine ksad_page_* ids take indices 99 to 107 (0x63 to 0x6b).
     */
    public static final int ksad_page_load_more_tip = 0x7f0c0063;

    public static final int ksad_page_load_no_more_tip = 0x7f0c0064;

    public static final int ksad_page_loading_data_error_sub_title = 0x7f0c0065;

    public static final int ksad_page_loading_data_error_title = 0x7f0c0066;

    public static final int ksad_page_loading_data_limit_error_title = 0x7f0c0067;

    public static final int ksad_page_loading_error_retry = 0x7f0c0068;

    public static final int ksad_page_loading_network_error_sub_title = 0x7f0c0069;

    public static final int ksad_page_loading_network_error_title = 0x7f0c006a;

    public static final int ksad_page_loading_no_more_data_error_title = 0x7f0c006b;

    /**
     * The four ksad_request_install_* ids follow at indices 108 to 111 (0x6c to 0x6f).
     */
    public static final int ksad_request_install_content = 0x7f0c006c;

    public static final int ksad_request_install_nagative = 0x7f0c006d;

    public static final int ksad_request_install_positive = 0x7f0c006e;

    public static final int ksad_request_install_title = 0x7f0c006f;

    public static final int ksad_return_back = 0x7f0c0070;

    public static final int ksad_reward_default_tip = 0x7f0c0071;

    public static final int ksad_reward_playable_load_error_toast = 0x7f0c0072;

    public static final int ksad_reward_success_tip = 0x7f0c0073;

    public static final int ksad_skip_text = 0x7f0c0074;

    /**
     * Indices 117 to 122 (0x75 to 0x7a) hold six more names with no shared prefix, between the
     * ksad_ and tt_ groups.
     */
    public static final int message_text = 0x7f0c0075;

    public static final int next = 0x7f0c0076;

    public static final int search = 0x7f0c0077;

    public static final int search_menu_title = 0x7f0c0078;

    public static final int send = 0x7f0c0079;

    public static final int status_bar_notification_info_overflow = 0x7f0c007a;

    /**
     * The tt_appdownloader_ group runs from index 123 (0x7b) to 171 (0xab), 49 entries. Its
     * notification ids alone fill 137 through 165 (0x89 to 0xa5), 29 entries.
     */
    public static final int tt_appdownloader_button_cancel_download = 0x7f0c007b;

    public static final int tt_appdownloader_button_queue_for_wifi = 0x7f0c007c;

    public static final int tt_appdownloader_button_start_now = 0x7f0c007d;

    public static final int tt_appdownloader_download_percent = 0x7f0c007e;

    public static final int tt_appdownloader_download_remaining = 0x7f0c007f;

    public static final int tt_appdownloader_download_unknown_title = 0x7f0c0080;

    public static final int tt_appdownloader_duration_hours = 0x7f0c0081;

    public static final int tt_appdownloader_duration_minutes = 0x7f0c0082;

    public static final int tt_appdownloader_duration_seconds = 0x7f0c0083;

    public static final int tt_appdownloader_jump_unknown_source = 0x7f0c0084;

    public static final int tt_appdownloader_label_cancel = 0x7f0c0085;

    public static final int tt_appdownloader_label_cancel_directly = 0x7f0c0086;

    public static final int tt_appdownloader_label_ok = 0x7f0c0087;

    public static final int tt_appdownloader_label_reserve_wifi = 0x7f0c0088;

    public static final int tt_appdownloader_notification_download = 0x7f0c0089;

    public static final int tt_appdownloader_notification_download_complete_open = 0x7f0c008a;

    public static final int tt_appdownloader_notification_download_complete_with_install = 0x7f0c008b;

    public static final int tt_appdownloader_notification_download_complete_without_install = 0x7f0c008c;

    public static final int tt_appdownloader_notification_download_continue = 0x7f0c008d;

    public static final int tt_appdownloader_notification_download_delete = 0x7f0c008e;

    public static final int tt_appdownloader_notification_download_failed = 0x7f0c008f;

    public static final int tt_appdownloader_notification_download_install = 0x7f0c0090;

    public static final int tt_appdownloader_notification_download_open = 0x7f0c0091;

    public static final int tt_appdownloader_notification_download_pause = 0x7f0c0092;

    public static final int tt_appdownloader_notification_download_restart = 0x7f0c0093;

    public static final int tt_appdownloader_notification_download_resume = 0x7f0c0094;

    public static final int tt_appdownloader_notification_download_space_failed = 0x7f0c0095;

    public static final int tt_appdownloader_notification_download_waiting_net = 0x7f0c0096;

    public static final int tt_appdownloader_notification_download_waiting_wifi = 0x7f0c0097;

    public static final int tt_appdownloader_notification_downloading = 0x7f0c0098;

    public static final int tt_appdownloader_notification_install_finished_open = 0x7f0c0099;

    public static final int tt_appdownloader_notification_insufficient_space_error = 0x7f0c009a;

    public static final int tt_appdownloader_notification_need_wifi_for_size = 0x7f0c009b;

    public static final int tt_appdownloader_notification_no_internet_error = 0x7f0c009c;

    public static final int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f0c009d;

    public static final int tt_appdownloader_notification_paused_in_background = 0x7f0c009e;

    public static final int tt_appdownloader_notification_pausing = 0x7f0c009f;

    public static final int tt_appdownloader_notification_prepare = 0x7f0c00a0;

    public static final int tt_appdownloader_notification_request_btn_no = 0x7f0c00a1;

    public static final int tt_appdownloader_notification_request_btn_yes = 0x7f0c00a2;

    public static final int tt_appdownloader_notification_request_message = 0x7f0c00a3;

    public static final int tt_appdownloader_notification_request_title = 0x7f0c00a4;

    public static final int tt_appdownloader_notification_waiting_download_complete_handler = 0x7f0c00a5;

    /**
     * Index 166 (0xa6) follows the notification run, and the five ids from 0xa7 to 0xab close the
     * tt_appdownloader_ group.
     */
    public static final int tt_appdownloader_resume_in_wifi = 0x7f0c00a6;

    public static final int tt_appdownloader_tip = 0x7f0c00a7;

    public static final int tt_appdownloader_wifi_recommended_body = 0x7f0c00a8;

    public static final int tt_appdownloader_wifi_recommended_title = 0x7f0c00a9;

    public static final int tt_appdownloader_wifi_required_body = 0x7f0c00aa;

    public static final int tt_appdownloader_wifi_required_title = 0x7f0c00ab;

    /**
     * The tt_mediation_ ids take indices 172 (0xac) through 183 (0xb7), twelve entries, including
     * the three request_permission_descript_* names at the end.
     */
    public static final int tt_mediation_format_adapter_name = 0x7f0c00ac;

    public static final int tt_mediation_format_error_msg = 0x7f0c00ad;

    public static final int tt_mediation_format_no_ad_error_msg = 0x7f0c00ae;

    public static final int tt_mediation_format_setting_error_msg = 0x7f0c00af;

    public static final int tt_mediation_format_show_success_msg = 0x7f0c00b0;

    public static final int tt_mediation_format_success_msg = 0x7f0c00b1;

    public static final int tt_mediation_label_cancel = 0x7f0c00b2;

    public static final int tt_mediation_label_ok = 0x7f0c00b3;

    public static final int tt_mediation_permission_denied = 0x7f0c00b4;

    public static final int tt_mediation_request_permission_descript_external_storage = 0x7f0c00b5;

    public static final int tt_mediation_request_permission_descript_location = 0x7f0c00b6;

    public static final int tt_mediation_request_permission_descript_read_phone_state = 0x7f0c00b7;

    /**
     * The ysdk_debug_ group holds the last 15 ids, indices 184 (0xb8) to 198 (0xc6).
     */
    public static final int ysdk_debug_antiaddictuon_name = 0x7f0c00b8;

    public static final int ysdk_debug_clear_config = 0x7f0c00b9;

    public static final int ysdk_debug_copy_info = 0x7f0c00ba;

    public static final int ysdk_debug_domain_config = 0x7f0c00bb;

    public static final int ysdk_debug_domain_description = 0x7f0c00bc;

    public static final int ysdk_debug_domain_title = 0x7f0c00bd;

    public static final int ysdk_debug_icon_name = 0x7f0c00be;

    public static final int ysdk_debug_info_title = 0x7f0c00bf;

    public static final int ysdk_debug_loginantiaddictuon_logout = 0x7f0c00c0;

    public static final int ysdk_debug_loginantiaddictuon_open_url_one = 0x7f0c00c1;

    public static final int ysdk_debug_loginantiaddictuon_open_url_two = 0x7f0c00c2;

    public static final int ysdk_debug_loginantiaddictuon_tips = 0x7f0c00c3;

    public static final int ysdk_debug_remove_debug_icon = 0x7f0c00c4;

    public static final int ysdk_debug_switch_formal = 0x7f0c00c5;

    /**
     * Last and highest entry: 0x7f0c00c6 gives index 198, so the string type has 199 entries, one
     * for each field declared above.
     */
    public static final int ysdk_debug_switch_test = 0x7f0c00c6;

    /**
     * Private and empty so the class cannot be instantiated. It serves only as a namespace, and
     * code reads its constants statically, for example R$string.app_name.
     */
    private R$string() {
    }
}
