package com.pelrivia.sdk;

/**
 * Resource ids for drawables, read by the Android resource system. Each value packs package, type
 * and entry as 0xPPTTEEEE. Every value here falls in 0x7F08xxxx: package 0x7F is the app's own
 * package and type 0x08 is the drawable table. Each name must keep exactly the id the packaged
 * resource table gives it. An edited number loads a different image or fails with
 * Resources.NotFoundException. These fields are static final int constants, so javac copies their
 * values into every class that uses them. Changing a value here does nothing for callers until
 * they are recompiled too.
 */
public final class R$drawable {
    /**
     * The entry index is the value minus 2131230720 (0x7F080000). Here 2131230727 - 2131230720 =
     * 7, so this is entry 7 in the drawable table.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * The entry is 2131230812 - 2131230720 = 92 (0x5C). The next field jumps to 2131230815, so
     * entries 93 and 94 have no name in this class. Ids only need to be unique and to match the
     * table; they need not be contiguous.
     */
    public static final int abc_vector_test = 2131230812;
    /**
     * The avd_ prefix follows the AnimatedVectorDrawable naming used by the support libraries.
     * Only the id is fixed here; the drawable's type comes from its resource file.
     */
    public static final int avd_hide_password = 2131230815;
    public static final int avd_show_password = 2131230816;
    public static final int bg_title = 2131230820;
    public static final int btn_checkbox_checked_mtrl = 2131230831;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230832;
    public static final int btn_checkbox_unchecked_mtrl = 2131230833;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230834;
    public static final int btn_radio_off_mtrl = 2131230835;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230836;
    public static final int btn_radio_on_mtrl = 2131230837;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230838;
    public static final int button_border_white = 2131230839;
    /**
     * This value jumps from 2131230839 to 2131230893. The numbering follows the merged resource
     * table, not this class, so these gaps are expected.
     */
    public static final int common_full_open_on_phone = 2131230893;
    /**
     * The common_google_signin_btn_ ids are consecutive: focused, normal, background and disabled
     * variants sit next to each other. Code must still refer to each one by name, never by offset
     * from a neighbour, because the numbering can shift between builds.
     */
    public static final int common_google_signin_btn_icon_dark = 2131230894;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230895;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230896;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230897;
    public static final int common_google_signin_btn_icon_disabled = 2131230898;
    public static final int common_google_signin_btn_icon_light = 2131230899;
    public static final int common_google_signin_btn_icon_light_focused = 2131230900;
    public static final int common_google_signin_btn_icon_light_normal = 2131230901;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230902;
    public static final int common_google_signin_btn_text_dark = 2131230903;
    public static final int common_google_signin_btn_text_dark_focused = 2131230904;
    public static final int common_google_signin_btn_text_dark_normal = 2131230905;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230906;
    public static final int common_google_signin_btn_text_disabled = 2131230907;
    public static final int common_google_signin_btn_text_light = 2131230908;
    public static final int common_google_signin_btn_text_light_focused = 2131230909;
    public static final int common_google_signin_btn_text_light_normal = 2131230910;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230911;
    public static final int default_video = 2131230913;
    public static final int default_webview = 2131230914;
    public static final int design_bottom_navigation_item_background = 2131230915;
    public static final int design_fab_background = 2131230916;
    public static final int design_ic_visibility = 2131230917;
    public static final int design_ic_visibility_off = 2131230918;
    public static final int design_password_eye = 2131230919;
    public static final int design_snackbar_background = 2131230920;
    public static final int dialog_inset = 2131230921;
    public static final int googleg_disabled_color_18 = 2131230929;
    public static final int googleg_standard_color_18 = 2131230930;
    /**
     * Between ic_close (entry 239) and ic_mtrl_checked_circle (entry 304) there are 64 table
     * entries with no field here.
     */
    public static final int ic_close = 2131230959;
    public static final int ic_mtrl_checked_circle = 2131231024;
    public static final int ic_mtrl_chip_checked_black = 2131231025;
    public static final int ic_mtrl_chip_checked_circle = 2131231026;
    public static final int ic_mtrl_chip_close_circle = 2131231027;
    public static final int loading = 2131231095;
    public static final int material_ic_calendar_black_24dp = 2131231096;
    public static final int material_ic_clear_black_24dp = 2131231097;
    public static final int material_ic_edit_black_24dp = 2131231098;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231099;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231100;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231101;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231102;
    public static final int mtrl_dialog_background = 2131231112;
    public static final int mtrl_dropdown_arrow = 2131231113;
    public static final int mtrl_ic_arrow_drop_down = 2131231114;
    public static final int mtrl_ic_arrow_drop_up = 2131231115;
    public static final int mtrl_ic_cancel = 2131231116;
    public static final int mtrl_ic_error = 2131231117;
    public static final int mtrl_popupmenu_background = 2131231118;
    public static final int mtrl_popupmenu_background_dark = 2131231119;
    public static final int mtrl_tabs_default_indicator = 2131231120;
    public static final int navigation_empty_icon = 2131231121;
    public static final int notification_action_background = 2131231122;
    public static final int notification_bg = 2131231123;
    public static final int notification_bg_low = 2131231124;
    public static final int notification_bg_low_normal = 2131231125;
    public static final int notification_bg_low_pressed = 2131231126;
    public static final int notification_bg_normal = 2131231127;
    public static final int notification_bg_normal_pressed = 2131231128;
    public static final int notification_icon_background = 2131231129;
    public static final int notification_template_icon_bg = 2131231130;
    public static final int notification_template_icon_low_bg = 2131231131;
    public static final int notification_tile_bg = 2131231132;
    public static final int notify_panel_notification_icon_bg = 2131231133;
    /**
     * The prxsc_ names are this SDK's own drawables. Their ids come from the same shared 0x7F08
     * range as the library drawables, so they must never be hard-coded elsewhere in place of these
     * fields.
     */
    public static final int prxsc_arrow_right = 2131231137;
    public static final int prxsc_button_round = 2131231138;
    public static final int prxsc_default_notif_video = 2131231142;
    public static final int prxsc_ic_fullscreen = 2131231149;
    public static final int prxsc_ic_no_favorites = 2131231150;
    public static final int prxsc_loyalty_stamp = 2131231156;
    /**
     * The name test_custom_background is used as it stands. Its id is bound like every other entry
     * and may be referenced the same way.
     */
    public static final int test_custom_background = 2131231164;
    public static final int thumb = 2131231165;
    public static final int tooltip_frame_dark = 2131231166;
    public static final int tooltip_frame_light = 2131231167;
    /**
     * From here the fields no longer follow name order. default_audio (2131230912) sits just
     * before default_video (2131230913) in the table but is declared last. Declaration order in
     * this class has no effect; only each name-to-value pair matters. Any new field must take a
     * value not already used above.
     */
    public static final int default_audio = 2131230912;
    /**
     * prxsc_default_notif_audio, _rich and _simple take 2131231139 to 2131231141.
     * prxsc_default_notif_video (2131231142) is declared earlier, so the run 1139 to 1143 is split
     * across two places in this file.
     */
    public static final int prxsc_default_notif_audio = 2131231139;
    public static final int prxsc_default_notif_rich = 2131231140;
    public static final int prxsc_default_notif_simple = 2131231141;
    public static final int prxsc_default_notif_webview = 2131231143;
    public static final int prxsc_ic_arrow_down = 2131231144;
    public static final int prxsc_ic_arrow_up = 2131231145;
    public static final int prxsc_ic_clear = 2131231146;
    public static final int prxsc_ic_favorite_added = 2131231147;
    public static final int prxsc_ic_favorite_empty = 2131231148;
    /**
     * prxsc_ic_notification (2131231151) falls between prxsc_ic_no_favorites (2131231150) and
     * prxsc_loyalty_stamp (2131231156). That slot is only visible when the values are compared,
     * not from where the fields are declared.
     */
    public static final int prxsc_ic_notification = 2131231151;
    public static final int prxsc_ic_pause_media = 2131231152;
    public static final int prxsc_ic_play_media = 2131231153;
    /**
     * prxsc_ic_small_foreground_notification and prxsc_ic_small_notification are separate ids
     * (2131231154 and 2131231155). Swapping them changes which icon a notification shows, with no
     * compile error.
     */
    public static final int prxsc_ic_small_foreground_notification = 2131231154;
    public static final int prxsc_ic_small_notification = 2131231155;
}
