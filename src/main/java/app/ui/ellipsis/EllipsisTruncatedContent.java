/*
 * Composable body for the second subcomposition pass: it shortens the text to a start part, the
 * ellipsis string and an end part so it fits the incoming limit, then renders that string. It
 * reads per-character boxes from the layout that EllipsisTextContent left in the shared holder, so
 * that pass must already have stored a layout. The shortened string is cached in the composer and
 * rebuilt only when text, ellipsisText or the held layout changes. Grapheme cluster end offsets in
 * boundaries keep every cut between whole clusters.
 */
package app.ui.ellipsis;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.unit.Constraints;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import y0.w0_2;

final class EllipsisTruncatedContent implements Function2 {
    final String text;
    final String ellipsisText;
    final Ref.ObjectRef holder;
    final long color;
    final long secondaryColor;
    final FontStyle fontFamily;
    final FontWeight style;
    final FontFamily fontFamilySpec;
    final long letterSpacing;
    final TextDecoration fontWeight;
    final TextAlign fontStyle;
    final long lineHeight;
    final boolean softWrap;
    final Function1 onTextLayout;
    final TextStyle textStyle;
    final Constraints constraints;
    /**
     * Number of ellipsis characters in ellipsisText, used to scale the single measured ellipsis
     * width.
     */
    final int ellipsisCount;
    /**
     * End offsets of each grapheme cluster in text, in ascending order. Differences between
     * neighbouring entries give cluster lengths in chars.
     */
    final List boundaries;

    EllipsisTruncatedContent(String text, String ellipsisText, Ref.ObjectRef holder, long color,
                             long secondaryColor, FontStyle fontFamily, FontWeight style,
                             FontFamily fontFamilySpec, long letterSpacing, TextDecoration fontWeight,
                             TextAlign fontStyle, long lineHeight, boolean softWrap, Function1 onTextLayout,
                             TextStyle textStyle, Constraints constraints, int ellipsisCount, List boundaries) {
        this.text = text;
        this.ellipsisText = ellipsisText;
        this.holder = holder;
        this.color = color;
        this.secondaryColor = secondaryColor;
        this.fontFamily = fontFamily;
        this.style = style;
        this.fontFamilySpec = fontFamilySpec;
        this.letterSpacing = letterSpacing;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.lineHeight = lineHeight;
        this.softWrap = softWrap;
        this.onTextLayout = onTextLayout;
        this.textStyle = textStyle;
        this.constraints = constraints;
        this.ellipsisCount = ellipsisCount;
        this.boundaries = boundaries;
    }

    public final void composeEllipsizedText(Composer $composer, int $changed) {
        if (($changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-881615880, $changed, -1, "com.example.app.core.ui.core.compose.ellipsis.MiddleEllipsisText.<anonymous>.<anonymous> (MiddleEllipsisText.kt:92)");
        }
        $composer.startReplaceGroup(1641314239);
        // Keying the cache on holder.element means a new layout from the first pass invalidates
        // the cached string even when the text is unchanged.
        boolean invalid = $composer.changed(text) | $composer.changed(ellipsisText) | $composer.changed(holder.element);
        // Default result: when no shortening is needed, or text is empty, the full text is shown
        // unchanged.
        String string = text;
        Object string2 = $composer.rememberedValue();
        if (invalid || string2 == Composer.Companion.getEmpty()) {
            Object layoutResult = holder.element;
            Intrinsics.checkNotNull(layoutResult);
            // Shortens only when the last character ends beyond the available width
            if (text.length() > 0 && !(((TextLayoutResult) layoutResult).getBoundingBox(StringsKt.getLastIndex(text)).getRight() <= Constraints.l(constraints.r()))) {
                Object ellipsisLayout = holder.element;
                Intrinsics.checkNotNull(ellipsisLayout);
                // The box at text.length() is the single ellipsis character appended in the first
                // pass. With a 5 px dot and an ellipsisCount of 3, this gives 15 px.
                float ellipsisWidth = ((TextLayoutResult) ellipsisLayout).getBoundingBox(StringsKt.getLastIndex(text) + 1).getWidth() * ellipsisCount;
                // Width budget for the kept characters; for a limit of 100 and an ellipsis width
                // of 15, it is 85.
                float availableWidth = Constraints.l(constraints.r()) - ellipsisWidth;
                // end walks backward from the last char and start walks forward from 0.
                // boundariesLeft and startBoundary index the next cluster to take from each side.
                int end = StringsKt.getLastIndex(text);
                int boundariesLeft = CollectionsKt.getLastIndex(boundaries);
                List startSegments = new ArrayList<>();
                List endSegments = new ArrayList<>();
                int size = boundaries.size();
                int start = 0;
                int startBoundary = 0;
                float endWidth = 0.0F;
                float startWidth = 0.0F;
                // Takes whole grapheme clusters from the narrower side while they still fit beside the ellipsis
                outer:
                for (int step = 0; step < size && start < end; step++) {
                    Object startLayout = holder.element;
                    Intrinsics.checkNotNull(startLayout);
                    Rect startBox = ((TextLayoutResult) startLayout).getBoundingBox(start);
                    Object endLayout = holder.element;
                    Intrinsics.checkNotNull(endLayout);
                    Rect endBox = ((TextLayoutResult) endLayout).getBoundingBox(end);
                    // The start side is tried first, and only when it is not wider than the end
                    // side and its next character still fits. This fit test looks at the first
                    // character of the cluster only.
                    if (!(startWidth <= endWidth) || !(startWidth + startBox.getWidth() + endWidth <= availableWidth)) {
                        // Otherwise the end side is tried, provided it is not narrower. When
                        // neither side can take its next character, the break below ends the
                        // search.
                        if (startWidth >= endWidth && startWidth + endWidth + endBox.getWidth() <= availableWidth) {
                            int boundary = ((Number) boundaries.get(boundariesLeft)).intValue();
                            int previousBoundary = boundariesLeft - 1;
                            // Cluster length in chars, from the difference of two adjacent end
                            // offsets; for boundaries [1, 3] and boundariesLeft 1, this is 3 - 1 =
                            // 2.
                            int count = boundary - ((Number) boundaries.get(previousBoundary)).intValue();
                            List segment = new ArrayList<>();
                            int taken = 0;
                            while (true) {
                                if (taken >= count) {
                                    if (startWidth + endWidth <= availableWidth) {
                                        // Characters were collected back to front, so the segment
                                        // is prepended to keep the end part in text order.
                                        endSegments.addAll(0, segment);
                                        boundariesLeft = previousBoundary;
                                    }
                                    continue outer;
                                }
                                Object attempt;
                                // Any exception while reading a character or its box is captured
                                // as a Result failure. That stops taking characters, and the break
                                // after the loop then ends the search with what was collected so
                                // far.
                                try {
                                    Result.Companion companion = Result.Companion;
                                    segment.add(0, Character.valueOf(text.charAt(end)));
                                    Object charLayout = holder.element;
                                    Intrinsics.checkNotNull(charLayout);
                                    endWidth += ((TextLayoutResult) charLayout).getBoundingBox(end).getWidth();
                                    end--;
                                    attempt = Unit.INSTANCE;
                                } catch (Throwable e) {
                                    Result.Companion companion = Result.Companion;
                                    attempt = ResultKt.createFailure(e);
                                }
                                if ((attempt instanceof Result.Failure ? ((Result.Failure) attempt).exception : null) != null) {
                                    break;
                                }
                                taken++;
                            }
                        }
                        // Reached when neither side fits, or when taking from the end failed; it
                        // ends the search with the segments gathered so far.
                        break;
                    }
                    // The first cluster starts at offset 0, so its end offset boundaries.get(0) is
                    // already its length.
                    int count = startBoundary == 0 ? ((Number) boundaries.get(startBoundary)).intValue()
                            : ((Number) boundaries.get(startBoundary)).intValue() - ((Number) boundaries.get(startBoundary - 1)).intValue();
                    List segment = new ArrayList<>();
                    for (int taken = 0; taken < count; taken++) {
                        Object attempt;
                        try {
                            Result.Companion companion = Result.Companion;
                            segment.add(Character.valueOf(text.charAt(start)));
                            Object charLayout = holder.element;
                            Intrinsics.checkNotNull(charLayout);
                            startWidth += ((TextLayoutResult) charLayout).getBoundingBox(start).getWidth();
                            start++;
                            attempt = Unit.INSTANCE;
                        } catch (Throwable e) {
                            Result.Companion companion = Result.Companion;
                            attempt = ResultKt.createFailure(e);
                        }
                        // A failure while taking from the start ends the whole search, and the
                        // partial segment is not added.
                        if ((attempt instanceof Result.Failure ? ((Result.Failure) attempt).exception : null) != null) {
                            break outer;
                        }
                    }
                    // The cluster is kept only when its full width still fits the budget, since
                    // the earlier check measured just its first character.
                    if (startWidth + endWidth <= availableWidth) {
                        startSegments.addAll(segment);
                        startBoundary++;
                    }
                }
                // Joins the kept characters around the ellipsis; for "abcdefghijkl" shortened to
                // four per side with "...", this gives "abcd...ijkl".
                string = CollectionsKt.joinToString$default(startSegments, "", null, null, 0, null, null, 62, null) + ellipsisText
                        + CollectionsKt.joinToString$default(endSegments, "", null, null, 0, null, null, 62, null);
            }
            // Cached so later compositions with the same text, ellipsisText and layout reuse this
            // string without recomputing.
            $composer.updateRememberedValue(string);
            string2 = string;
        }
        String displayText = (String) string2;
        $composer.endReplaceGroup();
        // Renders the chosen string with the caller's styling and hands it the caller-supplied
        // onTextLayout callback, where the first pass records into holder instead.
        w0_2.b(
                displayText,
                null,
                color,
                secondaryColor,
                fontFamily,
                style,
                fontFamilySpec,
                letterSpacing,
                fontWeight,
                fontStyle,
                lineHeight,
                0,
                softWrap,
                1,
                0,
                onTextLayout,
                textStyle,
                $composer,
                0,
                3072,
                18434
        );
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object $composer, Object $changed) {
        // Function2 entry point; it unboxes the changed flags and delegates to
        // composeEllipsizedText.
        composeEllipsizedText((Composer) $composer, ((Number) $changed).intValue());
        return Unit.INSTANCE;
    }
}
