/*
 * Draws one element of the attribute list for a given index. invoke folds the scope and index
 * checks into a dirty mask, then either fetches the Course.Attribute at that index and hands it to
 * AttributesUiKt.displayAttributeItem, or calls composer.L(). j is the untyped four-argument entry
 * that unboxes its arguments into invoke.
 */
package app.course;

import B0.m_2;

import kotlin.Unit;

import eg.p_2;

import fg.v_2;

import j0.d_2;

import java.util.List;

import app.lms.model.Course;

public final class AttributeItemsContent extends v_2 implements p_2 {
    /**
     * The same list buildAttributeRow passes in, so index must stay below its size or the get call
     * throws.
     */
    final List $attributes;

    public AttributeItemsContent(List list) {
        super(4);
        this.$attributes = list;
    }

    public final void invoke(d_2 itemScope, int index, m_2 composer, int changed) {
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.U(itemScope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composer.d(index) ? 32 : 16;
        }
        // Worked case: changed 0 with U and d both false gives dirty 2 | 16 = 18, and 18 & 147 =
        // 18, which differs from 146, so the first argument to o is true.
        if (composer.o((dirty & 147) != 146, dirty & 1)) {
            if (B0.p_2.H()) {
                B0.p_2.P(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            Course.Attribute attribute = (Course.Attribute) this.$attributes.get(index);
            composer.V(1311228198);
            AttributesUiKt.displayAttributeItem(attribute, composer, 0);
            composer.P();
            if (B0.p_2.H()) {
                B0.p_2.O();
                return;
            }
            return;
        }
        composer.L();
    }

    @Override // eg.p_2
    public Object j(Object obj, Object obj2, Object obj3, Object obj4) {
        invoke((d_2) obj, ((Number) obj2).intValue(), (m_2) obj3, ((Number) obj4).intValue());
        return Unit.INSTANCE;
    }
}
