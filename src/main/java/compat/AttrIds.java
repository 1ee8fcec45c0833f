package compat;

/**
 * Resource ids (attr) the code reads from AttrIds by name: {@code buttonColor}, the dialogs' button text, is the theme's
 * accent (AppCompat's colorAccent, which every theme of the app sets). Non-final like the app's other id holders.
 */
public abstract class AttrIds {
    public static int buttonColor = androidx.appcompat.R.attr.colorAccent;
}
