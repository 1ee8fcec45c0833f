/*
 * Factory for TextSegmenter; each call returns a new GraphemeSegmenter, so callers never share
 * iteration state.
 */
package app.ui.ellipsis;

public abstract class TextSegmenters {
    public static final TextSegmenter create() {
        return new GraphemeSegmenter();
    }
}
