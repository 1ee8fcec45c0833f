/*
 * Draws one row of the courses list. j unboxes the row scope, index, composer and flags.
 * itemContent takes the course at that index from items and passes it, with the click callback, to
 * MyCoursesScreen.CourseItem. lazyColumnContent builds it with the same list it gives as the row
 * count.
 */
package app.courses.my;

import B0.Composer;
import B0.ComposerKt;

import Pf.Unit;

import app.lms.model.LiteCourse;

import eg.p_2;

import fg.v_2;

import j0.d_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ItemContent extends v_2 implements p_2 {
    final List $items;
    final Function1 $onClickItem$inlined;

    public ItemContent(List list, Function1 $onClickItem) {
        super(4);
        this.$items = list;
        this.$onClickItem$inlined = $onClickItem;
    }

    public final void itemContent(d_2 itemScope, int index, Composer composer, int $changed) {
        int i;
        // Mask 6 holds the flags for itemScope and mask 48 those for index. A field left zero by
        // the caller is filled in, with 4 or 2 from composer.U and 32 or 16 from composer.d.
        if (($changed & 6) == 0) {
            i = (composer.U(itemScope) ? 4 : 2) | $changed;
        } else {
            i = $changed;
        }
        if (($changed & 48) == 0) {
            i |= composer.d(index) ? 32 : 16;
        }
        // 147 keeps bits 1, 2, 16 and 128, and 146 is bits 2, 16 and 128 alone. For example, i =
        // 18 gives 18, not 146, so the first argument is true. When composer.o returns false, only
        // composer.L() runs.
        if (composer.o((i & 147) != 146, i & 1)) {
            if (ComposerKt.H()) {
                ComposerKt.P(-632812321, i, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            LiteCourse course = (LiteCourse) this.$items.get(index);
            composer.V(493642355);
            MyCoursesScreen.CourseItem(course, this.$onClickItem$inlined, composer, 0);
            composer.P();
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
            return;
        }
        composer.L();
    }

    @Override
    public Object j(Object itemScope, Object index, Object composer, Object changed) {
        itemContent((d_2) itemScope, ((Number) index).intValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.a;
    }
}
