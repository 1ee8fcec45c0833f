/*
 * Paragraph-level span that holds a non-null id and exposes it through getSpanId. It does not
 * draw, measure or style text itself.
 */
package app.text.span;

import android.text.style.ParagraphStyle;

import kotlin.jvm.internal.Intrinsics;

import ui.span.Identified;

public final class ParagraphIdSpan implements ParagraphStyle, Identified {
    private final String id;

    public ParagraphIdSpan(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    @Override // ui.span.Identified
    public String getSpanId() {
        return this.id;
    }
}
