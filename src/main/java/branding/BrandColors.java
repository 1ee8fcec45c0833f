package branding;

/** Colour resources of the brand's cards, read like app.ui.ColorRes. */
public abstract class BrandColors {
    public static int INVITE_ICON_TINT = com.norletor.mahak.R.color.invite_icon_tint;
}
