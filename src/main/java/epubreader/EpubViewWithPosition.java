/*
 * Pairs a HighlightTextView with an int position as an immutable value whose equality, hash and
 * text form all depend on both fields, so it can serve as a map key or set entry.
 */
package epubreader;

import com.norletor.mahak.module.reader.epub.ui.view.HighlightTextView;

import kotlin.jvm.internal.Intrinsics;

public final class EpubViewWithPosition {

    private final HighlightTextView epubView;

    private final int position;

    public EpubViewWithPosition(HighlightTextView epubView, int position) {
        Intrinsics.checkNotNullParameter(epubView, "epubView");
        this.epubView = epubView;
        this.position = position;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EpubViewWithPosition)) {
            return false;
        } else {
            EpubViewWithPosition that = (EpubViewWithPosition) other;
            if (!Intrinsics.areEqual(this.epubView, that.epubView)) {
                return false;
            } else {
                return this.position == that.position;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the two fields: a view hash of 10 with position 3 gives 313, and large products
        // wrap around in int arithmetic without error.
        return this.epubView.hashCode() * 31 + this.position;
    }

    @Override
    public String toString() {
        HighlightTextView view = this.epubView;
        int pos = this.position;
        return "EpubViewWithPosition(epubView=" + view + ", position=" + pos + ")";
    }
}
