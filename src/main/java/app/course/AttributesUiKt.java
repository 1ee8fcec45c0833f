/*
 * Draws a list of course attributes. Attributes hands a cached builder to j0.b_2.c, and
 * buildAttributeRow registers one item per list element, keyed by attribute id. Each item is drawn
 * by AttributeItem as an image, a title and an optional description, laid out by the i_2.a measure
 * policy. displayAttributeItem is the public entry AttributeItemsContent calls per index. Both
 * composable functions register a restart lambda through group.l() that calls them again with the
 * same arguments and bit 1 added to changed.
 */
package app.course;

import B0.C1_2;
import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.p_2;
import B0.z_2;

import K1.y_2;

import P0.e_2;

import kotlin.Unit;

import androidx.compose.foundation.layout.o_2;
import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;

import app.lms.model.Course;
import app.theme.ColorDefaults;

import h0.C_2;
import h0.b_2;
import h0.i_2;

import j0.A_2;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import m1.I_2;

import o1.g_2;

import y0.B_2;
import y0.w0_2;

import y1.T_2;

public abstract class AttributesUiKt {
    private static final void AttributeItem(final Course.Attribute attribute, m_2 composer, final int changed) {
        int dirty;
        m_2 group = composer.i(761304945);
        // Bit 4 or 2 comes from group.F(attribute) only when changed & 6 is zero; otherwise
        // changed is used as it stands.
        if ((changed & 6) == 0) {
            dirty = (group.F(attribute) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // When dirty & 3 is 2 and group.j() is true, the body is skipped in favour of group.L();
        // for example changed 0 with F false gives dirty 2, which meets the test.
        if ((dirty & 3) == 2 && group.j()) {
            group.L();
        } else {
            if (p_2.H()) {
                p_2.P(761304945, dirty, -1, "com.example.studyapp.module.lms.ui.view.course.AttributeItem (AttributesUI.kt:45)");
            }
            e_2.b_2 horizontalAlignment = e_2.a.g();
            Modifier.Companion companion = Modifier.Companion;
            I_2 measurePolicy = i_2.a(b_2.a.f(), horizontalAlignment, group, 48);
            int keyHash = B0.i_2.a(group, 0);
            z_2 localMap = group.s();
            Modifier materialized = c_2.e(group, companion);
            g_2.a_2 uiNode = g_2.x;
            Function0 factory = uiNode.a();
            // When group.k() returns null, B0.i_2.c() is called before node creation goes on.
            if (!Objects.nonNull(group.k())) {
                B0.i_2.c();
            }
            group.I();
            // group.g() chooses between K(factory), which gets the factory from g_2.x, and t();
            // group.w() further down closes whichever was opened, after all child calls.
            if (group.g()) {
                group.K(factory);
            } else {
                group.t();
            }
            // The three C1_2.b calls pair the measure policy, the local map and the materialized
            // modifier with the uiNode setters c, e and d.
            m_2 nodeComposer = C1_2.a(group);
            C1_2.b(nodeComposer, measurePolicy, uiNode.c());
            C1_2.b(nodeComposer, localMap, uiNode.e());
            eg.n_2 setKeyHash = uiNode.b();
            // The key hash is written through u and c only when g() is true or the stored value
            // from D() differs from keyHash.
            if (nodeComposer.g() || !kotlin.jvm.internal.Intrinsics.areEqual(nodeComposer.D(), Integer.valueOf(keyHash))) {
                nodeComposer.u(Integer.valueOf(keyHash));
                nodeComposer.c(Integer.valueOf(keyHash), setKeyHash);
            }
            C1_2.b(nodeComposer, materialized, uiNode.d());
            h0.m_2 columnScope = h0.m_2.a;
            String pic = attribute.getPic();
            // The picture gets size 72, the image background colour and radius 20, and radius 20
            // is given both to the background call and to the outer T0.e_2.a wrapper.
            Modifier imageModifier = r.r(companion, K1.i_2.q(72));
            long background = ColorDefaults.getImageBackgroundColor();
            float radius = 20;
            Modifier imageShapeModifier = T0.e_2.a(androidx.compose.foundation.b_2.c(imageModifier, background, o0.g_2.c(K1.i_2.q(radius))), o0.g_2.c(K1.i_2.q(radius)));
            Y4.q_2.a(pic, null, imageShapeModifier, null, null, null, null, 0.0F, null, 0, false, group, 48, 0, 2040);
            // h0.O_2.a with r.i(companion, 10) sits between the image and the title.
            h0.O_2.a(r.i(companion, K1.i_2.q(10)), group, 6);
            String title = attribute.getTitle();
            B_2 theme = B_2.a;
            int themeFlags = B_2.b;
            // Title and description both take their style from theme.c(group, themeFlags).c(). The
            // description also passes y_2.f(10), with flags 3072 and 65526 in place of 0 and
            // 65534.
            w0_2.b(title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, theme.c(group, themeFlags).c(), group, 0, 0, 65534);
            String description = attribute.getDescription();
            // The V(-941002639)/P() pair runs even when description is null, so that case opens
            // and closes the group but draws no text.
            group.V(-941002639);
            if (description != null) {
                T_2 descriptionStyle = theme.c(group, themeFlags).c();
                w0_2.b(description, null, 0L, y_2.f(10), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, descriptionStyle, group, 3072, 0, 65526);
            }
            group.P();
            group.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        // Reached on both the skip path and the full path; when l() returns null, no restart
        // lambda is registered.
        b1_2 scope = group.l();
        if (scope != null) {
            scope.a(new eg.n_2() {
                @Override // eg.n_2
                public final Object invoke(Object obj, Object obj2) {
                    return AttributesUiKt.updateAttributeItem(attribute, changed, (m_2) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    private static final Unit updateAttributeItem(Course.Attribute attribute, int changed, m_2 composer, int force) {
        // Reruns with the captured attribute, passing changed through P0_2.a after setting bit 1.
        AttributeItem(attribute, composer, P0_2.a(changed | 1));
        return Unit.INSTANCE;
    }

    public static final void Attributes(final java.util.List<Course.Attribute> list, m_2 composer, final int changed) {
        int dirty;
        // A null list throws NullPointerException naming "attributes" before any group is opened.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "attributes");
        m_2 group = composer.i(-211462103);
        if ((changed & 6) == 0) {
            dirty = (group.F(list) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((dirty & 3) == 2 && group.j()) {
            group.L();
        } else {
            if (p_2.H()) {
                p_2.P(-211462103, dirty, -1, "com.example.studyapp.module.lms.ui.view.course.AttributesUI (AttributesUI.kt:31)");
            }
            Modifier fillWidth = r.h(Modifier.Companion, 0.0F, 1, null);
            // Padding 37 is passed to o_2.c, and spacing 20 together with e_2.a.g() builds the
            // arrangement.
            C_2 contentPadding = o_2.c(K1.i_2.q(37), 0.0F, 2, null);
            b_2.e_2 arrangement = b_2.a.n(K1.i_2.q(20), e_2.a.g());
            group.V(-444910201);
            // The builder is kept in the slot and rebuilt only when F(list) is true or the slot
            // still holds m_2.a.a(). A rebuilt builder captures the current list.
            boolean listChanged = group.F(list);
            Object remembered = group.D();
            if (listChanged || remembered == m_2.a.a()) {
                remembered = new Function1() {
                    @Override // kotlin.jvm.functions.Function1
                    public final Object invoke(Object obj) {
                        return AttributesUiKt.buildAttributeRow(list, (A_2) obj);
                    }
                };
                group.u(remembered);
            }
            group.P();
            // Takes the full-width modifier, padding, arrangement and cached builder with flags
            // 24966 and 490.
            j0.b_2.c(fillWidth, null, contentPadding, false, arrangement, null, null, false, null, (Function1) remembered, group, 24966, 490);
            if (p_2.H()) {
                p_2.O();
            }
        }
        b1_2 scope = group.l();
        if (scope != null) {
            scope.a(new eg.n_2() {
                @Override // eg.n_2
                public final Object invoke(Object obj, Object obj2) {
                    return AttributesUiKt.updateAttributes(list, changed, (m_2) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    /**
     * Registers list.size() items on the scope. Keys come from attributeKey through ItemKeyMapper,
     * and content types are null for every element through NullKeyLambda. Each item's content is
     * an AttributeItemsContent over the same list, wrapped by J0.d_2.b with key -632812321, the
     * same key that class passes to B0.p_2.P.
     */
    private static final Unit buildAttributeRow(final java.util.List<Course.Attribute> list, A_2 $this$LazyRow) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$LazyRow, "$this$LazyRow");
        Function1 key = new Function1() {
            @Override // kotlin.jvm.functions.Function1
            public final Object invoke(Object obj) {
                return AttributesUiKt.attributeKey((Course.Attribute) obj);
            }
        };
        NullKeyLambda contentType = NullKeyLambda.INSTANCE;
        $this$LazyRow.b(list.size(), new ItemKeyMapper(key, list), new ItemContentTypeMapper(contentType, list),
                J0.d_2.b(-632812321, true, new AttributeItemsContent(list)));
        return Unit.INSTANCE;
    }

    /**
     * The key is the attribute's id, so two attributes with the same id give equal keys; a null
     * attribute throws from checkNotNullParameter.
     */
    private static final Object attributeKey(Course.Attribute attribute) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(attribute, "attribute");
        return attribute.getId();
    }

    private static final Unit updateAttributes(java.util.List list, int changed, m_2 composer, int force) {
        Attributes(list, composer, P0_2.a(changed | 1));
        return Unit.INSTANCE;
    }

    public static final void displayAttributeItem(Course.Attribute attribute, m_2 composer, int changed) {
        // Forwards unchanged to the private AttributeItem; AttributeItemsContent calls it with
        // changed 0.
        AttributeItem(attribute, composer, changed);
    }
}
