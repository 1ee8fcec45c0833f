package markdown;

import android.content.Context;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import nodes.Heading;

import app.markdown.plugins.EpubLinkResolver;
import app.markdown.plugins.ImageSizeCalculator;

import app.text.span.HeadingSpanFactory;

import app.tools.MarkdownLinkOpener;

import app.ui.extensions.StringExtensionsKt;
import app.ui.extensions.UriExtensionsKt;

import engine.MarkdownParser;
import engine.MarkdownPlugin;
import engine.NodeConfig;

import theme.MarkdownTheme;

import dsl.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

import strings.StringUtils;

/**
 * MarkdownPlugin that configures TextViews to display markdown 
 * content with images, link handling and theme configuration.
 */
public final class ImagePlugin extends MarkdownPlugin {
    /**
     * Both contexts receive the same Context from ImageMarkdownRenderer.
     */
    final Context context, displayContext;
    final ImageMarkdownRenderer.ImageOptions options;

    ImagePlugin(Context context,
                    ImageMarkdownRenderer.ImageOptions options,
                    Context displayContext) {
        this.context = context;
        this.options = options;
        this.displayContext = displayContext;
    }

    @Override
    public void configure(MarkdownParser.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");

        // Configure link handling.
        builder.setLinkClickHandler((View p0, String p1) -> {
            handleLinkClick(
                this.context, this.options, p0, p1);
        });

        // Link resolver & size calculator.
        EpubLinkResolver resolver = new EpubLinkResolver();
        builder.setLinkResolver(resolver);
        ImageSizeCalculator calculator = new ImageSizeCalculator();
        builder.setImageSizeCalculator(calculator);
    }

    /**
     * Links starting with "http" go to the browser; everything else is opened locally and then
     * passed to the image click handler.
     */
    private static final void handleLinkClick(Context context, 
                        ImageMarkdownRenderer.ImageOptions options,
                            View view, String link) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(link, "link");
        // If it is a web link, open it
        if (StringUtils.startsWith(link, "http", false, 2, null)) {
            Uri uri = StringExtensionsKt.parseUriOrNull(link);
            // A web link that does not parse is ignored without any feedback.
            if (uri != null) {
                UriExtensionsKt.openUriInBrowser(uri, context);
            }
        }
        // Otherwise, handle it locally
        else {
            // The local opener runs first, then the handler gets the same link.
            MarkdownLinkOpener.instance.openLink(context, view, link);
            options.getImageClickHandler().invoke(link);
        }
    }

    @Override
    public void configureNodes(NodeConfig.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // Headings take the emphasis colour, which is 0 (transparent) unless set.
        builder.add(
            Heading.class, 
                new HeadingSpanFactory(this.options.getEmphasisColor()));
    }

    @Override
    public void afterSetText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "textView");

        // Apply color spans.
        CharSequence text = textView.getText();
        // Same as in TextViewPlugin: spans update the paint in turn, so the last span's colour is
        // what remains.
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
    public void configureTheme(MarkdownTheme.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // Each setter takes the ImageOptions getter written next to it; most of these stay 0
        // because ImageOptions never assigns them.
        builder.setEmphasisColor(
                this.options.getCodeBlockColor())
                .setCodeTextSize(this.options.getQuoteColor())
                .setCodeTypeface(this.options.getCodeTypeface())
                .setLinkColor(this.options.getLinkColor())
                .setUnderlineLinks(this.options.isUnderlineLinks())
                .setBlockSpacing(this.options.getBlockSpacing())
                .setHeadingColor(this.options.getCodeBlockMargin())
                .setQuoteBarWidth(this.options.getBulletIndent())
                .setCodeBlockPadding(this.options.getTableBorderWidth())
                .setCodeBlockMargin(this.options.getTableCellPadding())
                .setThematicBreakColor(this.options.getCodeTextSize())
                .setListIndent(this.options.getListIndent())
                .setHeadingTypeface(this.options.getHeadingTypeface())
                .setTextSize(this.options.getTextSize())
                .setListItemSpacing(this.options.getImageSpacing())
                .setBodyTypeface(this.options.getBodyTypeface())
                .setBulletIndent(this.options.getTableBorderColor())
                .setTableBorderWidth(this.options.getCodeBlockPadding())
                .setTableCellPadding(this.options.getTableHeaderColor())
                .setTableHeaderColor(this.options.getListItemSpacing())
                .setCodeBlockMargin(DimensionUtils.dp(displayContext, 6))
                .setHeadingScales(this.options.getHeadingScales())
                .setTableRowSpacing(this.options.getQuoteBarColor())
                .setCodeTextColor(this.options.getTextColor());
    }
}
