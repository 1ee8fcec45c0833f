/*
 * Holds drawable resource ids as public static, non-final ints. The first part has literal ids in
 * lettered groups with numeric suffixes. The second part aliases the app's generated R.drawable
 * entries by name. Several alias pairs point at one resource: IC_ABOUT and icAbout, IC_APP_TIPS
 * and icAppTips, IC_CONTACT and icContact, icClose and ic_close, icBack and ic_back, icDownload
 * and ic_download, shareIcon and share_icon, and toolbarShadow and toolbar_shadow.
 */
package app.ui;

/**
 * Abstract and holding only static fields, so it is never meant to be created.
 */
public abstract class DrawableRes {


    /**
     * Each single-letter group A to Z has four fields: the bare name and the suffixes 0, 1 and 2.
     * These literals are not tied to R, so they must match the resource table of the build they
     * ship with.
     */
    public static int drawableA = 2131231247;
    public static int drawableA0 = 2131231312;
    public static int drawableA1 = 2131231404;
    public static int drawableA2 = 2131231500;


    /**
     * The fields are not final. Any assignment changes the id for every later reader, and none of
     * them are constant expressions, so they cannot be switch case labels or annotation values.
     */
    public static int drawableB = 2131231248;
    public static int drawableB0 = 2131231313;
    public static int drawableB1 = 2131231405;
    public static int drawableB2 = 2131231501;


    public static int drawableC = 2131231249;
    public static int drawableC0 = 2131231314;
    public static int drawableC1 = 2131231406;
    public static int drawableC2 = 2131231502;


    public static int drawableD = 2131231250;
    public static int drawableD0 = 2131231315;
    public static int drawableD1 = 2131231408;
    public static int drawableD2 = 2131231503;


    public static int drawableE = 2131231251;
    public static int drawableE0 = 2131231316;
    public static int drawableE1 = 2131231409;
    public static int drawableE2 = 2131231504;


    public static int drawableF = 2131231252;
    public static int drawableF0 = 2131231317;
    public static int drawableF1 = 2131231411;
    public static int drawableF2 = 2131231505;


    public static int drawableG = 2131231254;
    public static int drawableG0 = 2131231318;
    public static int drawableG1 = 2131231412;
    public static int drawableG2 = 2131231506;


    public static int drawableH = 2131231256;
    public static int drawableH0 = 2131231321;
    public static int drawableH1 = 2131231415;
    public static int drawableH2 = 2131231511;


    public static int drawableI = 2131231257;
    public static int drawableI0 = 2131231322;
    public static int drawableI1 = 2131231416;
    public static int drawableI2 = 2131231512;


    public static int drawableJ = 2131231258;
    public static int drawableJ0 = 2131231323;
    public static int drawableJ1 = 2131231417;
    public static int drawableJ2 = 2131231513;


    public static int drawableK = 2131231259;
    public static int drawableK0 = 2131231326;
    public static int drawableK1 = 2131231418;
    public static int drawableK2 = 2131231674;


    public static int drawableL = 2131231260;
    public static int drawableL0 = 2131231328;
    public static int drawableL1 = 2131231421;
    public static int drawableL2 = 2131231677;

    public static int drawableM = 2131231261;
    public static int drawableM0 = 2131231329;
    public static int drawableM1 = 2131231422;
    public static int drawableM2 = 2131231678;


    public static int drawableN = 2131231262;
    public static int drawableN0 = 2131231330;
    public static int drawableN1 = 2131231423;
    public static int drawableN2 = 2131231679;


    public static int drawableO = 2131231266;
    public static int drawableO0 = 2131231331;
    public static int drawableO1 = 2131231424;
    public static int drawableO2 = 2131231681;


    public static int drawableP = 2131231267;
    public static int drawableP0 = 2131231333;
    public static int drawableP1 = 2131231438;
    public static int drawableP2 = 2131231682;


    public static int drawableQ = 2131231268;
    public static int drawableQ0 = 2131231334;
    public static int drawableQ1 = 2131231439;
    public static int drawableQ2 = 2131231683;


    public static int drawableR = 2131231269;
    public static int drawableR0 = 2131231335;
    public static int drawableR1 = 2131231440;
    public static int drawableR2 = 2131231684;


    public static int drawableS = 2131231272;
    public static int drawableS0 = 2131231336;
    public static int drawableS1 = 2131231441;
    public static int drawableS2 = 2131231686;


    public static int drawableT = 2131231273;
    public static int drawableT0 = 2131231338;
    public static int drawableT1 = 2131231442;
    public static int drawableT2 = 2131231687;


    public static int drawableU = 2131231275;
    public static int drawableU0 = 2131231339;
    public static int drawableU1 = 2131231444;
    public static int drawableU2 = 2131231690;


    public static int drawableV = 2131231276;
    public static int drawableV0 = 2131231340;
    public static int drawableV1 = 2131231445;
    public static int drawableV2 = 2131231695;


    public static int drawableW = 2131231277;
    public static int drawableW0 = 2131231341;
    public static int drawableW1 = 2131231447;
    public static int drawableW2 = 2131231696;


    public static int drawableX = 2131231278;
    public static int drawableX0 = 2131231342;
    public static int drawableX1 = 2131231449;
    public static int drawableX2 = 2131231705;


    public static int drawableY = 2131231279;
    public static int drawableY0 = 2131231343;
    public static int drawableY1 = 2131231451;
    public static int drawableY2 = 2131231706;


    public static int drawableZ = 2131231280;
    public static int drawableZ0 = 2131231344;
    public static int drawableZ1 = 2131231454;
    public static int drawableZ2 = 2131231707;

    /**
     * Groups La through Ln have five fields, suffixes 0 to 3. From Lo on, each group has four.
     */
    public static int drawableLa = 2131230901;
    public static int drawableLa0 = 2131231281;
    public static int drawableLa1 = 2131231345;
    public static int drawableLa2 = 2131231455;
    public static int drawableLa3 = 2131231708;


    public static int drawableLb = 2131230918;
    public static int drawableLb0 = 2131231282;
    public static int drawableLb1 = 2131231346;
    public static int drawableLb2 = 2131231456;
    public static int drawableLb3 = 2131231709;

    public static int drawableLc = 2131230923;
    public static int drawableLc0 = 2131231283;
    public static int drawableLc1 = 2131231347;
    public static int drawableLc2 = 2131231458;
    public static int drawableLc3 = 2131231710;

    public static int drawableLd = 2131230935;
    public static int drawableLd0 = 2131231284;
    public static int drawableLd1 = 2131231348;
    public static int drawableLd2 = 2131231459;
    public static int drawableLd3 = 2131231711;

    public static int drawableLe = 2131230936;
    public static int drawableLe0 = 2131231285;
    public static int drawableLe1 = 2131231349;
    public static int drawableLe2 = 2131231465;
    public static int drawableLe3 = 2131231712;

    public static int drawableLf = 2131230937;
    public static int drawableLf0 = 2131231286;
    public static int drawableLf1 = 2131231350;
    public static int drawableLf2 = 2131231466;
    public static int drawableLf3 = 2131231713;


    public static int drawableLg = 2131230939;
    public static int drawableLg0 = 2131231287;
    public static int drawableLg1 = 2131231352;
    public static int drawableLg2 = 2131231470;
    public static int drawableLg3 = 2131231714;


    public static int drawableLh = 2131230940;
    public static int drawableLh0 = 2131231288;
    public static int drawableLh1 = 2131231353;
    public static int drawableLh2 = 2131231472;
    public static int drawableLh3 = 2131231716;


    public static int drawableLi = 2131230947;
    public static int drawableLi0 = 2131231290;
    public static int drawableLi1 = 2131231354;
    public static int drawableLi2 = 2131231473;
    public static int drawableLi3 = 2131231717;

    public static int drawableLj = 2131230948;
    public static int drawableLj0 = 2131231291;
    public static int drawableLj1 = 2131231355;
    public static int drawableLj2 = 2131231474;
    public static int drawableLj3 = 2131231720;


    public static int drawableLk = 2131230964;
    public static int drawableLk0 = 2131231293;
    public static int drawableLk1 = 2131231356;
    public static int drawableLk2 = 2131231475;
    public static int drawableLk3 = 2131231721;

    public static int drawableLl = 2131231078;
    public static int drawableLl0 = 2131231295;
    public static int drawableLl1 = 2131231357;
    public static int drawableLl2 = 2131231476;
    public static int drawableLl3 = 2131231722;

    public static int drawableLm = 2131231079;
    public static int drawableLm0 = 2131231296;
    public static int drawableLm1 = 2131231358;
    public static int drawableLm2 = 2131231477;
    public static int drawableLm3 = 2131231723;

    public static int drawableLn = 2131231080;
    public static int drawableLn0 = 2131231297;
    public static int drawableLn1 = 2131231359;
    public static int drawableLn2 = 2131231478;
    public static int drawableLn3 = 2131231737;


    /**
     * Lo through Lz stop at suffix 2.
     */
    public static int drawableLo = 2131231186;
    public static int drawableLo0 = 2131231298;
    public static int drawableLo1 = 2131231360;
    public static int drawableLo2 = 2131231480;


    public static int drawableLp = 2131231187;
    public static int drawableLp0 = 2131231299;
    public static int drawableLp1 = 2131231361;
    public static int drawableLp2 = 2131231482;


    public static int drawableLq = 2131231192;
    public static int drawableLq0 = 2131231300;
    public static int drawableLq1 = 2131231389;
    public static int drawableLq2 = 2131231483;


    public static int drawableLr = 2131231200;
    public static int drawableLr0 = 2131231301;
    public static int drawableLr1 = 2131231390;
    public static int drawableLr2 = 2131231484;


    public static int drawableLs = 2131231207;
    public static int drawableLs0 = 2131231302;
    public static int drawableLs1 = 2131231392;
    public static int drawableLs2 = 2131231485;


    public static int drawableLt = 2131231212;
    public static int drawableLt0 = 2131231303;
    public static int drawableLt1 = 2131231395;
    public static int drawableLt2 = 2131231486;



    public static int drawableLu = 2131231214;
    public static int drawableLu0 = 2131231305;
    public static int drawableLu1 = 2131231396;
    public static int drawableLu2 = 2131231487;


    public static int drawableLv = 2131231215;
    public static int drawableLv0 = 2131231307;
    public static int drawableLv1 = 2131231398;
    public static int drawableLv2 = 2131231492;


    public static int drawableLw = 2131231225;
    public static int drawableLw0 = 2131231308;
    public static int drawableLw1 = 2131231399;
    public static int drawableLw2 = 2131231493;


    public static int drawableLx = 2131231233;
    public static int drawableLx0 = 2131231309;
    public static int drawableLx1 = 2131231400;
    public static int drawableLx2 = 2131231494;


    public static int drawableLy = 2131231244;
    public static int drawableLy0 = 2131231310;
    public static int drawableLy1 = 2131231401;
    public static int drawableLy2 = 2131231496;


    public static int drawableLz = 2131231246;
    public static int drawableLz0 = 2131231311;
    public static int drawableLz1 = 2131231402;
    public static int drawableLz2 = 2131231497;

    // Members the code reads by name, each the app resource of that name.
    public static int IC_ABOUT = com.norletor.mahak.R.drawable.ic_about;
    public static int IC_APP_TIPS = com.norletor.mahak.R.drawable.ic_app_tips;
    /**
     * IC_BOOKMARKS refers to ic_bookmarks, a different resource from icBookmark's ic_bookmark.
     */
    public static int IC_BOOKMARKS = com.norletor.mahak.R.drawable.ic_bookmarks;
    public static int IC_CONTACT = com.norletor.mahak.R.drawable.ic_contact;
    /**
     * IC_DOWNLOADS refers to ic_downloads, not the ic_download aliased by icDownload and
     * ic_download.
     */
    public static int IC_DOWNLOADS = com.norletor.mahak.R.drawable.ic_downloads;
    /**
     * IC_PRIVACY refers to ic_privacy, a different resource from icPrivacyPolicy's
     * ic_privacy_policy.
     */
    public static int IC_PRIVACY = com.norletor.mahak.R.drawable.ic_privacy;
    public static int IC_PURCHASES = com.norletor.mahak.R.drawable.ic_purchases;
    public static int INVITE_BACKGROUND = com.norletor.mahak.R.drawable.invite_background;
    public static int INVITE_ICON_BACKGROUND = com.norletor.mahak.R.drawable.invite_icon_background;
    public static int actionIcon = com.norletor.mahak.R.drawable.action_icon;
    public static int addIcon = com.norletor.mahak.R.drawable.add_icon;
    public static int adviceFirstIcon = com.norletor.mahak.R.drawable.advice_first_icon;
    public static int adviceFourthIcon = com.norletor.mahak.R.drawable.advice_fourth_icon;
    public static int adviceSecondIcon = com.norletor.mahak.R.drawable.advice_second_icon;
    public static int adviceThirdIcon = com.norletor.mahak.R.drawable.advice_third_icon;
    public static int allItemPlaceholder = com.norletor.mahak.R.drawable.all_item_placeholder;
    public static int answerEndBackground = com.norletor.mahak.R.drawable.answer_end_background;
    public static int arrow_back = com.norletor.mahak.R.drawable.arrow_back;
    public static int audioIcon = com.norletor.mahak.R.drawable.audio_icon;
    public static int authPattern = com.norletor.mahak.R.drawable.auth_pattern;
    public static int avatarPlaceholder = com.norletor.mahak.R.drawable.avatar_placeholder;
    public static int back = com.norletor.mahak.R.drawable.back;
    public static int backArrow = com.norletor.mahak.R.drawable.back_arrow;
    public static int backIcon = com.norletor.mahak.R.drawable.back_icon;
    public static int bgHeaderCurve = com.norletor.mahak.R.drawable.bg_header_curve;
    public static int bgMessageInput = com.norletor.mahak.R.drawable.bg_message_input;
    public static int bgProfileButton = com.norletor.mahak.R.drawable.bg_profile_button;
    public static int bg_widget_comment_mic = com.norletor.mahak.R.drawable.bg_widget_comment_mic;
    public static int bookmark = com.norletor.mahak.R.drawable.bookmark;
    public static int bottomCenterIcon = com.norletor.mahak.R.drawable.bottom_center_icon;
    public static int bottomEndIcon = com.norletor.mahak.R.drawable.bottom_end_icon;
    public static int bottomStartIcon = com.norletor.mahak.R.drawable.bottom_start_icon;
    public static int buttonBackground = com.norletor.mahak.R.drawable.button_background;
    public static int cameraIcon = com.norletor.mahak.R.drawable.camera_icon;
    public static int cancelIcon = com.norletor.mahak.R.drawable.cancel_icon;
    public static int chatPattern = com.norletor.mahak.R.drawable.chat_pattern;
    public static int choiceBackground = com.norletor.mahak.R.drawable.choice_background;
    public static int classroom_toolbar_bg_chat_child = com.norletor.mahak.R.drawable.classroom_toolbar_bg_chat_child;
    public static int close = com.norletor.mahak.R.drawable.close;
    public static int closeIcon = com.norletor.mahak.R.drawable.close_icon;
    public static int copyIcon = com.norletor.mahak.R.drawable.copy_icon;
    public static int deleteIcon = com.norletor.mahak.R.drawable.delete_icon;
    public static int divider = com.norletor.mahak.R.drawable.divider;
    public static int documentIcon = com.norletor.mahak.R.drawable.document_icon;
    public static int donateHeader = com.norletor.mahak.R.drawable.donate_header;
    /**
     * The four drawable* download-state fields name their own resources, separate from the
     * icDownloaded, icIdle, icInProgress and icNeedToPay fields further down.
     */
    public static int drawableDownloaded = com.norletor.mahak.R.drawable.drawable_downloaded;
    public static int drawableIdle = com.norletor.mahak.R.drawable.drawable_idle;
    public static int drawableInProgress = com.norletor.mahak.R.drawable.drawable_in_progress;
    public static int drawableNeedToPay = com.norletor.mahak.R.drawable.drawable_need_to_pay;
    public static int edit = com.norletor.mahak.R.drawable.edit;
    public static int emptyExamImage = com.norletor.mahak.R.drawable.empty_exam_image;
    public static int emptyPaintingsBackground = com.norletor.mahak.R.drawable.empty_paintings_background;
    public static int emptyReview2Image = com.norletor.mahak.R.drawable.empty_review2_image;
    public static int emptyReviewImage = com.norletor.mahak.R.drawable.empty_review_image;
    public static int errorIcon = com.norletor.mahak.R.drawable.error_icon;
    public static int errorImage = com.norletor.mahak.R.drawable.error_image;
    public static int fabIcon = com.norletor.mahak.R.drawable.fab_icon;
    public static int galleryIcon = com.norletor.mahak.R.drawable.gallery_icon;
    public static int headerBackground = com.norletor.mahak.R.drawable.header_background;
    public static int heroBackground = com.norletor.mahak.R.drawable.hero_background;
    /**
     * icAbout refers to the same resource as IC_ABOUT, so a change to one name should be made to
     * both.
     */
    public static int icAbout = com.norletor.mahak.R.drawable.ic_about;
    public static int icActivity = com.norletor.mahak.R.drawable.ic_activity;
    /**
     * icAppTips and IC_APP_TIPS share one resource.
     */
    public static int icAppTips = com.norletor.mahak.R.drawable.ic_app_tips;
    /**
     * icBack and ic_back share one resource. backIcon, back, backArrow, arrow_back and iconBack
     * are each separate resources.
     */
    public static int icBack = com.norletor.mahak.R.drawable.ic_back;
    public static int icBills = com.norletor.mahak.R.drawable.ic_bills;
    public static int icBookmark = com.norletor.mahak.R.drawable.ic_bookmark;
    public static int icBrightnessHigh = com.norletor.mahak.R.drawable.ic_brightness_high;
    public static int icBrightnessLow = com.norletor.mahak.R.drawable.ic_brightness_low;
    public static int icBusy = com.norletor.mahak.R.drawable.ic_busy;
    public static int icClear = com.norletor.mahak.R.drawable.ic_clear;
    public static int icClose = com.norletor.mahak.R.drawable.ic_close;
    /**
     * icContact and IC_CONTACT share one resource.
     */
    public static int icContact = com.norletor.mahak.R.drawable.ic_contact;
    public static int icContentType = com.norletor.mahak.R.drawable.ic_content_type;
    public static int icCreate = com.norletor.mahak.R.drawable.ic_create;
    public static int icDelete = com.norletor.mahak.R.drawable.ic_delete;
    public static int icDeselectAll = com.norletor.mahak.R.drawable.ic_deselect_all;
    /**
     * icDownload and ic_download share one resource.
     */
    public static int icDownload = com.norletor.mahak.R.drawable.ic_download;
    public static int icDownloaded = com.norletor.mahak.R.drawable.ic_downloaded;
    public static int icEditProfile = com.norletor.mahak.R.drawable.ic_edit_profile;
    public static int icEmoji = com.norletor.mahak.R.drawable.ic_emoji;
    public static int icEmpty = com.norletor.mahak.R.drawable.ic_empty;
    public static int icExtraAction = com.norletor.mahak.R.drawable.ic_extra_action;
    public static int icIdle = com.norletor.mahak.R.drawable.ic_idle;
    public static int icImage = com.norletor.mahak.R.drawable.ic_image;
    public static int icInProgress = com.norletor.mahak.R.drawable.ic_in_progress;
    public static int icKeyboard = com.norletor.mahak.R.drawable.ic_keyboard;
    public static int icLanguage = com.norletor.mahak.R.drawable.ic_language;
    public static int icLineSpaceDecrease = com.norletor.mahak.R.drawable.ic_line_space_decrease;
    public static int icLineSpaceIncrease = com.norletor.mahak.R.drawable.ic_line_space_increase;
    public static int icLog = com.norletor.mahak.R.drawable.ic_log;
    public static int icMediaGuide = com.norletor.mahak.R.drawable.ic_media_guide;
    public static int icMessage = com.norletor.mahak.R.drawable.ic_message;
    public static int icNeedToPay = com.norletor.mahak.R.drawable.ic_need_to_pay;
    public static int icPaddingDecrease = com.norletor.mahak.R.drawable.ic_padding_decrease;
    public static int icPaddingIncrease = com.norletor.mahak.R.drawable.ic_padding_increase;
    public static int icPresenterCode = com.norletor.mahak.R.drawable.ic_presenter_code;
    public static int icPrivacyPolicy = com.norletor.mahak.R.drawable.ic_privacy_policy;
    public static int icProfile = com.norletor.mahak.R.drawable.ic_profile;
    public static int icRetry = com.norletor.mahak.R.drawable.ic_retry;
    public static int icSearch = com.norletor.mahak.R.drawable.ic_search;
    public static int icSelectAll = com.norletor.mahak.R.drawable.ic_select_all;
    public static int icSend = com.norletor.mahak.R.drawable.ic_send;
    public static int icShare = com.norletor.mahak.R.drawable.ic_share;
    public static int icShareApp = com.norletor.mahak.R.drawable.ic_share_app;
    public static int icShowPassword = com.norletor.mahak.R.drawable.ic_show_password;
    public static int icStat1 = com.norletor.mahak.R.drawable.ic_stat1;
    public static int icStat2 = com.norletor.mahak.R.drawable.ic_stat2;
    public static int icStat3 = com.norletor.mahak.R.drawable.ic_stat3;
    public static int icTextSizeDecrease = com.norletor.mahak.R.drawable.ic_text_size_decrease;
    public static int icTextSizeIncrease = com.norletor.mahak.R.drawable.ic_text_size_increase;
    public static int ic_arrow = com.norletor.mahak.R.drawable.ic_arrow;
    /**
     * ic_close and icClose share one resource. close and closeIcon are separate.
     */
    public static int ic_close = com.norletor.mahak.R.drawable.ic_close;
    public static int gradient_shadow_under_toolbar_bg = com.norletor.mahak.R.drawable.gradient_shadow_under_toolbar_bg;
    public static int ic_back = com.norletor.mahak.R.drawable.ic_back;
    public static int ic_clear_logs = com.norletor.mahak.R.drawable.ic_clear_logs;
    public static int ic_download = com.norletor.mahak.R.drawable.ic_download;
    public static int ic_emoji_sad = com.norletor.mahak.R.drawable.ic_emoji_sad;
    public static int ic_media = com.norletor.mahak.R.drawable.ic_media;
    public static int ic_pause_white_24dp = com.norletor.mahak.R.drawable.ic_pause_white_24dp;
    public static int ic_play_circle_line = com.norletor.mahak.R.drawable.ic_play_circle_line;
    public static int ic_play_white_24dp = com.norletor.mahak.R.drawable.ic_play_white_24dp;
    public static int ic_stop_logger = com.norletor.mahak.R.drawable.ic_stop_logger;
    public static int ic_upload_failure = com.norletor.mahak.R.drawable.ic_upload_failure;
    public static int ic_upload_success = com.norletor.mahak.R.drawable.ic_upload_success;
    public static int ic_widget_comment_send = com.norletor.mahak.R.drawable.ic_widget_comment_send;
    public static int ic_widget_comment_send_voice = com.norletor.mahak.R.drawable.ic_widget_comment_send_voice;
    public static int iconBack = com.norletor.mahak.R.drawable.icon_back;
    public static int iconBookmark = com.norletor.mahak.R.drawable.icon_bookmark;
    public static int iconBookmarkChild = com.norletor.mahak.R.drawable.icon_bookmark_child;
    public static int iconBookmarked = com.norletor.mahak.R.drawable.icon_bookmarked;
    public static int iconBookmarkedChild = com.norletor.mahak.R.drawable.icon_bookmarked_child;
    public static int iconFenraNia = com.norletor.mahak.R.drawable.icon_fenra_nia;
    public static int iconFenraNiaSelected = com.norletor.mahak.R.drawable.icon_fenra_nia_selected;
    public static int iconIdle = com.norletor.mahak.R.drawable.icon_idle;
    public static int iconPause = com.norletor.mahak.R.drawable.icon_pause;
    public static int iconPaused = com.norletor.mahak.R.drawable.icon_paused;
    public static int iconPlay = com.norletor.mahak.R.drawable.icon_play;
    public static int iconPlaying = com.norletor.mahak.R.drawable.icon_playing;
    public static int iconReport = com.norletor.mahak.R.drawable.icon_report;
    public static int imagePlaceholder = com.norletor.mahak.R.drawable.image_placeholder;
    public static int img_widget_comment_shadow = com.norletor.mahak.R.drawable.img_widget_comment_shadow;
    public static int infoIcon = com.norletor.mahak.R.drawable.info_icon;
    public static int introIcon = com.norletor.mahak.R.drawable.intro_icon;
    public static int loaderImage = com.norletor.mahak.R.drawable.loader_image;
    public static int moreButtonBackground = com.norletor.mahak.R.drawable.more_button_background;
    public static int myRateIcon = com.norletor.mahak.R.drawable.my_rate_icon;
    public static int overPicPlaceholder = com.norletor.mahak.R.drawable.over_pic_placeholder;
    public static int overlayTitleIcon = com.norletor.mahak.R.drawable.overlay_title_icon;
    public static int placeholder = com.norletor.mahak.R.drawable.placeholder;
    public static int playAudio = com.norletor.mahak.R.drawable.play_audio;
    public static int playIcon = com.norletor.mahak.R.drawable.play_icon;
    public static int playerFrame = com.norletor.mahak.R.drawable.player_frame;
    public static int progressImage = com.norletor.mahak.R.drawable.progress_image;
    public static int publishedIcon = com.norletor.mahak.R.drawable.published_icon;
    public static int readerPaperBackground = com.norletor.mahak.R.drawable.reader_paper_background;
    public static int recordIllustration = com.norletor.mahak.R.drawable.record_illustration;
    public static int replyIcon = com.norletor.mahak.R.drawable.reply_icon;
    public static int retry = com.norletor.mahak.R.drawable.retry;
    public static int retryIcon = com.norletor.mahak.R.drawable.retry_icon;
    public static int rightAnswer = com.norletor.mahak.R.drawable.right_answer;
    public static int saveIcon = com.norletor.mahak.R.drawable.save_icon;
    public static int sectionDivider = com.norletor.mahak.R.drawable.section_divider;
    public static int sendIcon = com.norletor.mahak.R.drawable.send_icon;
    public static int sessionDeviceIcon = com.norletor.mahak.R.drawable.session_device_icon;
    public static int shareIcon = com.norletor.mahak.R.drawable.share_icon;
    /**
     * shareIcon and share_icon share one resource. icShare and icShareApp are separate.
     */
    public static int share_icon = com.norletor.mahak.R.drawable.share_icon;
    public static int sheetBackground = com.norletor.mahak.R.drawable.sheet_background;
    public static int sheetEdge = com.norletor.mahak.R.drawable.sheet_edge;
    public static int stateDefault = com.norletor.mahak.R.drawable.state_default;
    public static int stateDownloaded = com.norletor.mahak.R.drawable.state_downloaded;
    public static int stop = com.norletor.mahak.R.drawable.stop;
    public static int successIcon = com.norletor.mahak.R.drawable.success_icon;
    public static int terminateSessionIcon = com.norletor.mahak.R.drawable.terminate_session_icon;
    public static int textButtonBackground = com.norletor.mahak.R.drawable.text_button_background;
    public static int toolbarShadow = com.norletor.mahak.R.drawable.toolbar_shadow;
    /**
     * toolbar_shadow and toolbarShadow share one resource.
     */
    public static int toolbar_shadow = com.norletor.mahak.R.drawable.toolbar_shadow;
    public static int topEndIcon = com.norletor.mahak.R.drawable.top_end_icon;
    public static int topShadow = com.norletor.mahak.R.drawable.top_shadow;
    public static int topStartIcon = com.norletor.mahak.R.drawable.top_start_icon;
    public static int topStrip = com.norletor.mahak.R.drawable.top_strip;
    public static int typeIconBackground = com.norletor.mahak.R.drawable.type_icon_background;
    public static int videoIcon = com.norletor.mahak.R.drawable.video_icon;
    public static int walletIcon = com.norletor.mahak.R.drawable.wallet_icon;
    public static int wrongAnswer = com.norletor.mahak.R.drawable.wrong_answer;
}
