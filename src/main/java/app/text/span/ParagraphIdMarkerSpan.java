/*
 * Paragraph-level span that only carries a non-null id string, returned by getSpanId. It applies
 * no styling or measurement of its own.
 */
package app.text.span;

import android.text.style.ParagraphStyle;

import kotlin.jvm.internal.Intrinsics;

import ui.span.Identified;

public final class ParagraphIdMarkerSpan implements ParagraphStyle, Identified {
    private final String id;

    public ParagraphIdMarkerSpan(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    @Override // ui.span.Identified
    public String getSpanId() {
        return this.id;
    }
}
