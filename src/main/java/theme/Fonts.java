package theme;

/**
 * Resource ids (font) the code reads from Fonts by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Fonts {
    public static int choice = com.norletor.mahak.R.font.choice;
    public static int main = com.norletor.mahak.R.font.main;
    public static int title = com.norletor.mahak.R.font.title;
}
