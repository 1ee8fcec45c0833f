package markdown;

import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.markdown.plugins.ImageSizeCalculator;

import app.tools.MarkdownLinkOpener;

import engine.MarkdownParser;
import engine.MarkdownPlugin;

import theme.MarkdownTheme;

import dsl.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * MarkdownPlugin that configures TextViews for markdown display 
 * with links, theme, and post-processing.
 */
public final class TextViewPlugin extends MarkdownPlugin {
    /**
     * MarkdownRenderer passes the same Context as both context and displayContext.
     */
    final MarkdownRenderer.Options options;
    final Context context, displayContext;

    TextViewPlugin(MarkdownRenderer.Options options,
                    Context context, Context displayContext) {
        super();
        this.options = options;
        this.context = context;
        this.displayContext = displayContext;
    }

    @Override
    public void configure(MarkdownParser.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");

        // Configure link handling.
        builder.setLinkClickHandler((View p0, String p1) -> {
            openLink(this.context, p0, p1);
        });

        // Image size calculator.
        builder.setImageSizeCalculator(new ImageSizeCalculator());
    }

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
        // Skipped when no listener is configured, so a listener set earlier stays in place.
        if (listener != null) linkMethod.setListener(listener);
        textView.setMovementMethod(linkMethod);

        // Apply foreground color spans to the text paint.
        CharSequence text = textView.getText();
        // Plain, unspanned text has no spans, so the paint is left as it is.
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            Object[] spans = spanned.getSpans(
                    0, spanned.length(), ForegroundColorSpan.class);
            Intrinsics.checkNotNullExpressionValue(spans, "getSpans(...)");
            // Each span writes its colour into the same TextPaint, so the last span wins. Example:
            // spans red then blue leave the paint blue.
            for (Object obj : spans) {
                ForegroundColorSpan span = (ForegroundColorSpan) obj;
                TextPaint paint = textView.getPaint();
                span.updateDrawState(paint);
            }
        }
    }

    @Override
    public void afterSetSpanned(TextView textView, Spanned markdown) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(markdown, "markdown");
    }

    @Override
    public String processMarkdown(String text) {
        Intrinsics.checkNotNullParameter(text, "markdown");
        // The configured transform must return a String or this cast throws.
        return (String) this.options.getTextTransform().invoke(text);
    }

    @Override
    public void configureTheme(MarkdownTheme.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        builder.setEmphasisColor(
                this.options.getEmphasisColor())
                .setCodeTextSize(this.options.getCodeTextSize())
                .setCodeTypeface(this.options.getCodeTypeface())
                .setLinkColor(this.options.getLinkColor())
                .setUnderlineLinks(this.options.isUnderlineLinks())
                .setBlockSpacing(this.options.getBlockSpacing())
                .setHeadingColor(this.options.getHeadingColor())
                .setQuoteBarWidth(this.options.getQuoteBarWidth())
                .setCodeBlockPadding(this.options.getCodeBlockPadding())
                .setCodeBlockMargin(this.options.getCodeBlockMargin())
                .setThematicBreakColor(this.options.getThematicBreakColor())
                .setListIndent(this.options.getListIndent())
                .setHeadingTypeface(this.options.getHeadingTypeface())
                .setTextSize(this.options.getTextSize())
                .setListItemSpacing(this.options.getListItemSpacing())
                .setBodyTypeface(this.options.getBodyTypeface())
                .setBulletIndent(this.options.getBulletIndent())
                .setTableBorderWidth(this.options.getTableBorderWidth())
                .setTableCellPadding(this.options.getTableCellPadding())
                .setTableHeaderColor(this.options.getTableHeaderColor())
                .setCodeBlockMargin(DimensionUtils.dp(displayContext, 6))
                .setHeadingScales(this.options.getHeadingScales())
                .setTableRowSpacing(this.options.getTableRowSpacing())
                .setCodeTextColor(this.options.getCodeTextColor());
    }
}
