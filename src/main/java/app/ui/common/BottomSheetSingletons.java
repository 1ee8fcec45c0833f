/*
 * Builds two o_2 values once at class load, from EmptySheetContent and SheetScrim, keyed by the
 * numbers those classes pass to p_2.P; getcontent and getcontent1 return them.
 */
package app.ui.common;

import J0.d_2;

import eg.o_2;

public final class BottomSheetSingletons {
    public static final BottomSheetSingletons INSTANCE = new BottomSheetSingletons();
    private static o_2 lambda1 = d_2.b(-419437222, false, EmptySheetContent.INSTANCE);
    private static o_2 lambda2 = d_2.b(-145924263, false, SheetScrim.INSTANCE);

    public final o_2 getcontent() {
        return lambda1;
    }

    public final o_2 getcontent1() {
        return lambda2;
    }
}
