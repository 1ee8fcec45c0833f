/*
 * Stepwise boundary iterator: set the text, then call next() and read current(); the caller in
 * MiddleEllipsisText stops once next() returns -1.
 */
package app.ui.ellipsis;

public interface TextSegmenter {
    void setText(String text);

    int current();

    int next();
}
