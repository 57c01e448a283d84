package com.torbero.manzhan;

public final class R {
    public static final class anim {
        public static final int pull_refresh = 2130968576;
        public static final int rotate_loading = 2130968577;
        public static final int slide_in_from_bottom = 2130968578;
        public static final int slide_in_from_top = 2130968579;
        public static final int slide_out_to_bottom = 2130968580;
        public static final int slide_out_to_top = 2130968581;
    }
    public static final class attr {
        public static final int bg_color = 2130771983;
        public static final int border_color = 2130771987;
        public static final int border_end = 2130771989;
        public static final int border_start = 2130771988;
        public static final int border_width = 2130771986;
        public static final int dividerColor = 2130771973;
        public static final int dividerPadding = 2130771976;
        public static final int dividerWidth = 2130771985;
        public static final int drawSelectorOnTop = 2130771968;
        public static final int gif = 2130771990;
        public static final int gifViewStyle = 2130771992;
        public static final int indicatorColor = 2130771971;
        public static final int indicatorHeight = 2130771974;
        public static final int isAutoLoadOnBottom = 2130771995;
        public static final int isDropDownStyle = 2130771993;
        public static final int isOnBottomStyle = 2130771994;
        public static final int itemMargin = 2130771970;
        public static final int mask_color = 2130771984;
        public static final int numColumns = 2130771969;
        public static final int paused = 2130771991;
        public static final int pstsTextAllCaps = 2130771978;
        public static final int ptrAdapterViewBackground = 2130772012;
        public static final int ptrAnimationStyle = 2130772008;
        public static final int ptrDrawable = 2130772002;
        public static final int ptrDrawableBottom = 2130772014;
        public static final int ptrDrawableEnd = 2130772004;
        public static final int ptrDrawableStart = 2130772003;
        public static final int ptrDrawableTop = 2130772013;
        public static final int ptrHeaderBackground = 2130771997;
        public static final int ptrHeaderSubTextColor = 2130771999;
        public static final int ptrHeaderTextAppearance = 2130772006;
        public static final int ptrHeaderTextColor = 2130771998;
        public static final int ptrListViewExtrasEnabled = 2130772010;
        public static final int ptrMode = 2130772000;
        public static final int ptrOverScroll = 2130772005;
        public static final int ptrRefreshableViewBackground = 2130771996;
        public static final int ptrRotateDrawableWhilePulling = 2130772011;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772009;
        public static final int ptrShowIndicator = 2130772001;
        public static final int ptrSubHeaderTextAppearance = 2130772007;
        public static final int radius = 2130771982;
        public static final int scrollOffset = 2130771979;
        public static final int shouldExpand = 2130771981;
        public static final int tabBackground = 2130771980;
        public static final int tabPaddingLeftRight = 2130771977;
        public static final int underlineColor = 2130771972;
        public static final int underlineHeight = 2130771975;
    }
    public static final class color {	    
	    public static final int setting_txt = 0x7f060000;
	    public static final int black = 0x7f060002;
	    public static final int selected_color = 0x7f060008;
	    public static final int tab_select = 0x7f06000c;
	    public static final int tab_unselect = 0x7f06000d;


	public static final int ben_ti_bg = 0x7f060007;
	public static final int bt_txt_dark = 0x7f060006;
	public static final int grid_state_focused = 0x7f06000e;
	public static final int home_text_color = 0x7f060004;
	public static final int mask_background = 0x7f060010;
	public static final int navigation_bg = 0x7f060003;
	
	public static final int transparent = 0x7f060001;
	public static final int transparent_background_ = 0x7f06000f;
	public static final int txt_color = 0x7f060005;
	public static final int unselected_color = 0x7f060009;
	public static final int tab_title_select = 0x7f06000a;
	public static final int tab_title_nuselect = 0x7f06000b;

    }
    public static final class dimen {
	
	public static final int activity_horizontal_margin = 0x7f070000;
	public static final int activity_vertical_margin = 0x7f070001;
	public static final int indicator_corner_radius = 0x7f070002;
	public static final int indicator_internal_padding = 0x7f070003;
	public static final int header_footer_top_bottom_padding = 0x7f070005;
	public static final int indicator_right_padding = 0x7f070006;
	public static final int navigation_padding = 0x7f070007;
	public static final int navigation_height = 0x7f070008;
	public static final int top_icon_padding = 0x7f070009;
	public static final int size_class1 = 0x7f07000a;
	public static final int size_class2 = 0x7f07000b;
	public static final int size_class3 = 0x7f07000c;
	public static final int size_class4 = 0x7f07000d;
	public static final int size_class5 = 0x7f07000e;
	public static final int padding_small = 0x7f07000f;
	public static final int padding_medium = 0x7f070010;
	public static final int padding_large = 0x7f070011;
	public static final int header_footer_left_right_padding = 0x7f070004;

    }

    public static final class drawable {
        public static final int fake_t=0x7f020021;
        public static final int fake_icon_blankpage=0x7f020020;
        public static final int start_icon_text=0x7f02004c;
        public static final int personal_default=0x7f020039;
        public static final int login_kuang=0x7f020033;
        public static final int discover_default=0x7f02001c;
        public static final int discover_bottom_kuang=0x7f02001b;
        public static final int public_arrow_up=0x7f02003d;
        public static final int public_arrow_down=0x7f02003c;
        public static final int content_button_add=0x7f020014;
        public static final int collect_default=0x7f020012;
        public static final int collect_pressed=0x7f020013;
        public static final int groups_on=0x7f020023;
        public static final int popup_shape=0x7f02003b;
        public static final int content_button_delete=0x7f020016;
        public static final int groups_off=0x7f020022;
        public static final int mz_split=0x7f020037;
        public static final int mz_detail_time=0x7f020036;
        public static final int mz_detail_position=0x7f020035;
        public static final int image_bg=0x7f020025;
        public static final int content_button_comment=0x7f020015;
        public static final int content_button_report=0x7f020019;
        public static final int camera_button_scale=0x7f020010;
        public static final int content_button_like=0x7f020017;
        public static final int content_button_like_pressed=0x7f020018;
        public static final int bt_share=0x7f02000f;
        public static final int dialog_back=0x7f02001a;
	public static final int test_default=0x7f020057;
        public static final int public_head_camera=0x7f02003e;
        public static final int set_button_s=0x7f02004a;
        public static final int set_icon_c=0x7f02004b;
        public static final int ic_launcher=0x7f020024;
        public static final int dot_focused = 0x7f02001e;
        public static final int dot = 0x7f02001d;
        public static final int dot_normal = 0x7f02001f;

        public static final int tabbar_button_1_default = 0x7f02004d;

        public static final int tabbar_button_3_default = 0x7f020051;
        public static final int background_tab = 0x7f020001;
        public static final int waiting_06 = 0x7f020060;
        public static final int waiting_05 = 0x7f02005f;
        public static final int waiting_04 = 0x7f02005e;
        public static final int waiting_03 = 0x7f02005d;
        public static final int waiting_02 = 0x7f02005c;
        public static final int waiting_01 = 0x7f02005b;
        public static final int bg_pop_activity = 0x7f020003;
        public static final int bg_gradient = 0x7f020002;
        public static final int bg_round_layout7 = 0x7f02000b;
        public static final int bg_round_red = 0x7f02000c;
        public static final int indicator_bg_bottom = 0x7f02002c;
        public static final int indicator_bg_top = 0x7f02002d;
        public static final int arrow_left = 0x7f020000;
        public static final int bg_round_layout0 = 0x7f020004;
        public static final int bg_round_layout1 = 0x7f020005;
        public static final int bg_round_layout2 = 0x7f020006;
        public static final int bg_round_layout3 = 0x7f020007;
        public static final int bg_round_layout4 = 0x7f020008;
        public static final int bg_round_layout5 = 0x7f020009;
        public static final int bg_round_layout6 = 0x7f02000a;
        public static final int bg_round_yellow = 0x7f02000d;
        public static final int bt_back = 0x7f02000e;
        public static final int checkbox_style = 0x7f020011;
        public static final int image_button_chat = 0x7f020026;
        public static final int image_button_head = 0x7f020027;
        public static final int image_button_land = 0x7f020028;
        public static final int image_button_news = 0x7f020029;
        public static final int image_button_set = 0x7f02002a;
        public static final int image_icon_w = 0x7f02002b;
        public static final int item_default_new = 0x7f02002e;
        public static final int kuang = 0x7f02002f;
        public static final int loading_big = 0x7f020030;
        public static final int loading_list = 0x7f020031;
        public static final int loading_small = 0x7f020032;
        public static final int mt_icon = 0x7f020034;
        public static final int person_login_kuang = 0x7f020038;
        public static final int photo_list_top_kuang = 0x7f02003a;
        public static final int public_icon_name = 0x7f02003f;
        public static final int radar_default = 0x7f020040;
        public static final int rb_report1_selector = 0x7f020041;
        public static final int rb_report_layout = 0x7f020042;
        public static final int report_button_default = 0x7f020043;
        public static final int report_button_pressed = 0x7f020044;
        public static final int selector_dongman = 0x7f020045;
        public static final int selector_group = 0x7f020046;
        public static final int selector_talks = 0x7f020047;
        public static final int send_kuang = 0x7f020048;
        public static final int set_button_b = 0x7f020049;
        public static final int tabbar_button_1_pressed = 0x7f02004e;
        public static final int tabbar_button_2_default = 0x7f02004f;
        public static final int tabbar_button_2_pressed = 0x7f020050;
        public static final int tabbar_button_3_pressed = 0x7f020052;
        public static final int tabbar_button_5_pressed = 0x7f020053;
        public static final int talks_off = 0x7f020054;
        public static final int talks_on = 0x7f020055;
        public static final int talks_on_news = 0x7f020056;
        public static final int updated_button_default = 0x7f020058;
        public static final int updated_button_pressed = 0x7f020059;
        public static final int video_chat_exit_shape = 0x7f02005a;
        public static final int waiting_bg = 0x7f020061;
    }

    public static final class layout {
	
        public static final int pull_to_refresh_header_horizontal = 0x7f03002d;
        public static final int pull_to_refresh_header_vertical = 0x7f03002e;

        public static final int activity_report2=0x7f03000c;
        public static final int view_imageview_indicator=0x7f030030;
        public static final int pull_to_refresh_header=0x7f03002c;
        public static final int activity_start=0x7f03000f;
        public static final int header_personal=0x7f03001f;
        public static final int item_text = 0x7f030029;
        public static final int fragment_discover=0x7f03001d;
        public static final int layout_blank_tip=0x7f03002a;
        public static final int fragment_home_page = 0x7f03001e;

        public static final int album_commit = 0x7f030014;
        public static final int activity_main = 0x7f030008;
        public static final int album_image = 0x7f030015;
        public static final int activity_add_user_display = 0x7f030000;
        public static final int activity_app_verson_message = 0x7f030001;
        public static final int activity_change_name = 0x7f030002;
        public static final int activity_comment = 0x7f030003;
        public static final int activity_comments_detail = 0x7f030004;
        public static final int activity_confirm = 0x7f030005;
        public static final int activity_image_crop = 0x7f030006;
        public static final int activity_login = 0x7f030007;
        public static final int activity_opinion_feedback = 0x7f030009;
        public static final int activity_person_setting = 0x7f03000a;
        public static final int activity_register = 0x7f03000b;
        public static final int activity_reset_password = 0x7f03000d;
        public static final int activity_simple_web_page = 0x7f03000e;
        public static final int activity_systemmsg = 0x7f030010;
        public static final int activity_update = 0x7f030011;
        public static final int activity_web_page = 0x7f030012;
        public static final int album_choose_images = 0x7f030013;
        public static final int alert_dialog = 0x7f030016;
        public static final int comment_detail_header = 0x7f030017;
        public static final int crop_image_view = 0x7f030018;
        public static final int dialog_loading = 0x7f030019;
        public static final int dialog_update_app = 0x7f03001a;
        public static final int dialog_view = 0x7f03001b;
        public static final int fragment_benti = 0x7f03001c;
        public static final int item_collection = 0x7f030020;
        public static final int item_comment = 0x7f030021;
        public static final int item_comment_datail = 0x7f030022;
        public static final int item_comments = 0x7f030023;
        public static final int item_manzhan_info = 0x7f030024;
        public static final int item_my_photo = 0x7f030025;
        public static final int item_my_photo_layout = 0x7f030026;
        public static final int item_photo_list = 0x7f030027;
        public static final int item_systemmsg = 0x7f030028;
        public static final int layout_home_header = 0x7f03002b;
        public static final int refresh_footer_loading = 0x7f03002f;
    }
    public static final class id {

	public static final int deitText_title=2131034249;
	public static final int comments=2131034287;
	public static final int message_dot=2131034291;	
	public static final int tab_collection_text=2131034295;
	public static final int tab_left=2131034297;
	public static final int tab_right=2131034298;
	public static final int pb_update=2131034243;
	public static final int clear_all = 2131034235;

        public static final int action_settings=2131034339;
        public static final int discover_listview=2131034277;
        public static final int user_icon_bg=2131034284;
	public static final int msg_title=2131034322;
	public static final int msg_time=2131034323;
	public static final int msg_cotent=2131034324;
	public static final int pager_indicator_container=2131034338;
	public static final int no_content_tips=2131034325;
	public static final int no_content_text=2131034326;
	public static final int report1_tv_titile=2131034201;
        public static final int rg_group=2131034202;
        public static final int textView1=2131034199;
        public static final int rl_comment_content=2131034286;
        public static final int ll_content_one=2131034210;
        public static final int ll_content_two=2131034214;
        public static final int new_passwork=2131034215;
        public static final int re_new_password=2131034216;
        public static final int ll_is_my_self=2131034263;
        public static final int user_commit=2131034217;
        public static final int bt_share=2131034221;
        public static final int bt_back=2131034218;
        public static final int colleciton=2131034259;
        public static final int random_nickname=2131034195;
        public static final int commit=2131034182;
        public static final int comment_dot=2131034288;

        public static final int parent_view=2131034173;


        public static final int main = 2131034121;
        public static final int rotate=2131034119;
        public static final int flip=2131034120;
        public static final int manualOnly=2131034116;
        public static final int both=2131034115;


        public static final int home_icon = 2131034178;
        public static final int vp_main = 2131034180;
	public static final int view_background = 2131034181;
	public static final int update_info = 2131034271;
        public static final int pst_main = 2131034179;

        public static final int prais_num=2131034260;
	public static final int user_name = 2131034141;
	public static final int save_change = 2131034140;

        public static final int pop_layout=2131034252;
	
	public static final int rl_cancel = 2131034272;
        public static final int rl_commit = 2131034273;


	public static final int image_commit = 2131034250;



	public static final int view_confirm_clear_bg = 2131034152;
        public static final int txt_tip = 2131034160;

	public static final int user_login = 2131034171;

        public static final int title=2131034159;
        public static final int rl_image = 2131034166;
        public static final int bt_send=2131034150;
	public static final int login_welcome = 2131034293;
	public static final int user_icon = 2131034186;
        public static final int bt_cancel=2131034162;
        public static final int layout_bottom=2131034147;

	public static final int pullDownFromTop = 2131034117;
        public static final int phone_num=2131034192;
	public static final int sent_validation = 2131034193;
	public static final int txt_clear_info = 2131034155;

        public static final int CropImageView = 2131034164;
        public static final int CropOverlayView = 2131034266;
        public static final int ImageView_image = 2131034265;
        public static final int app_agree = 2131034197;
        public static final int app_verson_num = 2131034138;
        public static final int area_all = 2131034281;
        public static final int area_city = 2131034282;
        public static final int area_province = 2131034283;
        public static final int bar_bottom = 2131034146;
        public static final int benTi_listview = 2131034276;
        public static final int box_cancel = 2131034241;
        public static final int bt_clear_cancel = 2131034156;
        public static final int bt_clear_commit = 2131034157;
        public static final int bt_close = 2131034245;
        public static final int bt_commit = 2131034163;
        public static final int bt_it_main = 2131034275;
        public static final int bt_sure = 2131034274;
        public static final int bt_update = 2131034246;
        public static final int btn_cancel = 2131034255;
        public static final int btn_pick_photo = 2131034254;
        public static final int btn_take_photo = 2131034253;
        public static final int category_grid = 2131034279;
        public static final int collection_location = 2131034306;
        public static final int collection_pic = 2131034303;
        public static final int collection_time = 2131034305;
        public static final int collection_title = 2131034304;
        public static final int comment_content = 2131034310;
        public static final int comment_detail_listview = 2131034145;
        public static final int comment_listView = 2131034143;
        public static final int comment_message = 2131034149;
        public static final int comment_num = 2131034262;
        public static final int comment_pic = 2131034256;
        public static final int comment_time = 2131034312;
        public static final int comment_title = 2131034311;
        public static final int comments_title = 2131034144;
        public static final int create_icon = 2131034307;
        public static final int create_name = 2131034320;
        public static final int create_time = 2131034309;
        public static final int dialog_img = 2131034268;
        public static final int dialog_txt = 2131034269;
        public static final int dialog_view = 2131034267;
        public static final int dis_login = 2131034302;
        public static final int disabled = 2131034112;
        public static final int display_content = 2131034131;
        public static final int display_intro = 2131034133;
        public static final int display_location = 2131034129;
        public static final int display_message = 2131034132;
        public static final int display_sent = 2131034123;
        public static final int display_time = 2131034127;
        public static final int display_title = 2131034125;
        public static final int edittext_layout = 2131034148;
        public static final int et_feedback_conntection = 2131034184;
        public static final int et_feedback_content = 2131034183;
        public static final int fl_inner = 2131034334;
        public static final int forget_password = 2131034170;
        public static final int frame_info = 2131034237;
        public static final int frame_update = 2131034242;
        public static final int get_validation = 2131034212;
        public static final int gridView = 2131034248;
        public static final int home_location = 2131034176;
        public static final int home_title = 2131034175;
        public static final int home_type = 2131034177;
        public static final int home_type_icon = 2131034174;
        public static final int imageView1 = 2131034234;
        public static final int img = 2131034251;
        public static final int img_waiting = 2131034154;
        public static final int intro = 2131034126;
        public static final int intro1 = 2131034128;
        public static final int intro2 = 2131034130;
        public static final int is_my_shelf = 2131034264;
        public static final int item_image1 = 2131034317;
        public static final int item_image2 = 2131034318;
        public static final int item_image3 = 2131034319;
        public static final int item_pic = 2131034313;
        public static final int item_time_addr = 2131034314;
        public static final int item_tip = 2131034315;
        public static final int item_title = 2131034257;
        public static final int iv_back = 2131034122;
        public static final int layout_bt = 2131034161;
        public static final int layout_buy = 2131034231;
        public static final int layout_confirm_clear = 2131034151;
        public static final int layout_confirm_update = 2131034270;
        public static final int layout_dots = 2131034328;
        public static final int layout_footer_loading = 2131034335;
        public static final int layout_no_content = 2131034142;
        public static final int layout_title = 2131034247;
        public static final int layout_waiting = 2131034153;
        public static final int list_rec = 2131034278;
        public static final int ll_app_verson = 2131034190;
        public static final int ll_collection_content = 2131034258;
        public static final int ll_comment_content = 2131034261;
        public static final int ll_display_content = 2131034187;
        public static final int ll_notification = 2131034299;
        public static final int ll_update_page = 2131034158;
        public static final int ll_user_agree = 2131034189;
        public static final int ll_user_icon_content = 2131034185;
        public static final int ll_user_name_content = 2131034124;
        public static final int login = 2131034294;
        public static final int logout = 2131034191;
        public static final int message = 2131034290;
        public static final int msg_intro = 2131034292;
        public static final int my_photo_icon = 2131034316;
        public static final int mz_city = 2131034226;
        public static final int mz_content = 2131034228;
        public static final int mz_cover = 2131034222;
        public static final int mz_date = 2131034224;
        public static final int mz_district = 2131034227;
        public static final int mz_fav = 2131034220;
        public static final int mz_info = 2131034229;
        public static final int mz_price = 2131034232;
        public static final int mz_time = 2131034225;
        public static final int mz_title = 2131034223;
        public static final int opinion_feed_back = 2131034188;
        public static final int opinion_title = 2131034134;
        public static final int order_ticket = 2131034233;
        public static final int pullFromEnd = 2131034114;
        public static final int pullFromStart = 2131034113;
        public static final int pullUpFromBottom = 2131034118;
        public static final int pull_to_load_progress = 2131034336;
        public static final int pull_to_load_text = 2131034337;
        public static final int pull_to_refresh_image = 2131034331;
        public static final int pull_to_refresh_progress = 2131034330;
        public static final int pull_to_refresh_text = 2131034332;
        public static final int pull_to_refresh_updated_at = 2131034333;
        public static final int rb_btn1 = 2131034203;
        public static final int rb_btn2 = 2131034204;
        public static final int rb_btn3 = 2131034205;
        public static final int rb_btn4 = 2131034206;
        public static final int relativeLayout1 = 2131034198;
        public static final int replay = 2131034308;
        public static final int report_iv_back = 2131034200;
        public static final int repotr1_content = 2131034207;
        public static final int rl_message_content = 2131034289;
        public static final int rv_comit = 2131034208;
        public static final int scroll_area = 2131034280;
        public static final int system_msg_listView = 2131034236;
        public static final int tab_my_photo_text = 2131034296;
        public static final int test = 2131034136;
        public static final int text_one = 2131034300;
        public static final int text_two = 2131034301;
        public static final int title_icon = 2131034135;
        public static final int title_verson_name = 2131034137;
        public static final int tv_canle = 2131034165;
        public static final int tv_crop = 2131034168;
        public static final int tv_ok = 2131034167;
        public static final int txt_newFeature = 2131034238;
        public static final int txt_size = 2131034240;
        public static final int txt_title = 2131034219;
        public static final int txt_version = 2131034239;
        public static final int type_title = 2131034209;
        public static final int user_image_content = 2131034285;
        public static final int user_nickname = 2131034194;
        public static final int user_password = 2131034169;
        public static final int user_phone_num = 2131034211;
        public static final int user_regist = 2131034172;
        public static final int user_validation_num = 2131034213;
        public static final int v_dot0 = 2131034329;
        public static final int validation_password = 2131034196;
        public static final int verson_update = 2131034139;
        public static final int view_line = 2131034244;
        public static final int view_pager_content = 2131034327;
        public static final int watch_all = 2131034321;
        public static final int webView = 2131034230;

}

    public static final class string {

        public static final int hello_world = 0x7f080002;
        public static final int action_settings = 0x7f080001;
        public static final int app_name = 0x7f080000;
        public static final int is_the_last_page = 0x7f080006;
        public static final int load_uri_error = 0x7f080008;
        public static final int no_network = 0x7f080004;
        public static final int no_space = 0x7f080003;
        public static final int notice_no_wifi = 0x7f080005;
        public static final int pull_to_refresh_footer_pull_label = 0x7f08000e;
        public static final int pull_to_refresh_footer_refreshing_label = 0x7f08000f;
        public static final int pull_to_refresh_footer_release_label = 0x7f08000d;
        public static final int pull_to_refresh_no_more = 0x7f08000c;
        public static final int pull_to_refresh_pull_label = 0x7f080009;
        public static final int pull_to_refresh_refreshing_label = 0x7f08000b;
        public static final int pull_to_refresh_release_label = 0x7f08000a;
        public static final int timeout_network = 0x7f080007;
        public static final int vitamio_init_decoders = 0x7f080010;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class style {

	public static final int AppBaseTheme = 0x7f090000;
	public static final int AppTheme = 0x7f090001;
	public static final int loading_dialog = 0x7f090002;
	public static final int pop_activity = 0x7f090003;

	
	
	public static final int dot_style = 0x7f090004;
	public static final int main_radiobutton_style = 0x7f090005;

	public static final int Transparent_ = 0x7f090006;
	public static final int CheckboxTheme = 0x7f090007;
	public static final int more_menu_dialog = 0x7f090008;
    }
    public static final class styleable {

        public static final int[] CircleImageView = 
                { 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015 };
        public static final int[] CustomTheme = 
                { 0x7f010018 };
        public static final int[] GifView = 
                { 0x7f010016, 0x7f010017 };
        public static final int[] HorizontalListView = 
                { 0x010100e0, 0x01010129, 0x010103a5, 0x7f010011 };
        public static final int[] PagerSlidingTabStrip = 
                { 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                  0x7f010008, 0x7f010009, 0x7f01000a, 
                  0x7f01000b, 0x7f01000c, 0x7f01000d };
        public static final int[] PullToRefresh = 
                { 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
                  0x7f010021, 0x7f010022, 0x7f010023, 
                  0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
                  0x7f010029, 0x7f01002a, 0x7f01002b, 
                  0x7f01002c, 0x7f01002d, 0x7f01002e };
        public static final int[] RoundCornerImageView = 
                { 0x7f01000e, 0x7f01000f, 0x7f010010 };
        public static final int[] StaggeredGridView = 
                { 0x7f010000, 0x7f010001, 0x7f010002 };
        public static final int[] drop_down_list_attr = 
                { 0x7f010019, 0x7f01001a, 0x7f01001b };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_end = 3;
        public static final int CircleImageView_border_start = 2;
        public static final int CircleImageView_border_width = 0;
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int PagerSlidingTabStrip_dividerColor = 2;
        public static final int PagerSlidingTabStrip_dividerPadding = 5;
        public static final int PagerSlidingTabStrip_indicatorColor = 0;
        public static final int PagerSlidingTabStrip_indicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 7;
        public static final int PagerSlidingTabStrip_scrollOffset = 8;
        public static final int PagerSlidingTabStrip_shouldExpand = 10;
        public static final int PagerSlidingTabStrip_tabBackground = 9;
        public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_underlineColor = 1;
        public static final int PagerSlidingTabStrip_underlineHeight = 4;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int RoundCornerImageView_bg_color = 1;
        public static final int RoundCornerImageView_mask_color = 2;
        public static final int RoundCornerImageView_radius = 0;
        public static final int StaggeredGridView_drawSelectorOnTop = 0;
        public static final int StaggeredGridView_itemMargin = 2;
        public static final int StaggeredGridView_numColumns = 1;
        public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
        public static final int drop_down_list_attr_isDropDownStyle = 0;
        public static final int drop_down_list_attr_isOnBottomStyle = 1;
    }
}
