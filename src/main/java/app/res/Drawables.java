package app.res;

/**
 * Resource ids (drawable) the code reads from Drawables by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Drawables {
    public static int lessonBadge = com.norletor.mahak.R.drawable.lesson_badge;
    public static int lessonBadgeAlt = com.norletor.mahak.R.drawable.lesson_badge_alt;
}
