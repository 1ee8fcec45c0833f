/*
 * Gives each drawable resource the code uses a camel-case Java name; every field holds the
 * R.drawable id whose snake_case name matches. The ids are plain ints, so a caller still loads the
 * drawable through a Context or resource reader, and an assignment to a field changes what every
 * later reader gets.
 */
package res;

/**
 * Resource ids (drawable) the code reads from Drawables by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Drawables {
    public static int close = com.norletor.mahak.R.drawable.close;
    public static int headerStrip = com.norletor.mahak.R.drawable.header_strip;
    /**
     * Same id as resources.Drawables.icBack; both read R.drawable.ic_back.
     */
    public static int icBack = com.norletor.mahak.R.drawable.ic_back;
    public static int icFile = com.norletor.mahak.R.drawable.ic_file;
    /**
     * icRate, icRatePublish and rateIcon are three separately named resources, so swapping one for
     * another changes the image shown.
     */
    public static int icRate = com.norletor.mahak.R.drawable.ic_rate;
    public static int icRatePublish = com.norletor.mahak.R.drawable.ic_rate_publish;
    /**
     * The three icType fields share a prefix, but each names its own resource.
     */
    public static int icTypeNoPic = com.norletor.mahak.R.drawable.ic_type_no_pic;
    public static int icTypeOverPic = com.norletor.mahak.R.drawable.ic_type_over_pic;
    public static int icTypeVoice = com.norletor.mahak.R.drawable.ic_type_voice;
    /**
     * icVoice and icVoicePlay point at different drawables.
     */
    public static int icVoice = com.norletor.mahak.R.drawable.ic_voice;
    public static int icVoicePlay = com.norletor.mahak.R.drawable.ic_voice_play;
    public static int otherLoginIcon = com.norletor.mahak.R.drawable.other_login_icon;
    public static int overlayButtonBackground = com.norletor.mahak.R.drawable.overlay_button_background;
    public static int overlayIcon = com.norletor.mahak.R.drawable.overlay_icon;
    public static int pickerIcon = com.norletor.mahak.R.drawable.picker_icon;
    public static int publishIcon = com.norletor.mahak.R.drawable.publish_icon;
    public static int rateIcon = com.norletor.mahak.R.drawable.rate_icon;
    public static int record = com.norletor.mahak.R.drawable.record;
    public static int selectableBackground = com.norletor.mahak.R.drawable.selectable_background;
    public static int send = com.norletor.mahak.R.drawable.send;
    public static int shareIcon = com.norletor.mahak.R.drawable.share_icon;
    public static int sheetBackground = com.norletor.mahak.R.drawable.sheet_background;
    public static int topBarShadow = com.norletor.mahak.R.drawable.top_bar_shadow;
    public static int unavailableIcon = com.norletor.mahak.R.drawable.unavailable_icon;
}
