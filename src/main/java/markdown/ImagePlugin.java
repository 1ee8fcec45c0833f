/*
 * Adjusts a Markwon instance from ImageMarkdownRenderer's options. During build it installs the
 * link resolver, image destination and size handling, a heading span factory and theme values.
 * After each setText it pushes foreground color spans onto the view's paint. Web links open in a
 * browser; other links go to MarkdownLinkOpener and then to the options' imageClickHandler.
 */
package markdown;

import android.content.Context;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.commonmark.node.Heading;

import app.markdown.plugins.EpubLinkResolver;
import app.markdown.plugins.ImageSizeCalculator;

import app.text.span.HeadingSpanFactory;

import app.tools.MarkdownLinkOpener;

import app.ui.extensions.StringExtensionsKt;
import app.ui.extensions.UriExtensionsKt;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;

import io.noties.markwon.core.MarkwonTheme;

import dsl.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * MarkdownPlugin that configures TextViews to display markdown 
 * content with images, link handling and theme configuration.
 */
public final class ImagePlugin extends AbstractMarkwonPlugin {
    /**
     * context is used to open links, and displayContext only feeds DimensionUtils.dp for the code
     * block margin.
     */
    final Context context, displayContext;
    final ImageMarkdownRenderer.ImageOptions options;

    /**
     * Package-private. ImageMarkdownRenderer passes the same context for both Context arguments.
     */
    ImagePlugin(Context context,
                    ImageMarkdownRenderer.ImageOptions options,
                    Context displayContext) {
        this.context = context;
        this.options = options;
        this.displayContext = displayContext;
    }

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");

        // Configure link handling.
        builder.linkResolver((View view, String link) -> {
            handleLinkClick(
                this.context, this.options, view, link);
        });

        // Link resolver & size calculator.
        EpubLinkResolver resolver = new EpubLinkResolver();
        // Image destinations pass through EpubLinkResolver, and image bounds come from
        // ImageSizeCalculator. Both are new instances on each build.
        builder.imageDestinationProcessor(resolver);
        ImageSizeCalculator calculator = new ImageSizeCalculator();
        builder.imageSizeResolver(calculator);
    }

    private static final void handleLinkClick(Context context, 
                        ImageMarkdownRenderer.ImageOptions options,
                            View view, String link) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(link, "link");
        // If it is a web link, open it
        if (StringsKt.startsWith(link, "http", false)) {
            Uri uri = StringExtensionsKt.parseUriOrNull(link);
            if (uri != null) {
                UriExtensionsKt.openUriInBrowser(uri, context);
            }
        }
        // Otherwise, handle it locally
        else {
            // The link is opened first and the callback runs afterwards, so imageClickHandler runs
            // after MarkdownLinkOpener has acted.
            MarkdownLinkOpener.instance.openLink(context, view, link);
            options.getImageClickHandler().invoke(link);
        }
    }

    @Override
    public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // Replaces the heading span factory. With ImageOptions the color passed is always 0,
        // because emphasisColor has no setter.
        builder.setFactory(
            Heading.class, 
                new HeadingSpanFactory(this.options.getEmphasisColor()));
    }

    @Override
    public void afterSetText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "textView");

        // Apply color spans.
        CharSequence text = textView.getText();
        // Each updateDrawState sets the TextView paint's color to that span's color. The last span
        // getSpans returns therefore decides the paint color, and non-Spanned text or no spans
        // leaves the paint untouched.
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

    @Override
    public void configureTheme(MarkwonTheme.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // A later call on the same builder property overrides an earlier one. codeBlockMargin is
        // set twice, and the final DimensionUtils.dp value of 6 is kept, so getTableCellPadding
        // has no effect on the theme.
        builder.blockQuoteColor(
                this.options.getCodeBlockColor())
                .codeTextSize(this.options.getQuoteColor())
                .codeTypeface(this.options.getCodeTypeface())
                .linkColor(this.options.getLinkColor())
                .isLinkUnderlined(this.options.isUnderlineLinks())
                .blockMargin(this.options.getBlockSpacing())
                .headingBreakColor(this.options.getCodeBlockMargin())
                .blockQuoteWidth(this.options.getBulletIndent())
                .codeBlockBackgroundColor(this.options.getTableBorderWidth())
                .codeBlockMargin(this.options.getTableCellPadding())
                .thematicBreakColor(this.options.getCodeTextSize())
                .bulletListItemStrokeWidth(this.options.getListIndent())
                .headingTypeface(this.options.getHeadingTypeface())
                .codeBlockTextSize(this.options.getTextSize())
                .bulletWidth(this.options.getImageSpacing())
                .codeBlockTypeface(this.options.getBodyTypeface())
                .listItemColor(this.options.getTableBorderColor())
                .thematicBreakHeight(this.options.getCodeBlockPadding())
                .headingBreakHeight(this.options.getTableHeaderColor())
                .codeBackgroundColor(this.options.getListItemSpacing())
                .codeBlockMargin(DimensionUtils.dp(displayContext, 6))
                .headingTextSizeMultipliers(this.options.getHeadingScales())
                .codeBlockTextColor(this.options.getQuoteBarColor())
                .codeTextColor(this.options.getTextColor());
    }
}
