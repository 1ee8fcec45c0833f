package resources;

/**
 * Resource ids (drawable) the code reads from Drawables by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Drawables {
    public static int backIcon = com.norletor.mahak.R.drawable.back_icon;
    public static int bgShadow = com.norletor.mahak.R.drawable.bg_shadow;
    public static int bgTypeBadge = com.norletor.mahak.R.drawable.bg_type_badge;
    public static int downloadIllustration = com.norletor.mahak.R.drawable.download_illustration;
    public static int examSuccess = com.norletor.mahak.R.drawable.exam_success;
    public static int icBack = com.norletor.mahak.R.drawable.ic_back;
    public static int icDelete = com.norletor.mahak.R.drawable.ic_delete;
    public static int icDeselectAll = com.norletor.mahak.R.drawable.ic_deselect_all;
    public static int icSelectAll = com.norletor.mahak.R.drawable.ic_select_all;
    public static int icType3 = com.norletor.mahak.R.drawable.ic_type3;
    public static int icType5 = com.norletor.mahak.R.drawable.ic_type5;
    public static int inReview = com.norletor.mahak.R.drawable.in_review;
    public static int messageIcon = com.norletor.mahak.R.drawable.message_icon;
    public static int navigationIcon = com.norletor.mahak.R.drawable.navigation_icon;
    public static int toolbarShadow = com.norletor.mahak.R.drawable.toolbar_shadow;
}
