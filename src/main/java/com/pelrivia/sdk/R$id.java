package com.pelrivia.sdk;

/**
 * Generated Android resource ID table: each constant is the int that findViewById, layout
 * inflation and view tags use to name a view or an enum-like XML value of this library. The class
 * is final with only static constants, so it is never subclassed or instantiated for behavior;
 * edit the XML resources rather than this file, because the build rewrites every value here.
 */
public final class R$id {
    /**
     * Values fall in one packed range starting at 2131361793, which is 0x7F0B0001 in hex: the top
     * byte 0x7F marks an app-package resource, the next byte 0x0B is the type index for ids in
     * this build, and the low 16 bits are the entry index. Changing the type byte or package byte
     * here would make lookups resolve to the wrong table.
     */
    public static final int BOTTOM_END = 2131361793;
    public static final int BOTTOM_START = 2131361794;
    /**
     * Entry indices are not contiguous, for example 2131361794 is followed by 2131361798, because
     * this table lists only the ids visible to this package while the full merged application
     * table also holds ids from other modules. Do not fill gaps or renumber by hand.
     */
    public static final int NO_DEBUG = 2131361798;
    public static final int SHOW_ALL = 2131361800;
    public static final int SHOW_PATH = 2131361801;
    public static final int SHOW_PROGRESS = 2131361802;
    public static final int TOP_END = 2131361804;
    public static final int TOP_START = 2131361805;
    /**
     * Constants are sorted by name in ASCII order, so upper-case names come before lower-case ones
     * and numeric suffixes sort as text, which is why accessibility_custom_action_10 precedes
     * accessibility_custom_action_2. The numeric values increase in the same order, so a value out
     * of sequence signals a hand edit.
     */
    public static final int accelerate = 2131361806;
    public static final int accessibility_action_clickable_span = 2131361807;
    /**
     * The thirty-two accessibility_custom_action ids, numbered 0 through 31, form a fixed pool;
     * code that assigns custom accessibility actions by index can use at most thirty-two before
     * running out of slots.
     */
    public static final int accessibility_custom_action_0 = 2131361808;
    public static final int accessibility_custom_action_1 = 2131361809;
    public static final int accessibility_custom_action_10 = 2131361810;
    public static final int accessibility_custom_action_11 = 2131361811;
    public static final int accessibility_custom_action_12 = 2131361812;
    public static final int accessibility_custom_action_13 = 2131361813;
    public static final int accessibility_custom_action_14 = 2131361814;
    public static final int accessibility_custom_action_15 = 2131361815;
    public static final int accessibility_custom_action_16 = 2131361816;
    public static final int accessibility_custom_action_17 = 2131361817;
    public static final int accessibility_custom_action_18 = 2131361818;
    public static final int accessibility_custom_action_19 = 2131361819;
    public static final int accessibility_custom_action_2 = 2131361820;
    public static final int accessibility_custom_action_20 = 2131361821;
    public static final int accessibility_custom_action_21 = 2131361822;
    public static final int accessibility_custom_action_22 = 2131361823;
    public static final int accessibility_custom_action_23 = 2131361824;
    public static final int accessibility_custom_action_24 = 2131361825;
    public static final int accessibility_custom_action_25 = 2131361826;
    public static final int accessibility_custom_action_26 = 2131361827;
    public static final int accessibility_custom_action_27 = 2131361828;
    public static final int accessibility_custom_action_28 = 2131361829;
    public static final int accessibility_custom_action_29 = 2131361830;
    public static final int accessibility_custom_action_3 = 2131361831;
    public static final int accessibility_custom_action_30 = 2131361832;
    public static final int accessibility_custom_action_31 = 2131361833;
    public static final int accessibility_custom_action_4 = 2131361834;
    public static final int accessibility_custom_action_5 = 2131361835;
    public static final int accessibility_custom_action_6 = 2131361836;
    public static final int accessibility_custom_action_7 = 2131361837;
    public static final int accessibility_custom_action_8 = 2131361838;
    public static final int accessibility_custom_action_9 = 2131361839;
    public static final int action0 = 2131361840;
    public static final int action_bar = 2131361841;
    public static final int action_bar_activity_content = 2131361842;
    public static final int action_bar_container = 2131361843;
    public static final int action_bar_root = 2131361844;
    public static final int action_bar_spinner = 2131361845;
    public static final int action_bar_subtitle = 2131361846;
    public static final int action_bar_title = 2131361847;
    public static final int action_button = 2131361848;
    public static final int action_container = 2131361849;
    public static final int action_context_bar = 2131361850;
    public static final int action_divider = 2131361851;
    public static final int action_image = 2131361852;
    public static final int action_menu_divider = 2131361853;
    public static final int action_menu_presenter = 2131361854;
    public static final int action_mode_bar = 2131361855;
    public static final int action_mode_bar_stub = 2131361856;
    public static final int action_mode_close_button = 2131361857;
    public static final int action_text = 2131361859;
    public static final int actions = 2131361860;
    public static final int activity_chooser_view_content = 2131361861;
    public static final int add = 2131361862;
    public static final int adjust_height = 2131361865;
    public static final int adjust_width = 2131361866;
    public static final int alertTitle = 2131361867;
    public static final int aligned = 2131361868;
    public static final int animateToEnd = 2131361873;
    public static final int animateToStart = 2131361874;
    public static final int appointment_dialog_layout = 2131361876;
    public static final int arrow = 2131361877;
    public static final int asConfigured = 2131361878;
    public static final int async = 2131361879;
    public static final int auto = 2131361880;
    public static final int autoComplete = 2131361881;
    public static final int autoCompleteToEnd = 2131361882;
    public static final int autoCompleteToStart = 2131361883;
    public static final int banner = 2131361886;
    public static final int baseline = 2131361888;
    public static final int blocking = 2131361892;
    public static final int bottom = 2131361893;
    public static final int bounce = 2131361896;
    /**
     * IDs named for this SDK's own screens, such as btn_close_campaign, btn_reset_accept and
     * layout_campaign, sit in the same table as library ids; a layout from another module that
     * declares the same name shares this one value after resource merging.
     */
    public static final int btn_close_campaign = 2131361915;
    public static final int btn_reset_accept = 2131361959;
    public static final int btn_reset_refuse = 2131361961;
    public static final int buttonPanel = 2131361982;
    public static final int cancel_action = 2131361990;
    public static final int cancel_button = 2131361991;
    public static final int center = 2131362008;
    public static final int centerCrop = 2131362009;
    public static final int chain = 2131362012;
    public static final int checkbox = 2131362014;
    public static final int checked = 2131362017;
    public static final int chip = 2131362018;
    public static final int chip1 = 2131362019;
    public static final int chip2 = 2131362020;
    public static final int chip3 = 2131362021;
    public static final int chip_group = 2131362022;
    public static final int choice_negative = 2131362023;
    public static final int choice_positive = 2131362024;
    public static final int chronometer = 2131362025;
    public static final int clear_text = 2131362027;
    public static final int close_button = 2131362030;
    public static final int confirm_button = 2131362042;
    public static final int container = 2131362044;
    public static final int content = 2131362045;
    public static final int contentPanel = 2131362046;
    public static final int content_dialog = 2131362047;
    public static final int coordinator = 2131362049;
    public static final int cos = 2131362050;
    public static final int custom = 2131362052;
    public static final int customPanel = 2131362053;
    public static final int cut = 2131362054;
    public static final int dark = 2131362055;
    public static final int date_picker_actions = 2131362056;
    public static final int decelerate = 2131362057;
    public static final int decelerateAndComplete = 2131362058;
    public static final int decor_content_parent = 2131362059;
    public static final int default_activity_button = 2131362060;
    public static final int deltaRelative = 2131362062;
    public static final int design_bottom_sheet = 2131362064;
    public static final int design_menu_item_action_area = 2131362065;
    public static final int design_menu_item_action_area_stub = 2131362066;
    public static final int design_menu_item_text = 2131362067;
    public static final int design_navigation_view = 2131362068;
    public static final int dialog_button = 2131362069;
    public static final int dialog_layout = 2131362070;
    public static final int dragDown = 2131362077;
    public static final int dragEnd = 2131362078;
    public static final int dragLeft = 2131362079;
    public static final int dragRight = 2131362080;
    public static final int dragStart = 2131362081;
    public static final int dragUp = 2131362082;
    public static final int dropdown_menu = 2131362096;
    public static final int duration_media = 2131362097;
    public static final int easeIn = 2131362098;
    public static final int easeInOut = 2131362099;
    public static final int easeOut = 2131362100;
    public static final int edit_query = 2131362116;
    public static final int end = 2131362119;
    public static final int end_padder = 2131362120;
    public static final int expand_activities_button = 2131362138;
    public static final int expanded_menu = 2131362139;
    public static final int fade = 2131362141;
    public static final int fill = 2131362142;
    public static final int filled = 2131362145;
    public static final int fitCenter = 2131362146;
    public static final int fitXY = 2131362148;
    public static final int fixed = 2131362149;
    public static final int flip = 2131362150;
    public static final int floating = 2131362151;
    public static final int forever = 2131362152;
    public static final int full_screen = 2131362156;
    public static final int ghost_view = 2131362157;
    public static final int ghost_view_holder = 2131362158;
    /**
     * Ids such as this one and those prefixed tag_ are keys for View.setTag(int, Object) rather
     * than views in a layout. Using a key that was not declared as a resource id would fail at
     * runtime, because tag keys must be resource ids.
     */
    public static final int glide_custom_view_target_tag = 2131362159;
    public static final int gone = 2131362160;
    public static final int group_divider = 2131362163;
    public static final int home = 2131362194;
    public static final int honorRequest = 2131362196;
    public static final int hybrid = 2131362212;
    public static final int icon = 2131362213;
    public static final int icon_group = 2131362214;
    public static final int icon_only = 2131362215;
    public static final int ignore = 2131362217;
    public static final int ignoreRequest = 2131362218;
    public static final int image = 2131362219;
    public static final int info = 2131362243;
    public static final int infos_anim = 2131362247;
    public static final int invisible = 2131362249;
    public static final int italic = 2131362250;
    public static final int item_touch_helper_previous_elevation = 2131362251;
    public static final int jumpToEnd = 2131362258;
    public static final int jumpToStart = 2131362259;
    public static final int labeled = 2131362268;
    public static final int largeLabel = 2131362270;
    public static final int layout = 2131362271;
    public static final int layout_campaign = 2131362274;
    public static final int layout_choice = 2131362276;
    public static final int layout_no_favorites = 2131362309;
    public static final int layout_webview = 2131362319;
    public static final int left = 2131362320;
    public static final int light = 2131362321;
    public static final int line1 = 2131362323;
    public static final int line3 = 2131362324;
    public static final int linear = 2131362325;
    public static final int listMode = 2131362326;
    public static final int list_animations = 2131362327;
    public static final int list_campaigns = 2131362328;
    public static final int list_item = 2131362329;
    public static final int logo = 2131362330;
    public static final int loyalty_reset_layout = 2131362333;
    public static final int main_layout = 2131362335;
    public static final int masked = 2131362341;
    public static final int media_actions = 2131362346;
    public static final int media_controller = 2131362347;
    public static final int message = 2131362351;
    public static final int middle = 2131362353;
    public static final int mini = 2131362354;
    public static final int month_grid = 2131362356;
    public static final int month_navigation_bar = 2131362357;
    public static final int month_navigation_fragment_toggle = 2131362358;
    public static final int month_navigation_next = 2131362359;
    public static final int month_navigation_previous = 2131362360;
    public static final int month_title = 2131362361;
    public static final int motion_base = 2131362362;
    public static final int mtrl_calendar_day_selector_frame = 2131362363;
    public static final int mtrl_calendar_days_of_week = 2131362364;
    public static final int mtrl_calendar_frame = 2131362365;
    public static final int mtrl_calendar_main_pane = 2131362366;
    public static final int mtrl_calendar_months = 2131362367;
    public static final int mtrl_calendar_selection_frame = 2131362368;
    public static final int mtrl_calendar_text_input_frame = 2131362369;
    public static final int mtrl_calendar_year_selector_frame = 2131362370;
    /**
     * The mtrl_ entries are material component internals that this package re-exposes as part of
     * its own table. Their values are only valid within a single build output and must not be
     * cached across app versions.
     */
    public static final int mtrl_card_checked_layer_id = 2131362371;
    public static final int mtrl_child_content_container = 2131362372;
    public static final int mtrl_internal_children_alpha_tag = 2131362373;
    public static final int mtrl_motion_snapshot_view = 2131362374;
    public static final int mtrl_picker_fullscreen = 2131362375;
    public static final int mtrl_picker_header = 2131362376;
    public static final int mtrl_picker_header_selection_text = 2131362377;
    public static final int mtrl_picker_header_title_and_selection = 2131362378;
    public static final int mtrl_picker_header_toggle = 2131362379;
    public static final int mtrl_picker_text_input_date = 2131362380;
    public static final int mtrl_picker_text_input_range_end = 2131362381;
    public static final int mtrl_picker_text_input_range_start = 2131362382;
    public static final int mtrl_picker_title_text = 2131362383;
    public static final int multiply = 2131362384;
    public static final int navigation_header_container = 2131362392;
    public static final int none = 2131362399;
    public static final int normal = 2131362400;
    public static final int notification_background = 2131362402;
    public static final int notification_main_column = 2131362403;
    public static final int notification_main_column_container = 2131362404;
    public static final int off = 2131362406;
    public static final int on = 2131362407;
    public static final int outline = 2131362409;
    public static final int packed = 2131362410;
    public static final int parallax = 2131362412;
    public static final int parent = 2131362413;
    public static final int parentPanel = 2131362414;
    public static final int parentRelative = 2131362415;
    public static final int parent_matrix = 2131362416;
    public static final int password_toggle = 2131362417;
    public static final int path = 2131362418;
    public static final int pathRelative = 2131362419;
    public static final int percent = 2131362425;
    public static final int pin = 2131362431;
    public static final int playOrPause = 2131362432;
    public static final int poi_name = 2131362435;
    public static final int position = 2131362436;
    public static final int positive_button = 2131362437;
    public static final int postLayout = 2131362438;
    public static final int progress_circular = 2131362441;
    public static final int progress_horizontal = 2131362442;
    public static final int progress_time = 2131362443;
    public static final int prx_btn_go_poi = 2131362444;
    public static final int radio = 2131362446;
    public static final int reconnection = 2131362448;
    public static final int rectangles = 2131362449;
    public static final int recycler_fav = 2131362455;
    public static final int reverseSawtooth = 2131362471;
    public static final int right = 2131362472;
    public static final int right_icon = 2131362473;
    public static final int right_side = 2131362474;
    public static final int rounded = 2131362475;
    /**
     * row_index_key is also a tag key and not a view id; reusing it for a laid-out view would
     * collide with whatever stores row indices under it.
     */
    public static final int row_index_key = 2131362476;
    public static final int satellite = 2131362484;
    public static final int save_non_transition_alpha = 2131362485;
    public static final int save_overlay_view = 2131362486;
    public static final int sawtooth = 2131362487;
    public static final int scale = 2131362488;
    public static final int screen = 2131362489;
    public static final int scrollIndicatorDown = 2131362491;
    public static final int scrollIndicatorUp = 2131362492;
    public static final int scrollView = 2131362493;
    public static final int scrollable = 2131362494;
    public static final int scrollview = 2131362495;
    public static final int search_badge = 2131362499;
    public static final int search_bar = 2131362500;
    public static final int search_button = 2131362501;
    public static final int search_close_btn = 2131362502;
    public static final int search_edit_frame = 2131362503;
    public static final int search_go_btn = 2131362504;
    public static final int search_mag_icon = 2131362505;
    public static final int search_plate = 2131362506;
    public static final int search_src_text = 2131362508;
    public static final int search_voice_btn = 2131362510;
    public static final int select_dialog_listview = 2131362513;
    public static final int selected = 2131362515;
    public static final int share_bar = 2131362519;
    public static final int shortcut = 2131362533;
    public static final int sin = 2131362537;
    public static final int slide = 2131362539;
    public static final int smallLabel = 2131362541;
    public static final int snackbar_action = 2131362542;
    public static final int snackbar_text = 2131362543;
    public static final int spacer = 2131362548;
    public static final int spinner = 2131362549;
    public static final int spinner_fullscreen_image = 2131362555;
    public static final int spline = 2131362565;
    public static final int split_action_bar = 2131362566;
    public static final int spread = 2131362567;
    public static final int spread_inside = 2131362568;
    public static final int square = 2131362569;
    public static final int src_atop = 2131362570;
    public static final int src_in = 2131362571;
    public static final int src_over = 2131362572;
    public static final int standard = 2131362573;
    public static final int start = 2131362574;
    public static final int startHorizontal = 2131362575;
    public static final int startVertical = 2131362576;
    public static final int staticLayout = 2131362577;
    public static final int staticPostLayout = 2131362578;
    public static final int status_bar_latest_event_content = 2131362579;
    public static final int stop = 2131362580;
    public static final int stretch = 2131362581;
    public static final int submenuarrow = 2131362582;
    public static final int submit_area = 2131362583;
    public static final int swipe_container = 2131362584;
    public static final int tabMode = 2131362600;
    public static final int tag_accessibility_actions = 2131362601;
    public static final int tag_accessibility_clickable_spans = 2131362602;
    public static final int tag_accessibility_heading = 2131362603;
    public static final int tag_accessibility_pane_title = 2131362604;
    public static final int tag_on_apply_window_listener = 2131362605;
    public static final int tag_on_receive_content_listener = 2131362606;
    public static final int tag_on_receive_content_mime_types = 2131362607;
    public static final int tag_screen_reader_focusable = 2131362608;
    public static final int tag_state_description = 2131362609;
    public static final int tag_transition_group = 2131362610;
    public static final int tag_unhandled_key_event_manager = 2131362611;
    public static final int tag_unhandled_key_listeners = 2131362612;
    public static final int tag_window_insets_animation_callback = 2131362613;
    public static final int terrain = 2131362614;
    /**
     * The test_ ids are still compiled into the table, so removing them from resources shifts
     * every later index on the next build, which is harmless only if nothing persists raw id
     * numbers.
     */
    public static final int test_checkbox_android_button_tint = 2131362615;
    public static final int test_checkbox_app_button_tint = 2131362616;
    public static final int test_radiobutton_android_button_tint = 2131362617;
    public static final int test_radiobutton_app_button_tint = 2131362618;
    public static final int text = 2131362619;
    public static final int text2 = 2131362620;
    public static final int textSpacerNoButtons = 2131362622;
    public static final int textSpacerNoTitle = 2131362623;
    public static final int text_content = 2131362649;
    public static final int text_input_end_icon = 2131362676;
    public static final int text_input_start_icon = 2131362677;
    public static final int text_part = 2131362703;
    public static final int text_timeleft = 2131362718;
    public static final int textinput_counter = 2131362738;
    public static final int textinput_error = 2131362739;
    public static final int textinput_helper_text = 2131362740;
    public static final int textinput_placeholder = 2131362741;
    public static final int textinput_prefix_text = 2131362742;
    public static final int textinput_suffix_text = 2131362743;
    public static final int time = 2131362744;
    public static final int time_layout = 2131362745;
    public static final int timeline = 2131362746;
    public static final int title = 2131362747;
    public static final int titleDividerNoCustom = 2131362748;
    public static final int title_dialog = 2131362749;
    public static final int title_layout = 2131362750;
    public static final int title_template = 2131362753;
    public static final int title_toolbar = 2131362754;
    public static final int toolbar = 2131362768;
    public static final int top = 2131362788;
    public static final int topPanel = 2131362789;
    public static final int topbar_title = 2131362790;
    public static final int touch_outside = 2131362791;
    public static final int transition_current_scene = 2131362794;
    public static final int transition_layout_save = 2131362795;
    public static final int transition_position = 2131362796;
    public static final int transition_scene_layoutid_cache = 2131362797;
    public static final int transition_transform = 2131362798;
    public static final int triangle = 2131362799;
    public static final int unchecked = 2131362815;
    public static final int uniform = 2131362816;
    public static final int unlabeled = 2131362818;
    public static final int up = 2131362819;
    public static final int upper_view = 2131362820;
    public static final int video = 2131362824;
    public static final int view_offset_helper = 2131362840;
    public static final int view_separator = 2131362841;
    public static final int visible = 2131362845;
    public static final int webview = 2131362847;
    public static final int webview_image = 2131362848;
    public static final int wide = 2131362850;
    public static final int withinBounds = 2131362854;
    public static final int wrap = 2131362855;
    public static final int wrap_content = 2131362856;
    public static final int zero_corner_chip = 2131362857;
    public static final int zxing_back_button = 2131362858;
    public static final int zxing_barcode_scanner = 2131362859;
    public static final int zxing_barcode_surface = 2131362860;
    public static final int zxing_camera_closed = 2131362861;
    public static final int zxing_camera_error = 2131362862;
    /**
     * The zxing_decode group of ids, together with zxing_camera_closed, zxing_camera_error and
     * zxing_preview_failed, are values used as message what codes as well as view ids. Because
     * they come from the same unique id space, they cannot collide with other codes drawn from
     * this table.
     */
    public static final int zxing_decode = 2131362863;
    public static final int zxing_decode_failed = 2131362864;
    public static final int zxing_decode_succeeded = 2131362865;
    public static final int zxing_possible_result_points = 2131362866;
    public static final int zxing_preview_failed = 2131362867;
    /**
     * zxing_prewiew_size_ready keeps its spelling as declared in resources; code must reference
     * this exact name, and correcting it in one place without the XML would break compilation.
     */
    public static final int zxing_prewiew_size_ready = 2131362868;
    public static final int zxing_status_view = 2131362869;
    public static final int zxing_viewfinder_view = 2131362870;
}
