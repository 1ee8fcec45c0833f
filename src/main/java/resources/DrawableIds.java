package resources;

/**
 * Resource ids (drawable) the code reads from DrawableIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class DrawableIds {
    public static int avatarAdult = com.norletor.mahak.R.drawable.avatar_adult;
    public static int avatarAdultGender2 = com.norletor.mahak.R.drawable.avatar_adult_gender2;
    public static int avatarChild = com.norletor.mahak.R.drawable.avatar_child;
    public static int avatarChildGender2 = com.norletor.mahak.R.drawable.avatar_child_gender2;
    public static int avatarPlaceholder = com.norletor.mahak.R.drawable.avatar_placeholder;
}
