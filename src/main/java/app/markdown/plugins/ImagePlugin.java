package app.markdown.plugins;

import Ai.n_2;

import kotlin.collections.CollectionsKt;

import android.text.TextUtils;

import bf.r;
import bf.u_2;

import gf.m_2;

import java.util.Collection;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import nf.k_2;
import nf.l_2;
import kotlin.text.StringsKt;

public final class ImagePlugin extends m_2 {

    /**
     * Scans from the end for the last digit: the text up to it is the number and the rest is the
     * unit. Examples: "50%" gives 50 and "%", "12.5em" gives 12.5 and "em", and "300" gives 300
     * with a null unit. No digit or an unparsable number gives null.
     */
    private l_2.a_2 parseDimension(String dimensionText) {
        if(TextUtils.isEmpty(dimensionText))
            return null;
        int startIndex = 0;
        int numericEndIndex = 0;
        int length = dimensionText.length();

        for(int index = length - 1; -1 < index; --index) {
            if (Character.isDigit(dimensionText.charAt(index))) {
                numericEndIndex = index + 1;
                try {
                    String valueText = dimensionText.substring(startIndex, numericEndIndex);
                    Intrinsics.checkNotNullExpressionValue(valueText, "substring(...)");
                    float value = Float.parseFloat(valueText);
                    String unit = index == length - 1 ? null : dimensionText.substring(numericEndIndex, length);
                    return new l_2.a_2(value, unit);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Parent attributes win, and the tag's own width and height only fill the gaps. A size is
     * returned only when both parts are parsed; one part alone gives null.
     */
    private l_2 parseImageSize(gf.f_2 tag){
        l_2.a_2 widthSize = null;
        l_2.a_2 heightSize = null;

        if(tag.b()){
            gf.f_2 parentTag = tag.a().e();
            if (parentTag != null) {
                Map<String,String> parentAttributes = parentTag.c();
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

        // When both come from the parent, the tag's own attributes are never read.
        if(widthSize != null && heightSize != null)
            return new l_2(widthSize, heightSize);

        if(widthSize == null){
            String widthText = (String) tag.c().get("width");
            if(widthText != null) {
                widthSize = parseDimension(widthText);
            }
        }

        if(heightSize == null){
            String heightText = (String) tag.c().get("height");
            if(heightText != null) {
                heightSize = parseDimension(heightText);
            }
        }

        if(widthSize != null && heightSize != null)
            return new l_2(widthSize, heightSize);

        return null;
    }

    @Override
    public void a(bf.l_2 visitor, gf.j_2 renderer, gf.f_2 tag) {
        Intrinsics.checkNotNullParameter(visitor, "visitor");
        Intrinsics.checkNotNullParameter(renderer, "renderer");
        Intrinsics.checkNotNullParameter(tag, "tag");

        int start = tag.start();
        int end = tag.d();

        // an empty tag gets placeholder text so the span has something to cover
        if (start == end) {
            // The offsets are taken around the append, so the span covers exactly the inserted
            // text.
            start = visitor.length();
            visitor.builder().d("epub image");
            end = visitor.length();
        }

        timber.log.Timber.d("visitor start: " + start + " end: " + end);
        timber.log.Timber.d("tag start: " + tag.start() + " end: " + tag.d());

        if(tag.b()){
            timber.log.Timber.d("image tag is block");
            c(visitor, renderer, tag.a());
        }

        bf.g_2 configuration = visitor.t();
        Intrinsics.checkNotNullExpressionValue(configuration, "configuration(...)");
        r renderProps = visitor.l();
        Intrinsics.checkNotNullExpressionValue(renderProps, "renderProps(...)");
        // No span is set when renderImage returns null: a missing or blank href, or no factory.
        Object image = renderImage(configuration, renderProps, tag);
        if(image != null){
            u_2.k(visitor.builder(), image, start, end);
        }
    }

    @Override
    public Collection b() {
        return CollectionsKt.listOf("image");
    }

    public final Object renderImage(bf.g_2 configuration, r renderProps, gf.f_2 tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        // Only xlink:href is read; src and href attributes are ignored.
        String source = (String) tag.c().get("xlink:href");
        timber.log.Timber.d("src: " + source);
        if(source == null || StringsKt.isBlank(source)){
            return null;
        }

        bf.t_2 factory = configuration.e().a(n_2.class);
        if(factory == null){
            return null;
        }

        String destination = configuration.b().b(source);
        Intrinsics.checkNotNullExpressionValue(destination, "process(...)");
        timber.log.Timber.d("destination: " + destination);
        l_2 imageSize = parseImageSize(tag);
        // imageSize is either null or has both parts, so reading a and b here cannot hit null.
        timber.log.Timber.d("image size: " + (imageSize == null ? null : "width: " + imageSize.a.a + ", height: " + imageSize.b.a));
        k_2.a.e(renderProps, destination);
        k_2.c.e(renderProps, imageSize);
        k_2.b.e(renderProps, false);

        return factory.a(configuration, renderProps);
    }
}
