/*
 * Handles HTML image elements whose source is in xlink:href, turning them into the spans Markwon
 * uses for commonmark Image nodes. handle makes sure the tag covers some text and visits its child
 * tags. renderImage then resolves the destination through the configured processor, builds an
 * ImageSize from width and height attributes, stores destination, size and a replacement-text flag
 * in renderProps, and calls the Image span factory. parseDimension splits each size into a number
 * and an optional unit. A tag with no source, or a missing factory, gets no span.
 */
package app.markdown.plugins;

import org.commonmark.node.Image;

import kotlin.collections.CollectionsKt;

import android.text.TextUtils;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpannableBuilder;

import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.MarkwonHtmlRenderer;
import io.noties.markwon.html.TagHandler;

import java.util.Collection;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSize;
import kotlin.text.StringsKt;

public final class ImagePlugin extends TagHandler {

    /**
     * Scans from the end for the last digit, parses everything up to and including it as the
     * number, and treats the rest as the unit. "50%" gives 50 and "%", "12.5em" gives 12.5 and
     * "em", and "300" gives 300 with a null unit. Text with no digit, or with a non-numeric head
     * such as "a5", gives null.
     */
    private ImageSize.Dimension parseDimension(String dimensionText) {
        if(TextUtils.isEmpty(dimensionText))
            return null;
        int startIndex = 0;
        int numericEndIndex = 0;
        int length = dimensionText.length();

        // The loop returns at the first digit it meets from the right, whether parsing succeeds or
        // not.
        for(int index = length - 1; -1 < index; --index) {
            if (Character.isDigit(dimensionText.charAt(index))) {
                numericEndIndex = index + 1;
                try {
                    String valueText = dimensionText.substring(startIndex, numericEndIndex);
                    Intrinsics.checkNotNullExpressionValue(valueText, "substring(...)");
                    float value = Float.parseFloat(valueText);
                    String unit = index == length - 1 ? null : dimensionText.substring(numericEndIndex, length);
                    return new ImageSize.Dimension(value, unit);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Parent attributes win, and the tag's own width and height only fill the gaps. A size is
     * returned when at least one part is parsed; the other part may be null.
     */
    private ImageSize parseImageSize(HtmlTag tag){
        ImageSize.Dimension widthSize = null;
        ImageSize.Dimension heightSize = null;

        // Only a block tag has a parent whose attributes can be read; an inline tag uses only its
        // own attributes.
        if(tag.isBlock()){
            HtmlTag parentTag = tag.getAsBlock().parent();
            if (parentTag != null) {
                Map<String,String> parentAttributes = parentTag.attributes();
                if (parentAttributes != null) {
                    String widthText = parentAttributes.get("width");
                    if(widthText != null) {
                        widthSize = parseDimension(widthText);
                    }

                    String heightText = parentAttributes.get("height");
                    if(heightText != null) {
                        heightSize = parseDimension(heightText);
                    }
                }
            }
        }

        if(widthSize != null && heightSize != null)
            return new ImageSize(widthSize, heightSize);

        if(widthSize == null){
            String widthText = (String) tag.attributes().get("width");
            if(widthText != null) {
                widthSize = parseDimension(widthText);
            }
        }

        if(heightSize == null){
            String heightText = (String) tag.attributes().get("height");
            if(heightText != null) {
                heightSize = parseDimension(heightText);
            }
        }

        // Example: a parent with width="50%" and a tag with height="20em" give width 50 in % and
        // height 20 in em; if nothing parses, the result is null.
        if(widthSize != null || heightSize != null)
            return new ImageSize(widthSize, heightSize);

        return null;
    }

    @Override
    public void handle(MarkwonVisitor visitor, MarkwonHtmlRenderer renderer, HtmlTag tag) {
        Intrinsics.checkNotNullParameter(visitor, "visitor");
        Intrinsics.checkNotNullParameter(renderer, "renderer");
        Intrinsics.checkNotNullParameter(tag, "tag");

        int start = tag.start();
        int end = tag.end();

        // an empty tag gets placeholder text so the span has something to cover
        if (start == end) {
            // Example: with 120 characters already built, the placeholder covers 120 to 130,
            // because "epub image" is ten characters long.
            start = visitor.length();
            visitor.builder().append("epub image");
            end = visitor.length();
        }

        timber.log.Timber.d("visitor start: " + start + " end: " + end);
        timber.log.Timber.d("tag start: " + tag.start() + " end: " + tag.end());

        if(tag.isBlock()){
            timber.log.Timber.d("image tag is block");
            // Child tags are visited before the image spans are applied, using the start and end
            // captured above.
            visitChildren(visitor, renderer, tag.getAsBlock());
        }

        MarkwonConfiguration configuration = visitor.configuration();
        Intrinsics.checkNotNullExpressionValue(configuration, "configuration(...)");
        RenderProps renderProps = visitor.renderProps();
        Intrinsics.checkNotNullExpressionValue(renderProps, "renderProps(...)");
        Object image = renderImage(configuration, renderProps, tag);
        if(image != null){
            // A null result, from a missing source or factory, leaves the covered text without an
            // image span.
            SpannableBuilder.setSpans(visitor.builder(), image, start, end);
        }
    }

    @Override
    public Collection supportedTags() {
        return CollectionsKt.listOf("image");
    }

    public final Object renderImage(MarkwonConfiguration configuration, RenderProps renderProps, HtmlTag tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        // Only xlink:href is read, so a src or href attribute is ignored; a blank value also gives
        // no span.
        String source = (String) tag.attributes().get("xlink:href");
        timber.log.Timber.d("src: " + source);
        if(source == null || StringsKt.isBlank(source)){
            return null;
        }

        io.noties.markwon.SpanFactory factory = configuration.spansFactory().get(Image.class);
        if(factory == null){
            return null;
        }

        // The configured processor may rewrite the value, for example by adding a scheme to a
        // relative path.
        String destination = configuration.imageDestinationProcessor().process(source);
        Intrinsics.checkNotNullExpressionValue(destination, "process(...)");
        timber.log.Timber.d("destination: " + destination);
        ImageSize imageSize = parseImageSize(tag);
        // imageSize may be null, and either of its parts may be null.
        timber.log.Timber.d("image size: " + (imageSize == null ? null : "width: " + (imageSize.width == null ? null : imageSize.width.value) + ", height: " + (imageSize.height == null ? null : imageSize.height.value)));
        // These props are written just before getSpans so that the factory reads this tag's
        // destination and size; a null size is stored as well.
        ImageProps.DESTINATION.set(renderProps, destination);
        ImageProps.IMAGE_SIZE.set(renderProps, imageSize);
        ImageProps.REPLACEMENT_TEXT_IS_LINK.set(renderProps, false);

        return factory.getSpans(configuration, renderProps);
    }
}
