/*
 * Reads a single frame, a thumbnail, the MIME type, bitrate, frame rate, rotation or dimensions
 * from a video Uri through MediaMetadataRetriever. Every method follows the same path: it builds a
 * retriever, sets the context and Uri as the data source, then extracts one frame or one or two
 * metadata keys. After that it releases the retriever in a finally block. Nothing is kept between
 * calls, so the methods can be called in any order and from any caller. The INSTANCE singleton
 * carries no state.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Each call opens its own retriever. Any failure returns null or a fixed default instead of
 * throwing.
 */
public final class VideoMetadataReader {
    public static final VideoMetadataReader INSTANCE = new VideoMetadataReader();

    private VideoMetadataReader() {
    }

    public final Bitmap getVideoFrame(Context context, Uri videoPath, long timeMs) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        try {
            // milliseconds to microseconds
            String str = timeMs + "000";
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, videoPath);
                // Example: 1500 ms becomes the text "1500000" and parses to 1500000; -5 gives
                // "-5000". A timeMs large enough that the appended zeros overflow a long makes
                // parseLong throw. That lands in the outer catch and yields null. The
                // single-argument getFrameAtTime may return a frame close to the time rather than
                // exactly at it.
                Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(Long.parseLong(str));
                return frameAtTime;
            } finally {
                // Release sits in finally, so it runs both when the frame is returned and when
                // setDataSource or getFrameAtTime throws. The return value or exception leaves
                // only after the retriever is freed.
                mediaMetadataRetriever.release();
            }
        } catch (Exception unused) {
            return null;
        }
    }

    public final String getMimeType(Context context, Uri videoPath) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, videoPath);
                // Returns null both when the key is absent and when the source cannot be read.
                String extractMetadata = mediaMetadataRetriever.extractMetadata(12);
                return extractMetadata;
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception unused) {
            return null;
        }
    }

    public final int getBitrate(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, uri);
                String extractMetadata = mediaMetadataRetriever.extractMetadata(20);
                // toIntOrNull accepts only whole numbers that fit an int. "128000" gives 128000,
                // while "1.5" or a value above Int.MAX_VALUE gives null and falls to the default.
                Integer intOrNull = extractMetadata != null ? StringsKt.toIntOrNull(extractMetadata) : null;
                // Missing or non-numeric metadata falls back to 2000000, as does any failure.
                int bitrate = intOrNull != null ? intOrNull.intValue() : 2000000;
                return bitrate;
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception unused) {
            return 2000000;
        }
    }

    public final Bitmap getThumbnail(Context context, Uri videoPath) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, videoPath);
                // Time 0 asks for the frame at the start of the stream. A null frame from the
                // retriever is returned as null rather than replaced by a default.
                Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(0L);
                return frameAtTime;
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception unused) {
            return null;
        }
    }

    public final int getFrameRate(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        try {
            // Below API 23 this returns 30 without opening the source. Missing or non-numeric
            // values also give 30.
            if (Build.VERSION.SDK_INT < 23) {
                return 30;
            }
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, uri);
                String extractMetadata = mediaMetadataRetriever.extractMetadata(25);
                Float floatOrNull = extractMetadata != null ? StringsKt.toFloatOrNull(extractMetadata) : null;
                // Unlike the integer keys, decimal text is accepted here and rounded to the
                // nearest whole number. For example, "29.97" becomes 30 and "23.976" becomes 24.
                int frameRate = floatOrNull != null ? Math.round(floatOrNull.floatValue()) : 30;
                return frameRate;
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception unused) {
            return 30;
        }
    }

    public final int getRotation(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, uri);
                String extractMetadata = mediaMetadataRetriever.extractMetadata(24);
                Integer intOrNull = extractMetadata != null ? StringsKt.toIntOrNull(extractMetadata) : null;
                // Missing or non-numeric values default to 90, not 0.
                int rotation = intOrNull != null ? intOrNull.intValue() : 90;
                return rotation;
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception unused) {
            return 90;
        }
    }

    public final int[] getVideoSize(Context context, Uri videoPath) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, videoPath);
                String extractMetadata = mediaMetadataRetriever.extractMetadata(18);
                // parseInt throws on non-numeric text, which lands in the catch and yields {0, 0}. A
                // missing value gives 0 for that dimension only. The result is {width, height}.
                int width = extractMetadata != null ? Integer.parseInt(extractMetadata) : 0;
                String extractMetadata2 = mediaMetadataRetriever.extractMetadata(19);
                // Height is parsed only after width succeeds. A non-numeric height therefore also
                // discards a valid width, because the catch returns {0, 0}.
                int height = extractMetadata2 != null ? Integer.parseInt(extractMetadata2) : 0;
                return new int[]{width, height};
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception unused) {
            return new int[]{0, 0};
        }
    }
}
