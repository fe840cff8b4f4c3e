package ie.welsavik.powerball;

/**
 * Holds one int identifier for each string resource of this package. A field is the number to hand
 * to a string lookup such as Context.getString, never the text itself. Every value follows the
 * platform's 0xPPTTEEEE layout: a package byte, a type byte, then a 16-bit entry index. All fields
 * here share the prefix 0x7F12, so only the low 16 bits differ between them. The run covers
 * 0x7F120000 to 0x7F120347 with no gaps and no repeats. Because no two fields share a value, any
 * set of them can be used together as switch labels.
 */
@SuppressWarnings("all")
public final class R$string {
  /**
   * Each field is a compile-time constant, so Java copies its value into every class that reads
   * it. A class compiled against an older copy of this table keeps the older numbers until it is
   * recompiled. LOADING is entry 0, since 2131886080 is 0x7F120000. Names are in plain character
   * order, where upper-case letters come before lower-case ones. That is why LOADING and OK sit
   * ahead of every abc_ name.
   */
  public static final int LOADING = 2131886080;

  /**
   * This is entry 1, 0x7F120001. From here on each field is exactly one more than the field above
   * it. A field's entry index is therefore its value minus 2131886080.
   */
  public static final int OK = 2131886081;

  /**
   * The abc_ names come before about because the third characters compare 'c' < 'o'. Nothing in
   * the value ties it to the name, so a stored number only means this string for as long as the
   * order and contents of this table stay the same.
   */
  public static final int abc_action_bar_home_description = 2131886082;

  public static final int abc_action_bar_up_description = 2131886083;

  public static final int abc_action_menu_overflow_description = 2131886084;

  public static final int abc_action_mode_done = 2131886085;

  public static final int abc_activity_chooser_view_see_all = 2131886086;

  public static final int abc_activitychooserview_choose_application = 2131886087;

  public static final int abc_capital_off = 2131886088;

  public static final int abc_capital_on = 2131886089;

  public static final int abc_menu_alt_shortcut_label = 2131886090;

  public static final int abc_menu_ctrl_shortcut_label = 2131886091;

  public static final int abc_menu_delete_shortcut_label = 2131886092;

  public static final int abc_menu_enter_shortcut_label = 2131886093;

  public static final int abc_menu_function_shortcut_label = 2131886094;

  public static final int abc_menu_meta_shortcut_label = 2131886095;

  public static final int abc_menu_shift_shortcut_label = 2131886096;

  public static final int abc_menu_space_shortcut_label = 2131886097;

  public static final int abc_menu_sym_shortcut_label = 2131886098;

  public static final int abc_prepend_shortcut_label = 2131886099;

  public static final int abc_search_hint = 2131886100;

  public static final int abc_searchview_description_clear = 2131886101;

  public static final int abc_searchview_description_query = 2131886102;

  public static final int abc_searchview_description_search = 2131886103;

  public static final int abc_searchview_description_submit = 2131886104;

  public static final int abc_searchview_description_voice = 2131886105;

  public static final int abc_shareactionprovider_share_with = 2131886106;

  public static final int abc_shareactionprovider_share_with_application = 2131886107;

  public static final int abc_toolbar_collapse_description = 2131886108;

  /**
   * Worked example of the index rule: 2131886109 - 2131886080 = 29, which is entry 0x1D.
   */
  public static final int about = 2131886109;

  public static final int about_intro = 2131886110;

  public static final int ad_action_text = 2131886111;

  public static final int ad_body_dummy = 2131886112;

  public static final int ad_body_pro = 2131886113;

  public static final int ad_no_thanks = 2131886114;

  public static final int ad_starting_in = 2131886115;

  public static final int ad_title_dummy = 2131886116;

  public static final int ad_title_pro = 2131886117;

  public static final int adding_lines_note = 2131886118;

  public static final int addline = 2131886119;

  public static final int addline_mega = 2131886120;

  public static final int addline_mega_title = 2131886121;

  public static final int addline_plus = 2131886122;

  public static final int addline_powerball = 2131886123;

  public static final int addline_powerball_title = 2131886124;

  /**
   * Like every field here, this holds only a resource number. The text it refers to is fetched
   * from resources at run time, so changing that text changes the resource, not this int.
   */
  public static final int admob_app_id = 2131886125;

  public static final int admob_banner = 2131886126;

  public static final int admob_banner_test = 2131886127;

  public static final int after_a_few_seconds = 2131886128;

  public static final int all_plans = 2131886129;

  public static final int already_have_subscription = 2131886130;

  public static final int already_saved = 2131886131;

  public static final int always_show = 2131886132;

  public static final int amount_won = 2131886133;

  public static final int amount_won_scanner = 2131886134;

  public static final int android_animations_lib_name = 2131886135;

  public static final int androidx_startup = 2131886136;

  public static final int annual = 2131886137;

  public static final int app_intro_back_button = 2131886138;

  public static final int app_intro_done_button = 2131886139;

  public static final int app_intro_image_content_description = 2131886140;

  public static final int app_intro_next_button = 2131886141;

  public static final int app_intro_skip_button = 2131886142;

  public static final int app_name = 2131886143;

  public static final int app_name_pro = 2131886144;

  public static final int app_ver = 2131886145;

  public static final int appbar_scrolling_view_behavior = 2131886146;

  public static final int are_you_sure = 2131886147;

  public static final int attribution1 = 2131886148;

  public static final int attribution2 = 2131886149;

  public static final int attribution3 = 2131886150;

  public static final int attribution4 = 2131886151;

  public static final int attribution5 = 2131886152;

  public static final int attributions = 2131886153;

  public static final int auto = 2131886154;

  public static final int back_button_description = 2131886155;

  public static final int billed_monthly = 2131886156;

  public static final int billed_yearly = 2131886157;

  public static final int billing_no_connection = 2131886158;

  public static final int bimonthly = 2131886159;

  public static final int bottom_sheet_behavior = 2131886160;

  public static final int bottom_sheet_collapse_description = 2131886161;

  public static final int bottom_sheet_dismiss_description = 2131886162;

  public static final int bottom_sheet_drag_handle_description = 2131886163;

  public static final int bottom_sheet_expand_description = 2131886164;

  public static final int bottomsheet_action_collapse = 2131886165;

  public static final int bottomsheet_action_expand = 2131886166;

  public static final int bottomsheet_action_expand_halfway = 2131886167;

  public static final int bottomsheet_drag_handle_clicked = 2131886168;

  public static final int bottomsheet_drag_handle_content_description = 2131886169;

  public static final int browse_all_previous_draws = 2131886170;

  public static final int browse_past_results = 2131886171;

  public static final int call_notification_answer_action = 2131886172;

  public static final int call_notification_answer_video_action = 2131886173;

  public static final int call_notification_decline_action = 2131886174;

  public static final int call_notification_hang_up_action = 2131886175;

  public static final int call_notification_incoming_text = 2131886176;

  public static final int call_notification_ongoing_text = 2131886177;

  public static final int call_notification_screening_text = 2131886178;

  /**
   * Entry 99 (0x63). It is a separate resource from dialog_cancel, mtrl_picker_cancel and
   * mtrl_timepicker_cancel, and each of those has its own number and text.
   */
  public static final int cancel = 2131886179;

  public static final int card_content_descriptor = 2131886180;

  public static final int cash = 2131886181;

  public static final int channel_name_doubleplay_results = 2131886182;

  public static final int channel_name_general = 2131886183;

  public static final int channel_name_mega_jackpots = 2131886184;

  public static final int channel_name_mega_results = 2131886185;

  public static final int channel_name_powerball_jackpots = 2131886186;

  public static final int channel_name_powerball_results = 2131886187;

  public static final int character_counter_content_description = 2131886188;

  public static final int character_counter_overflowed_content_description = 2131886189;

  public static final int character_counter_pattern = 2131886190;

  public static final int check_back_later = 2131886191;

  public static final int checking_for_latest_results = 2131886192;

  public static final int clear_text_end_icon_content_description = 2131886193;

  public static final int click_go_pro = 2131886194;

  public static final int click_help = 2131886195;

  public static final int click_more_apps = 2131886196;

  public static final int click_rate_app = 2131886197;

  public static final int click_share_app = 2131886198;

  public static final int click_update_results = 2131886199;

  public static final int click_upgrade_to_pro = 2131886200;

  public static final int close = 2131886201;

  public static final int close_drawer = 2131886202;

  public static final int close_sheet = 2131886203;

  public static final int collapsed = 2131886204;

  public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886205;

  public static final int common_google_play_services_enable_button = 2131886206;

  public static final int common_google_play_services_enable_text = 2131886207;

  public static final int common_google_play_services_enable_title = 2131886208;

  public static final int common_google_play_services_install_button = 2131886209;

  public static final int common_google_play_services_install_text = 2131886210;

  public static final int common_google_play_services_install_title = 2131886211;

  public static final int common_google_play_services_notification_channel_name = 2131886212;

  public static final int common_google_play_services_notification_ticker = 2131886213;

  public static final int common_google_play_services_unknown_issue = 2131886214;

  public static final int common_google_play_services_unsupported_text = 2131886215;

  public static final int common_google_play_services_update_button = 2131886216;

  public static final int common_google_play_services_update_text = 2131886217;

  public static final int common_google_play_services_update_title = 2131886218;

  public static final int common_google_play_services_updating_text = 2131886219;

  public static final int common_google_play_services_wear_update_text = 2131886220;

  public static final int common_open_on_phone = 2131886221;

  public static final int common_signin_button_text = 2131886222;

  public static final int common_signin_button_text_long = 2131886223;

  public static final int complete = 2131886224;

  public static final int confirm = 2131886225;

  public static final int connection_error = 2131886226;

  public static final int continue_btn = 2131886227;

  public static final int continue_cta = 2131886228;

  public static final int copy_toast_msg = 2131886229;

  public static final int copyright = 2131886230;

  public static final int dash = 2131886231;

  /**
   * A name that is a prefix of a longer name sorts first. That puts date ahead of
   * date_input_headline and every other date_ name.
   */
  public static final int date = 2131886232;

  public static final int date_input_headline = 2131886233;

  public static final int date_input_headline_description = 2131886234;

  public static final int date_input_invalid_for_pattern = 2131886235;

  public static final int date_input_invalid_not_allowed = 2131886236;

  public static final int date_input_invalid_year_range = 2131886237;

  public static final int date_input_label = 2131886238;

  public static final int date_input_no_input_description = 2131886239;

  public static final int date_input_title = 2131886240;

  public static final int date_not_found = 2131886241;

  public static final int date_pending = 2131886242;

  public static final int date_picker_headline = 2131886243;

  public static final int date_picker_headline_description = 2131886244;

  public static final int date_picker_navigate_to_year_description = 2131886245;

  public static final int date_picker_no_selection_description = 2131886246;

  public static final int date_picker_scroll_to_earlier_years = 2131886247;

  public static final int date_picker_scroll_to_later_years = 2131886248;

  public static final int date_picker_switch_to_calendar_mode = 2131886249;

  public static final int date_picker_switch_to_day_selection = 2131886250;

  public static final int date_picker_switch_to_input_mode = 2131886251;

  public static final int date_picker_switch_to_next_month = 2131886252;

  public static final int date_picker_switch_to_previous_month = 2131886253;

  public static final int date_picker_switch_to_year_selection = 2131886254;

  public static final int date_picker_title = 2131886255;

  public static final int date_picker_today_description = 2131886256;

  public static final int date_picker_year_picker_pane_title = 2131886257;

  public static final int date_range_input_invalid_range_input = 2131886258;

  public static final int date_range_input_title = 2131886259;

  public static final int date_range_picker_day_in_range = 2131886260;

  public static final int date_range_picker_end_headline = 2131886261;

  public static final int date_range_picker_scroll_to_next_month = 2131886262;

  public static final int date_range_picker_scroll_to_previous_month = 2131886263;

  public static final int date_range_picker_start_headline = 2131886264;

  public static final int date_range_picker_title = 2131886265;

  public static final int days = 2131886266;

  public static final int days_then_only = 2131886267;

  public static final int default_amount = 2131886268;

  public static final int default_date = 2131886269;

  public static final int default_error_message = 2131886270;

  public static final int default_letter = 2131886271;

  public static final int default_number = 2131886272;

  public static final int default_offer_details_with_intro_offer = 2131886273;

  public static final int default_popup_window_title = 2131886274;

  /**
   * Holds a resource number, not the configured identifier. The value must be read through a
   * resource lookup before use.
   */
  public static final int default_web_client_id = 2131886275;

  public static final int delete_all_lines = 2131886276;

  public static final int delete_selected_lines = 2131886277;

  public static final int dialog = 2131886278;

  public static final int dialog_cancel = 2131886279;

  public static final int dialog_default_title = 2131886280;

  public static final int dialog_feedback = 2131886281;

  public static final int dialog_five_star_title = 2131886282;

  public static final int dialog_ok = 2131886283;

  public static final int dialog_sure = 2131886284;

  public static final int did_the_scanner_work = 2131886285;

  public static final int dont_forget = 2131886286;

  public static final int dont_miss_out = 2131886287;

  public static final int double_play = 2131886288;

  public static final int double_play_info = 2131886289;

  public static final int double_play_pending = 2131886290;

  public static final int double_play_q = 2131886291;

  public static final int double_play_scanned_title = 2131886292;

  public static final int double_play_settings_heading = 2131886293;

  public static final int double_play_short = 2131886294;

  public static final int doubleplay_available = 2131886295;

  public static final int draw = 2131886296;

  public static final int draw_date = 2131886297;

  public static final int draw_date_from = 2131886298;

  public static final int draw_not_available = 2131886299;

  public static final int draw_not_found = 2131886300;

  public static final int draws = 2131886301;

  public static final int dropdown_menu = 2131886302;

  public static final int eight_lines_scanner = 2131886303;

  public static final int enter_details_optional = 2131886304;

  public static final int enter_ticket_details = 2131886305;

  public static final int enter_ticket_details_2 = 2131886306;

  public static final int error_a11y_label = 2131886307;

  public static final int error_icon_content_description = 2131886308;

  public static final int estimated = 2131886309;

  public static final int expanded = 2131886310;

  public static final int exposed_dropdown_menu_content_description = 2131886311;

  public static final int extra_scan = 2131886312;

  public static final int extra_scans = 2131886313;

  public static final int fab_transformation_scrim_behavior = 2131886314;

  public static final int fab_transformation_sheet_behavior = 2131886315;

  public static final int facebook_banner = 2131886316;

  public static final int facebook_rectangle_banner = 2131886317;

  public static final int facebook_test_device = 2131886318;

  public static final int fallback_menu_item_copy_link = 2131886319;

  public static final int fallback_menu_item_open_in_browser = 2131886320;

  public static final int fallback_menu_item_share_link = 2131886321;

  public static final int fcm_fallback_notification_channel_label = 2131886322;

  public static final int feedback = 2131886323;

  public static final int feedback_for = 2131886324;

  public static final int feedback_instructions = 2131886325;

  public static final int feedback_request = 2131886326;

  public static final int find_out_more = 2131886327;

  public static final int firebase_database_url = 2131886328;

  public static final int first_draw = 2131886329;

  public static final int firstuseinfo = 2131886330;

  public static final int five_lines = 2131886331;

  public static final int five_lines_scanner = 2131886332;

  public static final int fix = 2131886333;

  public static final int flash_button_description = 2131886334;

  public static final int four_lines = 2131886335;

  public static final int four_lines_scanner = 2131886336;

  public static final int free_for = 2131886337;

  public static final int free_scan = 2131886338;

  public static final int free_scans = 2131886339;

  public static final int free_tickets = 2131886340;

  public static final int free_vs_pro2 = 2131886341;

  public static final int free_vs_pro_title = 2131886342;

  public static final int freetrial_heading = 2131886343;

  public static final int freetrial_subtext = 2131886344;

  public static final int fri = 2131886345;

  public static final int game = 2131886346;

  /**
   * Digits compare as characters, so game1 sorts before game1jackpot, which sorts before game2.
   * With only single digits this matches numeric order. A two-digit suffix would sort by its first
   * digit alone.
   */
  public static final int game1 = 2131886347;

  public static final int game1jackpot = 2131886348;

  public static final int game2 = 2131886349;

  public static final int game2jackpot = 2131886350;

  public static final int game3 = 2131886351;

  public static final int game3_long = 2131886352;

  public static final int gcm_defaultSenderId = 2131886353;

  public static final int generator_mega = 2131886354;

  public static final int generator_powerball = 2131886355;

  public static final int get_more_pro = 2131886356;

  public static final int get_notified_for = 2131886357;

  public static final int get_offer = 2131886358;

  public static final int get_started = 2131886359;

  public static final int getting_scanner_ready = 2131886360;

  public static final int go_pro = 2131886361;

  public static final int go_pro_for_only = 2131886362;

  public static final int go_pro_short = 2131886363;

  /**
   * Holds a resource number, not the key. Passing this int where the key text is expected passes
   * the number instead.
   */
  public static final int google_api_key = 2131886364;

  public static final int google_app_id = 2131886365;

  public static final int google_crash_reporting_api_key = 2131886366;

  public static final int google_storage_bucket = 2131886367;

  public static final int help = 2131886368;

  public static final int help_a1 = 2131886369;

  public static final int help_a2 = 2131886370;

  public static final int help_a3 = 2131886371;

  public static final int help_button_description = 2131886372;

  public static final int help_feedback = 2131886373;

  public static final int help_feedback_title = 2131886374;

  public static final int help_q1 = 2131886375;

  public static final int help_q2 = 2131886376;

  public static final int help_q3 = 2131886377;

  public static final int help_us_improve = 2131886378;

  public static final int help_us_improve_scanner = 2131886379;

  public static final int help_us_improve_scanner_text = 2131886380;

  public static final int hide_bottom_view_on_scroll_behavior = 2131886381;

  public static final int hold_phone_above = 2131886382;

  public static final int hold_your_phone = 2131886383;

  public static final int home = 2131886384;

  public static final int home_btn_about = 2131886385;

  public static final int home_btn_generator = 2131886386;

  public static final int home_btn_go_pro = 2131886387;

  public static final int home_btn_numbers = 2131886388;

  public static final int home_btn_pro = 2131886389;

  public static final int home_btn_results = 2131886390;

  public static final int home_btn_scanner = 2131886391;

  public static final int home_btn_settings = 2131886392;

  public static final int home_btn_statistics = 2131886393;

  public static final int home_tip = 2131886394;

  public static final int how_many_lines = 2131886395;

  public static final int how_many_lines_scanner = 2131886396;

  public static final int how_to_use = 2131886397;

  public static final int icon_content_description = 2131886398;

  public static final int if_you_like_this_app = 2131886399;

  public static final int in_progress = 2131886400;

  public static final int indeterminate = 2131886401;

  public static final int intro_text = 2131886402;

  public static final int intro_tip = 2131886403;

  public static final int invalid_title = 2131886404;

  public static final int item_view_role_description = 2131886405;

  public static final int jackpot = 2131886406;

  public static final int jackpot_notifications = 2131886407;

  public static final int last_updated = 2131886408;

  public static final int latest_results = 2131886409;

  public static final int latest_results_mega = 2131886410;

  public static final int latest_results_powerball = 2131886411;

  public static final int let_you_know = 2131886412;

  public static final int lets_get_started = 2131886413;

  public static final int lifetime = 2131886414;

  public static final int limit_reached = 2131886415;

  public static final int line = 2131886416;

  public static final int line_cap = 2131886417;

  public static final int line_saved = 2131886418;

  public static final int lines = 2131886419;

  public static final int lines_per_game = 2131886420;

  public static final int lines_saved = 2131886421;

  /**
   * Entry 342, from 2131886422 - 2131886080 = 342 = 0x156. This is a different resource from
   * LOADING at entry 0. Swapping the case of the name selects other text.
   */
  public static final int loading = 2131886422;

  public static final int loading_alt = 2131886423;

  /**
   * The m3_ names come ahead of main_draw_scanned_title because '3' sorts before 'a'.
   */
  public static final int m3_exceed_max_badge_text_suffix = 2131886424;

  public static final int m3_ref_typeface_brand_medium = 2131886425;

  public static final int m3_ref_typeface_brand_regular = 2131886426;

  public static final int m3_ref_typeface_plain_medium = 2131886427;

  public static final int m3_ref_typeface_plain_regular = 2131886428;

  public static final int m3_sys_motion_easing_emphasized = 2131886429;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 2131886430;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 2131886431;

  public static final int m3_sys_motion_easing_emphasized_path_data = 2131886432;

  public static final int m3_sys_motion_easing_legacy = 2131886433;

  public static final int m3_sys_motion_easing_legacy_accelerate = 2131886434;

  public static final int m3_sys_motion_easing_legacy_decelerate = 2131886435;

  public static final int m3_sys_motion_easing_linear = 2131886436;

  public static final int m3_sys_motion_easing_standard = 2131886437;

  public static final int m3_sys_motion_easing_standard_accelerate = 2131886438;

  public static final int m3_sys_motion_easing_standard_decelerate = 2131886439;

  public static final int main_draw_scanned_title = 2131886440;

  public static final int make_sure_room_lit = 2131886441;

  public static final int manage_lines = 2131886442;

  public static final int manage_subscription = 2131886443;

  public static final int manual = 2131886444;

  public static final int manually_enter_date = 2131886445;

  public static final int material_clock_display_divider = 2131886446;

  public static final int material_clock_toggle_content_description = 2131886447;

  public static final int material_hour_24h_suffix = 2131886448;

  public static final int material_hour_selection = 2131886449;

  public static final int material_hour_suffix = 2131886450;

  public static final int material_minute_selection = 2131886451;

  public static final int material_minute_suffix = 2131886452;

  public static final int material_motion_easing_accelerated = 2131886453;

  public static final int material_motion_easing_decelerated = 2131886454;

  public static final int material_motion_easing_emphasized = 2131886455;

  public static final int material_motion_easing_linear = 2131886456;

  public static final int material_motion_easing_standard = 2131886457;

  public static final int material_slider_range_end = 2131886458;

  public static final int material_slider_range_start = 2131886459;

  public static final int material_slider_value = 2131886460;

  public static final int material_timepicker_am = 2131886461;

  public static final int material_timepicker_clock_mode_description = 2131886462;

  public static final int material_timepicker_hour = 2131886463;

  public static final int material_timepicker_minute = 2131886464;

  public static final int material_timepicker_pm = 2131886465;

  public static final int material_timepicker_select_time = 2131886466;

  public static final int material_timepicker_text_input_mode_description = 2131886467;

  public static final int maximum_lines_entered = 2131886468;

  public static final int maximum_reached = 2131886469;

  public static final int mega_numbers = 2131886470;

  public static final int megamillions_available = 2131886471;

  public static final int megaplier = 2131886472;

  public static final int million = 2131886473;

  public static final int miscellaneous = 2131886474;

  public static final int modal_content_descriptor = 2131886475;

  public static final int modal_inner_content_descriptor = 2131886476;

  public static final int mon = 2131886477;

  public static final int month = 2131886478;

  public static final int month_price = 2131886479;

  public static final int monthly = 2131886480;

  public static final int more_than_1_year = 2131886481;

  public static final int more_than_4_lines = 2131886482;

  public static final int most_frequent = 2131886483;

  public static final int most_overdue = 2131886484;

  /**
   * The msg_ names come before the mtrl_ names because 's' < 't'.
   */
  public static final int msg_upgrade_for_all_results_mega = 2131886485;

  public static final int msg_upgrade_for_all_results_powerball = 2131886486;

  public static final int mtrl_badge_numberless_content_description = 2131886487;

  public static final int mtrl_checkbox_button_icon_path_checked = 2131886488;

  public static final int mtrl_checkbox_button_icon_path_group_name = 2131886489;

  public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131886490;

  public static final int mtrl_checkbox_button_icon_path_name = 2131886491;

  public static final int mtrl_checkbox_button_path_checked = 2131886492;

  public static final int mtrl_checkbox_button_path_group_name = 2131886493;

  public static final int mtrl_checkbox_button_path_name = 2131886494;

  public static final int mtrl_checkbox_button_path_unchecked = 2131886495;

  public static final int mtrl_checkbox_state_description_checked = 2131886496;

  public static final int mtrl_checkbox_state_description_indeterminate = 2131886497;

  public static final int mtrl_checkbox_state_description_unchecked = 2131886498;

  public static final int mtrl_chip_close_icon_content_description = 2131886499;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131886500;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131886501;

  public static final int mtrl_picker_a11y_next_month = 2131886502;

  public static final int mtrl_picker_a11y_prev_month = 2131886503;

  public static final int mtrl_picker_announce_current_range_selection = 2131886504;

  public static final int mtrl_picker_announce_current_selection = 2131886505;

  public static final int mtrl_picker_announce_current_selection_none = 2131886506;

  public static final int mtrl_picker_cancel = 2131886507;

  public static final int mtrl_picker_confirm = 2131886508;

  public static final int mtrl_picker_date_header_selected = 2131886509;

  public static final int mtrl_picker_date_header_title = 2131886510;

  public static final int mtrl_picker_date_header_unselected = 2131886511;

  public static final int mtrl_picker_day_of_week_column_header = 2131886512;

  public static final int mtrl_picker_end_date_description = 2131886513;

  public static final int mtrl_picker_invalid_format = 2131886514;

  public static final int mtrl_picker_invalid_format_example = 2131886515;

  public static final int mtrl_picker_invalid_format_use = 2131886516;

  public static final int mtrl_picker_invalid_range = 2131886517;

  public static final int mtrl_picker_navigate_to_current_year_description = 2131886518;

  public static final int mtrl_picker_navigate_to_year_description = 2131886519;

  public static final int mtrl_picker_out_of_range = 2131886520;

  public static final int mtrl_picker_range_header_only_end_selected = 2131886521;

  public static final int mtrl_picker_range_header_only_start_selected = 2131886522;

  public static final int mtrl_picker_range_header_selected = 2131886523;

  public static final int mtrl_picker_range_header_title = 2131886524;

  public static final int mtrl_picker_range_header_unselected = 2131886525;

  public static final int mtrl_picker_save = 2131886526;

  public static final int mtrl_picker_start_date_description = 2131886527;

  public static final int mtrl_picker_text_input_date_hint = 2131886528;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131886529;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131886530;

  public static final int mtrl_picker_text_input_day_abbr = 2131886531;

  public static final int mtrl_picker_text_input_month_abbr = 2131886532;

  public static final int mtrl_picker_text_input_year_abbr = 2131886533;

  public static final int mtrl_picker_today_description = 2131886534;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886535;

  public static final int mtrl_picker_toggle_to_day_selection = 2131886536;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131886537;

  public static final int mtrl_picker_toggle_to_year_selection = 2131886538;

  public static final int mtrl_switch_thumb_group_name = 2131886539;

  public static final int mtrl_switch_thumb_path_checked = 2131886540;

  public static final int mtrl_switch_thumb_path_morphing = 2131886541;

  public static final int mtrl_switch_thumb_path_name = 2131886542;

  public static final int mtrl_switch_thumb_path_pressed = 2131886543;

  public static final int mtrl_switch_thumb_path_unchecked = 2131886544;

  public static final int mtrl_switch_track_decoration_path = 2131886545;

  public static final int mtrl_switch_track_path = 2131886546;

  public static final int mtrl_timepicker_cancel = 2131886547;

  public static final int mtrl_timepicker_confirm = 2131886548;

  public static final int multiplier = 2131886549;

  public static final int multiplier_q = 2131886550;

  public static final int multiplier_title = 2131886551;

  public static final int mylotto = 2131886552;

  public static final int n_cap = 2131886553;

  public static final int native_body = 2131886554;

  public static final int native_headline = 2131886555;

  public static final int native_media_view = 2131886556;

  public static final int navigation_menu = 2131886557;

  public static final int need_more_pro_scans = 2131886558;

  public static final int need_permission = 2131886559;

  public static final int need_to_scan = 2131886560;

  public static final int nine_lines_scanner = 2131886561;

  public static final int no_caps = 2131886562;

  public static final int no_commitment = 2131886563;

  public static final int no_commitment_trial = 2131886564;

  public static final int no_double_play = 2131886565;

  public static final int no_lines_saved = 2131886566;

  public static final int no_more_ads = 2131886567;

  public static final int no_more_limits = 2131886568;

  public static final int no_prize = 2131886569;

  public static final int no_saved_lines = 2131886570;

  public static final int no_saved_lines_double_play = 2131886571;

  public static final int no_thanks = 2131886572;

  public static final int no_winners = 2131886573;

  public static final int not_now = 2131886574;

  public static final int not_possible_to_save = 2131886575;

  public static final int not_scanning = 2131886576;

  public static final int not_selected = 2131886577;

  public static final int notification_bell = 2131886578;

  public static final int notifications = 2131886579;

  public static final int notifications_off = 2131886580;

  public static final int notifications_permission_confirm = 2131886581;

  public static final int notifications_permission_decline = 2131886582;

  public static final int notifications_permission_title = 2131886583;

  public static final int num_draws = 2131886584;

  public static final int number_generator = 2131886585;

  public static final int number_of_draws = 2131886586;

  public static final int number_of_lines = 2131886587;

  public static final int off = 2131886588;

  public static final int offline_dialog_image_description = 2131886589;

  public static final int offline_dialog_text = 2131886590;

  public static final int offline_notification_title = 2131886591;

  public static final int offline_notification_title_with_advertiser = 2131886592;

  public static final int offline_opt_in_confirm = 2131886593;

  public static final int offline_opt_in_decline = 2131886594;

  public static final int offline_opt_in_message = 2131886595;

  public static final int offline_opt_in_title = 2131886596;

  public static final int on = 2131886597;

  public static final int one_line = 2131886598;

  public static final int one_line_saved = 2131886599;

  public static final int one_line_scanner = 2131886600;

  public static final int overview = 2131886601;

  public static final int package_discount = 2131886602;

  public static final int password_toggle_content_description = 2131886603;

  public static final int path_password_eye = 2131886604;

  public static final int path_password_eye_mask_strike_through = 2131886605;

  public static final int path_password_eye_mask_visible = 2131886606;

  public static final int path_password_strike_through = 2131886607;

  public static final int pending = 2131886608;

  public static final int pending_double_play_draw = 2131886609;

  public static final int place_ticket = 2131886610;

  public static final int place_ticket_2 = 2131886611;

  public static final int play_sounds = 2131886612;

  public static final int please_attach_a_photo = 2131886613;

  public static final int please_confirm_details = 2131886614;

  public static final int please_read_and_accept = 2131886615;

  public static final int please_remember_to = 2131886616;

  public static final int please_select_from = 2131886617;

  public static final int please_try_scanning_again = 2131886618;

  public static final int please_upgrade_to_save = 2131886619;

  public static final int please_wait = 2131886620;

  public static final int please_wait_60_sec = 2131886621;

  public static final int powerball_available = 2131886622;

  public static final int powerball_numbers = 2131886623;

  public static final int powerplay = 2131886624;

  public static final int press_add_line = 2131886625;

  public static final int privacy = 2131886626;

  public static final int privacy_content = 2131886627;

  public static final int privacy_heading = 2131886628;

  public static final int privacy_policy = 2131886629;

  public static final int prize_breakdown_not_available = 2131886630;

  public static final int prize_heading = 2131886631;

  public static final int prizes_california = 2131886632;

  public static final int prizes_extra = 2131886633;

  public static final int pro = 2131886634;

  public static final int pro_features = 2131886635;

  public static final int pro_scan_available = 2131886636;

  public static final int pro_scan_required = 2131886637;

  public static final int pro_scans_available = 2131886638;

  public static final int pro_user_heading = 2131886639;

  public static final int pro_user_status = 2131886640;

  public static final int problem_scanning = 2131886641;

  public static final int project_id = 2131886642;

  public static final int promo_heading = 2131886643;

  public static final int promo_subtext = 2131886644;

  public static final int purchase_desc = 2131886645;

  public static final int purchase_title = 2131886646;

  public static final int quarter = 2131886647;

  public static final int question_mark = 2131886648;

  public static final int range_end = 2131886649;

  public static final int range_start = 2131886650;

  public static final int rate_app = 2131886651;

  public static final int rate_this_app = 2131886652;

  public static final int rate_tips = 2131886653;

  public static final int rating_request = 2131886654;

  public static final int remove = 2131886655;

  public static final int report_instruction_2 = 2131886656;

  public static final int report_instructions = 2131886657;

  public static final int report_sent = 2131886658;

  public static final int report_ticket = 2131886659;

  public static final int report_ticket_heading = 2131886660;

  public static final int report_ticket_info = 2131886661;

  public static final int restore = 2131886662;

  public static final int restore_purchases = 2131886663;

  public static final int result_notifications = 2131886664;

  public static final int results = 2131886665;

  public static final int results_doubleplay_prizes = 2131886666;

  public static final int results_match = 2131886667;

  public static final int results_megaplier_prizes = 2131886668;

  public static final int results_powerplay_prizes = 2131886669;

  public static final int results_prize = 2131886670;

  public static final int results_tip = 2131886671;

  public static final int results_total_winners = 2131886672;

  public static final int results_winners = 2131886673;

  public static final int retake_photo = 2131886674;

  public static final int reward_ad_text_draws = 2131886675;

  public static final int reward_ad_title = 2131886676;

  public static final int roboto_light = 2131886677;

  public static final int roboto_medium = 2131886678;

  public static final int roboto_regular = 2131886679;

  public static final int s1 = 2131886680;

  public static final int s2 = 2131886681;

  public static final int s3 = 2131886682;

  public static final int s4 = 2131886683;

  public static final int s5 = 2131886684;

  public static final int s6 = 2131886685;

  public static final int s7 = 2131886686;

  public static final int sales_close_by = 2131886687;

  public static final int sales_closed = 2131886688;

  public static final int sat = 2131886689;

  public static final int save = 2131886690;

  public static final int save_amount = 2131886691;

  public static final int save_line_again = 2131886692;

  public static final int save_line_options = 2131886693;

  public static final int save_lines_again = 2131886694;

  public static final int save_up_to_50_lines = 2131886695;

  public static final int saved = 2131886696;

  public static final int saved_lines = 2131886697;

  public static final int saved_lines_full = 2131886698;

  public static final int saved_numbers_mega = 2131886699;

  public static final int saved_numbers_powerball = 2131886700;

  public static final int scan_another_ticket = 2131886701;

  public static final int scan_more_draws = 2131886702;

  public static final int scan_more_lines = 2131886703;

  public static final int scan_remaining = 2131886704;

  public static final int scan_results_no_win = 2131886705;

  public static final int scan_results_no_win_yet = 2131886706;

  public static final int scan_results_win = 2131886707;

  public static final int scan_ticket = 2131886708;

  public static final int scanned_ticket = 2131886709;

  public static final int scanner = 2131886710;

  public static final int scanner_camera = 2131886711;

  public static final int scanner_disclaimer = 2131886712;

  public static final int scanner_disclaimer_new = 2131886713;

  public static final int scanner_help = 2131886714;

  public static final int scanner_help_answer_1 = 2131886715;

  public static final int scanner_help_answer_2 = 2131886716;

  public static final int scanner_help_answer_3 = 2131886717;

  public static final int scanner_help_answer_4 = 2131886718;

  public static final int scanner_help_answer_5 = 2131886719;

  public static final int scanner_help_intro = 2131886720;

  public static final int scanner_help_title = 2131886721;

  public static final int scanner_help_title_1 = 2131886722;

  public static final int scanner_help_title_2 = 2131886723;

  public static final int scanner_help_title_3 = 2131886724;

  public static final int scanner_help_title_4 = 2131886725;

  public static final int scanner_help_title_5 = 2131886726;

  public static final int scanner_info = 2131886727;

  public static final int scanner_intro = 2131886728;

  public static final int scanner_invite = 2131886729;

  public static final int scanner_need_connect_message = 2131886730;

  public static final int scanner_need_connect_title = 2131886731;

  public static final int scanner_no = 2131886732;

  public static final int scanner_place_line = 2131886733;

  public static final int scanner_results_mega = 2131886734;

  public static final int scanner_results_powerball = 2131886735;

  public static final int scanner_reward_dialog_message = 2131886736;

  public static final int scanner_reward_dialog_title = 2131886737;

  public static final int scanner_settings = 2131886738;

  public static final int scanner_subscribe = 2131886739;

  public static final int scanner_subscribe_dialog = 2131886740;

  public static final int scanner_subscribe_dialog_title = 2131886741;

  public static final int scanner_take_survey = 2131886742;

  public static final int scanner_terms = 2131886743;

  public static final int scanner_tip_1 = 2131886744;

  public static final int scanner_tip_2 = 2131886745;

  public static final int scanner_tip_3 = 2131886746;

  public static final int scanner_tip_4 = 2131886747;

  public static final int scanner_tip_5 = 2131886748;

  public static final int scanner_tip_6 = 2131886749;

  public static final int scanner_watch_video = 2131886750;

  public static final int scanner_yes = 2131886751;

  public static final int scanning = 2131886752;

  public static final int scans_remaining = 2131886753;

  public static final int search_bar_search = 2131886754;

  public static final int search_menu_title = 2131886755;

  public static final int searchbar_scrolling_view_behavior = 2131886756;

  public static final int searching_for = 2131886757;

  public static final int searching_for_ticket = 2131886758;

  public static final int searchview_clear_text_content_description = 2131886759;

  public static final int searchview_navigation_content_description = 2131886760;

  public static final int see_saved_lines = 2131886761;

  public static final int select_a_game = 2131886762;

  public static final int select_all = 2131886763;

  public static final int select_days = 2131886764;

  public static final int select_if_the_scanner = 2131886765;

  public static final int select_jackpot_amount = 2131886766;

  public static final int select_megaball = 2131886767;

  public static final int select_no_of_draws = 2131886768;

  public static final int select_notifications = 2131886769;

  public static final int select_powerball = 2131886770;

  public static final int select_state = 2131886771;

  public static final int select_where_you_play = 2131886772;

  public static final int selected = 2131886773;

  public static final int semester = 2131886774;

  /**
   * This name ends in an underscore and is a prefix of send_a_notification_jackpot, so it sorts
   * directly before it. The two are separate entries.
   */
  public static final int send_a_notification_ = 2131886775;

  public static final int send_a_notification_jackpot = 2131886776;

  public static final int send_report = 2131886777;

  public static final int sending_report = 2131886778;

  public static final int server_error = 2131886779;

  public static final int server_register_error = 2131886780;

  public static final int server_subscription_error = 2131886781;

  public static final int setting_up_scanner = 2131886782;

  public static final int settings = 2131886783;

  public static final int seven_lines_scanner = 2131886784;

  public static final int share = 2131886785;

  public static final int share_via = 2131886786;

  public static final int show_all = 2131886787;

  public static final int show_doubleplay = 2131886788;

  public static final int show_less = 2131886789;

  public static final int side_sheet_accessibility_pane_title = 2131886790;

  public static final int side_sheet_behavior = 2131886791;

  public static final int six_lines_scanner = 2131886792;

  public static final int slide_main = 2131886793;

  public static final int slide_sub = 2131886794;

  public static final int slide_title = 2131886795;

  /**
   * slide_title_v2 follows slide_title under the prefix rule. The suffix does not tie the two
   * entries together in any way.
   */
  public static final int slide_title_v2 = 2131886796;

  public static final int snackbar_dismiss = 2131886797;

  public static final int spb_default_speed = 2131886798;

  public static final int state = 2131886799;

  public static final int statistics = 2131886800;

  public static final int statistics_mega = 2131886801;

  public static final int statistics_powerball = 2131886802;

  public static final int stats_frequency = 2131886803;

  public static final int stats_lastseen = 2131886804;

  public static final int stats_number = 2131886805;

  public static final int status_bar_notification_info_overflow = 2131886806;

  public static final int subject_email = 2131886807;

  public static final int submit = 2131886808;

  public static final int subscription_link_button = 2131886809;

  public static final int subscription_status = 2131886810;

  public static final int subscription_status_cancelled = 2131886811;

  public static final int subscription_status_error = 2131886812;

  public static final int subscription_status_not_subscribed = 2131886813;

  public static final int subscription_status_payment_pending = 2131886814;

  public static final int subscription_status_pending = 2131886815;

  public static final int subscription_status_restore = 2131886816;

  public static final int subscription_status_subscribed = 2131886817;

  public static final int suggestions_available = 2131886818;

  public static final int sun = 2131886819;

  public static final int switch_role = 2131886820;

  public static final int tab = 2131886821;

  public static final int take_photo = 2131886822;

  public static final int tap_to_select_days = 2131886823;

  public static final int template_percent = 2131886824;

  public static final int ten_lines_scanner = 2131886825;

  public static final int terms = 2131886826;

  public static final int terms_and_conditions = 2131886827;

  public static final int terms_of_use = 2131886828;

  public static final int thanks = 2131886829;

  public static final int thanks_for_your_feedback = 2131886830;

  public static final int there_are_still = 2131886831;

  public static final int there_is_still = 2131886832;

  public static final int three_lines = 2131886833;

  public static final int three_lines_scanner = 2131886834;

  public static final int thu = 2131886835;

  public static final int ticket = 2131886836;

  public static final int ticket_details = 2131886837;

  public static final int ticket_found = 2131886838;

  public static final int ticket_too_old = 2131886839;

  public static final int time_picker_am = 2131886840;

  public static final int time_picker_hour = 2131886841;

  public static final int time_picker_hour_24h_suffix = 2131886842;

  public static final int time_picker_hour_selection = 2131886843;

  public static final int time_picker_hour_suffix = 2131886844;

  public static final int time_picker_hour_text_field = 2131886845;

  public static final int time_picker_minute = 2131886846;

  public static final int time_picker_minute_selection = 2131886847;

  public static final int time_picker_minute_suffix = 2131886848;

  public static final int time_picker_minute_text_field = 2131886849;

  public static final int time_picker_period_toggle_description = 2131886850;

  public static final int time_picker_pm = 2131886851;

  public static final int title_about = 2131886852;

  public static final int title_game1results = 2131886853;

  public static final int title_game2results = 2131886854;

  public static final int title_generator = 2131886855;

  public static final int title_help = 2131886856;

  public static final int title_home = 2131886857;

  public static final int title_home1 = 2131886858;

  public static final int title_home2 = 2131886859;

  public static final int title_home3 = 2131886860;

  public static final int title_home4 = 2131886861;

  public static final int title_statistics = 2131886862;

  public static final int toast_message = 2131886863;

  public static final int tooltip_long_press_label = 2131886864;

  public static final int tooltip_pane_description = 2131886865;

  public static final int total_amount_won_scanner = 2131886866;

  public static final int touch_to_view = 2131886867;

  public static final int try_free_for = 2131886868;

  public static final int tue = 2131886869;

  public static final int two_lines = 2131886870;

  public static final int two_lines_scanner = 2131886871;

  public static final int unlimited_pro_scans = 2131886872;

  public static final int upcoming_draw = 2131886873;

  public static final int upcoming_draws = 2131886874;

  public static final int update = 2131886875;

  public static final int updating_doubleplay_results = 2131886876;

  public static final int updating_mega_results = 2131886877;

  public static final int updating_powerball_results = 2131886878;

  public static final int updating_result = 2131886879;

  public static final int updating_statistics = 2131886880;

  public static final int upgrade = 2131886881;

  public static final int upgrade_free_trial = 2131886882;

  public static final int upgrade_help = 2131886883;

  public static final int upgrade_link_button = 2131886884;

  public static final int upgrade_num_draws_scanner = 2131886885;

  public static final int upgrade_off = 2131886886;

  public static final int upgrade_to_pro = 2131886887;

  public static final int upgrade_to_save_more = 2131886888;

  public static final int view_lines = 2131886889;

  public static final int watch_ad = 2131886890;

  public static final int watermark_label_prefix = 2131886891;

  public static final int wed = 2131886892;

  public static final int weekly = 2131886893;

  public static final int welcome_to_pro = 2131886894;

  public static final int welcome_to_pro_subtext = 2131886895;

  public static final int whatsnew = 2131886896;

  public static final int whatsnew_old = 2131886897;

  public static final int when_available = 2131886898;

  public static final int where_you_play = 2131886899;

  public static final int winning_numbers = 2131886900;

  public static final int winnings = 2131886901;

  public static final int with = 2131886902;

  public static final int with_cap = 2131886903;

  public static final int with_caps = 2131886904;

  public static final int y_cap = 2131886905;

  public static final int year = 2131886906;

  public static final int year_price = 2131886907;

  public static final int year_price_promo = 2131886908;

  public static final int year_price_promo_description = 2131886909;

  public static final int yearly = 2131886910;

  public static final int yearly_save = 2131886911;

  /**
   * Entry 832, from 2131886912 - 2131886080 = 832 = 0x340. yes_caps follows at 833 under the
   * prefix rule.
   */
  public static final int yes = 2131886912;

  public static final int yes_caps = 2131886913;

  public static final int you_have = 2131886914;

  public static final int you_have_saved = 2131886915;

  public static final int you_now_have = 2131886916;

  public static final int you_now_have_an_extra_scan = 2131886917;

  public static final int your_lucky_day = 2131886918;

  /**
   * The last entry: 2131886919 - 2131886080 = 839 = 0x347. The table therefore holds 840 strings,
   * and any int outside 0x7F120000 to 0x7F120347 is not one of them.
   */
  public static final int your_ticket = 2131886919;
}
