/*
 * Turns markdown into Android Spanned text through a Markwon instance built once, in the
 * constructor, from an Options object that a caller's lambda fills. The core, table, image, HTML,
 * linkify and TextViewPlugin plugins are built from that object. TextViewPlugin unescapes a few
 * HTML entities before parsing and installs link and color handling after each setText. setSpanned
 * and toSpanned obtain the instance through getRenderer, so a subclass overriding it redirects
 * both without touching the private field.
 */
package markdown;

import kotlin.Unit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.widget.TextView;

import io.noties.markwon.Markwon;

import extensions.NumberKt;

import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.noties.markwon.html.HtmlPlugin;

import app.markdown.plugins.ColorSpanPlugin;

import imageplugin.ImagePlugin;
import imageplugin.ImageTheme;

import kotlin.jvm.functions.Function1;

import io.noties.markwon.linkify.LinkifyPlugin;

import io.noties.markwon.core.CorePlugin;

import kotlin.text.StringsKt;

/**
 * Markdown renderer that converts markdown strings to native Android Spanned content.
 */
public class MarkdownRenderer {
    /**
     * Set once in the constructor. A subclass that overrides getRenderer leaves this instance
     * built but bypassed by setSpanned and toSpanned.
     */
    private final Markwon renderer;

    /**
     * @param context Android context
     * @param builder lambda configurando opciones de renderizado
     */
    /** A renderer with the default options. */
    public MarkdownRenderer(Context context) {
        // Equivalent to passing a builder that keeps every default.
        this(context, options -> noOp((Options) options));
    }

    public MarkdownRenderer(Context context, Function1<? super Options, Unit> builder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(builder, "builder");
        // The lambda mutates options in place and its Unit result is discarded. Everything below
        // reads options only after it returns.
        Options options = new Options();
        builder.invoke(options);
        
        // Only five Options values feed this theme, and they are copied now. With the defaults,
        // the corner radius receives lineSpacing 1.0f and the background receives textColor
        // 0xFF000000.
        ImageTheme theme = new ImageTheme.Builder()
                .setStrokeWidth(options.getParagraphSpacing())
                .setBackgroundColor(options.getTextColor())
                .setTitleColor(options.getQuoteColor())
                .setAccentColor(options.getQuoteBarColor())
                .setCornerRadius(options.getLineSpacing())
                .build();
        
        // CorePlugin is listed explicitly ahead of the others. context is passed to TextViewPlugin
        // both as its link context and as its display context.
        Markwon built = Markwon.builder(context)
                .usePlugin(CorePlugin.create())
                .usePlugin(TablePlugin.create(it -> {
                    applyRules(options, it);
                }))
                .usePlugin(ImagePlugin.factory.create(context, theme))
                .usePlugin(HtmlPlugin.create(it -> {
                    addPlugin(it);
                }))
                .usePlugin(LinkifyPlugin.create())
                .usePlugin(new TextViewPlugin(options, context, context))
                .build();
        
        Intrinsics.checkNotNullExpressionValue(built, "with(...)");
        this.renderer = built;
    }

    /**
     * Bit 2 of mask marks the builder as omitted, which substitutes the no-op builder whatever
     * function holds. ImageMarkdownRenderer passes null with mask 2, so Options keeps its
     * defaults. Mask 0 with a null function would fail the not-null check in the main constructor.
     */
    public MarkdownRenderer(
            Context context, Function1 function, 
            int mask, DefaultConstructorMarker marker) {
        this(
            context, 
            (mask & 2) != 0 ? (options -> noOp((Options) options)) : function
        );
    }

    private static Unit noOp(MarkdownRenderer.Options $this$noOp) {
        Intrinsics.checkNotNullParameter($this$noOp, "<this>");
        return Unit.INSTANCE;
    }

    /**
     * ruleColor (default 0xFF888888) is the only Options value that reaches TableTheme.
     */
    private static void applyRules(
            MarkdownRenderer.Options options,
            TableTheme.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "it");
        builder.tableBorderColor(options.getRuleColor());
    }

    /**
     * The base renderer registers a single HTML tag handler, ColorSpanPlugin.
     */
    private static void addPlugin(HtmlPlugin plugin) {
        Intrinsics.checkNotNullParameter(plugin, "it");
        plugin.addHandler(new ColorSpanPlugin());
    }

    /**
     * ImageMarkdownRenderer overrides this to return its own instance.
     */
    public Markwon getRenderer() {
        return this.renderer;
    }

    /**
     * @param textView TextView target
     * @param markdown texto markdown
     */
    public final void setMarkdown(TextView textView, String markdown) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(markdown, "text");
        // A null markdown string fails the check, which reports it under the parameter name
        // "text".
        MarkdownViewKt.setMarkdownText(textView, this, markdown);
    }

    /**
     * @param textView TextView target
     * @param spanned spanned content (already parsed markdown)
     */
    public final void setSpanned(TextView textView, Spanned spanned) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(spanned, "spanned");
        // setParsedMarkdown runs each plugin's beforeSetText and afterSetText around setText.
        // TextViewPlugin therefore reinstalls link handling and color spans even for pre-parsed
        // content, while processMarkdown does not run on this path.
        this.getRenderer().setParsedMarkdown(textView, spanned);
    }

    /** @param text markdown */
    public final CharSequence toSpanned(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // toMarkdown parses and then renders, so TextViewPlugin's entity unescaping applies to the
        // input before parsing. No TextView is touched.
        Spanned spanned = this.getRenderer().toMarkdown(text);
        Intrinsics.checkNotNullExpressionValue(spanned, "toMarkdown(...)");
        return spanned;
    }

    /** Rendering options builder with defaults. */
    public static final class Options {

        /**
         * Fields the constructor leaves unset stay 0, or null for imageLoader. Setters exist only
         * for imageLoader and codeTypeface, so headingColor, emphasisColor, codeTextSize and
         * tableRowSpacing remain 0 for every instance.
         */
        private int textColor;
        private int paragraphSpacing;
        private Typeface codeTypeface;
        private int quoteBarColor;
        private float lineSpacing;
        private int blockSpacing;
        private int quoteColor;
        private int ruleColor;
        private int listItemSpacing;
        private int codeBlockMargin;
        private Typeface bodyTypeface;
        private int listIndent;
        private float[] headingScales;
        private int codeBlockPadding;
        private int headingColor;
        private int thematicBreakColor;
        private int linkColor;
        private int codeTextSize;
        private Typeface headingTypeface;
        private int quoteBarWidth;
        private int bulletIndent;
        /**
         * A LinkClickMethod touch listener. TextViewPlugin installs it on the shared
         * LinkClickMethod only when it is non-null.
         */
        private LinkClickMethod.OnLinkTouchListener imageLoader;
        private int codeTextColor;
        private boolean underlineLinks;
        private int tableCellPadding;
        private int tableHeaderColor;
        private int tableBorderWidth;
        private int emphasisColor;
        /**
         * Has no setter, so every instance applies the entity unescaping below to markdown before
         * it is parsed.
         */
        private Function1 textTransform;
        private int textSize;
        private int tableRowSpacing;

        public Options() {
            // Text transform: unescape HTML entities
            this.textTransform = text -> {
                String it = (String) text;
                return this.unescapeWith(this, it); 
            };
            this.linkColor = 0xFF0000FF;
            this.underlineLinks = true;
            this.blockSpacing = NumberKt.dpToPx(24);
            this.listIndent = NumberKt.dpToPx(6);
            this.listItemSpacing = NumberKt.dpToPx(16);
            Typeface typeface = Typeface.DEFAULT;
            Intrinsics.checkNotNullExpressionValue(typeface, "DEFAULT");
            this.bodyTypeface = typeface;
            Intrinsics.checkNotNullExpressionValue(this.bodyTypeface, "DEFAULT");
            this.headingTypeface = this.bodyTypeface;
            this.textSize = NumberKt.spToPx(14);
            Intrinsics.checkNotNullExpressionValue(this.headingTypeface, "DEFAULT");
            this.codeTypeface = this.headingTypeface;

            // One multiplier per heading level, 1 through 6, largest first.
            this.headingScales = new float[]{
                    1.35f, 1.2f, 1.1f, 1.0f, 0.85f, 0.7f};
            this.codeTextColor = 0xFFFFFFFF;
            this.paragraphSpacing = NumberKt.dpToPx(8);
            // Body text defaults to opaque black, code text to opaque white.
            this.textColor = 0xFF000000;
            this.quoteColor = 0xFF888888;
            this.quoteBarColor = 0xFF888888;
            this.lineSpacing = 1.0f;
            this.ruleColor = 0xFF888888;
        }

        /** @return listener de toques en enlaces, o {@code null} si no está configurado */
        public final LinkClickMethod.OnLinkTouchListener getImageLoader() { 
            return this.imageLoader; 
        }

        /**
         * There is no null check, unlike setCodeTypeface, so null clears the listener from this
         * Options only. The shared LinkClickMethod keeps whatever listener it already had.
         */
        public final void setImageLoader(
                LinkClickMethod.OnLinkTouchListener value) { 
            this.imageLoader = value; 
        }
        
        public final Function1 getTextTransform() { 
            return this.textTransform; 
        }

        public final int getLinkColor() { 
            return this.linkColor; 
        }

        /** @return {@code true} si se muestran subrayados en los links */
        public final boolean isUnderlineLinks() { 
            return this.underlineLinks; 
        }

        public final int getBlockSpacing() { 
            return this.blockSpacing; 
        }

        public final int getListIndent() { 
            return this.listIndent; 
        }

        public final int getListItemSpacing() { 
            return this.listItemSpacing; 
        }

        public final int getCodeBlockMargin() { 
            return this.codeBlockMargin; 
        }

        public final Typeface getBodyTypeface() { 
            return this.bodyTypeface; 
        }

        public final float[] getHeadingScales() { 
            return this.headingScales; 
        }

        public final int getTextSize() { 
            return this.textSize; 
        }
        
        public final Typeface getHeadingTypeface() { 
            return this.headingTypeface; 
        }
        
        public final Typeface getCodeTypeface() { 
            return this.codeTypeface; 
        }
        
        public final int getCodeTextColor() { 
            return this.codeTextColor; 
        }

        public final int getHeadingColor() { 
            return this.headingColor; 
        }

        public final int getBulletIndent() { 
            return this.bulletIndent; 
        }

        public final int getParagraphSpacing() { 
            return this.paragraphSpacing; 
        }

        public final int getCodeBlockPadding() { 
            return this.codeBlockPadding; 
        }
        
        public final float getLineSpacing() { 
            return this.lineSpacing; 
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

        public final int getQuoteBarColor() { 
            return this.quoteBarColor; 
        }

        public final int getCodeTextSize() { 
            return this.codeTextSize; 
        }
        
        public final int getEmphasisColor() { 
            return this.emphasisColor; 
        }
        
        public final int getTextColor() { 
            return this.textColor; 
        }
        
        public final int getQuoteColor() { 
            return this.quoteColor; 
        }
        
        public final int getRuleColor() { 
            return this.ruleColor; 
        }
        
        public final int getThematicBreakColor() { 
            return this.thematicBreakColor; 
        }
        
        public final int getQuoteBarWidth() { 
            return this.quoteBarWidth; 
        }

        public final int getTableRowSpacing() { 
            return this.tableRowSpacing; 
        }

        public final void setCodeTypeface(Typeface value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.codeTypeface = value;
        }

        /**
         * Replacements are case-sensitive (4 is the defaults mask leaving ignoreCase false).
         * "&amp;" is handled first, so "&amp;lt;" becomes "&lt;" and then "<".
         */
        private final String unescapeHtml(String input) {
            // Only these four entities are decoded, and numeric references such as &#39; pass
            // through unchanged. For example, "a &lt;b&gt; &amp; c" becomes "a <b> & c".
            String output = input;
            output = StringsKt.replace(output, "&amp;", "&", false);
            output = StringsKt.replace(output, "&gt;", ">", false);
            output = StringsKt.replace(output, "&lt;", "<", false);
            output = StringsKt.replace(output, "&quot;", "\"", false);
            return output;
        }

        private static String unescapeWith(
                MarkdownRenderer.Options $this, String it) {
            Intrinsics.checkNotNullParameter(it, "it");
            return $this.unescapeHtml(it);
        }
    }
}
