/*
 * Adapts a java.text.BreakIterator character instance to TextSegmenter so callers get grapheme
 * cluster boundaries. The iterator keeps its position between calls.
 */
package app.ui.ellipsis;

import java.text.BreakIterator;

public final class GraphemeSegmenter implements TextSegmenter {
    private final BreakIterator iterator;

    public GraphemeSegmenter() {
        iterator = BreakIterator.getCharacterInstance();
    }

    @Override
    public void setText(String text) {
        iterator.setText(text);
    }

    @Override
    public int current() {
        return iterator.current();
    }

    @Override
    public int next() {
        return iterator.next();
    }
}
