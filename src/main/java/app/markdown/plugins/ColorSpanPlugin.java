/*
 * Turns an inline CSS color declaration in a span tag's style attribute into a
 * ForegroundColorSpan. getSpans finds the first "color: ... ;" declaration with a regex, strips
 * the property name and the semicolon, and parses what remains with Color.parseColor. A missing
 * style attribute, no match, or an unparsable value all produce no span.
 */
package app.markdown.plugins;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import io.noties.markwon.RenderProps;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ColorSpanPlugin extends io.noties.markwon.html.tag.SimpleTagHandler {
    public static final ColorSpanPluginCompanion companion = new ColorSpanPluginCompanion();
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. The lookbehind rejects a match that follows a hyphen or
     * word character, so background-color is skipped. The lazy .*? stops at the first semicolon,
     * so a final declaration with no semicolon is not matched.
     */
    private static final Pattern colorPattern = Pattern.compile("(?<![-\\w])color:.*?;", 2);

    @Override
    public Collection supportedTags() {
        return CollectionsKt.listOf("span");
    }

    @Override
    public Object getSpans(io.noties.markwon.MarkwonConfiguration configuration, RenderProps renderProps, io.noties.markwon.html.HtmlTag tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        String style = (String) tag.attributes().get("style");
        if (style == null) {
            return null;
        }

        Matcher colorMatcher = colorPattern.matcher(style);
        int color = 0;
        if (colorMatcher.find()) {
            String colorText = colorMatcher.group();
            Intrinsics.checkNotNull(colorText);

            // Example: the match "color: #FF0000;" becomes "#FF0000" after both replacements and
            // the trim.
            colorText = StringsKt.replace(colorText, "color:", "", false);
            colorText = StringsKt.replace(colorText, ";", "", false);
            colorText = colorText.trim();

            try {
                Result.Companion companion = Result.Companion;
                // parseColor throws on text it does not recognise; the catch then leaves color at
                // 0.
                color = Color.parseColor(colorText);
            } catch (Throwable th) {
                Result.Companion companion2 = Result.Companion;
                ResultKt.createFailure(th);
            }
        }

        // Zero stands for "no color", so a value that parses to fully transparent black
        // (#00000000) is dropped as well.
        if (color != 0){
            return new ForegroundColorSpan(color);
        } else {
            return null;
        }
    }

    public static final class ColorSpanPluginCompanion {
        private ColorSpanPluginCompanion() {
        }

    }

}
