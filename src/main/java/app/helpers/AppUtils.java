/*
 * Groups app-wide helpers for size and date formatting, device identity, asset reading, and
 * building or launching Android intents that open files, share content or reach the app's store
 * page. The class is a singleton. Most members are static, while listsEqual, formatJalaliDate,
 * openFile and shareApp are instance methods called through INSTANCE. The only shared state is the
 * cached device id and name, filled on first request, and the lazily built time formatter used by
 * formatJalaliDateTime. The sharing and file-opening helpers catch failures from startActivity and
 * drop them, so callers get no signal when nothing opened.
 */
package app.helpers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.data.AppPrefs;
import app.data.NetworkMonitor;
import app.data.ResourceIds;
import app.data.ServerUrls;
import app.media.UrlBuilder;
import app.resid.StyleIds;
import app.ui.extensions.ContextExtensionsKt;
import app.ui.extensions.StringExtensionsKt;
import date.GregorianCalendar;
import date.JalaliDate;
import kotlin.text.StringsKt;

public final class AppUtils {
    /**
     * Filled by getDeviceId from prefs or the system. While it is null, the next call resolves the
     * id again.
     */
    private static String cachedDeviceId;
    /**
     * Set by the first getDeviceName call and reused afterwards, since Build values do not change
     * while the process runs.
     */
    private static String cachedDeviceName;
    public static final AppUtils INSTANCE = new AppUtils();
    private static final Locale persianLocale = new Locale("fa", "IR");
    /**
     * Built by createTimeFormatter on first access through getTimeFormatter, then shared by every
     * formatJalaliDateTime call.
     */
    private static final Lazy timeFormatter = LazyKt.lazy(() -> createTimeFormatter());
    // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT on Android 12+, otherwise FLAG_UPDATE_CURRENT
    private static final int pendingIntentFlags = Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728;
    public static final int $stable = 8;

    private AppUtils() {
    }

    /**
     * Bridge for the default argument: bit value 4 in mask marks the third parameter as omitted,
     * so comparator becomes null and listsEqual falls back to plain equality.
     */
    public static boolean listsEqual$default(AppUtils appUtils, List first, List second, Function2 comparator, int mask, Object unused) {
        if ((mask & 4) != 0) {
            comparator = null;
        }
        return appUtils.listsEqual(first, second, comparator);
    }

    /**
     * Sizes under 1 MiB are shown as whole kilobytes, truncated, so 1500 bytes gives 1 and 1023
     * bytes gives 0. Larger sizes are shown in megabytes. An exact multiple such as 2097152 prints
     * 2 with English digits, while 1572864 prints 1.5 through the default locale, which can change
     * the digits and the decimal mark.
     */
    public static final String formatFileSize(long bytes) {
        if (bytes < 1048576) {
            return ((int) (bytes / 1024)) + " " + NetworkMonitor.INSTANCE.getString(ResourceIds.kilobyteUnit);
        }
        float megabytes = ((float) bytes) / 1048576.0f;
        String string = NetworkMonitor.INSTANCE.getString(ResourceIds.megabyteUnit);
        if (megabytes % 1.0f == 0.0f) {
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            String format = String.format(Locale.ENGLISH, "%d " + string, Arrays.copyOf(new Object[]{Integer.valueOf((int) megabytes)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return format;
        }
        StringCompanionObject stringCompanionObject2 = StringCompanionObject.INSTANCE;
        String format2 = String.format("%.1f " + string, Arrays.copyOf(new Object[]{Float.valueOf(megabytes)}, 1));
        Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
        return format2;
    }

    /**
     * Returns the uid stored in AppPrefs, or else the system ANDROID_ID, which is then saved to
     * prefs so later launches reuse it. The first check reads the cache without locking, and
     * resolution runs under the class lock. If ANDROID_ID is null or empty, "" is returned and
     * nothing is saved. An empty value stays cached and comes back from the fast path on later
     * calls, while null leaves the cache empty so the next call tries again.
     */
    public static final String getDeviceId() {
        String uid = cachedDeviceId;
        if (uid != null) {
            Intrinsics.checkNotNull(uid);
            return uid;
        }
        synchronized (AppUtils.class) {
            AppPrefs appPrefs = AppPrefs.INSTANCE;
            uid = appPrefs.getUid();
            // The cache takes the prefs value even when it is null, so the branch below decides
            // what stays cached.
            cachedDeviceId = uid;
            if (uid == null) {
                cachedDeviceId = Settings.Secure.getString(NetworkMonitor.INSTANCE.getContext().getContentResolver(), "android_id");
                String str = cachedDeviceId;
                if (str == null || str.length() == 0) {
                    return "";
                }
                String str2 = cachedDeviceId;
                Intrinsics.checkNotNull(str2);
                appPrefs.setUid(str2);
                String str3 = cachedDeviceId;
                Intrinsics.checkNotNull(str3);
                return str3;
            }
            Intrinsics.checkNotNull(uid);
        }
        return uid;
    }

    /**
     * Builds the brand with its first letter capitalized, then a space and the model. The check
     * runs without a lock, so two threads may both build the name, but they produce the same
     * value.
     */
    public static final String getDeviceName() {
        String deviceName = cachedDeviceName;
        if (deviceName == null) {
            String BRAND = Build.BRAND;
            Intrinsics.checkNotNullExpressionValue(BRAND, "BRAND");
            deviceName = StringExtensionsKt.capitalizeFirst(BRAND) + " " + Build.MODEL;
            cachedDeviceName = deviceName;
        }
        return deviceName;
    }

    /**
     * Tests the MIME type in a fixed order (image, audio, video, PDF, document, archive) and
     * returns the first matching localized label. It returns an empty string when nothing matches.
     * shareFile uses this label in its chooser title.
     */
    public static final String getFeedbackTypeLabel(Context context, String type) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = UrlBuilder.isImage(type) ? context.getString(ResourceIds.imageLabel) : UrlBuilder.isAudio(type) ? context.getString(ResourceIds.audioLabel) : UrlBuilder.isVideo(type) ? context.getString(ResourceIds.videoLabel) : UrlBuilder.isPdf(type) ? context.getString(ResourceIds.pdfLabel) : UrlBuilder.isDocument(type) ? context.getString(ResourceIds.documentLabel) : UrlBuilder.isArchive(type) ? context.getString(ResourceIds.archiveLabel) : "";
        Intrinsics.checkNotNullExpressionValue(string, "with(...)");
        return string;
    }

    /**
     * Appends a fixed package identifier to the web base URL. resolveAppUri builds the same string
     * as its fallback.
     */
    public static final String getAppStoreUrl() {
        return ServerUrls.INSTANCE.getWebBaseUrl() + "ir.yadgirinovin";
    }

    /**
     * Prefers the store-scheme URI, but only when some installed activity handles ACTION_VIEW on
     * it. If the package query throws or finds nothing, the same package on the web base URL is
     * returned, so a device without a store app gets a web link.
     */
    public static final Uri resolveAppUri(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Uri parse = Uri.parse(ServerUrls.INSTANCE.getMarketScheme() + "ir.yadgirinovin");
        Object result;
        // Result.b wraps a value or failure; Result.g tells whether it holds a failure
        try {
            Result.Companion companion = Result.Companion;
            // The query flags depend on the SDK level; below API 23 no flags are passed.
            int flags = Build.VERSION.SDK_INT >= 23 ? 131072 : 0;
            result = context.getPackageManager().queryIntentActivities(new Intent("android.intent.action.VIEW").setData(parse), flags);
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(th);
        }
        // A failure collapses to null, so a thrown exception and an empty match list both take the
        // web fallback.
        Collection list = (List) ((result instanceof Result.Failure) ? null : result);
        return (list == null || list.isEmpty()) ? Uri.parse(ServerUrls.INSTANCE.getWebBaseUrl() + "ir.yadgirinovin") : parse;
    }

    private final SimpleDateFormat getTimeFormatter() {
        return (SimpleDateFormat) timeFormatter.getValue();
    }

    /**
     * Uses three tiers on an int byte count: under 1024 prints raw bytes, under 1 MiB prints
     * kilobytes, and anything larger prints megabytes. Whole values use %d with English digits, so
     * 2048 gives 2 KB. Fractional values get one decimal in the default locale, so 1536 gives 1.5
     * KB. Because the input is an int, it stays just under 2 GiB.
     */
    public static final String formatByteSize(Context context, int bytes) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (bytes < 1024) {
            return bytes + " " + context.getString(ResourceIds.byteUnit);
        }
        if (bytes < 1048576) {
            float kilobytes = bytes / 1024.0f;
            String string = context.getString(ResourceIds.kilobyteUnit);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            if (kilobytes % 1.0f == 0.0f) {
                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                String format = String.format(Locale.ENGLISH, "%d " + string, Arrays.copyOf(new Object[]{Integer.valueOf((int) kilobytes)}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                return format;
            }
            StringCompanionObject stringCompanionObject2 = StringCompanionObject.INSTANCE;
            String format2 = String.format("%.1f " + string, Arrays.copyOf(new Object[]{Float.valueOf(kilobytes)}, 1));
            Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
            return format2;
        }
        float megabytes = bytes / 1048576.0f;
        String string2 = context.getString(ResourceIds.megabyteUnit);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        if (megabytes % 1.0f == 0.0f) {
            StringCompanionObject stringCompanionObject3 = StringCompanionObject.INSTANCE;
            String format3 = String.format(Locale.ENGLISH, "%d " + string2, Arrays.copyOf(new Object[]{Integer.valueOf((int) megabytes)}, 1));
            Intrinsics.checkNotNullExpressionValue(format3, "format(...)");
            return format3;
        }
        StringCompanionObject stringCompanionObject4 = StringCompanionObject.INSTANCE;
        String format4 = String.format("%.1f " + string2, Arrays.copyOf(new Object[]{Float.valueOf(megabytes)}, 1));
        Intrinsics.checkNotNullExpressionValue(format4, "format(...)");
        return format4;
    }

    /**
     * Returns a whole asset as UTF-8 text, or null when opening or reading throws IOException. The
     * buffer is sized from available() and filled by a single read call. An error while closing is
     * ignored, so the bytes already read are still returned.
     */
    public static final String readAssetText(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        try {
            InputStream open = NetworkMonitor.INSTANCE.getContext().getAssets().open(fileName);
            Intrinsics.checkNotNullExpressionValue(open, "open(...)");
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            try {
                open.close();
            } catch (IOException unused) {
            }
            Charset forName = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(forName, "forName(...)");
            return new String(bArr, forName);
        } catch (IOException unused2) {
            return null;
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the parsed URL with fixed activity flags given as a raw
     * int; the caller starts it.
     */
    public static final Intent createViewIntent(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intent addFlags = new Intent("android.intent.action.VIEW").setData(Uri.parse(url)).addFlags(268468224);
        Intrinsics.checkNotNullExpressionValue(addFlags, "addFlags(...)");
        return addFlags;
    }

    /**
     * Always opens the web store URL in a browser, unlike resolveAppUri, which prefers the store
     * scheme.
     */
    public static final void openAppPage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ContextExtensionsKt.openUrlInBrowser(context, getAppStoreUrl());
    }

    /**
     * Does nothing when the file does not exist. Otherwise the file is exposed through the app's
     * FileProvider authority. getUriForFile runs before the try block, so an
     * IllegalArgumentException for a file outside the provider's configured paths reaches the
     * caller. Any error from starting the chooser is caught and discarded.
     */
    public static final void shareFile(Context context, String filePath, String mimeType, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(title, "title");
        Intent intent = new Intent("android.intent.action.SEND");
        File file = new File(filePath);
        if (file.exists()) {
            intent.putExtra("android.intent.extra.TITLE", title);
            Uri uriForFile = FileProvider.getUriForFile(context, NetworkMonitor.INSTANCE.getAuthority(), file);
            intent.setType(mimeType);
            intent.putExtra("android.intent.extra.STREAM", uriForFile);
            try {
                Result.Companion companion = Result.Companion;
                // The chooser title is a format resource filled with the label from
                // getFeedbackTypeLabel, which is empty for types that match nothing.
                context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds.shareFileChooserTitle, getFeedbackTypeLabel(context, mimeType))));
                return;
            } catch (Throwable th) {
                Result.Companion companion = Result.Companion;
                ResultKt.createFailure(th);
                return;
            }
        }
    }

    /**
     * The HH:mm pattern gives 24-hour time with English digits, formatted in the default time
     * zone.
     */
    private static final SimpleDateFormat createTimeFormatter() {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    }

    /**
     * Uses the Jalali calendar when the saved language is "fa" and the Gregorian class otherwise.
     * It prints year/month/day with English digits and no zero padding, so a single-digit month or
     * day takes one digit.
     */
    public final String formatJalaliDate(long timestamp) {
        if (Intrinsics.areEqual(AppPrefs.INSTANCE.getLang(), "fa")) {
            JalaliDate fromMillis = JalaliDate.fromMillis(timestamp);
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            Object[] objArr = {Integer.valueOf(fromMillis.getYear()), Integer.valueOf(fromMillis.getMonth()), Integer.valueOf(fromMillis.getDay())};
            String format = String.format(Locale.ENGLISH, "%s/%s/%s", Arrays.copyOf(objArr, 3));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return format;
        }
        GregorianCalendar fromMillis2 = GregorianCalendar.fromMillis(timestamp);
        StringCompanionObject stringCompanionObject2 = StringCompanionObject.INSTANCE;
        Object[] objArr2 = {Integer.valueOf(fromMillis2.getYear()), Integer.valueOf(fromMillis2.getMonth()), Integer.valueOf(fromMillis2.getDay())};
        String format2 = String.format(Locale.ENGLISH, "%s/%s/%s", Arrays.copyOf(objArr2, 3));
        Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
        return format2;
    }

    /**
     * Uses the same calendar choice as formatJalaliDate, prefixed by the HH:mm time and three
     * spaces.
     */
    public static final String formatJalaliDateTime(long time) {
        if (Intrinsics.areEqual(AppPrefs.INSTANCE.getLang(), "fa")) {
            JalaliDate fromMillis = JalaliDate.fromMillis(time);
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            Object[] objArr = {INSTANCE.getTimeFormatter().format(Long.valueOf(time)), Integer.valueOf(fromMillis.getYear()), Integer.valueOf(fromMillis.getMonth()), Integer.valueOf(fromMillis.getDay())};
            String format = String.format(Locale.ENGLISH, "%s   %s/%s/%s", Arrays.copyOf(objArr, 4));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return format;
        }
        GregorianCalendar fromMillis2 = GregorianCalendar.fromMillis(time);
        StringCompanionObject stringCompanionObject2 = StringCompanionObject.INSTANCE;
        Object[] objArr2 = {INSTANCE.getTimeFormatter().format(Long.valueOf(time)), Integer.valueOf(fromMillis2.getYear()), Integer.valueOf(fromMillis2.getMonth()), Integer.valueOf(fromMillis2.getDay())};
        String format2 = String.format(Locale.ENGLISH, "%s   %s/%s/%s", Arrays.copyOf(objArr2, 4));
        Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
        return format2;
    }

    /**
     * Compares two lists without regard to order. The same reference, or both null, gives true;
     * one null or different sizes gives false. Each element of first must match at least one
     * element of second, using comparator when given and Intrinsics.areEqual otherwise. Only
     * presence is checked, not counts, so [a, a] and [a, b] compare equal. The inner loop walks
     * all of second even after a match, so the cost grows with the product of the sizes.
     */
    public final boolean listsEqual(List first, List second, Function2 comparator) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null || first.size() != second.size()) {
            return false;
        }
        for (Object object : first) {
            boolean matched = false;
            Iterator it = second.iterator();
            // Both branches call it.next(), so each pass consumes exactly one element of second.
            while (it.hasNext()) {
                if (comparator != null) {
                    if (((Boolean) comparator.invoke(object, it.next())).booleanValue()) {
                        matched = true;
                    }
                } else if (Intrinsics.areEqual(object, it.next())) {
                    matched = true;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    public static final int getPendingIntentFlags() {
        return pendingIntentFlags;
    }

    /**
     * Files without a "." do nothing. The extension is the text after the last ".", and an
     * unknown extension leaves the MIME type null.
     */
    public final void openFile(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        // Only ActivityNotFoundException is caught, so a device with no viewer for the type fails
        // silently. Errors from getUriForFile still reach the caller.
        try {
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            int dotIndex = name.lastIndexOf(".");
            if (dotIndex != -1) {
                String name2 = file.getName();
                Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                dotIndex++;
                // The extension is taken after the last dot, so "notes.tar.gz" yields "gz".
                String extension = name2.substring(dotIndex);
                Intrinsics.checkNotNullExpressionValue(extension, "substring(...)");
                Intent intent = new Intent("android.intent.action.VIEW");
                String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // From API 24 a content URI from the app's FileProvider authority is used; older
                // releases get a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setDataAndType(FileProvider.getUriForFile(context, NetworkMonitor.INSTANCE.getAuthority(), file), mimeTypeFromExtension);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), mimeTypeFromExtension);
                }
                intent.setFlags(268435457);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException unused) {
        }
    }

    /**
     * Shares plain text made of the localized subject, a newline and a link. The link is chosen by
     * comparing a fixed flavor name against two flavor values, each with its own site link;
     * otherwise getAppStoreUrl() is used. Errors from launching the chooser are caught and
     * dropped.
     */
    public final void shareApp(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent("android.intent.action.SEND");
        String string = context.getString(StyleIds.shareSubject);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", string);
        intent.putExtra("android.intent.extra.TEXT", string + "\n" + (Intrinsics.areEqual("Sunleaf", NetworkMonitor.AppFlavor.NABA.getValue()) ? "https://partner-one.example/" : Intrinsics.areEqual("Sunleaf", NetworkMonitor.AppFlavor.YARESTAN.getValue()) ? "https://partner-two.example/application/" : getAppStoreUrl()));
        try {
            Result.Companion companion = Result.Companion;
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds.shareAppChooserTitle)));
            return;
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            ResultKt.createFailure(th);
            return;
        }
    }
}
