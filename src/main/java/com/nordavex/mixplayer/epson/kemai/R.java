package com.nordavex.mixplayer.epson.kemai;

public final class R {

	public static final class anim {

		public static final int activity_zoomin = 0x7f040000;

		public static final int activity_zoomout = 0x7f040001;

		public static final int anim_fly_in = 0x7f040002;

		public static final int base_animation_out = 0x7f040003;

		public static final int brand_image_move_first = 0x7f040004;

		public static final int brand_image_move_second = 0x7f040005;

		public static final int fade_in = 0x7f040006;

		public static final int fade_out = 0x7f040007;

		public static final int page_animation_in = 0x7f040008;

		public static final int page_animation_out = 0x7f040009;

		public static final int push_down_in = 0x7f04000a;

		public static final int push_down_out = 0x7f04000b;

		public static final int push_left_in = 0x7f04000c;

		public static final int push_left_out = 0x7f04000d;

		public static final int push_up_in = 0x7f04000e;

		public static final int push_up_out = 0x7f04000f;
	}

	public static final class attr {
	}

	public static final class color {

		public static final int actionbar_color = 0x7f050015;

		public static final int alpha_black = 0x7f05000d;

		public static final int black = 0x7f05000c;

		public static final int black_color = 0x7f050003;

		public static final int blue = 0x7f050013;

		public static final int blue_color = 0x7f050005;

		public static final int column_name_color = 0x7f050006;

		public static final int deep_gray = 0x7f050010;

		public static final int gray = 0x7f05000f;

		public static final int gray2 = 0x7f050014;

		public static final int green = 0x7f050012;

		public static final int hint_color = 0x7f050004;

		public static final int lyric_current_line_color = 0x7f050000;

		public static final int lyric_other_line_color = 0x7f050001;

		public static final int red = 0x7f050011;

		public static final int red_color = 0x7f050008;

		public static final int songlist_text_color = 0x7f050007;

		public static final int timestamp_color = 0x7f050009;

		public static final int transparent = 0x7f05000a;

		public static final int transparent_background = 0x7f05000b;

		public static final int white = 0x7f05000e;

		public static final int white_color = 0x7f050002;
	}

	public static final class dimen {

		public static final int content_cover_height = 0x7f070002;

		public static final int content_cover_height_portrait = 0x7f070004;

		public static final int content_cover_width = 0x7f070001;

		public static final int content_cover_width_portrait = 0x7f070003;

		public static final int lyrics_font_size = 0x7f070000;
	}

	public static final class drawable {

		public static final int background = 0x7f020000;

		public static final int bg_list_selecter = 0x7f020001;

		public static final int bg_listview_highlight = 0x7f020002;

		public static final int bg_listview_normal = 0x7f020003;

		public static final int bg_listview_selected = 0x7f020004;

		public static final int bg_progress_small = 0x7f020005;

		public static final int bg_switcher = 0x7f020006;

		public static final int bg_weibo = 0x7f020007;

		public static final int block = 0x7f020008;

		public static final int border = 0x7f020009;

		public static final int btn_content_selector = 0x7f02000a;

		public static final int btn_delete_selector = 0x7f02000b;

		public static final int btn_delete_submit_selector = 0x7f02000c;

		public static final int btn_info = 0x7f02000d;

		public static final int btn_info_light = 0x7f02000e;

		public static final int btn_info_selecter = 0x7f02000f;

		public static final int btn_left = 0x7f020010;

		public static final int btn_left_light = 0x7f020011;

		public static final int btn_reader2_selector = 0x7f020012;

		public static final int btn_refresh = 0x7f020013;

		public static final int btn_refresh_pressed = 0x7f020014;

		public static final int btn_refresh_selector = 0x7f020015;

		public static final int btn_right = 0x7f020016;

		public static final int btn_right_light = 0x7f020017;

		public static final int btn_weibo_cancel = 0x7f020018;

		public static final int btn_weibo_cancel_nor = 0x7f020019;

		public static final int btn_weibo_cancel_selector = 0x7f02001a;

		public static final int btn_weibo_image_and_selector = 0x7f02001b;

		public static final int btn_weibo_image_choose_selector = 0x7f02001c;

		public static final int btn_weibo_image_topic_selector = 0x7f02001d;

		public static final int btn_weibo_send_nor = 0x7f02001e;

		public static final int btn_weibo_send_pressed = 0x7f02001f;

		public static final int btn_weibo_send_selector = 0x7f020020;

		public static final int chapter_background = 0x7f020021;

		public static final int color_text = 0x7f020022;

		public static final int column_download_second_progressbar = 0x7f020023;

		public static final int column_split_line = 0x7f020024;

		public static final int columns_second_seekbar = 0x7f020025;

		public static final int columns_seekbar_thumb = 0x7f020026;

		public static final int company_icon = 0x7f020027;

		public static final int content_default = 0x7f020028;

		public static final int content_touch = 0x7f020029;

		public static final int delete_normal = 0x7f02002a;

		public static final int delete_split = 0x7f02002b;

		public static final int delete_submit = 0x7f02002c;

		public static final int delete_submit_touch = 0x7f02002d;

		public static final int delete_topbar = 0x7f02002e;

		public static final int delete_touch = 0x7f02002f;

		public static final int download_second_progressbar = 0x7f020030;

		public static final int error = 0x7f020031;

		public static final int header_background = 0x7f020032;

		public static final int header_background3 = 0x7f020033;

		public static final int ic_media_full = 0x7f020034;

		public static final int ic_media_pause = 0x7f020035;

		public static final int ic_media_play = 0x7f020036;

		public static final int ic_mp_sd_card = 0x7f020037;

		public static final int ic_video_close = 0x7f020038;

		public static final int icon = 0x7f020039;

		public static final int image_btn_and_nor = 0x7f02003a;

		public static final int image_btn_and_pressed = 0x7f02003b;

		public static final int image_btn_pg_nor = 0x7f02003c;

		public static final int image_btn_pg_pressed = 0x7f02003d;

		public static final int image_btn_topic_nor = 0x7f02003e;

		public static final int image_btn_topic_pressed = 0x7f02003f;

		public static final int image_frame = 0x7f020040;

		public static final int listen_progress = 0x7f020041;

		public static final int listen_progressbar = 0x7f020042;

		public static final int local_progress_style = 0x7f020043;

		public static final int magazin_download_second_progressbar = 0x7f020044;

		public static final int magazine_info_background = 0x7f020045;

		public static final int main_listview_selector = 0x7f020046;

		public static final int map_mark_info_background = 0x7f020047;

		public static final int map_marker = 0x7f020048;

		public static final int media_button_background = 0x7f020049;

		public static final int player_background = 0x7f02004a;

		public static final int progress_small_white = 0x7f02004b;

		public static final int ratingbar_off = 0x7f02004c;

		public static final int ratingbar_on = 0x7f02004d;

		public static final int ratingbar_selector = 0x7f02004e;

		public static final int reader2_default = 0x7f02004f;

		public static final int reader2_touch = 0x7f020050;

		public static final int row_down = 0x7f020051;

		public static final int row_up = 0x7f020052;

		public static final int seek_bar = 0x7f020053;

		public static final int share_split_line = 0x7f020054;

		public static final int small_magazine = 0x7f020055;

		public static final int splash = 0x7f020056;

		public static final int split_line = 0x7f020057;

		public static final int topbar_back = 0x7f020058;

		public static final int topbar_save_screenshot = 0x7f020059;

		public static final int topbar_share = 0x7f02005a;

		public static final int touming = 0x7f02005b;

		public static final int tp = 0x7f02005c;

		public static final int video_button_off = 0x7f02005d;

		public static final int video_button_on = 0x7f02005e;

		public static final int video_button_pressed = 0x7f02005f;

		public static final int weibo_cancel = 0x7f020060;

		public static final int weibo_login_hl = 0x7f020061;

		public static final int weibo_login_nor = 0x7f020062;

		public static final int weibo_login_selecter = 0x7f020063;

		public static final int weibo_no_login_hl = 0x7f020064;

		public static final int weibo_no_login_nor = 0x7f020065;

		public static final int weibo_no_login_selecter = 0x7f020066;

		public static final int weibo_write = 0x7f020067;
	}

	public static final class id {

		public static final int Button01 = 0x7f0b0034;

		public static final int TextView01 = 0x7f0b0035;

		public static final int book_background = 0x7f0b0037;

		public static final int book_brief = 0x7f0b003a;

		public static final int book_cover = 0x7f0b0020;

		public static final int book_icon = 0x7f0b0038;

		public static final int book_icon_layout = 0x7f0b0036;

		public static final int book_read = 0x7f0b003b;

		public static final int book_title = 0x7f0b0039;

		public static final int books_gallery = 0x7f0b0022;

		public static final int btn_back = 0x7f0b0002;

		public static final int btn_cancel = 0x7f0b003d;

		public static final int btn_save = 0x7f0b001a;

		public static final int btn_send = 0x7f0b003e;

		public static final int btn_share = 0x7f0b0019;

		public static final int catalog_bottom = 0x7f0b0013;

		public static final int categoryName = 0x7f0b0000;

		public static final int chapter_imageview = 0x7f0b002c;

		public static final int chapters_gallery = 0x7f0b0009;

		public static final int chapters_layout = 0x7f0b0005;

		public static final int close = 0x7f0b0026;

		public static final int columns_gridview = 0x7f0b0015;

		public static final int columns_scrollview = 0x7f0b0014;

		public static final int container = 0x7f0b0031;

		public static final int content = 0x7f0b001b;

		public static final int content_image = 0x7f0b000c;

		public static final int content_menu = 0x7f0b001e;

		public static final int content_page = 0x7f0b000f;

		public static final int content_title = 0x7f0b000d;

		public static final int coverflow = 0x7f0b000b;

		public static final int download_progress = 0x7f0b000e;

		public static final int edt_url = 0x7f0b0003;

		public static final int image_0 = 0x7f0b0032;

		public static final int image_1 = 0x7f0b0033;

		public static final int image_button_and = 0x7f0b0042;

		public static final int image_button_topic = 0x7f0b0041;

		public static final int magazine_content_gallery = 0x7f0b001c;

		public static final int magazine_name = 0x7f0b0021;

		public static final int map_mark_info = 0x7f0b0024;

		public static final int mediacontroller_progress = 0x7f0b0028;

		public static final int more = 0x7f0b0046;

		public static final int mySeek = 0x7f0b0016;

		public static final int overlay_container = 0x7f0b001d;

		public static final int page = 0x7f0b0011;

		public static final int page_controller_layout = 0x7f0b002b;

		public static final int page_flipper = 0x7f0b002d;

		public static final int page_one = 0x7f0b002e;

		public static final int page_scrollview = 0x7f0b0006;

		public static final int page_selected_border = 0x7f0b0008;

		public static final int page_two = 0x7f0b002f;

		public static final int pager = 0x7f0b0010;

		public static final int pages_layout = 0x7f0b0007;

		public static final int pause = 0x7f0b0025;

		public static final int play_video = 0x7f0b0030;

		public static final int progress = 0x7f0b000a;

		public static final int return_area = 0x7f0b0017;

		public static final int rl_top = 0x7f0b0001;

		public static final int sd_message_common = 0x7f0b002a;

		public static final int share_content = 0x7f0b003f;

		public static final int share_image = 0x7f0b0045;

		public static final int share_imagechoose = 0x7f0b0040;

		public static final int share_word_counter = 0x7f0b0044;

		public static final int temp_image = 0x7f0b0043;

		public static final int time = 0x7f0b0029;

		public static final int time_current = 0x7f0b0027;

		public static final int to_content = 0x7f0b001f;

		public static final int to_home = 0x7f0b0018;

		public static final int topbar = 0x7f0b0012;

		public static final int video_layout = 0x7f0b0023;

		public static final int web = 0x7f0b0004;

		public static final int webview = 0x7f0b003c;
	}

	public static final class integer {

		public static final int custom_dialog_message_size_int = 0x7f080000;
	}

	public static final class layout {

		public static final int act_welcome = 0x7f030000;

		public static final int app_webview = 0x7f030001;

		public static final int chapters = 0x7f030002;

		public static final int columns_covers_list = 0x7f030003;

		public static final int columns_covers_list_pad_portrait = 0x7f030004;

		public static final int dialog_progress_circular = 0x7f030005;

		public static final int fragment_pager = 0x7f030006;

		public static final int fragment_pager_list = 0x7f030007;

		public static final int magazine_columns_layout_pad = 0x7f030008;

		public static final int magazine_columns_topbar = 0x7f030009;

		public static final int magazine_content_gallery_page_layout = 0x7f03000a;

		public static final int magazine_item2 = 0x7f03000b;

		public static final int magazine_layout = 0x7f03000c;

		public static final int map_mark_info = 0x7f03000d;

		public static final int media_controller = 0x7f03000e;

		public static final int no_sd_card = 0x7f03000f;

		public static final int page_controller = 0x7f030010;

		public static final int pages = 0x7f030011;

		public static final int play_video_activity_layout = 0x7f030012;

		public static final int rotation_3d = 0x7f030013;

		public static final int timeline = 0x7f030014;

		public static final int vw_book_item = 0x7f030015;

		public static final int web = 0x7f030016;

		public static final int webview = 0x7f030017;

		public static final int weibo_activity_layout = 0x7f030018;

		public static final int welecome_screen = 0x7f030019;
	}

	public static final class menu {

		public static final int share_menu = 0x7f0a0000;
	}

	public static final class string {

		public static final int about_info = 0x7f060058;

		public static final int about_title = 0x7f060056;

		public static final int about_version = 0x7f060057;

		public static final int add_song_to_list_ok_download_policy_list_activity = 0x7f060034;

		public static final int alert_dialog_more_title = 0x7f060062;

		public static final int app_name = 0x7f060003;

		public static final int app_sina_consumer_key = 0x7f060000;

		public static final int app_sina_consumer_secret = 0x7f060001;

		public static final int back = 0x7f060053;

		public static final int can_not_show_complete_list_activity = 0x7f060019;

		public static final int cancel_running_list_activity = 0x7f060025;

		public static final int cmwap_off_msg_util = 0x7f06002e;

		public static final int cmwap_off_title_util = 0x7f06002d;

		public static final int complete_tab_indicator_tab_host_activity = 0x7f060030;

		public static final int confirm_delete_all_complete_list_activity = 0x7f06001e;

		public static final int confirm_delete_all_running_list_activity = 0x7f060028;

		public static final int confirm_delete_item_common = 0x7f06001d;

		public static final int connect_timeout_common = 0x7f060013;

		public static final int delete_common = 0x7f06001c;

		public static final int delete_local_file_complete_list_activity = 0x7f06001b;

		public static final int download_all_running_list_activity = 0x7f060022;

		public static final int download_delete_all_complete_list_activity = 0x7f06001a;

		public static final int download_delete_all_running_list_activity = 0x7f060026;

		public static final int download_list_common = 0x7f060015;

		public static final int download_status_paused_running_list_activity = 0x7f060024;

		public static final int download_status_waiting_running_list_activity = 0x7f060023;

		public static final int download_stop_all_running_list_activity = 0x7f060027;

		public static final int download_time_setting_running_list_activity = 0x7f060021;

		public static final int downloaded_size_running_list_activity = 0x7f060020;

		public static final int downloading_connecting_common = 0x7f060018;

		public static final int downloading_rate_running_list_activity = 0x7f06001f;

		public static final int email = 0x7f06005f;

		public static final int fail_to_down_download_running_list_activity = 0x7f06002f;

		public static final int fail_to_download_running_list_activity = 0x7f060033;

		public static final int fail_to_parse_xml_common = 0x7f06000b;

		public static final int file_not_found = 0x7f060037;

		public static final int find_new_version_title_util = 0x7f060006;

		public static final int find_new_version_util = 0x7f060007;

		public static final int foot_category = 0x7f06003d;

		public static final int foot_homepage = 0x7f06003a;

		public static final int foot_hottest = 0x7f06003e;

		public static final int foot_local = 0x7f06003f;

		public static final int foot_newest = 0x7f06003c;

		public static final int foot_search = 0x7f06003b;

		public static final int google_map_api_key = 0x7f060039;

		public static final int hello = 0x7f060002;

		public static final int loading_dialog_message = 0x7f060046;

		public static final int login_hint = 0x7f06004c;

		public static final int magazine_detail_title = 0x7f060044;

		public static final int magazine_download_size = 0x7f060041;

		public static final int magazine_download_times = 0x7f060040;

		public static final int magazine_rating = 0x7f060043;

		public static final int magazine_share_title = 0x7f060045;

		public static final int magazine_update_date = 0x7f060042;

		public static final int maintab_options_custom_button = 0x7f060059;

		public static final int maintab_options_menu_item1 = 0x7f06005a;

		public static final int maintab_options_menu_item2 = 0x7f06005b;

		public static final int maintab_options_menu_item3 = 0x7f06005c;

		public static final int maintab_options_menu_item4 = 0x7f06005d;

		public static final int menu_about = 0x7f06004a;

		public static final int menu_clear_local_file = 0x7f060049;

		public static final int menu_destroy_user = 0x7f060047;

		public static final int menu_destroy_weibo = 0x7f060048;

		public static final int menu_exit = 0x7f06004b;

		public static final int network_changed_running_list_activity = 0x7f060008;

		public static final int network_error_common = 0x7f060011;

		public static final int no_sdcard_common = 0x7f060017;

		public static final int parse_string_to_int_error = 0x7f060038;

		public static final int pause_download_running_list_activity = 0x7f06002a;

		public static final int please_input_pagenum_common = 0x7f06000c;

		public static final int priority_download_running_list_activity = 0x7f06002b;

		public static final int pwd = 0x7f060060;

		public static final int pwd_again = 0x7f060061;

		public static final int resume_download_running_list_activity = 0x7f06002c;

		public static final int ringtone_set_common = 0x7f06000a;

		public static final int running_tab_indicator_tab_host_activity = 0x7f060031;

		public static final int save_screenshot = 0x7f060055;

		public static final int sdcard_error_message_common = 0x7f060005;

		public static final int sdcard_missing_message_common = 0x7f060009;

		public static final int server_data_empty_common = 0x7f060014;

		public static final int share = 0x7f060054;

		public static final int song_alrealdy_download_download_policy_list_activity = 0x7f060035;

		public static final int space_not_enough_common = 0x7f060016;

		public static final int title_changepwd = 0x7f060051;

		public static final int title_common = 0x7f060004;

		public static final int title_delete_running_list_activity = 0x7f060029;

		public static final int title_error_common = 0x7f06000d;

		public static final int title_forgetpwd = 0x7f06004d;

		public static final int title_information_common = 0x7f06000f;

		public static final int title_login = 0x7f06004e;

		public static final int title_notice_common = 0x7f06000e;

		public static final int title_register = 0x7f06004f;

		public static final int title_setting = 0x7f060052;

		public static final int title_tab_indicator_tab_host_activity = 0x7f060032;

		public static final int title_timeout_common = 0x7f060010;

		public static final int title_userinfo = 0x7f060050;

		public static final int unknow_error_common = 0x7f060012;

		public static final int user_name = 0x7f06005e;

		public static final int wait = 0x7f060036;
	}

	public static final class style {

		public static final int AnimationBigPage = 0x7f090005;

		public static final int AnimationForbid = 0x7f090009;

		public static final int ColumnTheme = 0x7f090002;

		public static final int CustomDialogTheme = 0x7f090004;

		public static final int MyProgressBarSmall = 0x7f090000;

		public static final int NetworkReqProgressBar = 0x7f090003;

		public static final int NoAniTheme = 0x7f090007;

		public static final int NoTitle = 0x7f090008;

		public static final int Theme_Translucent = 0x7f090006;

		public static final int ThemeBigPage = 0x7f090015;

		public static final int Transparent = 0x7f090001;

		public static final int about_text = 0x7f090013;

		public static final int button_name = 0x7f090012;

		public static final int detail_description = 0x7f090010;

		public static final int detail_description2 = 0x7f090011;

		public static final int header_text = 0x7f09000a;

		public static final int header_text2 = 0x7f09000b;

		public static final int magazine_name = 0x7f09000c;

		public static final int magazine_time = 0x7f09000e;

		public static final int magazine_title = 0x7f09000d;

		public static final int magzine_description = 0x7f09000f;

		public static final int ratingbar = 0x7f090014;
	}
}
