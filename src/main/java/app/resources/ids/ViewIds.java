/*
 * Holds 898 named int constants whose values climb by one per field, in declaration order, from
 * 2131230720 to 2131231617. The names are sorted by raw character code, so a field's place in that
 * sort fixes its value. Most fields are compile-time constants, so other classes that read them
 * compile the literal into their own code. Four fields are blank finals set by the static
 * initializer at the bottom; they fit into the same run but are read from this class at run time.
 * Nothing here changes after class initialization, and no call order is needed.
 */
package app.resources.ids;

/**
 * The class is final and has only static fields, so the values are reached through the class name.
 * No subclass can declare a field of the same name that hides one of these with another value.
 */
public final class ViewIds {
    /**
     * This is the base of the run. Each later field takes the previous value plus one, so a
     * field's value is 2131230720 plus its zero-based position. For example, CTRL is at position 3
     * and gets 2131230723.
     */
    public static final int ALT = 2131230720;
    /**
     * Inserting a new name at its sorted position would push every later value up by one. Classes
     * compiled earlier would keep the old literals for the constant fields until they are
     * recompiled.
     */
    public static final int BOTTOM_END = 2131230721;
    /**
     * Ordering is by character code, so the thirteen names that start with an upper-case letter,
     * ALT through TOP_START, come first. They take 2131230720 to 2131230732, ahead of every
     * lower-case name.
     */
    public static final int BOTTOM_START = 2131230722;
    /**
     * No two fields share a value, so any group of the constant fields can serve as case labels in
     * one switch statement without a duplicate-label compile error.
     */
    public static final int CTRL = 2131230723;
    /**
     * CropOverlayView follows CTRL because 'T' (84) sorts below 'r' (114). Under a
     * case-insensitive order it would come first, and both values would move by one.
     */
    public static final int CropOverlayView = 2131230724;
    public static final int CropProgressBar = 2131230725;
    public static final int FUNCTION = 2131230726;
    /**
     * ImageView_image sits between FUNCTION and META because 'I' falls between 'F' and 'M'. It is
     * at position 7, so its value is the base plus 7, or 2131230727.
     */
    public static final int ImageView_image = 2131230727;
    public static final int META = 2131230728;
    public static final int SHIFT = 2131230729;
    public static final int SYM = 2131230730;
    public static final int TOP_END = 2131230731;
    public static final int TOP_START = 2131230732;
    /**
     * about is the first name that starts with a lower-case letter. It takes 2131230733, one above
     * TOP_START's 2131230732, because every upper-case letter has a lower code than 'a'.
     */
    public static final int about = 2131230733;
    public static final int accept = 2131230734;
    public static final int accept_button = 2131230735;
    public static final int accessibility_action_clickable_span = 2131230736;
    /**
     * The numbered names sort as text, not as numbers: _0 is 2131230737, _1 is 2131230738, _10 is
     * 2131230739, and _2 is only 2131230749. So a number n cannot be turned into the matching
     * field by adding it to accessibility_custom_action_0. Adding 2 lands on _10, not _2.
     */
    public static final int accessibility_custom_action_0 = 2131230737;
    public static final int accessibility_custom_action_1 = 2131230738;
    public static final int accessibility_custom_action_10 = 2131230739;
    public static final int accessibility_custom_action_11 = 2131230740;
    public static final int accessibility_custom_action_12 = 2131230741;
    public static final int accessibility_custom_action_13 = 2131230742;
    public static final int accessibility_custom_action_14 = 2131230743;
    public static final int accessibility_custom_action_15 = 2131230744;
    public static final int accessibility_custom_action_16 = 2131230745;
    public static final int accessibility_custom_action_17 = 2131230746;
    public static final int accessibility_custom_action_18 = 2131230747;
    public static final int accessibility_custom_action_19 = 2131230748;
    /**
     * accessibility_custom_action_2 comes after the ten names _10 to _19, so its value 2131230749
     * is eleven above _1's 2131230738.
     */
    public static final int accessibility_custom_action_2 = 2131230749;
    public static final int accessibility_custom_action_20 = 2131230750;
    public static final int accessibility_custom_action_21 = 2131230751;
    public static final int accessibility_custom_action_22 = 2131230752;
    public static final int accessibility_custom_action_23 = 2131230753;
    public static final int accessibility_custom_action_24 = 2131230754;
    public static final int accessibility_custom_action_25 = 2131230755;
    public static final int accessibility_custom_action_26 = 2131230756;
    public static final int accessibility_custom_action_27 = 2131230757;
    public static final int accessibility_custom_action_28 = 2131230758;
    public static final int accessibility_custom_action_29 = 2131230759;
    public static final int accessibility_custom_action_3 = 2131230760;
    public static final int accessibility_custom_action_30 = 2131230761;
    public static final int accessibility_custom_action_31 = 2131230762;
    public static final int accessibility_custom_action_4 = 2131230763;
    public static final int accessibility_custom_action_5 = 2131230764;
    public static final int accessibility_custom_action_6 = 2131230765;
    public static final int accessibility_custom_action_7 = 2131230766;
    public static final int accessibility_custom_action_8 = 2131230767;
    /**
     * The set runs from _0 to _31, 32 names in all, filling 2131230737 through 2131230768. Because
     * of text ordering, _9 comes last and holds the top value.
     */
    public static final int accessibility_custom_action_9 = 2131230768;
    /**
     * action0 comes before action_bar because the digit '0' (48) has a lower code than '_' (95).
     */
    public static final int action0 = 2131230769;
    public static final int action_bar = 2131230770;
    public static final int action_bar_activity_content = 2131230771;
    public static final int action_bar_container = 2131230772;
    public static final int action_bar_root = 2131230773;
    public static final int action_bar_spinner = 2131230774;
    public static final int action_bar_subtitle = 2131230775;
    public static final int action_bar_title = 2131230776;
    /**
     * action_both is placed by the letters after the shared action_ prefix: 'b' in "both" comes
     * after 'a' in "action_bar_title".
     */
    public static final int action_both = 2131230777;
    public static final int action_container = 2131230778;
    public static final int action_context_bar = 2131230779;
    public static final int action_divider = 2131230780;
    public static final int action_image = 2131230781;
    public static final int action_images_only = 2131230782;
    public static final int action_menu_divider = 2131230783;
    public static final int action_menu_presenter = 2131230784;
    public static final int action_mode_bar = 2131230785;
    public static final int action_mode_bar_stub = 2131230786;
    public static final int action_mode_close_button = 2131230787;
    public static final int action_settings = 2131230788;
    public static final int action_text = 2131230789;
    public static final int action_videos_only = 2131230790;
    /**
     * actionbar_container follows every action_ name because '_' (95) sorts below 'b' (98), so all
     * underscore forms come first.
     */
    public static final int actionbar_container = 2131230791;
    public static final int actions = 2131230792;
    public static final int activity_chooser_view_content = 2131230793;
    public static final int activity_layout_contaier = 2131230794;
    /**
     * add (2131230795) comes before addChangeMeter and add_card_list_item, because a name that is
     * a prefix of another sorts first.
     */
    public static final int add = 2131230795;
    /**
     * addChangeMeter comes before add_card_list_item because 'C' (67) is below '_' (95).
     */
    public static final int addChangeMeter = 2131230796;
    public static final int add_card_list_item = 2131230797;
    public static final int add_meter = 2131230798;
    public static final int add_title = 2131230799;
    public static final int address = 2131230800;
    public static final int address_edittext = 2131230801;
    public static final int address_text = 2131230802;
    public static final int addressbookuser = 2131230803;
    public static final int adjust_height = 2131230804;
    public static final int adjust_width = 2131230805;
    public static final int alertTitle = 2131230806;
    public static final int all = 2131230807;
    public static final int always = 2131230808;
    public static final int amex = 2131230809;
    public static final int amount = 2131230810;
    public static final int amount_container = 2131230811;
    public static final int amount_container_stationary = 2131230812;
    public static final int amount_jug = 2131230813;
    public static final int amount_label = 2131230814;
    public static final int animation_view = 2131230815;
    public static final int answer = 2131230816;
    public static final int arrow_down = 2131230817;
    public static final int async = 2131230818;
    public static final int auto = 2131230819;
    public static final int automatic = 2131230820;
    public static final int aux_deliveryDate = 2131230821;
    public static final int available = 2131230822;
    /**
     * back_container is an ordinary constant at 2131230823. The next two names have no
     * initializer, and the static block gives them 2131230824 and 2131230825, which keeps the run
     * unbroken.
     */
    public static final int back_container = 2131230823;
    /**
     * This is a blank final, set in the static block to 2131230824. With no initializer in its
     * declaration it is not a constant variable. It cannot be a switch case label or an annotation
     * element value, and other classes read it from this class at run time instead of copying it.
     * Reading it from elsewhere also starts initialization of ViewIds if that has not yet run.
     */
    public static final int back_container_privacy;
    /**
     * Handled the same way as back_container_privacy. The static block sets it to 2131230825, one
     * above its predecessor, the same step the constant fields use.
     */
    public static final int back_container_terms;
    /**
     * Constant initializers resume here at 2131230826, right after the two values the static block
     * supplies.
     */
    public static final int banner_body = 2131230826;
    public static final int banner_content_root = 2131230827;
    public static final int banner_image = 2131230828;
    public static final int banner_root = 2131230829;
    public static final int banner_title = 2131230830;
    public static final int barrier = 2131230831;
    public static final int battery = 2131230832;
    public static final int beginning = 2131230833;
    public static final int bg_noti = 2131230834;
    public static final int blocking = 2131230835;
    public static final int body = 2131230836;
    public static final int body_scroll = 2131230837;
    public static final int bottom = 2131230838;
    public static final int bottomContainer = 2131230839;
    public static final int bottom_container = 2131230840;
    public static final int bottom_separator = 2131230841;
    public static final int box_count = 2131230842;
    public static final int brand_image_view = 2131230843;
    public static final int brand_name = 2131230844;
    public static final int browser_actions_header_text = 2131230845;
    public static final int browser_actions_menu_item_icon = 2131230846;
    public static final int browser_actions_menu_item_text = 2131230847;
    public static final int browser_actions_menu_items = 2131230848;
    public static final int browser_actions_menu_view = 2131230849;
    /**
     * The btn names in camel case, btnChoosePhoto through btnSwipeRefresh, come before the btn_
     * names because upper-case letters have lower codes than '_'.
     */
    public static final int btnChoosePhoto = 2131230850;
    public static final int btnFetchContact = 2131230851;
    public static final int btnListView = 2131230852;
    public static final int btnLogout = 2131230853;
    public static final int btnMap = 2131230854;
    public static final int btnNext = 2131230855;
    public static final int btnRecyclerView = 2131230856;
    public static final int btnSave = 2131230857;
    public static final int btnSignIn = 2131230858;
    public static final int btnSignup = 2131230859;
    public static final int btnSubmit = 2131230860;
    public static final int btnSwipeRefresh = 2131230861;
    /**
     * btn_call is 2131230862, one above btnSwipeRefresh's 2131230861, where the underscore group
     * starts.
     */
    public static final int btn_call = 2131230862;
    public static final int btn_chat = 2131230863;
    public static final int btn_order = 2131230864;
    public static final int btn_order2 = 2131230865;
    public static final int btn_show_dialog = 2131230866;
    /**
     * button follows every btn name because 't' (116) is below 'u' (117) at the second letter.
     */
    public static final int button = 2131230867;
    public static final int buttonPanel = 2131230868;
    public static final int button_add_card = 2131230869;
    public static final int button_save_card = 2131230870;
    public static final int calendar_container = 2131230871;
    public static final int call = 2131230872;
    public static final int call_button = 2131230873;
    public static final int cancel = 2131230874;
    public static final int cancel_action = 2131230875;
    public static final int cancel_button = 2131230876;
    public static final int cancel_desc = 2131230877;
    public static final int capacity = 2131230878;
    public static final int carboy = 2131230879;
    public static final int card_brand = 2131230880;
    public static final int card_choosed = 2131230881;
    public static final int card_content_root = 2131230882;
    public static final int card_cvv_text = 2131230883;
    public static final int card_item_line_separator = 2131230884;
    public static final int card_name_text = 2131230885;
    public static final int card_number = 2131230886;
    public static final int card_number_text = 2131230887;
    public static final int card_payment_info = 2131230888;
    public static final int card_root = 2131230889;
    public static final int card_type = 2131230890;
    public static final int cards = 2131230891;
    public static final int center = 2131230892;
    public static final int centerCrop = 2131230893;
    public static final int centerInside = 2131230894;
    public static final int center_horizontal = 2131230895;
    public static final int center_vertical = 2131230896;
    public static final int chains = 2131230897;
    public static final int change_payment_method = 2131230898;
    public static final int chat = 2131230899;
    public static final int chat_date = 2131230900;
    public static final int chat_message = 2131230901;
    public static final int check = 2131230902;
    public static final int checkbox = 2131230903;
    public static final int checked = 2131230904;
    public static final int chip = 2131230905;
    public static final int chip_group = 2131230906;
    public static final int chng_pwd_container = 2131230907;
    public static final int chronometer = 2131230908;
    public static final int clear_text = 2131230909;
    public static final int clip_horizontal = 2131230910;
    public static final int clip_vertical = 2131230911;
    public static final int code = 2131230912;
    public static final int code_container = 2131230913;
    public static final int code_value = 2131230914;
    /**
     * collapseActionView (2131230915) comes before collapse_button (2131230916) because 'A' (65)
     * sorts below '_' (95).
     */
    public static final int collapseActionView = 2131230915;
    public static final int collapse_button = 2131230916;
    public static final int com_facebook_body_frame = 2131230917;
    public static final int com_facebook_button_xout = 2131230918;
    public static final int com_facebook_device_auth_instructions = 2131230919;
    public static final int com_facebook_fragment_container = 2131230920;
    public static final int com_facebook_login_fragment_progress_bar = 2131230921;
    public static final int com_facebook_smart_instructions_0 = 2131230922;
    public static final int com_facebook_smart_instructions_or = 2131230923;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230924;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131230925;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230926;
    public static final int commentary = 2131230927;
    /**
     * These three names are placed by their exact spelling. Since "cona" sorts before "conf", they
     * fall ahead of confirm_button and the container names.
     */
    public static final int conatiner_creation_date = 2131230928;
    public static final int conatiner_date = 2131230929;
    public static final int conatiner_password = 2131230930;
    public static final int confirm_button = 2131230931;
    public static final int confirmation_code = 2131230932;
    public static final int contact_details = 2131230933;
    public static final int contact_name = 2131230934;
    public static final int contact_photo = 2131230935;
    /**
     * container (2131230936) comes right before the container_ names because a prefix sorts ahead
     * of its extensions. The container_ names then run from 2131230937 to 2131230960.
     */
    public static final int container = 2131230936;
    public static final int container_address = 2131230937;
    public static final int container_address_new = 2131230938;
    public static final int container_amount = 2131230939;
    public static final int container_aqua = 2131230940;
    public static final int container_button = 2131230941;
    public static final int container_cancel = 2131230942;
    public static final int container_capacity = 2131230943;
    public static final int container_delivery = 2131230944;
    public static final int container_final_percentage = 2131230945;
    public static final int container_fllled_external = 2131230946;
    public static final int container_gas = 2131230947;
    public static final int container_gas_prefilled = 2131230948;
    public static final int container_gas_stationary = 2131230949;
    public static final int container_image = 2131230950;
    public static final int container_initial_percentage = 2131230951;
    public static final int container_profile = 2131230952;
    public static final int container_question = 2131230953;
    public static final int container_rate = 2131230954;
    public static final int container_rate_button = 2131230955;
    public static final int container_repeat_phone = 2131230956;
    public static final int container_requested_amount = 2131230957;
    public static final int container_tank = 2131230958;
    public static final int container_water_garrafon = 2131230959;
    public static final int container_water_pipa = 2131230960;
    public static final int content = 2131230961;
    public static final int contentPanel = 2131230962;
    public static final int content_purchase_confirmation = 2131230963;
    public static final int coordinator = 2131230964;
    /**
     * copyCodeHome, copyImage and copyText come before copy_button because their upper-case
     * letters are below '_'.
     */
    public static final int copyCodeHome = 2131230965;
    public static final int copyImage = 2131230966;
    public static final int copyText = 2131230967;
    public static final int copy_button = 2131230968;
    public static final int copy_container = 2131230969;
    public static final int count_noti = 2131230970;
    public static final int creation_date = 2131230971;
    public static final int credit_card = 2131230972;
    /**
     * cropImageView comes before the crop_image_menu names because 'I' (73) is below '_' (95). The
     * six menu names that follow hold 2131230974 to 2131230979.
     */
    public static final int cropImageView = 2131230973;
    public static final int crop_image_menu_crop = 2131230974;
    public static final int crop_image_menu_flip = 2131230975;
    public static final int crop_image_menu_flip_horizontally = 2131230976;
    public static final int crop_image_menu_flip_vertically = 2131230977;
    public static final int crop_image_menu_rotate_left = 2131230978;
    public static final int crop_image_menu_rotate_right = 2131230979;
    /**
     * current_order is a prefix of the six current_order_ names after it, so it sorts first with
     * 2131230980 and they follow with 2131230981 to 2131230986.
     */
    public static final int current_order = 2131230980;
    public static final int current_order_call = 2131230981;
    public static final int current_order_chat = 2131230982;
    public static final int current_order_detail = 2131230983;
    public static final int current_order_icon = 2131230984;
    public static final int current_order_pid = 2131230985;
    public static final int current_order_status = 2131230986;
    public static final int custom = 2131230987;
    public static final int customPanel = 2131230988;
    public static final int customer = 2131230989;
    public static final int cut = 2131230990;
    public static final int cylinder_container = 2131230991;
    public static final int dark = 2131230992;
    public static final int dark_bottom_container = 2131230993;
    public static final int dashboardLayout = 2131230994;
    public static final int dashes = 2131230995;
    public static final int dataBinding = 2131230996;
    public static final int date = 2131230997;
    public static final int dateTimePicker = 2131230998;
    public static final int date_order = 2131230999;
    public static final int date_picker = 2131231000;
    public static final int date_picker_actions = 2131231001;
    public static final int decor_content_parent = 2131231002;
    public static final int default_activity_button = 2131231003;
    public static final int delivery_container = 2131231004;
    public static final int delivery_hour_container = 2131231005;
    public static final int delivery_to = 2131231006;
    public static final int design_bottom_sheet = 2131231007;
    public static final int design_menu_item_action_area = 2131231008;
    public static final int design_menu_item_action_area_stub = 2131231009;
    public static final int design_menu_item_text = 2131231010;
    public static final int design_navigation_view = 2131231011;
    public static final int detail = 2131231012;
    public static final int detail_order_container = 2131231013;
    public static final int dialog_button = 2131231014;
    public static final int dimensions = 2131231015;
    public static final int direct = 2131231016;
    public static final int disableHome = 2131231017;
    public static final int discounts_container = 2131231018;
    public static final int display_always = 2131231019;
    public static final int drawer_layout = 2131231020;
    public static final int driverName = 2131231021;
    public static final int driver_profile = 2131231022;
    public static final int dropdown_menu = 2131231023;
    public static final int dummy = 2131231024;
    public static final int edible_container = 2131231025;
    public static final int edible_name = 2131231026;
    public static final int edible_quantity = 2131231027;
    public static final int edit_address = 2131231028;
    public static final int edit_cash = 2131231029;
    public static final int edit_conainer = 2131231030;
    public static final int edit_query = 2131231031;
    public static final int edit_text_chat = 2131231032;
    public static final int edit_text_tank_capacity = 2131231033;
    public static final int edittext_address = 2131231034;
    public static final int edittext_colony = 2131231035;
    public static final int edittext_location = 2131231036;
    public static final int edittext_state = 2131231037;
    public static final int edittext_street = 2131231038;
    public static final int email = 2131231039;
    public static final int email_button = 2131231040;
    public static final int empty_cards_text = 2131231041;
    public static final int end = 2131231042;
    public static final int end_padder = 2131231043;
    public static final int enterAlways = 2131231044;
    public static final int enterAlwaysCollapsed = 2131231045;
    public static final int especialidad = 2131231046;
    public static final int especialidad_container = 2131231047;
    public static final int especialidad_intercambio = 2131231048;
    public static final int especialidad_liquido_envase = 2131231049;
    public static final int exchange_brand_name = 2131231050;
    public static final int exchange_brand_type = 2131231051;
    public static final int exchange_container = 2131231052;
    public static final int exchange_quantity = 2131231053;
    public static final int exitUntilCollapsed = 2131231054;
    public static final int expand_activities_button = 2131231055;
    public static final int expanded_menu = 2131231056;
    public static final int extra_cost_container = 2131231057;
    public static final int extra_cost_detail = 2131231058;
    public static final int extra_cost_note = 2131231059;
    public static final int extra_cost_value = 2131231060;
    public static final int extra_item_order = 2131231061;
    public static final int fab = 2131231062;
    public static final int factura_container = 2131231063;
    public static final int fade = 2131231064;
    public static final int faq = 2131231065;
    public static final int fdqs = 2131231066;
    public static final int fill = 2131231067;
    public static final int fill_horizontal = 2131231068;
    public static final int fill_vertical = 2131231069;
    public static final int filled = 2131231070;
    public static final int filter_chip = 2131231071;
    public static final int final_percentage = 2131231072;
    public static final int fitCenter = 2131231073;
    public static final int fitToContents = 2131231074;
    public static final int fixed = 2131231075;
    /**
     * flame1 to flame5 (2131231076 to 2131231080) come before flame_1 to flame_5 (2131231081 to
     * 2131231085) because digits sort below '_'. The two groups are separate fields with distinct
     * values.
     */
    public static final int flame1 = 2131231076;
    public static final int flame2 = 2131231077;
    public static final int flame3 = 2131231078;
    public static final int flame4 = 2131231079;
    public static final int flame5 = 2131231080;
    /**
     * flame_1 is exactly five above flame1, the size of the digit-only group before it.
     */
    public static final int flame_1 = 2131231081;
    public static final int flame_2 = 2131231082;
    public static final int flame_3 = 2131231083;
    public static final int flame_4 = 2131231084;
    public static final int flame_5 = 2131231085;
    public static final int foreground = 2131231086;
    public static final int forever = 2131231087;
    public static final int forgotPassword = 2131231088;
    public static final int frame_code = 2131231089;
    public static final int frame_tel = 2131231090;
    public static final int gas_main_container = 2131231091;
    public static final int gas_meter_button = 2131231092;
    public static final int gas_order = 2131231093;
    public static final int get_gift = 2131231094;
    public static final int get_gift_text_view = 2131231095;
    public static final int ghost_view = 2131231096;
    public static final int ghost_view_holder = 2131231097;
    public static final int glide_custom_view_target_tag = 2131231098;
    public static final int gone = 2131231099;
    public static final int group_divider = 2131231100;
    public static final int groups = 2131231101;
    public static final int hardware = 2131231102;
    public static final int header = 2131231103;
    public static final int header_container = 2131231104;
    public static final int help = 2131231105;
    public static final int hideable = 2131231106;
    public static final int home = 2131231107;
    public static final int homeAsUp = 2131231108;
    public static final int home_promo_container = 2131231109;
    public static final int hybrid = 2131231110;
    public static final int ic_aqua = 2131231111;
    public static final int ic_gas = 2131231112;
    public static final int icon = 2131231113;
    public static final int icon_container = 2131231114;
    public static final int icon_group = 2131231115;
    public static final int icon_only = 2131231116;
    public static final int icon_tank = 2131231117;
    public static final int id = 2131231118;
    public static final int id_order_container = 2131231119;
    /**
     * ifRoom is placed by its second letter: 'f' (102) sorts below 'm' (109), so it comes before
     * image and its variants.
     */
    public static final int ifRoom = 2131231120;
    /**
     * image is followed first by imageView and imageView1, then by the image_ names, because 'V'
     * (86) is below '_' (95).
     */
    public static final int image = 2131231121;
    public static final int imageView = 2131231122;
    public static final int imageView1 = 2131231123;
    public static final int image_carboy = 2131231124;
    public static final int image_container = 2131231125;
    public static final int image_content_root = 2131231126;
    public static final int image_cylinder = 2131231127;
    public static final int image_cylinder2 = 2131231128;
    public static final int image_cylinder3 = 2131231129;
    public static final int image_cylinder4 = 2131231130;
    public static final int image_profile = 2131231131;
    public static final int image_root = 2131231132;
    public static final int image_select = 2131231133;
    public static final int image_title = 2131231134;
    public static final int image_view = 2131231135;
    public static final int img_centered_marker = 2131231136;
    public static final int img_search = 2131231137;
    public static final int info = 2131231138;
    public static final int info_error = 2131231139;
    public static final int info_meter = 2131231140;
    public static final int initial_percentage = 2131231141;
    public static final int inline = 2131231142;
    public static final int input_layout_password = 2131231143;
    public static final int invisible = 2131231144;
    public static final int italic = 2131231145;
    public static final int item_incluido_subtotal = 2131231146;
    public static final int item_name = 2131231147;
    public static final int item_touch_helper_previous_elevation = 2131231148;
    public static final int item_value = 2131231149;
    public static final int iv_aex = 2131231150;
    public static final int iv_mastercard = 2131231151;
    public static final int iv_visa = 2131231152;
    public static final int labeled = 2131231153;
    public static final int large = 2131231154;
    public static final int largeLabel = 2131231155;
    public static final int last_name = 2131231156;
    public static final int last_order = 2131231157;
    public static final int last_order_date = 2131231158;
    public static final int last_order_list = 2131231159;
    public static final int left = 2131231160;
    public static final int less = 2131231161;
    public static final int level = 2131231162;
    public static final int light = 2131231163;
    /**
     * line1 and line3 have adjacent values, 2131231164 and 2131231165. No value is held back for a
     * name between them, so a value reflects only the sorted position, not any number in the name.
     */
    public static final int line1 = 2131231164;
    public static final int line3 = 2131231165;
    public static final int line_code = 2131231166;
    public static final int linearLayout = 2131231167;
    public static final int linearLayout2 = 2131231168;
    /**
     * liquidAndJugLess, liquidAndJugMore and liquidAndJugQuantity come before the liquid_and_jug
     * names because 'A' (65) is below '_' (95).
     */
    public static final int liquidAndJugLess = 2131231169;
    public static final int liquidAndJugMore = 2131231170;
    public static final int liquidAndJugQuantity = 2131231171;
    public static final int liquid_and_jug_brand_name = 2131231172;
    public static final int liquid_and_jug_brand_type = 2131231173;
    public static final int liquid_and_jug_container = 2131231174;
    public static final int liquid_and_jug_quantity = 2131231175;
    /**
     * listMode comes before list_item because 'M' (77) sorts below '_' (95).
     */
    public static final int listMode = 2131231176;
    public static final int list_item = 2131231177;
    public static final int load_container = 2131231178;
    public static final int load_icon = 2131231179;
    public static final int load_tank = 2131231180;
    public static final int local = 2131231181;
    public static final int location = 2131231182;
    public static final int locked = 2131231183;
    public static final int login_facebook_button = 2131231184;
    public static final int login_google = 2131231185;
    public static final int logout = 2131231186;
    public static final int lottie_layer_name = 2131231187;
    public static final int main_container = 2131231188;
    public static final int map = 2131231189;
    public static final int masked = 2131231190;
    public static final int mastercard = 2131231191;
    public static final int media_actions = 2131231192;
    public static final int menu_id = 2131231193;
    public static final int message = 2131231194;
    public static final int message_body = 2131231195;
    public static final int message_title = 2131231196;
    public static final int messenger_send_button = 2131231197;
    public static final int meter = 2131231198;
    public static final int meterId = 2131231199;
    public static final int meter_request = 2131231200;
    public static final int middle = 2131231201;
    public static final int mini = 2131231202;
    public static final int mobile_number = 2131231203;
    public static final int modal_content_root = 2131231204;
    public static final int modal_root = 2131231205;
    public static final int monedero_enterprise = 2131231206;
    public static final int money_indicator = 2131231207;
    public static final int month_container = 2131231208;
    public static final int month_grid = 2131231209;
    public static final int month_navigation_bar = 2131231210;
    public static final int month_navigation_fragment_toggle = 2131231211;
    public static final int month_navigation_next = 2131231212;
    public static final int month_navigation_previous = 2131231213;
    public static final int month_text = 2131231214;
    public static final int month_title = 2131231215;
    public static final int more = 2131231216;
    /**
     * The mtrl_ names form one block from 2131231217 to 2131231236, since no other name starts the
     * same way. Inside it, "calendar" sorts before "card" because 'l' is below 'r'.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131231217;
    public static final int mtrl_calendar_days_of_week = 2131231218;
    public static final int mtrl_calendar_frame = 2131231219;
    public static final int mtrl_calendar_main_pane = 2131231220;
    public static final int mtrl_calendar_months = 2131231221;
    public static final int mtrl_calendar_selection_frame = 2131231222;
    public static final int mtrl_calendar_text_input_frame = 2131231223;
    public static final int mtrl_calendar_year_selector_frame = 2131231224;
    public static final int mtrl_card_checked_layer_id = 2131231225;
    public static final int mtrl_child_content_container = 2131231226;
    public static final int mtrl_internal_children_alpha_tag = 2131231227;
    public static final int mtrl_picker_fullscreen = 2131231228;
    public static final int mtrl_picker_header = 2131231229;
    public static final int mtrl_picker_header_selection_text = 2131231230;
    public static final int mtrl_picker_header_title_and_selection = 2131231231;
    public static final int mtrl_picker_header_toggle = 2131231232;
    public static final int mtrl_picker_text_input_date = 2131231233;
    public static final int mtrl_picker_text_input_range_end = 2131231234;
    public static final int mtrl_picker_text_input_range_start = 2131231235;
    public static final int mtrl_picker_title_text = 2131231236;
    public static final int multiply = 2131231237;
    public static final int my_cards_container = 2131231238;
    public static final int my_location = 2131231239;
    public static final int my_locations = 2131231240;
    public static final int mylistview = 2131231241;
    public static final int name = 2131231242;
    public static final int nav_view = 2131231243;
    public static final int navigation_header_container = 2131231244;
    public static final int network_container = 2131231245;
    public static final int never = 2131231246;
    public static final int never_display = 2131231247;
    public static final int new_password = 2131231248;
    public static final int new_referred_image = 2131231249;
    /**
     * noScroll comes before no_notification and the other no_ names because 'S' (83) is below '_'
     * (95).
     */
    public static final int noScroll = 2131231250;
    public static final int no_notification = 2131231251;
    public static final int no_order = 2131231252;
    public static final int no_schedules = 2131231253;
    public static final int no_separator = 2131231254;
    public static final int no_transactions = 2131231255;
    public static final int none = 2131231256;
    public static final int normal = 2131231257;
    public static final int note = 2131231258;
    public static final int note_payment_text = 2131231259;
    public static final int notification = 2131231260;
    public static final int notification_active = 2131231261;
    public static final int notification_background = 2131231262;
    public static final int notification_main_column = 2131231263;
    public static final int notification_main_column_container = 2131231264;
    public static final int off = 2131231265;
    public static final int on = 2131231266;
    /**
     * onAttachStateChangeListener, onDateChanged and onTouch come before onlyLiquidLess because
     * their upper-case third letters sort below 'l'.
     */
    public static final int onAttachStateChangeListener = 2131231267;
    public static final int onDateChanged = 2131231268;
    public static final int onTouch = 2131231269;
    public static final int onlyLiquidLess = 2131231270;
    public static final int onlyLiquidMore = 2131231271;
    public static final int onlyLiquidQuantity = 2131231272;
    public static final int open_graph = 2131231273;
    public static final int order_active = 2131231274;
    public static final int order_detail_container = 2131231275;
    public static final int order_status = 2131231276;
    public static final int outline = 2131231277;
    public static final int oval = 2131231278;
    public static final int packed = 2131231279;
    public static final int page = 2131231280;
    /**
     * parent, parentPanel and parent_matrix show both rules: the bare prefix comes first, then the
     * camel-case extension ('P' is 80), then the underscore form ('_' is 95).
     */
    public static final int parallax = 2131231281;
    public static final int parent = 2131231282;
    public static final int parentPanel = 2131231283;
    public static final int parent_matrix = 2131231284;
    public static final int password = 2131231285;
    public static final int password_container = 2131231286;
    public static final int password_toggle = 2131231287;
    public static final int payment_cash = 2131231288;
    public static final int payment_detail = 2131231289;
    public static final int payment_details = 2131231290;
    public static final int payment_method = 2131231291;
    public static final int payment_method_spinner = 2131231292;
    public static final int payment_methods_enterprise = 2131231293;
    public static final int payment_note = 2131231294;
    public static final int payment_note_container = 2131231295;
    public static final int payment_select = 2131231296;
    public static final int pedidos_enterprise = 2131231297;
    public static final int peekHeight = 2131231298;
    public static final int percent = 2131231299;
    public static final int pin = 2131231300;
    public static final int place_address = 2131231301;
    public static final int place_name = 2131231302;
    /**
     * The places_autocomplete names form one block of 25 values, 2131231303 to 2131231327, ordered
     * by the text after the shared prefix.
     */
    public static final int places_autocomplete_action_bar = 2131231303;
    public static final int places_autocomplete_back_button = 2131231304;
    public static final int places_autocomplete_clear_button = 2131231305;
    public static final int places_autocomplete_content = 2131231306;
    public static final int places_autocomplete_edit_text = 2131231307;
    public static final int places_autocomplete_error = 2131231308;
    public static final int places_autocomplete_error_message = 2131231309;
    public static final int places_autocomplete_error_progress = 2131231310;
    public static final int places_autocomplete_list = 2131231311;
    public static final int places_autocomplete_overlay_content = 2131231312;
    public static final int places_autocomplete_overlay_root = 2131231313;
    public static final int places_autocomplete_powered_by_google = 2131231314;
    public static final int places_autocomplete_powered_by_google_separator = 2131231315;
    public static final int places_autocomplete_prediction_primary_text = 2131231316;
    public static final int places_autocomplete_prediction_secondary_text = 2131231317;
    public static final int places_autocomplete_progress = 2131231318;
    public static final int places_autocomplete_sad_cloud = 2131231319;
    public static final int places_autocomplete_search_bar = 2131231320;
    public static final int places_autocomplete_search_bar_container = 2131231321;
    public static final int places_autocomplete_search_bar_separator = 2131231322;
    public static final int places_autocomplete_search_button = 2131231323;
    public static final int places_autocomplete_search_input = 2131231324;
    public static final int places_autocomplete_separator = 2131231325;
    public static final int places_autocomplete_try_again = 2131231326;
    public static final int places_autocomplete_try_again_progress = 2131231327;
    public static final int police_check = 2131231328;
    public static final int prefilled = 2131231329;
    public static final int prefilled_button = 2131231330;
    public static final int premium = 2131231331;
    public static final int premium_container = 2131231332;
    public static final int premium_intercambio = 2131231333;
    public static final int premium_liquido_envase = 2131231334;
    public static final int price = 2131231335;
    public static final int price_container = 2131231336;
    public static final int price_range = 2131231337;
    public static final int price_range_placeholder = 2131231338;
    public static final int primary_button = 2131231339;
    /**
     * Another blank final, set to 2131231340 by the static block. That puts it between
     * primary_button (2131231339) and privacy_policy (2131231341), which matches its sorted place,
     * since 'P' (80) sorts below '_' (95).
     */
    public static final int privacyPolicyWebView;
    public static final int privacy_policy = 2131231341;
    public static final int product = 2131231342;
    public static final int product_type = 2131231343;
    public static final int profile = 2131231344;
    public static final int profile_email = 2131231345;
    public static final int profile_enterprise = 2131231346;
    public static final int profile_imageview = 2131231347;
    /**
     * profile_name comes before progressBar because "prof" sorts below "prog": 'f' is 102 and 'g'
     * is 103.
     */
    public static final int profile_name = 2131231348;
    public static final int progressBar = 2131231349;
    public static final int progressBarInvoice = 2131231350;
    public static final int progressBarLayout = 2131231351;
    /**
     * progress_bar follows progressBar, progressBarInvoice and progressBarLayout because the
     * camel-case 'B' (66) sorts below '_' (95).
     */
    public static final int progress_bar = 2131231352;
    public static final int progress_circular = 2131231353;
    public static final int progress_horizontal = 2131231354;
    public static final int progress_text = 2131231355;
    public static final int promo_code_note = 2131231356;
    public static final int promo_info = 2131231357;
    public static final int promo_message = 2131231358;
    public static final int purificadora_container = 2131231359;
    public static final int purificadora_intercambio = 2131231360;
    public static final int purificadora_liquido_envase = 2131231361;
    public static final int quantity = 2131231362;
    public static final int quantity_label = 2131231363;
    public static final int quantity_text = 2131231364;
    public static final int question = 2131231365;
    public static final int radio = 2131231366;
    public static final int range = 2131231367;
    public static final int range_info = 2131231368;
    public static final int rate = 2131231369;
    public static final int rectangle = 2131231370;
    /**
     * recyclerView_cards comes before recycler_view_amount because 'V' (86) sorts below '_' (95).
     * The recycler_view_ names after it run in order of their suffixes.
     */
    public static final int recyclerView_cards = 2131231371;
    public static final int recycler_view_amount = 2131231372;
    public static final int recycler_view_brands = 2131231373;
    public static final int recycler_view_chat = 2131231374;
    public static final int recycler_view_cylinders = 2131231375;
    public static final int recycler_view_list = 2131231376;
    public static final int recycler_view_sub_product = 2131231377;
    public static final int recycler_view_time_blocks = 2131231378;
    public static final int recycler_view_water_truck = 2131231379;
    /**
     * recyclerview_payment_details comes after every recycler_view_ name because '_' (95) sorts
     * below 'v' (118).
     */
    public static final int recyclerview_payment_details = 2131231380;
    public static final int referred = 2131231381;
    public static final int referred_background = 2131231382;
    public static final int referred_banner = 2131231383;
    public static final int referred_banner_text = 2131231384;
    public static final int referred_banner_text_title = 2131231385;
    public static final int referred_code = 2131231386;
    public static final int referred_friends_image = 2131231387;
    public static final int referred_image = 2131231388;
    public static final int referred_text = 2131231389;
    public static final int referred_text_error = 2131231390;
    public static final int referred_text_footer = 2131231391;
    public static final int referred_text_title = 2131231392;
    public static final int reload = 2131231393;
    public static final int reload_cards = 2131231394;
    public static final int repeat_mobile_number = 2131231395;
    public static final int repet_order_title = 2131231396;
    public static final int request_invoice = 2131231397;
    public static final int requested_amount = 2131231398;
    public static final int restart = 2131231399;
    public static final int reverse = 2131231400;
    public static final int right = 2131231401;
    public static final int right_icon = 2131231402;
    public static final int right_side = 2131231403;
    /**
     * rite_conainer is placed by its exact spelling, between right_side and rounded.
     */
    public static final int rite_conainer = 2131231404;
    public static final int rounded = 2131231405;
    public static final int route = 2131231406;
    public static final int rv_wallet = 2131231407;
    public static final int satellite = 2131231408;
    public static final int save_non_transition_alpha = 2131231409;
    public static final int save_overlay_view = 2131231410;
    public static final int scale = 2131231411;
    public static final int scan_card = 2131231412;
    public static final int schedules = 2131231413;
    public static final int schedules_active = 2131231414;
    public static final int screen = 2131231415;
    public static final int scroll = 2131231416;
    /**
     * scrollIndicatorDown, scrollIndicatorUp, scrollToLeft, scrollToRight, scrollView and
     * scrollView2 all come before scrollable, because upper-case 'I', 'T' and 'V' sort below 'a'.
     */
    public static final int scrollIndicatorDown = 2131231417;
    public static final int scrollIndicatorUp = 2131231418;
    public static final int scrollToLeft = 2131231419;
    public static final int scrollToRight = 2131231420;
    public static final int scrollView = 2131231421;
    public static final int scrollView2 = 2131231422;
    public static final int scrollable = 2131231423;
    public static final int search_badge = 2131231424;
    public static final int search_bar = 2131231425;
    public static final int search_button = 2131231426;
    public static final int search_close_btn = 2131231427;
    public static final int search_edit_frame = 2131231428;
    public static final int search_go_btn = 2131231429;
    public static final int search_mag_icon = 2131231430;
    public static final int search_plate = 2131231431;
    public static final int search_src_text = 2131231432;
    public static final int search_voice_btn = 2131231433;
    public static final int secondary_button = 2131231434;
    /**
     * selecct_card_spinner is placed by its exact spelling, ahead of select, because at the sixth
     * letter 'c' (99) is below 't' (116).
     */
    public static final int selecct_card_spinner = 2131231435;
    public static final int select = 2131231436;
    public static final int select_card = 2131231437;
    public static final int select_cylinder = 2131231438;
    public static final int select_dialog_listview = 2131231439;
    public static final int select_my_card = 2131231440;
    public static final int select_text_spinner = 2131231441;
    public static final int selected = 2131231442;
    public static final int send = 2131231443;
    public static final int send_chat = 2131231444;
    public static final int separator = 2131231445;
    public static final int serviceTypeSpinner = 2131231446;
    public static final int service_type = 2131231447;
    public static final int service_type_note = 2131231448;
    public static final int shareCodeHome = 2131231449;
    public static final int shareImage = 2131231450;
    public static final int shareText = 2131231451;
    public static final int share_button = 2131231452;
    public static final int share_container = 2131231453;
    public static final int shortcut = 2131231454;
    public static final int showCustom = 2131231455;
    /**
     * showCustom, showHome and showTitle follow each other in order of their upper-case letters
     * 'C', 'H' and 'T'.
     */
    public static final int showHome = 2131231456;
    public static final int showTitle = 2131231457;
    public static final int skipCollapsed = 2131231458;
    public static final int slide = 2131231459;
    public static final int small = 2131231460;
    public static final int smallLabel = 2131231461;
    public static final int snackbar_action = 2131231462;
    public static final int snackbar_text = 2131231463;
    public static final int snap = 2131231464;
    public static final int snapMargins = 2131231465;
    public static final int software = 2131231466;
    public static final int spacer = 2131231467;
    public static final int spaces = 2131231468;
    public static final int special_offer = 2131231469;
    public static final int spinner_places = 2131231470;
    public static final int split_action_bar = 2131231471;
    public static final int spread = 2131231472;
    public static final int spread_inside = 2131231473;
    /**
     * src_atop, src_in and src_over take 2131231474 to 2131231476, ordered by the text after the
     * shared src_ prefix.
     */
    public static final int src_atop = 2131231474;
    public static final int src_in = 2131231475;
    public static final int src_over = 2131231476;
    public static final int standard = 2131231477;
    public static final int standard_spinner_format = 2131231478;
    public static final int start = 2131231479;
    public static final int stationary = 2131231480;
    public static final int stationary_button = 2131231481;
    public static final int status = 2131231482;
    public static final int status_bar_latest_event_content = 2131231483;
    public static final int status_pay_container = 2131231484;
    public static final int status_pay_text = 2131231485;
    public static final int stretch = 2131231486;
    public static final int subject = 2131231487;
    public static final int submenuarrow = 2131231488;
    public static final int submit_area = 2131231489;
    public static final int subproduct_image = 2131231490;
    public static final int subproduct_name = 2131231491;
    public static final int subproduct_price = 2131231492;
    public static final int subtotalContainer = 2131231493;
    public static final int tabMode = 2131231494;
    /**
     * The tag_ names fill 2131231495 to 2131231502, eight values in all, with no other name
     * between them.
     */
    public static final int tag_accessibility_actions = 2131231495;
    public static final int tag_accessibility_clickable_spans = 2131231496;
    public static final int tag_accessibility_heading = 2131231497;
    public static final int tag_accessibility_pane_title = 2131231498;
    public static final int tag_screen_reader_focusable = 2131231499;
    public static final int tag_transition_group = 2131231500;
    public static final int tag_unhandled_key_event_manager = 2131231501;
    public static final int tag_unhandled_key_listeners = 2131231502;
    public static final int tank = 2131231503;
    public static final int tank_capacity = 2131231504;
    public static final int tank_capacity_container = 2131231505;
    public static final int tank_id = 2131231506;
    public static final int taxes_container = 2131231507;
    public static final int tel_container = 2131231508;
    public static final int tel_divider = 2131231509;
    public static final int tel_title = 2131231510;
    public static final int tel_value = 2131231511;
    public static final int term_container = 2131231512;
    /**
     * A blank final, set to 2131231513 in the static block. term_container (2131231512) comes
     * before it because '_' (95) sorts below 's' (115), and terms_condition (2131231514) comes
     * after it because 'W' (87) sorts below '_'.
     */
    public static final int termsWebView;
    public static final int terms_condition = 2131231514;
    public static final int terrain = 2131231515;
    public static final int test_checkbox_android_button_tint = 2131231516;
    public static final int test_checkbox_app_button_tint = 2131231517;
    /**
     * text comes before text2 and textEnd because a prefix sorts first. text2 comes before textEnd
     * because '2' (50) is below 'E' (69).
     */
    public static final int text = 2131231518;
    public static final int text2 = 2131231519;
    public static final int textEnd = 2131231520;
    public static final int textReferredCode = 2131231521;
    public static final int textSpacerNoButtons = 2131231522;
    public static final int textSpacerNoTitle = 2131231523;
    public static final int textStart = 2131231524;
    public static final int textView_container = 2131231525;
    public static final int textView_deliveryDate = 2131231526;
    public static final int textView_exchange = 2131231527;
    public static final int textWatcher = 2131231528;
    public static final int text_condition = 2131231529;
    public static final int text_input = 2131231530;
    public static final int text_input_end_icon = 2131231531;
    public static final int text_input_start_icon = 2131231532;
    public static final int text_item = 2131231533;
    public static final int text_my_cards = 2131231534;
    public static final int text_order_container = 2131231535;
    public static final int text_order_id = 2131231536;
    public static final int text_title = 2131231537;
    public static final int text_view_delivery_date = 2131231538;
    public static final int text_view_delivery_hour = 2131231539;
    public static final int text_view_tank_capacity = 2131231540;
    /**
     * textinput_counter follows every text_ name because '_' (95) sorts below 'i' (105), while the
     * camel-case textView and textWatcher names come before the text_ group.
     */
    public static final int textinput_counter = 2131231541;
    public static final int textinput_error = 2131231542;
    public static final int textinput_helper_text = 2131231543;
    public static final int textview_description = 2131231544;
    public static final int textview_order_title = 2131231545;
    public static final int textview_title = 2131231546;
    public static final int time = 2131231547;
    public static final int timeBlockPicker = 2131231548;
    public static final int timeSpinner = 2131231549;
    public static final int time_block_name = 2131231550;
    public static final int time_picker = 2131231551;
    public static final int title = 2131231552;
    public static final int titleDividerNoCustom = 2131231553;
    public static final int title_container = 2131231554;
    public static final int title_cylinder = 2131231555;
    public static final int title_message = 2131231556;
    public static final int title_quantity = 2131231557;
    public static final int title_template = 2131231558;
    /**
     * tittle_order is placed by its exact spelling, after title_template and before toolbar, since
     * 't' (116) follows 'l' (108) at the fourth letter.
     */
    public static final int tittle_order = 2131231559;
    public static final int toolbar = 2131231560;
    public static final int top = 2131231561;
    public static final int topPanel = 2131231562;
    public static final int total = 2131231563;
    public static final int total_container = 2131231564;
    public static final int touch_outside = 2131231565;
    public static final int transaction_date = 2131231566;
    public static final int transaction_name = 2131231567;
    public static final int transaction_operation = 2131231568;
    public static final int transaction_value = 2131231569;
    public static final int transition_current_scene = 2131231570;
    public static final int transition_layout_save = 2131231571;
    public static final int transition_position = 2131231572;
    public static final int transition_scene_layoutid_cache = 2131231573;
    public static final int transition_transform = 2131231574;
    /**
     * tvtext_item comes after transition_transform because "tv" sorts above "tr": 'v' is 118 and
     * 'r' is 114.
     */
    public static final int tvtext_item = 2131231575;
    public static final int type_icon = 2131231576;
    public static final int type_of_charge = 2131231577;
    public static final int type_of_charge_container = 2131231578;
    public static final int type_of_charge_select = 2131231579;
    public static final int type_of_charge_spinner = 2131231580;
    public static final int type_of_service_spinner = 2131231581;
    public static final int unchecked = 2131231582;
    public static final int uniform = 2131231583;
    public static final int unknown = 2131231584;
    public static final int unlabeled = 2131231585;
    public static final int up = 2131231586;
    public static final int useLogo = 2131231587;
    public static final int useTypeSpinner = 2131231588;
    public static final int user_name = 2131231589;
    public static final int view = 2131231590;
    public static final int view_offset_helper = 2131231591;
    public static final int view_pager_tab = 2131231592;
    public static final int visa = 2131231593;
    public static final int visible = 2131231594;
    public static final int vpPager = 2131231595;
    public static final int wallet = 2131231596;
    public static final int water_jug_button = 2131231597;
    public static final int water_jug_note = 2131231598;
    public static final int water_jug_separator = 2131231599;
    public static final int water_main_container = 2131231600;
    public static final int water_order = 2131231601;
    public static final int water_truck_button = 2131231602;
    public static final int water_truck_image = 2131231603;
    public static final int webview = 2131231604;
    public static final int webviewSignUpTerms = 2131231605;
    public static final int webview_invoice = 2131231606;
    public static final int week = 2131231607;
    public static final int week_title = 2131231608;
    public static final int weekend = 2131231609;
    public static final int weekend_title = 2131231610;
    public static final int whatsapp_button = 2131231611;
    public static final int wide = 2131231612;
    public static final int withText = 2131231613;
    public static final int wrap = 2131231614;
    /**
     * wrap_content follows wrap because a prefix sorts ahead of its extensions.
     */
    public static final int wrap_content = 2131231615;
    public static final int year_container = 2131231616;
    /**
     * This is the last and highest value, 2131231617. The run covers 2131231617 minus 2131230720
     * plus 1, or 898 values, one for each declared field. Below the int limit of 2147483647 there
     * are 16252030 more values before another field would overflow.
     */
    public static final int year_text = 2131231617;

    static {
        // The static block runs once, while ViewIds is initialized, after the constant variables
        // already hold their values. Java requires each blank final to be assigned exactly once
        // here, so removing this line or assigning the field twice will not compile.
        back_container_privacy = 2131230824;
        // The value 2131230825 is one above back_container_privacy's 2131230824, in the same order
        // the two fields are declared.
        back_container_terms = 2131230825;
        // None of the four assignments reads another of these fields, so changing their order
        // inside the block does not change any value.
        privacyPolicyWebView = 2131231340;
        // These four values are fetched at run time, so a change here reaches callers without
        // recompiling them. By contrast, the literals of the constant fields are compiled into the
        // callers.
        termsWebView = 2131231513;
    }
}
