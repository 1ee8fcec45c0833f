/*
 * Routes a tapped markdown link to the right in-app screen by its prefix, or to the browser when
 * no prefix matches. openLink matches the prefix and extracts the argument. Each private opener
 * builds an intent restricted to this app's package, starts it, and catches any Throwable by
 * wrapping it in a Kotlin Result and logging it, so a failed start never propagates to the caller.
 * The openers differ only in action, payload and MIME type; all add the same flag.
 */
package app.tools;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.extensions.ContextExtensionsKt;

import kotlin.jvm.internal.Intrinsics;


import timber.log.Timber;
import kotlin.text.StringsKt;

public final class MarkdownLinkOpener {

    public static final MarkdownLinkOpener instance = new MarkdownLinkOpener();

    private MarkdownLinkOpener() {
    }

    /**
     * Passes the numeric id as an extra, not as intent data, so the target screen must read it
     * from the extras.
     */
    private final void openContent(Context context, long contentId) {
        Object result;
        Timber.d("markdown link open content");
        try {
            Result.Companion companion = Result.Companion;
            Intent intent = new Intent("com.norletor.mahak.action.VIEW_CONTENT")
                    .setPackage(context.getPackageName())
                    .putExtra("com.norletor.mahak.extra.CONTENT_ID", contentId)
                    .addFlags(67108864);

            context.startActivity(intent);
            result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }

        // The failure is read back from the Result; a successful start leaves errorOrNull null and
        // logs nothing.
        Throwable errorOrNull = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (errorOrNull != null) {
            Timber.e(errorOrNull);
        }
    }

    private final void openWebview(Context context, String url) {
        Object result;
        Timber.d("markdown link open webview");
        try {
            Result.Companion companion = Result.Companion;
            Intent intent = new Intent("com.norletor.mahak.action.OPEN_WEB")
                    .setPackage(context.getPackageName())
                    .setDataAndType(Uri.parse(url), "text/*")
                    .addFlags(67108864);

            context.startActivity(intent);
            result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }

        Throwable errorOrNull = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (errorOrNull != null) {
            Timber.e(errorOrNull);
        }
    }

    private final void openAparat(Context context, String videoHash) {
        Object result;
        Timber.d("markdown link play aparat");
        try {
            Result.Companion companion = Result.Companion;
            Intent intent = new Intent("com.norletor.mahak.action.PLAY_SITE_STREAM")
                    .setPackage(context.getPackageName())
                    .setDataAndType(Uri.parse("https://www.aparat.com/video/video/embed/videohash/" + videoHash + "/vt/frame?autoplay=yes&recom=none"), "text/*")
                    .addFlags(67108864);

            context.startActivity(intent);
            result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }

        Throwable errorOrNull = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (errorOrNull != null) {
            Timber.e(errorOrNull);
        }
    }

    private final void playAudio(Context context, String url) {
        Object result;
        Timber.d("markdown link play audio:" + url);
        try {
            Result.Companion companion = Result.Companion;
            Intent intent = new Intent("com.norletor.mahak.action.PLAY_AUDIO")
                    .setPackage(context.getPackageName())
                    .setDataAndType(Uri.parse(url), "audio/*")
                    .addFlags(67108864);

            context.startActivity(intent);
            result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }

        Throwable errorOrNull = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (errorOrNull != null) {
            Timber.e(errorOrNull);
        }
    }

    /**
     * Sends only the file name, as an extra with no data URI, to the HLS action.
     */
    private final void playHls(Context context, String fileName) {
        Object result;
        Timber.d("markdown link play hls");
        try {
            Result.Companion companion = Result.Companion;
            Intent intent = new Intent("com.norletor.mahak.action.PLAY_HLS")
                    .setPackage(context.getPackageName())
                    .putExtra("com.norletor.mahak.extra.FILE_NAME", fileName)
                    .addFlags(67108864);

            context.startActivity(intent);
            result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }

        Throwable errorOrNull = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (errorOrNull != null) {
            Timber.e(errorOrNull);
        }
    }

    private final void playVideo(Context context, String url) {
        Object result;
        Timber.d("markdown link play video");
        try {
            Result.Companion companion = Result.Companion;
            Intent intent = new Intent("com.norletor.mahak.action.PLAY_VIDEO")
                    .setPackage(context.getPackageName())
                    .setDataAndType(Uri.parse(url), "video/*")
                    .addFlags(67108864);

            context.startActivity(intent);
            result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }

        Throwable errorOrNull = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (errorOrNull != null) {
            Timber.e(errorOrNull);
        }
    }

    /**
     * Builds a YouTube embed URL from youtubeId with autoplay on and sends it to the same
     * site-stream action that openAparat uses.
     */
    private final void playYoutube(Context context, String youtubeId) {
        Object result;
        Timber.d("markdown link play youtube");
        try {
            Result.Companion companion = Result.Companion;
            Intent intent = new Intent("com.norletor.mahak.action.PLAY_SITE_STREAM")
                    .setPackage(context.getPackageName())
                    .setDataAndType(Uri.parse("https://www.youtube.com/embed/" + youtubeId + "?autoplay=1"), "text/*")
                    .addFlags(67108864);

            context.startActivity(intent);
            result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }

        Throwable errorOrNull = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (errorOrNull != null) {
            Timber.e(errorOrNull);
        }
    }

    /**
     * Prefixes are checked in a fixed order, case-sensitively, and the first match returns. For
     * example, "Video:x" matches nothing and goes to the browser.
     */
    public final void openLink(Context context, View view, String link) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(link, "link");
        // Plays a view sound effect before any routing, even if the link later fails to open.
        view.playSoundEffect(0);
        if (StringsKt.startsWith(link, "video:", false)) {
            // removePrefix keeps everything after "video:" as the URL, so a link that is only
            // "video:" yields an empty string.
            playVideo(context, StringsKt.removePrefix(link, "video:"));
            return;
        }

        if (StringsKt.startsWith(link, "audio:", false)) {
            playAudio(context, StringsKt.removePrefix(link, "audio:"));
            return;
        }

        if (StringsKt.startsWith(link, "aparat:", false)) {
            // Takes the text after the last "/"; for example, "aparat:v/abc" gives "abc". With no
            // slash, the whole link, prefix included, becomes the hash.
            openAparat(context, ((String) CollectionsKt.last(StringsKt.split(link, new String[]{"/"}, false, 0))));
            return;
        }

        if (StringsKt.startsWith(link, "youtube:", false)) {
            // Takes the text after the last "="; for example, "youtube:watch?v=abc" gives "abc". A
            // link without "=" is passed on whole, prefix included.
            playYoutube(context, ((String) CollectionsKt.last(StringsKt.split(link, new String[]{"="}, false, 0))));
            return;
        }

        if (StringsKt.startsWith(link, "content:", false)) {
            try {
                // Takes the text after the last ":"; for example, "content:42" gives 42. A
                // non-numeric tail throws NumberFormatException, which is logged, and nothing
                // opens.
                openContent(context, Long.parseLong((String) CollectionsKt.last(StringsKt.split(link, new String[]{":"}, false, 0))));
            } catch (NumberFormatException e) {
                Timber.e(e);
            }
            return;
        }

        if (StringsKt.startsWith(link, "hls:", false)) {
            playHls(context, StringsKt.removePrefix(link, "hls:"));
            return;
        }


        if (StringsKt.startsWith(link, "webview:", false)) {
            openWebview(context, StringsKt.removePrefix(link, "webview:"));
            return;
        }

        // Any link without a known prefix, including a plain web URL, is opened in the browser.
        ContextExtensionsKt.openUrlInBrowser(context, link);
    }
}
