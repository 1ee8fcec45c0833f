/*
 * Holds layout resource ids as static ints for UI code. The numbered ids are fixed integers that
 * must match the built resource table, while genders refers to a string-array resource through its
 * generated R name.
 */
package app.data;

public abstract class LayoutIds {
    public static int layoutId1 = 2130903040;
    public static int layoutId2 = 2130903041;
    public static int layoutId3 = 2130903042;
    public static int layoutId4 = 2130903043;
    public static int layoutId5 = 2130903044;
    public static int layoutId6 = 2130903045;
    public static int layoutId7 = 2130903046;
    public static int layoutId8 = 2130903047;
    public static int layoutId9 = 2130903048;
    public static int layoutId10 = 2130903049;
    public static int layoutId11 = 2130903050;
    public static int layoutId12 = 2130903051;
    public static int layoutId13 = 2130903052;
    public static int layoutId14 = 2130903053;
    public static int layoutId15 = 2130903054;
    public static int layoutId16 = 2130903055;
    /**
     * Values stop being contiguous from here on, so an id cannot be derived from the previous one.
     */
    public static int layoutId17 = 2130903057;
    public static int layoutId18 = 2130903062;
    public static int layoutId19 = 2130903063;
    public static int layoutId20 = 2130903064;
    public static int layoutId21 = 2130903065;

    // Members the code reads by name, each the app resource of that name.
    public static int genders = com.norletor.mahak.R.array.genders;
}
