package branding;

/** Drawable resources of the brand's cards, read like app.ui.DrawableRes. */
public abstract class BrandDrawables {
    public static int IC_INVITE = com.norletor.mahak.R.drawable.ic_invite;
}
