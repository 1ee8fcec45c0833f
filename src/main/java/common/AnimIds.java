package common;

/**
 * Resource ids (anim) the code reads from AnimIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class AnimIds {
    public static int exit = com.norletor.mahak.R.anim.exit;
}
