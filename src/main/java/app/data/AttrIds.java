package app.data;

/**
 * Attribute resource ids held as plain ints. Fields are not final, so any reassignment changes
 * every later lookup.
 */
public abstract class AttrIds {
    public static int attrId1 = 2130771985;
    // attrId2 and attrId4 are the fragments' enter/exit animations (0x7f010022, 0x7f010026 in the first commit):
    // Debian's aapt gives type 0x01 to attr alone, so these anim ids can't keep their values.
    public static int attrId2 = com.norletor.mahak.R.anim.attr_id2;
    public static int attrId3 = 2130772005;
    public static int attrId4 = com.norletor.mahak.R.anim.attr_id4;
    public static int attrId5 = 2130772009;
    public static int attrId6 = 2130772012;
    public static int attrId7 = 2130772014;
    public static int attrId8 = 2130772016;
    public static int attrId9 = 2130772017;
    public static int attrId10 = 2130772019;
    public static int attrId11 = 2130772035;
    public static int attrId12 = 2130772039;

    // Members the code reads by name, each the app resource of that name.
    public static int chargesAnimation = com.norletor.mahak.R.anim.charges_animation;
    public static int enterAnim = com.norletor.mahak.R.anim.enter_anim;
    public static int exitAnim = com.norletor.mahak.R.anim.exit_anim;
    public static int itemAnimation = com.norletor.mahak.R.anim.item_animation;
    // The item animation that the category adapter loads: the one layout_animation runs on each item.
    public static int layoutAnimation = com.norletor.mahak.R.anim.item_fade_in;
}
