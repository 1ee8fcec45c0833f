/*
 * Builds its own Markwon instance from an ImageOptions object and returns it from getRenderer, so
 * the inherited rendering methods go through this instance rather than the base one. The caller's
 * lambda fills the options once, before any plugin is created. Table theming, image fetching,
 * placeholders, the HTML tag handlers and markdown.ImagePlugin all keep a reference to that same
 * object. Image bytes come from the options' stream loader through an EpubFetcher scheme handler.
 * Taps from the HTML handlers and from the link resolver end in the options' two click callbacks.
 */
package markdown;

import kotlin.Unit;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.markdown.plugins.AudioSpanPlugin;
import app.markdown.plugins.ColorSpanPlugin;
import app.markdown.plugins.DefinitionListPlugin;
import app.markdown.plugins.EpubFetcher;
import app.markdown.plugins.HeadingPlugin;
import app.markdown.plugins.LinkPlugin;
import app.markdown.plugins.ParagraphPlugin;

import io.noties.markwon.Markwon;

import extensions.NumberKt;

import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.noties.markwon.html.HtmlPlugin;

import java.io.InputStream;

import kotlin.jvm.functions.Function1;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageSize;
import io.noties.markwon.image.ImagesPlugin;

import io.noties.markwon.linkify.LinkifyPlugin;

/**
 * Markdown renderer with image support.
 *
 * Extends MarkdownRenderer with its own engine: uses 
 * RuleFactory → 
 * RippleAnimationSpecs → BlockRegistry → markdown plugins → ApiBase chain. Accepts an {@link 
 * ImageOptions} builder lambda to configure text styling,
 * image stream loading and handlers for link clicks.
 */
public final class ImageMarkdownRenderer extends MarkdownRenderer {
    /**
     * Assigned once in the constructor and never reassigned. The superclass still holds the
     * default-option instance it built during the super call.
     */
    private final Markwon imageRenderer;

    /**
     * @param context Android context
     * @param builder lambda configurando opciones de renderizado
     */
    public ImageMarkdownRenderer(Context context, Function1 builder) {
        // A null builder with mask 2 makes the superclass substitute its no-op builder. The base
        // renderer is therefore fully built with default Options before the checks below run, and
        // the null is never invoked.
        super(context, (Function1) null, 2, (DefaultConstructorMarker) null);

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(builder, "builder");
        // The lambda edits these defaults in place and its return value is ignored. Every plugin
        // below captures this same object.
        ImageOptions options = new ImageOptions();
        builder.invoke(options);

        // Unqualified ImagePlugin resolves to markdown.ImagePlugin in this package, not the
        // app.markdown.plugins class that is registered as an HTML handler. The same context is
        // passed both as its link context and as its display context.
        Markwon built = Markwon.builder(context)
                .usePlugin(TablePlugin.create(it -> {
                    applyTheme(options, it);
                }))
                .usePlugin(ImagesPlugin.create(it -> {
                    configureImages(options, it);
                }))
                .usePlugin(HtmlPlugin.create(it -> {
                    addImagePlugins(context, options, it);
                }))
                .usePlugin(LinkifyPlugin.create())
                .usePlugin(new ImagePlugin(context, options, context))
                .build();

        Intrinsics.checkNotNullExpressionValue(built, "with(...)");
        this.imageRenderer = built;
    }

    /**
     * Only the table border color is themed, and it is taken from placeholderColor (default
     * 0xFF888888). The separate tableBorderColor field is not read here.
     */
    private static void applyTheme(
            ImageMarkdownRenderer.ImageOptions $options,
            TableTheme.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "it");
        builder.tableBorderColor($options.getPlaceholderColor());
    }

    /**
     * Adds a scheme handler that turns each image href into a stream, and a placeholder provider
     * that Markwon consults for each AsyncDrawable.
     */
    private static void configureImages(
            ImageMarkdownRenderer.ImageOptions options,
            ImagesPlugin plugin) {
        Intrinsics.checkNotNullParameter(plugin, "it");
        // getStreamLoader is looked up on every fetch rather than captured once when the handler
        // is registered.
        plugin.addSchemeHandler(new EpubFetcher(it -> {
            return loadImageStream(options, (String) it);
        }));
        plugin.placeholderProvider(it -> {
            // The placeholder is null unless the image node has both dimensions.
            return createPlaceholder(it);
        });
    }

    /**
     * With the default loader, NullStringHandler, the result is null for every href. A loader that
     * returns something other than an InputStream fails here with ClassCastException at fetch
     * time.
     */
    private static InputStream loadImageStream(
            ImageMarkdownRenderer.ImageOptions options,
            String href) {
        Intrinsics.checkNotNullParameter(href, "href");
        return (InputStream) options.getStreamLoader().invoke(href);
    }

    /**
     * Returns a fully transparent ColorDrawable whose bounds come from the node's width and height
     * values. The floats are truncated toward zero, so width 120.9 and height 80 give bounds 0, 0,
     * 120, 80. The dimension units are not consulted.
     */
    private static Drawable createPlaceholder(AsyncDrawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        ImageSize size = drawable.getImageSize();
        if (size != null && size.width != null && size.height != null) {
            ColorDrawable color =
                new ColorDrawable(0x00000000);
            color.setBounds(
                0, 0, (int) size.width.value, (int) size.height.value);
            return color;
        }
        return null;
    }

    /**
     * Registers seven tag handlers in order. The audio handler's tap callback forwards to
     * linkClickHandler, and the link handler's callback forwards to imageClickHandler. Both
     * callbacks ignore the View they receive.
     */
    private static void addImagePlugins(
            Context context,
            ImageMarkdownRenderer.ImageOptions options,
            HtmlPlugin it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.addHandler(new AudioSpanPlugin(context,
            (view, link) -> { 
                onLinkClick(options, view, link); 
            })
        );
        // Fully qualified because markdown.ImagePlugin, the Markwon plugin in this package, has
        // the same simple name.
        it.addHandler(new app.markdown.plugins.ImagePlugin());
        it.addHandler(new LinkPlugin(
            (view, link) -> { 
                onImageClick(options, view, link); 
            })
        );
        it.addHandler(new HeadingPlugin());
        it.addHandler(new ParagraphPlugin());
        it.addHandler(new DefinitionListPlugin());
        it.addHandler(new ColorSpanPlugin());
    }

    /**
     * Reached only from the AudioSpanPlugin callback. Only the link string is passed on, and the
     * default handler does nothing and returns Unit.
     */
    private static void onLinkClick(ImageMarkdownRenderer.ImageOptions options,
                                        View view, String link) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Intrinsics.checkNotNullParameter(link, "link");
        options.getLinkClickHandler().invoke(link);
    }

    /**
     * imageClickHandler also receives non-http links from markdown.ImagePlugin's link resolver, so
     * this one handler sees taps from both paths.
     */
    private static void onImageClick(ImageMarkdownRenderer.ImageOptions options, 
                                        View view, String link) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Intrinsics.checkNotNullParameter(link, "link");
        options.getImageClickHandler().invoke(link);
    }

    /**
     * setSpanned and toSpanned from the superclass go through this getter and so use imageRenderer.
     */
    @Override
    public Markwon getRenderer() {
        return this.imageRenderer;
    }

    /** Image options builder with sensible defaults. */
    public static final class ImageOptions {
        /**
         * Fields the constructor leaves unset keep Java's default of 0. Setters exist only for
         * codeTypeface, streamLoader, linkClickHandler and imageClickHandler, so values such as
         * codeBlockColor, emphasisColor and tableBorderColor stay 0 for every instance.
         */
        private int codeBlockColor;
        private Function1 streamLoader;
        private Function1 linkClickHandler;
        private Function1 imageClickHandler;
        private int textColor;
        private int bulletIndent;
        private int placeholderColor;
        private int tableBorderWidth;
        private int tableCellPadding;
        private int tableHeaderColor;
        private Typeface codeTypeface;
        private int quoteBarColor;
        private int codeBlockMargin;
        private int linkColor;
        /**
         * One multiplier per heading level, 1 through 6, largest first. The array is passed by
         * reference to the theme.
         */
        private float[] headingScales;
        private int codeBlockPadding;
        private int listItemSpacing;
        private int imageSpacing;
        private int codeTextSize;
        private Typeface headingTypeface;
        private boolean underlineLinks;
        private Typeface bodyTypeface;
        private int listIndent;
        private int tableBorderColor;
        private int textSize;
        private int emphasisColor;
        private int quoteColor;
        private int blockSpacing;

        /**
         * By default both callbacks do nothing and the stream loader yields null. Colors are ARGB
         * ints with full alpha. The dp and sp values go through NumberKt once, here, not on each
         * render.
         */
        public ImageOptions() {
            this.streamLoader = NullStringHandler.instance;
            this.linkClickHandler = text -> {
                String it = (String) text;
                return ignoreImage(it);
            };
            this.imageClickHandler = text -> {
                String it = (String) text;
                return ignoreLink(it);
            };
            this.placeholderColor = 0xFF888888;
            this.linkColor = 0xFF0000FF;
            this.underlineLinks = true;
            this.blockSpacing = NumberKt.dpToPx(24);
            this.listIndent = NumberKt.dpToPx(6);
            this.imageSpacing = NumberKt.dpToPx(16);
            Typeface typeface = Typeface.DEFAULT;
            Intrinsics.checkNotNullExpressionValue(typeface, "DEFAULT");
            // bodyTypeface, headingTypeface and codeTypeface all end up pointing at the same
            // Typeface.DEFAULT instance; setCodeTypeface replaces only codeTypeface.
            this.bodyTypeface = typeface;
            Intrinsics.checkNotNullExpressionValue(this.bodyTypeface, "DEFAULT");
            this.headingTypeface = this.bodyTypeface;
            this.textSize = NumberKt.spToPx(14);
            Intrinsics.checkNotNullExpressionValue(this.headingTypeface, "DEFAULT");
            this.codeTypeface = this.headingTypeface;
            this.headingScales = new float[]{
                    1.35f, 1.2f, 1.1f, 1.0f, 0.85f, 0.7f};
            // Text defaults to opaque white, whereas MarkdownRenderer.Options defaults to opaque
            // black.
            this.textColor = 0xFFFFFFFF;
        }

        /**
         * Both default handlers null-check their argument, so invoking one with null throws
         * NullPointerException instead of returning Unit.
         */
        private static Unit ignoreImage(String text) {
            Intrinsics.checkNotNullParameter(text, "it");
            return Unit.INSTANCE;
        }

        private static Unit ignoreLink(String text) {
            Intrinsics.checkNotNullParameter(text, "it");
            return Unit.INSTANCE;
        }

        public final Function1 getStreamLoader() {
            return this.streamLoader;
        }

        public final Function1 getLinkClickHandler() {
            return this.linkClickHandler;
        }

        public final Function1 getImageClickHandler() {
            return this.imageClickHandler;
        }

        /**
         * Read by applyTheme as the table border color. Image placeholders do not use it;
         * createPlaceholder always builds a transparent drawable.
         */
        public final int getPlaceholderColor() {
            return this.placeholderColor;
        }

        public final int getQuoteBarColor() {
            return this.quoteBarColor;
        }

        public final boolean isUnderlineLinks() {
            return this.underlineLinks;
        }

        public final float[] getHeadingScales() {
            return this.headingScales;
        }

        public final Typeface getHeadingTypeface() {
            return this.headingTypeface;
        }

        public final Typeface getBodyTypeface() {
            return this.bodyTypeface;
        }

        public final Typeface getCodeTypeface() {
            return this.codeTypeface;
        }

        public final int getTableBorderWidth() {
            return this.tableBorderWidth;
        }

        public final int getTableCellPadding() {
            return this.tableCellPadding;
        }

        public final int getTableHeaderColor() {
            return this.tableHeaderColor;
        }

        public final int getTableBorderColor() {
            return this.tableBorderColor;
        }

        public final int getBulletIndent() {
            return this.bulletIndent;
        }

        public final int getQuoteColor() {
            return this.quoteColor;
        }

        public final void setCodeTypeface(Typeface value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.codeTypeface = value;
        }

        /** @param fn function that returns the input stream for an href */
        public final void setStreamLoader(Function1 fn) {
            // The loader is called with the href string, and loadImageStream casts its result to
            // InputStream.
            Intrinsics.checkNotNullParameter(fn, "<set-?>");
            this.streamLoader = fn;
        }

        /** @param handler callback invoked with the clicked link */
        public final void setLinkClickHandler(Function1 handler) {
            Intrinsics.checkNotNullParameter(handler, "<set-?>");
            this.linkClickHandler = handler;
        }

        /** @param handler callback invoked with the clicked link */
        public final void setImageClickHandler(Function1 handler) {
            // Null is rejected. To silence taps, pass a function that ignores its argument.
            Intrinsics.checkNotNullParameter(handler, "<set-?>");
            this.imageClickHandler = handler;
        }

        public final int getTextColor() {
            return this.textColor;
        }

        public final int getLinkColor() {
            return this.linkColor;
        }

        public final int getBlockSpacing() {
            return this.blockSpacing;
        }

        public final int getCodeTextSize() {
            return this.codeTextSize;
        }

        public final int getListIndent() {
            return this.listIndent;
        }

        public final int getListItemSpacing() {
            return this.listItemSpacing;
        }

        public final int getImageSpacing() {
            return this.imageSpacing;
        }

        public final int getCodeBlockMargin() {
            return this.codeBlockMargin;
        }

        public final int getCodeBlockColor() {
            return this.codeBlockColor;
        }
        
        public final int getEmphasisColor() { 
            return this.emphasisColor; 
        }
        
        public final int getTextSize() { 
            return this.textSize; 
        }
        
        public final int getCodeBlockPadding() { 
            return this.codeBlockPadding; 
        }
    }
}
