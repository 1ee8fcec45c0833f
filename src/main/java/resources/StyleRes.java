package resources;

/**
 * Resource ids (style) the code reads from StyleRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class StyleRes {
    public static int ThemeCampaign = com.norletor.mahak.R.style.theme_campaign;
    public static int ThemeCampaignAlt = com.norletor.mahak.R.style.theme_campaign_alt;
    public static int fontPrimary = com.norletor.mahak.R.style.font_primary;
    public static int stringLg = com.norletor.mahak.R.style.string_lg;
}
