/*
 * Applies MarkdownRenderer.Options to Markwon at build time and to each TextView at render time.
 * processMarkdown runs the options' text transform before parsing. After every setText it sets the
 * shared LinkClickMethod as movement method and pushes foreground color spans onto the paint.
 * Theme values are copied once during build.
 */
package markdown;

import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.markdown.plugins.ImageSizeCalculator;

import app.tools.MarkdownLinkOpener;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;

import io.noties.markwon.core.MarkwonTheme;

import dsl.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * MarkdownPlugin that configures TextViews for markdown display 
 * with links, theme, and post-processing.
 */
public final class TextViewPlugin extends AbstractMarkwonPlugin {
    final MarkdownRenderer.Options options;
    /**
     * displayContext only feeds DimensionUtils.dp for the code block margin.
     */
    final Context context, displayContext;

    TextViewPlugin(MarkdownRenderer.Options options,
                    Context context, Context displayContext) {
        super();
        this.options = options;
        this.context = context;
        this.displayContext = displayContext;
    }

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");

        // Configure link handling.
        // Links open from the tapped view's Activity: the shared renderer holds the application context.
        builder.linkResolver((View view, String link) -> {
            openLink(view.getContext(), view, link);
        });

        // Image size calculator.
        builder.imageSizeResolver(new ImageSizeCalculator());
    }

    /**
     * Every link, web or not, goes to MarkdownLinkOpener, and no click callback from the options
     * is invoked.
     */
    private static final void openLink(
            Context context, View view, String link) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(link, "link");
        MarkdownLinkOpener.instance.openLink(context, view, link);
    }

    @Override
    public void afterSetText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "textView");

        // Configure link click handling.
        LinkClickMethod linkMethod = LinkClickMethod.Companion.getInstance();
        LinkClickMethod.OnLinkTouchListener listener = 
                this.options.getImageLoader();
        // The LinkClickMethod instance is shared, so a null imageLoader leaves in place any
        // listener set by an earlier render, including one from another renderer's options.
        if (listener != null) linkMethod.setListener(listener);
        // Set on every setText, replacing whatever movement method the view had.
        textView.setMovementMethod(linkMethod);

        // Apply foreground color spans to the text paint.
        CharSequence text = textView.getText();
        // Each updateDrawState sets the paint color to that span's color, so the last span
        // returned by getSpans wins. Non-Spanned text or no spans leaves the paint unchanged.
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            Object[] spans = spanned.getSpans(
                    0, spanned.length(), ForegroundColorSpan.class);
            Intrinsics.checkNotNullExpressionValue(spans, "getSpans(...)");
            for (Object obj : spans) {
                ForegroundColorSpan span = (ForegroundColorSpan) obj;
                TextPaint paint = textView.getPaint();
                span.updateDrawState(paint);
            }
        }
    }

    /**
     * Only validates its arguments; nothing else happens before the text is set.
     */
    @Override
    public void beforeSetText(TextView textView, Spanned markdown) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(markdown, "markdown");
    }

    @Override
    public String processMarkdown(String text) {
        Intrinsics.checkNotNullParameter(text, "markdown");
        // The transform's result is cast to String. With the only transform Options provides,
        // &amp;, &gt;, &lt; and &quot; are decoded in that order.
        return (String) this.options.getTextTransform().invoke(text);
    }

    @Override
    public void configureTheme(MarkwonTheme.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // codeBlockMargin is set twice, and the later DimensionUtils.dp value of 6 replaces
        // getCodeBlockMargin. Options fields that are never assigned, such as emphasisColor and
        // headingColor, reach the theme as 0.
        builder.blockQuoteColor(
                this.options.getEmphasisColor())
                .codeTextSize(this.options.getCodeTextSize())
                .codeTypeface(this.options.getCodeTypeface())
                .linkColor(this.options.getLinkColor())
                .isLinkUnderlined(this.options.isUnderlineLinks())
                .blockMargin(this.options.getBlockSpacing())
                .headingBreakColor(this.options.getHeadingColor())
                .blockQuoteWidth(this.options.getQuoteBarWidth())
                .codeBlockBackgroundColor(this.options.getCodeBlockPadding())
                .codeBlockMargin(this.options.getCodeBlockMargin())
                .thematicBreakColor(this.options.getThematicBreakColor())
                .bulletListItemStrokeWidth(this.options.getListIndent())
                .headingTypeface(this.options.getHeadingTypeface())
                .codeBlockTextSize(this.options.getTextSize())
                .bulletWidth(this.options.getListItemSpacing())
                .codeBlockTypeface(this.options.getBodyTypeface())
                .listItemColor(this.options.getBulletIndent())
                .thematicBreakHeight(this.options.getTableBorderWidth())
                .headingBreakHeight(this.options.getTableCellPadding())
                .codeBackgroundColor(this.options.getTableHeaderColor())
                .codeBlockMargin(DimensionUtils.dp(displayContext, 6))
                .headingTextSizeMultipliers(this.options.getHeadingScales())
                .codeBlockTextColor(this.options.getTableRowSpacing())
                .codeTextColor(this.options.getCodeTextColor());
    }
}
