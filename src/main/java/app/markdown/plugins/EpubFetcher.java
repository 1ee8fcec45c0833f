/*
 * Serves epub-scheme image URLs from a caller-supplied function. handle strips the scheme prefix
 * to get a resource path, guesses a MIME type from the path's extension, and asks the callback for
 * an InputStream for that path. If a stream comes back, it returns an item that Markwon still has
 * to decode. When the callback returns null, it returns a transparent drawable instead.
 */
package app.markdown.plugins;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.InputStream;
import java.util.Collection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.noties.markwon.image.ImageItem;
import io.noties.markwon.image.SchemeHandler;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class EpubFetcher extends SchemeHandler {
    private final Function1 dataCallback;

    public EpubFetcher(Function1 dataCallback){
        this.dataCallback = dataCallback;
    }

    @Override
    public ImageItem handle(String raw, Uri uri) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        Intrinsics.checkNotNullParameter(uri, "uri");

        String resourcePath = raw.substring(7);
        timber.log.Timber.d("raw: " + raw);
        timber.log.Timber.d("uri: " + uri);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // A path with no dot uses the whole path as its extension, and an extension MimeTypeMap
        // does not know gives a null content type.
        String extension = StringsKt.substringAfterLast(resourcePath, ".", resourcePath);
        String contentType = mime.getMimeTypeFromExtension(extension);
        timber.log.Timber.d("content type: " + contentType);
        InputStream inputStream = (InputStream) this.dataCallback.invoke(resourcePath);
        if(inputStream != null){
            timber.log.Timber.d("has available input stream");
            ImageItem svgResult = ImageItem.withDecodingNeeded(contentType, inputStream);
            if(svgResult != null){
                return svgResult;
            }
        }

        ImageItem drawableResult = ImageItem.withResult(new ColorDrawable(0));
        Intrinsics.checkNotNullExpressionValue(drawableResult, "withResult(...)");
        return drawableResult;
    }

    @Override
    public Collection supportedSchemes() {
        return CollectionsKt.listOf("epub");
    }
}
