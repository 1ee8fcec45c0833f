/*
 * Lists what a page row or list can ask of the reader screen: TextView styling, chapter, page and
 * highlight selection, search, dismissal, and saving notes or page edits. Methods taking a
 * Function1 deliver their result through it, such as a BookHighlight list for onPageLongClick or a
 * Long for onPageEdited.
 */
package app.reader.adapters;

import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import app.reader.BookHighlight;
import app.reader.EpubChapter;
import app.reader.EpubPage;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import markdown.MarkdownRenderer;

public interface ReaderCallback {
    void applyTextSize(TextView textView);

    void applyTextStyle(TextView textView);

    MutableLiveData<Object> getLifecycleOwner();

    MarkdownRenderer getStyleProvider();

    void onChapterSelected(EpubChapter chapter);

    void onDismiss();

    void onHighlightRangeChanged(long highlightId, int newStart, int newEnd);

    void onHighlightSelected(BookHighlight highlight);

    void onNoteSaved(String text, Function1<Object, Unit> callback);

    void onPageEdited(EpubPage page, int start, int end, String text, Function1<Long, Unit> callback);

    void onPageLongClick(EpubPage page, Function1<List<BookHighlight>, Unit> callback);

    void onPageSelected(int page);

    void onSearchQuery(String query);
}
