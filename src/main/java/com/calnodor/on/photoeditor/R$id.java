/*
 * Declares one public static final int per resource id name in the com.calnodor.on.photoeditor
 * package, so Java code can name a view or value id instead of writing its raw number. The class
 * has no methods, no mutable state and no call order: reading a field is its whole interface. Each
 * field is initialised with a constant expression, so the Java compiler copies the value into
 * every class that reads it, and a number changed here only reaches classes that are recompiled.
 * Fields are listed in character-code order of their names, while the numbers follow an order of
 * their own, so neighbouring names often carry distant values.
 */
package com.calnodor.on.photoeditor;

/**
 * Marked final, so no subclass can add or hide ids. No constructor is declared, so Java supplies a
 * default one, but nothing needs an instance because every member is static. The class is top
 * level and its name includes the dollar sign, so Java source refers to a field as R$id.name.
 * Because the fields are compile-time constants, they can also be used as case labels in a switch
 * on an id.
 */
public final class R$id {
    /**
     * The all-capital names come first because capitals sort before lowercase letters in
     * character-code order. Their numbers run in the same sequence, 0x84 to 0x89 in the low half.
     * Worked example: 0x7f0d0084 is 2131558532 in decimal, the form an id takes when an int is
     * printed in a log.
     */
    public static final int ALT = 0x7f0d0084;
    public static final int CTRL = 0x7f0d0085;
    public static final int FUNCTION = 0x7f0d0086;
    public static final int META = 0x7f0d0087;
    public static final int SHIFT = 0x7f0d0088;
    public static final int SYM = 0x7f0d0089;
    /**
     * action0 sorts before action_bar because '0' (0x30) is below '_' (0x5f). Its value, 0x01fd,
     * sits between cancel_action (0x01fe) and action_text (0x01fc), far from action_bar (0x00c6).
     * Names that look related are no guide to how close their numbers are.
     */
    public static final int action0 = 0x7f0d01fd;
    public static final int action_bar = 0x7f0d00c6;
    /**
     * The low half here is 0x0000, the smallest in the class. Every constant shares the upper half
     * 0x7f0d, so its decimal value is 2131558400 plus the low half. For example,
     * action_bar_spinner (0x0001) is 2131558401 and wrap_content (0x0056) is 2131558486.
     */
    public static final int action_bar_activity_content = 0x7f0d0000;
    public static final int action_bar_container = 0x7f0d00c5;
    /**
     * action_bar_root (0x00c1), action_mode_bar_stub (0x00c2), action_mode_bar (0x00c3),
     * decor_content_parent (0x00c4), action_bar_container (0x00c5), action_bar (0x00c6) and
     * action_context_bar (0x00c7) are consecutive numbers. Name order scatters them across this
     * list.
     */
    public static final int action_bar_root = 0x7f0d00c1;
    public static final int action_bar_spinner = 0x7f0d0001;
    public static final int action_bar_subtitle = 0x7f0d00a5;
    public static final int action_bar_title = 0x7f0d00a4;
    public static final int action_container = 0x7f0d01fa;
    public static final int action_context_bar = 0x7f0d00c7;
    public static final int action_divider = 0x7f0d0201;
    public static final int action_image = 0x7f0d01fb;
    public static final int action_menu_divider = 0x7f0d0002;
    public static final int action_menu_presenter = 0x7f0d0003;
    public static final int action_mode_bar = 0x7f0d00c3;
    public static final int action_mode_bar_stub = 0x7f0d00c2;
    public static final int action_mode_close_button = 0x7f0d00a6;
    public static final int action_text = 0x7f0d01fc;
    public static final int actions = 0x7f0d020a;
    public static final int activity_chooser_view_content = 0x7f0d00a7;
    /**
     * In the activity_listview pair, refresh (0x01e0) comes just before view (0x01e1). In the
     * activity_scrollview triple the order is refresh 0x01e8, scrollview 0x01e9, view 0x01ea.
     * listview_refresh (0x01e2) and scrollview_refresh (0x01eb) are separate ids with no prefix.
     */
    public static final int activity_listview_refresh = 0x7f0d01e0;
    public static final int activity_listview_view = 0x7f0d01e1;
    public static final int activity_scrollview = 0x7f0d01e9;
    public static final int activity_scrollview_refresh = 0x7f0d01e8;
    public static final int activity_scrollview_view = 0x7f0d01ea;
    /**
     * add (0x0054) comes right after src_over (0x0053). multiply (0x004f), screen (0x0050) and the
     * three src_ ids fill the numbers just before it.
     */
    public static final int add = 0x7f0d0054;
    public static final int adjust_height = 0x7f0d0080;
    public static final int adjust_width = 0x7f0d0081;
    /**
     * afterRelease (0x0094) and untilRelease (0x0095) are adjacent numbers, but name order puts
     * one near the top of the list and the other near the end.
     */
    public static final int afterRelease = 0x7f0d0094;
    public static final int alertTitle = 0x7f0d00ba;
    /**
     * always (0x008a) is followed by collapseActionView 0x008b, ifRoom 0x008c, never 0x008d and
     * withText 0x008e. These run straight on from the capital-letter names, which end at SYM
     * 0x0089.
     */
    public static final int always = 0x7f0d008a;
    public static final int alwaysScroll = 0x7f0d0045;
    /**
     * async (0x0077), blocking (0x0078) and forever (0x0079) are consecutive numbers in the same
     * order as their names.
     */
    public static final int async = 0x7f0d0077;
    public static final int auto = 0x7f0d0099;
    /**
     * beginning (0x007f) is followed by adjust_height 0x0080, adjust_width 0x0081, circular 0x0082
     * and horizontal 0x0083.
     */
    public static final int beginning = 0x7f0d007f;
    /**
     * bevel is 0x007d. In the five ids butt 0x007a, round 0x007b, square 0x007c, bevel 0x007d and
     * miter 0x007e, the numbers follow an order that is not alphabetical. Sorting these by value
     * gives a different sequence than sorting by name.
     */
    public static final int bevel = 0x7f0d007d;
    /**
     * The font-style ids black (0x0024) through thinItalic (0x0035) form an unbroken run of 18
     * numbers. Within that run, number order matches name order. bold_italic (0x0036) and normal
     * (0x0037) come right after the run.
     */
    public static final int black = 0x7f0d0024;
    public static final int blackItalic = 0x7f0d0025;
    public static final int blocking = 0x7f0d0078;
    public static final int bold = 0x7f0d0026;
    public static final int boldItalic = 0x7f0d0027;
    /**
     * bold_italic (0x0036) and boldItalic (0x0027) are two separate constants with different
     * values. Code that compares a stored id must use the same one that was stored, because the
     * two never compare equal.
     */
    public static final int bold_italic = 0x7f0d0036;
    public static final int bottom = 0x7f0d006d;
    public static final int bottomSheetContent = 0x7f0d0170;
    /**
     * brightnessSaturationFade (0x001f), fade 0x0020, fly 0x0021, none 0x0022 and pop 0x0023 are
     * consecutive numbers, placed just below the font-style run.
     */
    public static final int brightnessSaturationFade = 0x7f0d001f;
    /**
     * The btn_ ids and the row ids interleave in number order. row1 is 0x018e, followed by four
     * btn_ ids up to 0x0192. row2 is 0x0193, followed by six ids up to 0x0199, counting
     * btn_more_image and btn_more_text. row3 is 0x019a, followed by four btn_ ids up to 0x019e.
     * btn_other (0x019e) is the last of them.
     */
    public static final int btn_facebook = 0x7f0d0190;
    public static final int btn_instagram = 0x7f0d0191;
    public static final int btn_kakaotalk = 0x7f0d019b;
    public static final int btn_line = 0x7f0d0195;
    public static final int btn_messenger = 0x7f0d018f;
    public static final int btn_more = 0x7f0d0197;
    public static final int btn_more_image = 0x7f0d0198;
    public static final int btn_more_text = 0x7f0d0199;
    public static final int btn_other = 0x7f0d019e;
    public static final int btn_pinterest = 0x7f0d019d;
    public static final int btn_snapchat = 0x7f0d0196;
    public static final int btn_tumblr = 0x7f0d019c;
    public static final int btn_twitter = 0x7f0d0192;
    public static final int btn_whatsapp = 0x7f0d0194;
    /**
     * buffer is 0x003b. determinate 0x003c, indeterminate 0x003d and query 0x003e follow it, and
     * fill 0x003f then begins the fit, fixed_height and fixed_width run that ends at 0x0042.
     */
    public static final int buffer = 0x7f0d003b;
    public static final int butt = 0x7f0d007a;
    public static final int button = 0x7f0d0174;
    /**
     * By value the order is buttonDefaultNeutral 0x01da, buttonDefaultNegative 0x01db,
     * buttonDefaultPositive 0x01dc. Name order lists Negative first.
     */
    public static final int buttonDefaultNegative = 0x7f0d01db;
    public static final int buttonDefaultNeutral = 0x7f0d01da;
    public static final int buttonDefaultPositive = 0x7f0d01dc;
    /**
     * buttonPanel (0x00ad), spacer 0x00ae, parentPanel 0x00af and contentPanel 0x00b0 start a run
     * that continues through scrollIndicatorUp, scrollView, the two textSpacer ids,
     * scrollIndicatorDown, customPanel, custom, topPanel, title_template, alertTitle and
     * titleDividerNoCustom, ending at 0x00bb.
     */
    public static final int buttonPanel = 0x7f0d00ad;
    public static final int cancel_action = 0x7f0d01fe;
    public static final int carbon_actionButton = 0x7f0d0177;
    public static final int carbon_messageText = 0x7f0d0176;
    public static final int carbon_snackbarContent = 0x7f0d0175;
    public static final int carbon_toolbarTitle = 0x7f0d0178;
    public static final int carbon_window = 0x7f0d0171;
    public static final int carbon_windowContent = 0x7f0d0173;
    public static final int carbon_windowTitle = 0x7f0d0172;
    /**
     * center (0x0038) sits between normal (0x0037) and end (0x0039), with start at 0x003a.
     * center_horizontal (0x006e) and center_vertical (0x006f) are separate ids in a different
     * range.
     */
    public static final int center = 0x7f0d0038;
    public static final int center_horizontal = 0x7f0d006e;
    public static final int center_vertical = 0x7f0d006f;
    /**
     * charCounter 0x0068, helper 0x0069, helperWithError 0x006a, multi 0x006b and single 0x006c
     * are consecutive. The run continues with bottom 0x006d, the center_, clip_ and fill_ axis
     * ids, then left, right and top, ending at 0x0076.
     */
    public static final int charCounter = 0x7f0d0068;
    public static final int checkbox = 0x7f0d00bd;
    public static final int chronometer = 0x7f0d0206;
    public static final int circle = 0x7f0d0057;
    public static final int circular = 0x7f0d0082;
    public static final int clip_horizontal = 0x7f0d0070;
    public static final int clip_vertical = 0x7f0d0071;
    public static final int collapseActionView = 0x7f0d008b;
    /**
     * color_header (0x017b) comes just before the edit_text_ panel ids that start at
     * edit_text_align_left (0x017c). Those run without gaps to
     * edit_text_second_font_fragment_unit_title (0x018a).
     */
    public static final int color_header = 0x7f0d017b;
    public static final int condensedBold = 0x7f0d0028;
    public static final int condensedBoldItalic = 0x7f0d0029;
    public static final int condensedItalic = 0x7f0d002a;
    public static final int condensedLight = 0x7f0d002b;
    public static final int condensedLightItalic = 0x7f0d002c;
    public static final int condensedRegular = 0x7f0d002d;
    /**
     * content (0x01d3) is part of a run from contentScrollView 0x01d2 to view_stub 0x01df. In
     * number order that run holds contentScrollView, content, root, customViewFrame, minMax,
     * contentListViewFrame, contentListView, control, the three buttonDefault ids, label,
     * titleFrame and view_stub. content is not the same id as custom (0x00b7) or contentPanel
     * (0x00b0).
     */
    public static final int content = 0x7f0d01d3;
    public static final int contentListView = 0x7f0d01d8;
    public static final int contentListViewFrame = 0x7f0d01d7;
    public static final int contentPanel = 0x7f0d00b0;
    public static final int contentScrollView = 0x7f0d01d2;
    public static final int control = 0x7f0d01d9;
    public static final int custom = 0x7f0d00b7;
    public static final int customPanel = 0x7f0d00b6;
    public static final int customViewFrame = 0x7f0d01d5;
    /**
     * dark is 0x009a. Around it lie icon_only 0x0096, standard 0x0097, wide 0x0098, auto 0x0099,
     * then match_parent, docked, floating, fixed and scroll up to 0x009f, then hour, minute,
     * triangle and underline up to 0x00a3.
     */
    public static final int dark = 0x7f0d009a;
    public static final int decor_content_parent = 0x7f0d00c4;
    public static final int default_activity_button = 0x7f0d00aa;
    public static final int determinate = 0x7f0d003c;
    /**
     * disableHome (0x0049) starts a run of six consecutive values: homeAsUp, showCustom, showHome,
     * showTitle and useLogo follow, ending at 0x004e. listMode 0x0047 and tabMode 0x0048 come just
     * before, and disabled 0x0046 and alwaysScroll 0x0045 before those.
     */
    public static final int disableHome = 0x7f0d0049;
    public static final int disabled = 0x7f0d0046;
    public static final int docked = 0x7f0d009c;
    /**
     * drawer_layout (0x01e3), fragment_container 0x01e4, left_drawer 0x01e5, left_drawer_listview
     * 0x01e6 and left_drawer_bottom_listview 0x01e7 are consecutive. In name order the bottom list
     * view comes before the plain one, because 'b' sorts before 'l'.
     */
    public static final int drawer_layout = 0x7f0d01e3;
    /**
     * The 16 edit_adjust_ ids fill 0x00d5 to 0x00e4 with no gaps. edit_adjust_root holds the
     * lowest value, then the seek-bar container and seek bar, the menu container, the six
     * adjustment ids, cancel, done, workspace, gpu_image, label and original. Name order places
     * gpu_image first even though its value is near the end.
     */
    public static final int edit_adjust_gpu_image = 0x7f0d00e2;
    public static final int edit_adjust_label = 0x7f0d00e3;
    public static final int edit_adjust_menu_brightness = 0x7f0d00dd;
    public static final int edit_adjust_menu_cancel = 0x7f0d00df;
    public static final int edit_adjust_menu_container = 0x7f0d00d8;
    public static final int edit_adjust_menu_contrast = 0x7f0d00d9;
    public static final int edit_adjust_menu_done = 0x7f0d00e0;
    public static final int edit_adjust_menu_exposure = 0x7f0d00da;
    public static final int edit_adjust_menu_hue = 0x7f0d00de;
    public static final int edit_adjust_menu_saturation = 0x7f0d00db;
    public static final int edit_adjust_menu_sharpness = 0x7f0d00dc;
    public static final int edit_adjust_original = 0x7f0d00e4;
    public static final int edit_adjust_root = 0x7f0d00d5;
    public static final int edit_adjust_seek_bar = 0x7f0d00d7;
    public static final int edit_adjust_seek_bar_container = 0x7f0d00d6;
    public static final int edit_adjust_workspace = 0x7f0d00e1;
    /**
     * The 22 edit_crop_ ids fill 0x00e5 to 0x00fa with no gaps. By value the order is root, menu
     * container, cancel, the crop and rotate ripples, done, second_crop, the seven ratio modes,
     * second_rotate, the two rotations, the two flips and, last, workspace.
     */
    public static final int edit_crop_flip_left_right = 0x7f0d00f8;
    public static final int edit_crop_flip_up_down = 0x7f0d00f9;
    public static final int edit_crop_menu_cancel = 0x7f0d00e7;
    public static final int edit_crop_menu_container = 0x7f0d00e6;
    public static final int edit_crop_menu_crop_ripple = 0x7f0d00e8;
    public static final int edit_crop_menu_done = 0x7f0d00ea;
    public static final int edit_crop_menu_rotate_ripple = 0x7f0d00e9;
    public static final int edit_crop_menu_second_crop = 0x7f0d00eb;
    public static final int edit_crop_menu_second_rotate = 0x7f0d00f5;
    /**
     * 16x9 sorts before 1x1 because '6' (0x36) is below 'x' (0x78). By value the modes run 1x1
     * 0x00ec, 4x3 0x00ed, 3x4 0x00ee, 16x9 0x00ef, 9x16 0x00f0. These crop-mode ids are distinct
     * from the ratio_ ids further down, for example ratio_4_3 0x005b.
     */
    public static final int edit_crop_mode_ripple_16x9 = 0x7f0d00ef;
    public static final int edit_crop_mode_ripple_1x1 = 0x7f0d00ec;
    public static final int edit_crop_mode_ripple_3x4 = 0x7f0d00ee;
    public static final int edit_crop_mode_ripple_4x3 = 0x7f0d00ed;
    public static final int edit_crop_mode_ripple_9x16 = 0x7f0d00f0;
    /**
     * ripple_original (0x00f1) is followed by text_original (0x00f2), ripple_custom (0x00f3) and
     * text_custom (0x00f4). Each ripple id is one below its matching text id.
     */
    public static final int edit_crop_mode_ripple_custom = 0x7f0d00f3;
    public static final int edit_crop_mode_ripple_original = 0x7f0d00f1;
    public static final int edit_crop_mode_text_custom = 0x7f0d00f4;
    public static final int edit_crop_mode_text_original = 0x7f0d00f2;
    public static final int edit_crop_root = 0x7f0d00e5;
    public static final int edit_crop_rotate_270 = 0x7f0d00f6;
    public static final int edit_crop_rotate_90 = 0x7f0d00f7;
    public static final int edit_crop_workspace = 0x7f0d00fa;
    /**
     * The 25 edit_filter_ ids fill 0x00fb to 0x0113 with no gaps, crossing from 0x00ff to 0x0100
     * along the way. Each ripple id is one below the id it pairs with: blur_edge_ripple 0x00fc and
     * blur_edge 0x00fd, dark_edge_ripple 0x00fe and dark_edge 0x00ff.
     */
    public static final int edit_filter_gpu_image = 0x7f0d010f;
    public static final int edit_filter_label = 0x7f0d0111;
    public static final int edit_filter_menu_blur_edge = 0x7f0d00fd;
    public static final int edit_filter_menu_blur_edge_ripple = 0x7f0d00fc;
    public static final int edit_filter_menu_cancel = 0x7f0d0102;
    public static final int edit_filter_menu_dark_edge = 0x7f0d00ff;
    public static final int edit_filter_menu_dark_edge_ripple = 0x7f0d00fe;
    public static final int edit_filter_menu_done = 0x7f0d0106;
    public static final int edit_filter_menu_food = 0x7f0d0105;
    public static final int edit_filter_menu_image_preview = 0x7f0d0100;
    public static final int edit_filter_menu_portrait = 0x7f0d0103;
    public static final int edit_filter_menu_preview_list = 0x7f0d0101;
    /**
     * The preview-list header and item ids are consecutive: header_shop 0x0107, header_back
     * 0x0108, item_image 0x0109, item_title 0x010a, item_label_new 0x010b, item_download 0x010c,
     * item_border 0x010d.
     */
    public static final int edit_filter_menu_preview_list_header_back = 0x7f0d0108;
    public static final int edit_filter_menu_preview_list_header_shop = 0x7f0d0107;
    public static final int edit_filter_menu_preview_list_item_border = 0x7f0d010d;
    public static final int edit_filter_menu_preview_list_item_download = 0x7f0d010c;
    public static final int edit_filter_menu_preview_list_item_image = 0x7f0d0109;
    public static final int edit_filter_menu_preview_list_item_label_new = 0x7f0d010b;
    public static final int edit_filter_menu_preview_list_item_title = 0x7f0d010a;
    public static final int edit_filter_menu_scenery = 0x7f0d0104;
    public static final int edit_filter_original = 0x7f0d0110;
    public static final int edit_filter_root = 0x7f0d00fb;
    public static final int edit_filter_seek_bar = 0x7f0d0113;
    public static final int edit_filter_seek_bar_container = 0x7f0d0112;
    public static final int edit_filter_workspace = 0x7f0d010e;
    /**
     * edit_query (0x00c8) sits just before the search_ ids, which run from search_bar 0x00c9 to
     * search_voice_btn 0x00d3. submit_area (0x00d1) falls inside that run, and
     * select_dialog_listview (0x00d4) follows it.
     */
    public static final int edit_query = 0x7f0d00c8;
    /**
     * edit_text_align (0x011e) belongs to the run from edit_text_root 0x0114 to
     * edit_text_bottom_bar_second 0x0120. Its sub-options, such as edit_text_align_center 0x017d,
     * sit in the separate panel range that starts at 0x017c.
     */
    public static final int edit_text_align = 0x7f0d011e;
    public static final int edit_text_align_center = 0x7f0d017d;
    public static final int edit_text_align_left = 0x7f0d017c;
    public static final int edit_text_align_right = 0x7f0d017e;
    /**
     * The zoom_in (0x017f) and zoom_out (0x0180) ids come right after edit_text_align_right
     * (0x017e). Despite the long names, they are single int constants like the rest.
     */
    public static final int edit_text_align_vertical_scale_zoom_in = 0x7f0d017f;
    public static final int edit_text_align_vertical_scale_zoom_out = 0x7f0d0180;
    public static final int edit_text_background_color = 0x7f0d011d;
    public static final int edit_text_bottom_bar_first = 0x7f0d0116;
    public static final int edit_text_bottom_bar_second = 0x7f0d0120;
    public static final int edit_text_color = 0x7f0d0119;
    /**
     * By value the color-panel order is seek_bar_container 0x0181, seek_bar_title 0x0182, seek_bar
     * 0x0183.
     */
    public static final int edit_text_color_panel_seek_bar = 0x7f0d0183;
    public static final int edit_text_color_panel_seek_bar_container = 0x7f0d0181;
    public static final int edit_text_color_panel_seek_bar_title = 0x7f0d0182;
    public static final int edit_text_done = 0x7f0d011f;
    public static final int edit_text_drop_shadow = 0x7f0d011c;
    public static final int edit_text_font = 0x7f0d0118;
    /**
     * By value the order is font_left 0x0184, font_view_pager 0x0185, view_pager_indicator 0x0186,
     * font_right 0x0187. The left and right ids enclose the pager pair in number order.
     */
    public static final int edit_text_font_left = 0x7f0d0184;
    public static final int edit_text_font_right = 0x7f0d0187;
    public static final int edit_text_font_view_pager = 0x7f0d0185;
    public static final int edit_text_font_view_pager_indicator = 0x7f0d0186;
    public static final int edit_text_inner_shadow = 0x7f0d011b;
    public static final int edit_text_input = 0x7f0d0115;
    public static final int edit_text_keyboard = 0x7f0d0117;
    public static final int edit_text_root = 0x7f0d0114;
    /**
     * The three second_font_fragment_unit_ ids are 0x0188, 0x0189 and 0x018a, ordered icon,
     * label_new, title.
     */
    public static final int edit_text_second_font_fragment_unit_icon = 0x7f0d0188;
    public static final int edit_text_second_font_fragment_unit_label_new = 0x7f0d0189;
    public static final int edit_text_second_font_fragment_unit_title = 0x7f0d018a;
    public static final int edit_text_stroke = 0x7f0d011a;
    /**
     * editor_result_ad_container (0x019f) comes right after btn_other. The other editor_result_
     * ids, 0x018b to 0x018d, come right before row1.
     */
    public static final int editor_result_ad_container = 0x7f0d019f;
    public static final int editor_result_circular_progress_button = 0x7f0d018b;
    public static final int editor_result_saved_path = 0x7f0d018c;
    public static final int editor_result_share = 0x7f0d018d;
    /**
     * editor_root (0x0121) follows edit_text_bottom_bar_second. The editor_top_bar_ ids run back
     * 0x01a0, title 0x01a1, forward 0x01a2, except forward_text, which is 0x013a, inside the
     * gallery_ range.
     */
    public static final int editor_root = 0x7f0d0121;
    public static final int editor_top_bar_back = 0x7f0d01a0;
    public static final int editor_top_bar_forward = 0x7f0d01a2;
    public static final int editor_top_bar_forward_text = 0x7f0d013a;
    public static final int editor_top_bar_title = 0x7f0d01a1;
    public static final int end = 0x7f0d0039;
    public static final int end_padder = 0x7f0d020c;
    public static final int error = 0x7f0d017a;
    /**
     * The 15 exo_ ids fill 0x0004 to 0x0012, in the same order by name and by value. They follow
     * the four lowest action_ ids (0x0000 to 0x0003).
     */
    public static final int exo_artwork = 0x7f0d0004;
    public static final int exo_content_frame = 0x7f0d0005;
    public static final int exo_controller_placeholder = 0x7f0d0006;
    public static final int exo_duration = 0x7f0d0007;
    public static final int exo_ffwd = 0x7f0d0008;
    public static final int exo_next = 0x7f0d0009;
    public static final int exo_overlay = 0x7f0d000a;
    public static final int exo_pause = 0x7f0d000b;
    public static final int exo_play = 0x7f0d000c;
    public static final int exo_position = 0x7f0d000d;
    public static final int exo_prev = 0x7f0d000e;
    public static final int exo_progress = 0x7f0d000f;
    public static final int exo_rew = 0x7f0d0010;
    public static final int exo_shutter = 0x7f0d0011;
    public static final int exo_subtitles = 0x7f0d0012;
    /**
     * expand_activities_button is 0x00a8. Around it lie action_bar_title 0x00a4,
     * action_bar_subtitle 0x00a5, action_mode_close_button 0x00a6, activity_chooser_view_content
     * 0x00a7, then image 0x00a9, default_activity_button 0x00aa, list_item 0x00ab and icon 0x00ac.
     */
    public static final int expand_activities_button = 0x7f0d00a8;
    public static final int expanded_menu = 0x7f0d00bc;
    public static final int fade = 0x7f0d0020;
    public static final int fill = 0x7f0d003f;
    public static final int fill_horizontal = 0x7f0d0072;
    public static final int fill_vertical = 0x7f0d0073;
    /**
     * The filter_category_ ids run root 0x01a3, refresh 0x01a4, list 0x01a5, item container
     * 0x01a6, image 0x01a7, title 0x01a8, label_image 0x01a9. The four filter_downloaded_ item ids
     * continue from 0x01aa to 0x01ad.
     */
    public static final int filter_category_fragment_list = 0x7f0d01a5;
    public static final int filter_category_fragment_list_item_container = 0x7f0d01a6;
    public static final int filter_category_fragment_list_item_image = 0x7f0d01a7;
    public static final int filter_category_fragment_list_item_label_image = 0x7f0d01a9;
    public static final int filter_category_fragment_list_item_title = 0x7f0d01a8;
    public static final int filter_category_fragment_list_refresh = 0x7f0d01a4;
    public static final int filter_category_root = 0x7f0d01a3;
    public static final int filter_downloaded_fragment_list_item_container = 0x7f0d01aa;
    public static final int filter_downloaded_fragment_list_item_image = 0x7f0d01ab;
    public static final int filter_downloaded_fragment_list_item_title = 0x7f0d01ac;
    public static final int filter_downloaded_fragment_list_item_trash = 0x7f0d01ad;
    /**
     * The filter_preview_ ids fill 0x0122 to 0x012c: root, download, download_label, snack_bar,
     * then the detail root, view pager and indicator, and the remaining detail ids. The left and
     * right line items are 0x012b and 0x012c.
     */
    public static final int filter_preview_detail_facebook_like = 0x7f0d0129;
    public static final int filter_preview_detail_preview_container = 0x7f0d012a;
    public static final int filter_preview_detail_preview_line_item_left = 0x7f0d012b;
    public static final int filter_preview_detail_preview_line_item_right = 0x7f0d012c;
    public static final int filter_preview_detail_root = 0x7f0d0126;
    public static final int filter_preview_detail_view_pager = 0x7f0d0127;
    public static final int filter_preview_detail_view_pager_indicator = 0x7f0d0128;
    public static final int filter_preview_download = 0x7f0d0123;
    public static final int filter_preview_download_label = 0x7f0d0124;
    public static final int filter_preview_root = 0x7f0d0122;
    public static final int filter_preview_snack_bar = 0x7f0d0125;
    public static final int fit = 0x7f0d0040;
    public static final int fixed = 0x7f0d009e;
    public static final int fixed_height = 0x7f0d0041;
    public static final int fixed_width = 0x7f0d0042;
    public static final int floating = 0x7f0d009d;
    public static final int fly = 0x7f0d0021;
    /**
     * The five font_local_ ids are consecutive from list 0x01ae to trash 0x01b2, ordered list,
     * label, title, desc, trash. The font_online_ ids continue from root 0x01b3 to label_image
     * 0x01ba.
     */
    public static final int font_local_fragment_list = 0x7f0d01ae;
    public static final int font_local_fragment_list_item_desc = 0x7f0d01b1;
    public static final int font_local_fragment_list_item_label = 0x7f0d01af;
    public static final int font_local_fragment_list_item_title = 0x7f0d01b0;
    public static final int font_local_fragment_list_item_trash = 0x7f0d01b2;
    public static final int font_online_fragment_list = 0x7f0d01b5;
    public static final int font_online_fragment_list_item_container = 0x7f0d01b6;
    public static final int font_online_fragment_list_item_image = 0x7f0d01b7;
    public static final int font_online_fragment_list_item_label = 0x7f0d01b9;
    public static final int font_online_fragment_list_item_label_image = 0x7f0d01ba;
    public static final int font_online_fragment_list_item_title = 0x7f0d01b8;
    public static final int font_online_fragment_list_refresh = 0x7f0d01b4;
    public static final int font_online_root = 0x7f0d01b3;
    /**
     * The font_preview_ ids fill 0x012d to 0x0136: root, snack_bar, the detail ids from 0x012f to
     * 0x0133, then the download root 0x0134, download_button_ripple 0x0135 and download_button
     * 0x0136.
     */
    public static final int font_preview_detail_facebook_like = 0x7f0d0133;
    public static final int font_preview_detail_file_size = 0x7f0d0132;
    public static final int font_preview_detail_image = 0x7f0d0130;
    public static final int font_preview_detail_root = 0x7f0d012f;
    public static final int font_preview_detail_title = 0x7f0d0131;
    public static final int font_preview_download_button = 0x7f0d0136;
    public static final int font_preview_download_button_ripple = 0x7f0d0135;
    public static final int font_preview_download_root = 0x7f0d0134;
    public static final int font_preview_root = 0x7f0d012d;
    public static final int font_preview_snack_bar = 0x7f0d012e;
    public static final int forever = 0x7f0d0079;
    /**
     * fragment_container (0x01e4) sits among the drawer ids. The fragment_listview_ and
     * fragment_scrollview_ ids are 0x01ef to 0x01f3, right after viewpager 0x01ec,
     * viewpagerindicator 0x01ed and tabs 0x01ee.
     */
    public static final int fragment_container = 0x7f0d01e4;
    public static final int fragment_listview_refresh = 0x7f0d01ef;
    public static final int fragment_listview_view = 0x7f0d01f0;
    public static final int fragment_scrollview = 0x7f0d01f2;
    public static final int fragment_scrollview_refresh = 0x7f0d01f1;
    public static final int fragment_scrollview_view = 0x7f0d01f3;
    /**
     * The gallery_ screen ids fill 0x0137 to 0x0141 in the order root, toolbar_back, toolbar_next,
     * toolbar_folder, main_title, drawer, content, photo_list, drawer_left, folder_list.
     * editor_top_bar_forward_text (0x013a) is the one id in that span without the gallery_ prefix.
     */
    public static final int gallery_content = 0x7f0d013e;
    public static final int gallery_drawer = 0x7f0d013d;
    public static final int gallery_drawer_left = 0x7f0d0140;
    public static final int gallery_folder_list = 0x7f0d0141;
    public static final int gallery_folder_row_image = 0x7f0d01bb;
    public static final int gallery_folder_row_title = 0x7f0d01bc;
    public static final int gallery_main_title = 0x7f0d013c;
    public static final int gallery_photo_list = 0x7f0d013f;
    /**
     * The row item ids 0x01bd, 0x01be and 0x01bf are consecutive here, and the folder-row ids
     * 0x01bb and 0x01bc sit just before them. That closeness holds for these values only; nothing
     * in this class requires it.
     */
    public static final int gallery_photo_row_item0 = 0x7f0d01bd;
    public static final int gallery_photo_row_item1 = 0x7f0d01be;
    public static final int gallery_photo_row_item2 = 0x7f0d01bf;
    public static final int gallery_root = 0x7f0d0137;
    public static final int gallery_toolbar_back = 0x7f0d0138;
    public static final int gallery_toolbar_folder = 0x7f0d013b;
    public static final int gallery_toolbar_next = 0x7f0d0139;
    /**
     * By value the gift_box_ order is loading 0x0284, ad_container 0x0285, close 0x0286.
     */
    public static final int gift_box_ad_container = 0x7f0d0285;
    public static final int gift_box_close = 0x7f0d0286;
    public static final int gift_box_loading = 0x7f0d0284;
    public static final int helper = 0x7f0d0069;
    public static final int helperWithError = 0x7f0d006a;
    /**
     * home (0x0013) is separate from home_root (0x0142). Matching on one of them never matches the
     * other.
     */
    public static final int home = 0x7f0d0013;
    public static final int homeAsUp = 0x7f0d004a;
    /**
     * home_menu_view_pager is 0x0143, and its sub-ids follow at 0x0144 to 0x0149 in the order
     * typography_on_photo, typography_on_background, pro_edit, camera, quote, store, which differs
     * from name order.
     */
    public static final int home_menu_view_pager = 0x7f0d0143;
    public static final int home_menu_view_pager_camera = 0x7f0d0147;
    public static final int home_menu_view_pager_pro_edit = 0x7f0d0146;
    public static final int home_menu_view_pager_quote = 0x7f0d0148;
    public static final int home_menu_view_pager_store = 0x7f0d0149;
    public static final int home_menu_view_pager_typography_on_background = 0x7f0d0145;
    public static final int home_menu_view_pager_typography_on_photo = 0x7f0d0144;
    /**
     * The home_native_ad_ ids run main_image 0x01c0, privacy_information_icon_image 0x01c1,
     * icon_image 0x01c2, title 0x01c3, text 0x01c4, cta 0x01c5. home_nono_ads_image follows at
     * 0x01c6.
     */
    public static final int home_native_ad_cta = 0x7f0d01c5;
    public static final int home_native_ad_icon_image = 0x7f0d01c2;
    public static final int home_native_ad_main_image = 0x7f0d01c0;
    public static final int home_native_ad_privacy_information_icon_image = 0x7f0d01c1;
    public static final int home_native_ad_text = 0x7f0d01c4;
    public static final int home_native_ad_title = 0x7f0d01c3;
    public static final int home_nono_ads_image = 0x7f0d01c6;
    public static final int home_root = 0x7f0d0142;
    /**
     * The home_view_pager_ ids run root 0x014a, pager 0x014b, indicator 0x014c, preference 0x014d.
     * preference_list continues at 0x014e.
     */
    public static final int home_view_pager = 0x7f0d014b;
    public static final int home_view_pager_indicator = 0x7f0d014c;
    public static final int home_view_pager_preference = 0x7f0d014d;
    public static final int home_view_pager_root = 0x7f0d014a;
    public static final int horizontal = 0x7f0d0083;
    public static final int hour = 0x7f0d00a0;
    /**
     * The hybrid_medium_ad_ set has six ids from main_image 0x01c7 to cta 0x01cc. The
     * hybrid_medium_compact_ad_ set that follows has five, from 0x01cd to 0x01d1, and declares no
     * _text id.
     */
    public static final int hybrid_medium_ad_native_ad_cta = 0x7f0d01cc;
    public static final int hybrid_medium_ad_native_ad_icon_image = 0x7f0d01c9;
    public static final int hybrid_medium_ad_native_ad_main_image = 0x7f0d01c7;
    public static final int hybrid_medium_ad_native_ad_privacy_information_icon_image = 0x7f0d01c8;
    public static final int hybrid_medium_ad_native_ad_text = 0x7f0d01cb;
    public static final int hybrid_medium_ad_native_ad_title = 0x7f0d01ca;
    public static final int hybrid_medium_compact_ad_native_ad_cta = 0x7f0d01d1;
    public static final int hybrid_medium_compact_ad_native_ad_icon_image = 0x7f0d01cf;
    public static final int hybrid_medium_compact_ad_native_ad_main_image = 0x7f0d01cd;
    public static final int hybrid_medium_compact_ad_native_ad_privacy_information_icon_image = 0x7f0d01ce;
    public static final int hybrid_medium_compact_ad_native_ad_title = 0x7f0d01d0;
    public static final int icon = 0x7f0d00ac;
    public static final int icon_group = 0x7f0d020b;
    public static final int icon_only = 0x7f0d0096;
    public static final int ifRoom = 0x7f0d008c;
    public static final int image = 0x7f0d00a9;
    public static final int indeterminate = 0x7f0d003d;
    public static final int info = 0x7f0d0207;
    public static final int italic = 0x7f0d002e;
    /**
     * item_touch_helper_previous_elevation is 0x0014. It is one of the low ids 0x0013 to 0x001e,
     * running home, this id, line1, line3, mdl_toolbar_search_menu_item, the two progress_ ids,
     * split_action_bar, text, text2, title and up.
     */
    public static final int item_touch_helper_previous_elevation = 0x7f0d0014;
    public static final int label = 0x7f0d01dd;
    public static final int left = 0x7f0d0074;
    public static final int left_drawer = 0x7f0d01e5;
    public static final int left_drawer_bottom_listview = 0x7f0d01e7;
    public static final int left_drawer_listview = 0x7f0d01e6;
    public static final int light = 0x7f0d002f;
    public static final int lightItalic = 0x7f0d0030;
    public static final int line = 0x7f0d0179;
    public static final int line1 = 0x7f0d0015;
    public static final int line3 = 0x7f0d0016;
    public static final int listMode = 0x7f0d0047;
    public static final int list_item = 0x7f0d00ab;
    public static final int listview_refresh = 0x7f0d01e2;
    /**
     * locale (0x0063), ltr 0x0064, rtl 0x0065, marquee 0x0066 and middle 0x0067 are consecutive.
     */
    public static final int locale = 0x7f0d0063;
    public static final int ltr = 0x7f0d0064;
    public static final int marquee = 0x7f0d0066;
    public static final int match_parent = 0x7f0d009b;
    public static final int match_view = 0x7f0d008f;
    public static final int mdl_toolbar_search_menu_item = 0x7f0d0017;
    public static final int media_actions = 0x7f0d0200;
    public static final int medium = 0x7f0d0031;
    public static final int mediumItalic = 0x7f0d0032;
    public static final int message = 0x7f0d0275;
    public static final int middle = 0x7f0d0067;
    public static final int minMax = 0x7f0d01d6;
    public static final int minute = 0x7f0d00a1;
    public static final int miter = 0x7f0d007e;
    public static final int multi = 0x7f0d006b;
    public static final int multiply = 0x7f0d004f;
    /**
     * The navigation_drawer_ ids run accounts_picture 0x01f4, row_header_separator 0x01f5,
     * row_icon 0x01f6, row_title 0x01f7, row_header 0x01f8, with toolbar_shadow following at
     * 0x01f9.
     */
    public static final int navigation_drawer_accounts_picture = 0x7f0d01f4;
    public static final int navigation_drawer_row_header = 0x7f0d01f8;
    public static final int navigation_drawer_row_header_separator = 0x7f0d01f5;
    public static final int navigation_drawer_row_icon = 0x7f0d01f6;
    public static final int navigation_drawer_row_title = 0x7f0d01f7;
    public static final int never = 0x7f0d008d;
    public static final int none = 0x7f0d0022;
    public static final int normal = 0x7f0d0037;
    /**
     * not_show (0x0060), show_always 0x0061 and show_on_touch 0x0062 are consecutive, directly
     * after ratio_free (0x005f).
     */
    public static final int not_show = 0x7f0d0060;
    /**
     * notification_background (0x0208) belongs to the run 0x01fa to 0x020c. That run also holds
     * action_container, action_image, action_text, action0, cancel_action,
     * status_bar_latest_event_content, media_actions, action_divider, the two
     * notification_main_column ids, right_side, time, chronometer, info, right_icon, actions,
     * icon_group and end_padder.
     */
    public static final int notification_background = 0x7f0d0208;
    public static final int notification_main_column = 0x7f0d0203;
    public static final int notification_main_column_container = 0x7f0d0202;
    /**
     * oval is 0x0090. match_view 0x008f, rectangle 0x0091, touch 0x0092 and wave 0x0093 sit on
     * either side of it.
     */
    public static final int oval = 0x7f0d0090;
    public static final int parentPanel = 0x7f0d00af;
    /**
     * The photo_edit_first_menu_ ids run root 0x020d, scroll 0x020e, then crop, adjust, filter,
     * sticker, quote, text and fit, then gift_shadow 0x0216 and gift 0x0217. The shadow id is one
     * below gift.
     */
    public static final int photo_edit_first_menu_adjust = 0x7f0d0210;
    public static final int photo_edit_first_menu_crop = 0x7f0d020f;
    public static final int photo_edit_first_menu_filter = 0x7f0d0211;
    public static final int photo_edit_first_menu_fit = 0x7f0d0215;
    public static final int photo_edit_first_menu_gift = 0x7f0d0217;
    public static final int photo_edit_first_menu_gift_shadow = 0x7f0d0216;
    public static final int photo_edit_first_menu_quote = 0x7f0d0213;
    public static final int photo_edit_first_menu_root = 0x7f0d020d;
    public static final int photo_edit_first_menu_scroll = 0x7f0d020e;
    public static final int photo_edit_first_menu_sticker = 0x7f0d0212;
    public static final int photo_edit_first_menu_text = 0x7f0d0214;
    /**
     * The photo_edit_second_fit_ ids run original_ripple 0x0218, fit 0x0219, full 0x021a, left
     * 0x021b, right 0x021c, cancel 0x021d, done 0x021e. The five ripple ids come before cancel and
     * done by value but after them by name.
     */
    public static final int photo_edit_second_fit_cancel = 0x7f0d021d;
    public static final int photo_edit_second_fit_done = 0x7f0d021e;
    public static final int photo_edit_second_fit_fit_ripple = 0x7f0d0219;
    public static final int photo_edit_second_fit_full_ripple = 0x7f0d021a;
    public static final int photo_edit_second_fit_left_ripple = 0x7f0d021b;
    public static final int photo_edit_second_fit_original_ripple = 0x7f0d0218;
    public static final int photo_edit_second_fit_right_ripple = 0x7f0d021c;
    /**
     * The photo_edit_second_quote_ ids run seek_bar_title 0x021f, seek_bar 0x0220, color_list
     * 0x0221, cancel 0x0222, done 0x0223.
     */
    public static final int photo_edit_second_quote_cancel = 0x7f0d0222;
    public static final int photo_edit_second_quote_color_list = 0x7f0d0221;
    public static final int photo_edit_second_quote_done = 0x7f0d0223;
    public static final int photo_edit_second_quote_seek_bar = 0x7f0d0220;
    public static final int photo_edit_second_quote_seek_bar_title = 0x7f0d021f;
    public static final int pop = 0x7f0d0023;
    public static final int preference_list = 0x7f0d014e;
    /**
     * preference_list_item_title (0x0224) is far from preference_list (0x014e), even though the
     * names sit next to each other.
     */
    public static final int preference_list_item_title = 0x7f0d0224;
    /**
     * By value the premium_ order is root 0x014f, button 0x0150, close 0x0151.
     */
    public static final int premium_button = 0x7f0d0150;
    public static final int premium_close = 0x7f0d0151;
    public static final int premium_root = 0x7f0d014f;
    public static final int progress_circular = 0x7f0d0018;
    public static final int progress_horizontal = 0x7f0d0019;
    public static final int query = 0x7f0d003e;
    /**
     * The quote_center_category_ ids run root 0x0225, text 0x0226, button_1 0x0227, button_2
     * 0x0228. The quote_center_ screen ids, root 0x0152, tabs 0x0153 and view pager 0x0154, lie in
     * a different range.
     */
    public static final int quote_center_category_fragment_list_item_button_1 = 0x7f0d0227;
    public static final int quote_center_category_fragment_list_item_button_2 = 0x7f0d0228;
    public static final int quote_center_category_fragment_list_item_text = 0x7f0d0226;
    public static final int quote_center_category_root = 0x7f0d0225;
    public static final int quote_center_fragment_tabs = 0x7f0d0153;
    public static final int quote_center_fragment_view_pager = 0x7f0d0154;
    public static final int quote_center_root = 0x7f0d0152;
    /**
     * Numbering groups the quote_local_ item ids by slot: image_1, text_1, trash_1, zoom_1 are
     * 0x022a to 0x022d, and the _2 ids are 0x022e to 0x0231. Name order instead groups them by
     * kind, so image_1 and image_2 sit next to each other here but are four apart in value.
     */
    public static final int quote_local_fragment_list = 0x7f0d0229;
    public static final int quote_local_fragment_list_item_image_1 = 0x7f0d022a;
    public static final int quote_local_fragment_list_item_image_2 = 0x7f0d022e;
    public static final int quote_local_fragment_list_item_text_1 = 0x7f0d022b;
    public static final int quote_local_fragment_list_item_text_2 = 0x7f0d022f;
    public static final int quote_local_fragment_list_item_trash_1 = 0x7f0d022c;
    public static final int quote_local_fragment_list_item_trash_2 = 0x7f0d0230;
    public static final int quote_local_fragment_list_item_zoom_1 = 0x7f0d022d;
    public static final int quote_local_fragment_list_item_zoom_2 = 0x7f0d0231;
    /**
     * The quote_online_ ids run root 0x0232, refresh 0x0233, list 0x0234, then image, text and
     * zoom for slot 1 (0x0235 to 0x0237) and for slot 2 (0x0238 to 0x023a). This set declares no
     * trash_ ids.
     */
    public static final int quote_online_fragment_list = 0x7f0d0234;
    public static final int quote_online_fragment_list_item_image_1 = 0x7f0d0235;
    public static final int quote_online_fragment_list_item_image_2 = 0x7f0d0238;
    public static final int quote_online_fragment_list_item_text_1 = 0x7f0d0236;
    public static final int quote_online_fragment_list_item_text_2 = 0x7f0d0239;
    public static final int quote_online_fragment_list_item_zoom_1 = 0x7f0d0237;
    public static final int quote_online_fragment_list_item_zoom_2 = 0x7f0d023a;
    public static final int quote_online_fragment_list_refresh = 0x7f0d0233;
    public static final int quote_online_root = 0x7f0d0232;
    /**
     * By value the quote_preview_ order is image 0x0287, close 0x0288, text 0x0289.
     */
    public static final int quote_preview_close = 0x7f0d0288;
    public static final int quote_preview_image = 0x7f0d0287;
    public static final int quote_preview_text = 0x7f0d0289;
    public static final int radio = 0x7f0d00bf;
    /**
     * ratio_16_9 sorts before ratio_1_1 because '6' (0x36) is below '_' (0x5f). The eight ratio_
     * ids fill 0x0058 to 0x005f in the same order as their names.
     */
    public static final int ratio_16_9 = 0x7f0d0058;
    public static final int ratio_1_1 = 0x7f0d0059;
    public static final int ratio_3_4 = 0x7f0d005a;
    public static final int ratio_4_3 = 0x7f0d005b;
    public static final int ratio_9_16 = 0x7f0d005c;
    public static final int ratio_custom = 0x7f0d005d;
    public static final int ratio_fit_image = 0x7f0d005e;
    public static final int ratio_free = 0x7f0d005f;
    public static final int rectangle = 0x7f0d0091;
    public static final int regular = 0x7f0d0033;
    /**
     * The resource_center_ screen ids run drawer_layout 0x0155, fragment_container 0x0156,
     * drawer_left 0x0157, drawer_left_list 0x0158. The drawer list item ids are 0x023b and 0x023c.
     */
    public static final int resource_center_drawer_layout = 0x7f0d0155;
    public static final int resource_center_drawer_left = 0x7f0d0157;
    public static final int resource_center_drawer_left_list = 0x7f0d0158;
    public static final int resource_center_drawer_list_item_image = 0x7f0d023b;
    public static final int resource_center_drawer_list_item_title = 0x7f0d023c;
    /**
     * Each resource_center_ tab screen takes three consecutive ids in the order root, tabs,
     * view_pager: filter at 0x023d, font at 0x0240, quote at 0x0243 and sticker at 0x0246. Name
     * order lists tabs before root.
     */
    public static final int resource_center_filter_fragment_tabs = 0x7f0d023e;
    public static final int resource_center_filter_fragment_view_pager = 0x7f0d023f;
    public static final int resource_center_filter_root = 0x7f0d023d;
    public static final int resource_center_font_fragment_tabs = 0x7f0d0241;
    public static final int resource_center_font_fragment_view_pager = 0x7f0d0242;
    public static final int resource_center_font_root = 0x7f0d0240;
    public static final int resource_center_fragment_container = 0x7f0d0156;
    public static final int resource_center_quote_fragment_tabs = 0x7f0d0244;
    public static final int resource_center_quote_fragment_view_pager = 0x7f0d0245;
    public static final int resource_center_quote_root = 0x7f0d0243;
    public static final int resource_center_sticker_fragment_tabs = 0x7f0d0247;
    public static final int resource_center_sticker_fragment_view_pager = 0x7f0d0248;
    public static final int resource_center_sticker_root = 0x7f0d0246;
    public static final int right = 0x7f0d0075;
    public static final int right_icon = 0x7f0d0209;
    public static final int right_side = 0x7f0d0204;
    /**
     * root (0x01d4) is a separate id from every _root constant in this class, such as home_root or
     * splash_root.
     */
    public static final int root = 0x7f0d01d4;
    public static final int round = 0x7f0d007b;
    public static final int row1 = 0x7f0d018e;
    public static final int row2 = 0x7f0d0193;
    public static final int row3 = 0x7f0d019a;
    public static final int rtl = 0x7f0d0065;
    public static final int screen = 0x7f0d0050;
    public static final int scroll = 0x7f0d009f;
    /**
     * By value, scrollIndicatorUp (0x00b1) comes before scrollView (0x00b2), and
     * scrollIndicatorDown (0x00b5) comes later, with the two textSpacer ids between them.
     */
    public static final int scrollIndicatorDown = 0x7f0d00b5;
    public static final int scrollIndicatorUp = 0x7f0d00b1;
    public static final int scrollView = 0x7f0d00b2;
    public static final int scrollview_refresh = 0x7f0d01eb;
    public static final int search_badge = 0x7f0d00ca;
    public static final int search_bar = 0x7f0d00c9;
    public static final int search_button = 0x7f0d00cb;
    public static final int search_close_btn = 0x7f0d00d0;
    public static final int search_edit_frame = 0x7f0d00cc;
    public static final int search_go_btn = 0x7f0d00d2;
    public static final int search_mag_icon = 0x7f0d00cd;
    public static final int search_plate = 0x7f0d00ce;
    public static final int search_src_text = 0x7f0d00cf;
    public static final int search_voice_btn = 0x7f0d00d3;
    public static final int select_dialog_listview = 0x7f0d00d4;
    public static final int shortcut = 0x7f0d00be;
    public static final int showCustom = 0x7f0d004b;
    public static final int showHome = 0x7f0d004c;
    public static final int showTitle = 0x7f0d004d;
    public static final int show_always = 0x7f0d0061;
    public static final int show_on_touch = 0x7f0d0062;
    public static final int single = 0x7f0d006c;
    public static final int spacer = 0x7f0d00ae;
    /**
     * By value the splash_ order is root 0x0159, image 0x015a.
     */
    public static final int splash_image = 0x7f0d015a;
    public static final int splash_root = 0x7f0d0159;
    public static final int split_action_bar = 0x7f0d001a;
    public static final int square = 0x7f0d007c;
    /**
     * src_atop 0x0051, src_in 0x0052 and src_over 0x0053 run on from multiply 0x004f and screen
     * 0x0050.
     */
    public static final int src_atop = 0x7f0d0051;
    public static final int src_in = 0x7f0d0052;
    public static final int src_over = 0x7f0d0053;
    public static final int standard = 0x7f0d0097;
    public static final int start = 0x7f0d003a;
    public static final int status_bar_latest_event_content = 0x7f0d01ff;
    /**
     * The sticker_local_ ids fill 0x0249 to 0x025a. The order is root, list, the two mint ids, the
     * native_ad ids from 0x024d to 0x0251, stickers_prow 0x0252, preview_1 to preview_4 at 0x0253
     * to 0x0256, cover 0x0257, title_text 0x0258, title_dot 0x0259 and op_window_delete 0x025a.
     */
    public static final int sticker_local_fragment_list = 0x7f0d024a;
    public static final int sticker_local_fragment_list_mint_icon = 0x7f0d024b;
    public static final int sticker_local_fragment_list_mint_text = 0x7f0d024c;
    public static final int sticker_local_fragment_list_native_ad_cta = 0x7f0d024f;
    public static final int sticker_local_fragment_list_native_ad_icon_image = 0x7f0d024d;
    public static final int sticker_local_fragment_list_native_ad_label_ad = 0x7f0d0250;
    public static final int sticker_local_fragment_list_native_ad_privacy_information_icon_image = 0x7f0d0251;
    public static final int sticker_local_fragment_list_native_ad_title = 0x7f0d024e;
    public static final int sticker_local_fragment_list_stickers_cover = 0x7f0d0257;
    public static final int sticker_local_fragment_list_stickers_preview_1 = 0x7f0d0253;
    public static final int sticker_local_fragment_list_stickers_preview_2 = 0x7f0d0254;
    public static final int sticker_local_fragment_list_stickers_preview_3 = 0x7f0d0255;
    public static final int sticker_local_fragment_list_stickers_preview_4 = 0x7f0d0256;
    public static final int sticker_local_fragment_list_stickers_prow = 0x7f0d0252;
    public static final int sticker_local_fragment_list_title_dot = 0x7f0d0259;
    public static final int sticker_local_fragment_list_title_text = 0x7f0d0258;
    public static final int sticker_local_fragment_root = 0x7f0d0249;
    public static final int sticker_local_op_window_delete = 0x7f0d025a;
    /**
     * The sticker_online_ ids run root 0x025b, refresh 0x025c, list 0x025d, container 0x025e, text
     * 0x025f, title 0x0260, label1 to label3 at 0x0261 to 0x0263, and image 0x0264.
     */
    public static final int sticker_online_fragment_list = 0x7f0d025d;
    public static final int sticker_online_fragment_list_item_container = 0x7f0d025e;
    public static final int sticker_online_fragment_list_item_image = 0x7f0d0264;
    public static final int sticker_online_fragment_list_item_label1 = 0x7f0d0261;
    public static final int sticker_online_fragment_list_item_label2 = 0x7f0d0262;
    public static final int sticker_online_fragment_list_item_label3 = 0x7f0d0263;
    public static final int sticker_online_fragment_list_item_text = 0x7f0d025f;
    public static final int sticker_online_fragment_list_item_title = 0x7f0d0260;
    public static final int sticker_online_fragment_list_refresh = 0x7f0d025c;
    public static final int sticker_online_root = 0x7f0d025b;
    /**
     * The sticker_preview_ ids fill 0x015b to 0x0165: root, download, download_label, snack_bar,
     * the detail root 0x015f, feature_image 0x0160, the detail id at 0x0161, preview_container
     * 0x0162 and three line items at 0x0163 to 0x0165.
     */
    public static final int sticker_preview_detail_facebook_like = 0x7f0d0161;
    public static final int sticker_preview_detail_feature_image = 0x7f0d0160;
    public static final int sticker_preview_detail_preview_container = 0x7f0d0162;
    public static final int sticker_preview_detail_preview_line_item_preview_1 = 0x7f0d0163;
    public static final int sticker_preview_detail_preview_line_item_preview_2 = 0x7f0d0164;
    public static final int sticker_preview_detail_preview_line_item_preview_3 = 0x7f0d0165;
    public static final int sticker_preview_detail_root = 0x7f0d015f;
    public static final int sticker_preview_download = 0x7f0d015c;
    public static final int sticker_preview_download_label = 0x7f0d015d;
    public static final int sticker_preview_root = 0x7f0d015b;
    public static final int sticker_preview_snack_bar = 0x7f0d015e;
    public static final int submenuarrow = 0x7f0d00c0;
    public static final int submit_area = 0x7f0d00d1;
    /**
     * surface_view is 0x0043 and texture_view is 0x0044, consecutive even though name order puts
     * them far apart.
     */
    public static final int surface_view = 0x7f0d0043;
    public static final int tabMode = 0x7f0d0048;
    public static final int tabs = 0x7f0d01ee;
    public static final int text = 0x7f0d001b;
    public static final int text2 = 0x7f0d001c;
    public static final int textSpacerNoButtons = 0x7f0d00b4;
    public static final int textSpacerNoTitle = 0x7f0d00b3;
    public static final int texture_view = 0x7f0d0044;
    /**
     * The tg_edit_text_ ids run root 0x0166, cancel 0x0167, done 0x0168, workspace_content 0x0169,
     * random_quote 0x016a, choose_quote 0x016b. tg_editor_root follows at 0x016c.
     */
    public static final int tg_edit_text_menu_cancel = 0x7f0d0167;
    public static final int tg_edit_text_menu_done = 0x7f0d0168;
    public static final int tg_edit_text_root = 0x7f0d0166;
    public static final int tg_edit_text_workspace_choose_quote = 0x7f0d016b;
    public static final int tg_edit_text_workspace_content = 0x7f0d0169;
    public static final int tg_edit_text_workspace_random_quote = 0x7f0d016a;
    /**
     * The tg_editor_first_menu_ ids fill 0x0265 to 0x026c in the order typography, color, shadow,
     * crop, sticker, adjust, filter, gift, which differs from name order.
     */
    public static final int tg_editor_first_menu_adjust = 0x7f0d026a;
    public static final int tg_editor_first_menu_color = 0x7f0d0266;
    public static final int tg_editor_first_menu_crop = 0x7f0d0268;
    public static final int tg_editor_first_menu_filter = 0x7f0d026b;
    public static final int tg_editor_first_menu_gift = 0x7f0d026c;
    public static final int tg_editor_first_menu_shadow = 0x7f0d0267;
    public static final int tg_editor_first_menu_sticker = 0x7f0d0269;
    public static final int tg_editor_first_menu_typography = 0x7f0d0265;
    public static final int tg_editor_root = 0x7f0d016c;
    /**
     * The tg_editor_second_menu_ ids run color_opacity_title 0x026d, color_opacity_seek_bar
     * 0x026e, color_panel 0x026f, typography_image 0x0270.
     */
    public static final int tg_editor_second_menu_color_opacity_seek_bar = 0x7f0d026e;
    public static final int tg_editor_second_menu_color_opacity_title = 0x7f0d026d;
    public static final int tg_editor_second_menu_color_panel = 0x7f0d026f;
    public static final int tg_editor_second_menu_typography_image = 0x7f0d0270;
    /**
     * The tg_editor_top_bar_ ids are consecutive, running back 0x0271, title 0x0272, forward
     * 0x0273, forward_text 0x0274, with message following at 0x0275. Here forward_text sits right
     * after forward, unlike the editor_top_bar_ pair.
     */
    public static final int tg_editor_top_bar_back = 0x7f0d0271;
    public static final int tg_editor_top_bar_forward = 0x7f0d0273;
    public static final int tg_editor_top_bar_forward_text = 0x7f0d0274;
    public static final int tg_editor_top_bar_title = 0x7f0d0272;
    public static final int thin = 0x7f0d0034;
    public static final int thinItalic = 0x7f0d0035;
    public static final int time = 0x7f0d0205;
    public static final int title = 0x7f0d001d;
    public static final int titleDividerNoCustom = 0x7f0d00bb;
    public static final int titleFrame = 0x7f0d01de;
    public static final int title_template = 0x7f0d00b9;
    public static final int toolbar_shadow = 0x7f0d01f9;
    public static final int top = 0x7f0d0076;
    public static final int topPanel = 0x7f0d00b8;
    public static final int touch = 0x7f0d0092;
    public static final int triangle = 0x7f0d00a2;
    public static final int underline = 0x7f0d00a3;
    public static final int uniform = 0x7f0d0055;
    public static final int untilRelease = 0x7f0d0095;
    public static final int up = 0x7f0d001e;
    public static final int useLogo = 0x7f0d004e;
    public static final int view_stub = 0x7f0d01df;
    public static final int viewpager = 0x7f0d01ec;
    public static final int viewpagerindicator = 0x7f0d01ed;
    /**
     * Like the resource_center_ tab screens, the wallpaper_center_ ids take three consecutive
     * values: root 0x016d, tabs 0x016e, view_pager 0x016f. bottomSheetContent follows at 0x0170.
     */
    public static final int wallpaper_center_fragment_tabs = 0x7f0d016e;
    public static final int wallpaper_center_fragment_view_pager = 0x7f0d016f;
    public static final int wallpaper_center_root = 0x7f0d016d;
    /**
     * Numbering groups the wallpaper_local_ item ids by slot: image_1, text_1, trash_1 at 0x0277
     * to 0x0279, and the _2 ids at 0x027a to 0x027c. The list id 0x0276 comes just before them.
     */
    public static final int wallpaper_local_fragment_list = 0x7f0d0276;
    public static final int wallpaper_local_fragment_list_item_image_1 = 0x7f0d0277;
    public static final int wallpaper_local_fragment_list_item_image_2 = 0x7f0d027a;
    public static final int wallpaper_local_fragment_list_item_text_1 = 0x7f0d0278;
    public static final int wallpaper_local_fragment_list_item_text_2 = 0x7f0d027b;
    public static final int wallpaper_local_fragment_list_item_trash_1 = 0x7f0d0279;
    public static final int wallpaper_local_fragment_list_item_trash_2 = 0x7f0d027c;
    /**
     * The wallpaper_online_ ids run root 0x027d, refresh 0x027e, list 0x027f, then image and text
     * for slot 1 (0x0280, 0x0281) and for slot 2 (0x0282, 0x0283). This set declares no trash_
     * ids.
     */
    public static final int wallpaper_online_fragment_list = 0x7f0d027f;
    public static final int wallpaper_online_fragment_list_item_image_1 = 0x7f0d0280;
    public static final int wallpaper_online_fragment_list_item_image_2 = 0x7f0d0282;
    public static final int wallpaper_online_fragment_list_item_text_1 = 0x7f0d0281;
    public static final int wallpaper_online_fragment_list_item_text_2 = 0x7f0d0283;
    public static final int wallpaper_online_fragment_list_refresh = 0x7f0d027e;
    public static final int wallpaper_online_root = 0x7f0d027d;
    public static final int wave = 0x7f0d0093;
    public static final int wide = 0x7f0d0098;
    public static final int withText = 0x7f0d008e;
    /**
     * wrap_content is 0x0056, which is 2131558486 in decimal. It sits between uniform (0x0055) and
     * circle (0x0057).
     */
    public static final int wrap_content = 0x7f0d0056;
}
