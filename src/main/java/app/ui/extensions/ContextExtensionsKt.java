/*
 * Extension helpers for UI code: loading a theme font, checking connectivity, launching
 * coroutines, opening URLs, converting centimetres to pixels, saving bitmaps to shared picture
 * storage and looking up ViewModels. The launch helpers all end in launchInScope, which uses the
 * Default dispatcher, or launchInScopeIo, which uses the IO dispatcher. The variants differ only
 * in where the scope comes from: a fragment's lifecycle, an activity's lifecycle or a given scope.
 * saveBitmapAsJpeg reports success only through its callback and passes stream errors on through
 * rethrow. The methods keep no shared state.
 */
package app.ui.extensions;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import androidx.activity.ComponentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public abstract class ContextExtensionsKt {
    /**
     * Resolves a theme attribute to a font resource id and loads that font. Returns null when the
     * attribute is missing or does not hold a resource, which shows up as id 0. The TypedArray is
     * recycled before the font load because only the id is needed from it.
     */
    public static final Typeface getThemeTypeface(Context context, int attr) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{attr});
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "obtainStyledAttributes(...)");
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        if (resourceId > 0) {
            return androidx.core.content.res.ResourcesCompat.getFont(context, resourceId);
        }
        return null;
    }

    /**
     * Returns true only when a ConnectivityManager exists and the active network counts as
     * connected. Below API 23 its NetworkInfo must be both connected and available. From API 23
     * its capabilities must list transport 0 or 1. Any other transport, a missing active network
     * or missing capabilities gives false.
     */
    public static final boolean isNetworkConnected(Context context) {
        NetworkCapabilities networkCapabilities;
        Intrinsics.checkNotNullParameter(context, "<this>");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT < 23) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
            }
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null && (networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)) != null) {
                return networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(1);
            }
        }
        return false;
    }

    /**
     * Launches block in the given scope on the Default dispatcher with default start, so it is
     * scheduled at once. The returned Job can cancel it, and cancelling the scope also cancels it.
     */
    public static final Job launchInScope(CoroutineScope coroutineScope, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        Intrinsics.checkNotNullParameter(coroutineScope, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        return BuildersKt.launch(coroutineScope, Dispatchers.getDefault(), CoroutineStart.DEFAULT, block);
    }

    /**
     * Uses the lifecycle scope of the fragment itself, not of its view, so the job lives until the
     * fragment's own lifecycle is destroyed.
     */
    public static final Job launchInFragmentScope(Fragment fragment, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        return launchInScope(LifecycleOwnerKt.getLifecycleScope(fragment), block);
    }

    /**
     * Uses the activity's lifecycle scope, so the job is cancelled when the activity is destroyed.
     */
    public static final Job launchInActivityScope(ComponentActivity componentActivity, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        Intrinsics.checkNotNullParameter(componentActivity, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        return launchInScope(LifecycleOwnerKt.getLifecycleScope(componentActivity), block);
    }

    /**
     * Behaves exactly like launchInScope on the same scope.
     */
    public static final Job launchInCoroutineScope(CoroutineScope coroutineScope, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        Intrinsics.checkNotNullParameter(coroutineScope, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        return launchInScope(coroutineScope, block);
    }

    /**
     * Same as launchInScope, except that block runs on the IO dispatcher, which suits blocking
     * calls.
     */
    public static final Job launchInScopeIo(CoroutineScope coroutineScope, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        Intrinsics.checkNotNullParameter(coroutineScope, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        return BuildersKt.launch(coroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
    }

    /**
     * Runs on the IO dispatcher inside the activity's lifecycle scope, so the job is cancelled on
     * destroy.
     */
    public static final Job launchInActivityScopeIo(ComponentActivity componentActivity, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        Intrinsics.checkNotNullParameter(componentActivity, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        return launchInScopeIo(LifecycleOwnerKt.getLifecycleScope(componentActivity), block);
    }

    /**
     * This is a suspend call, so it works only from a coroutine. It switches to the Main
     * dispatcher to run block and then resumes the caller with block's result. Unlike the other
     * helpers, it checks no parameter for null.
     */
    public static final <T> Object withMainContext(Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block, Continuation<? super T> continuation) {
        return BuildersKt.withContext(Dispatchers.getMain(), block, continuation);
    }

    /**
     * Uri.parse does not validate, so even a malformed string becomes a VIEW intent. The catch
     * swallows any Throwable from startActivity, so the caller never learns whether anything
     * opened.
     */
    public static final void openUrlInBrowser(Context context, String url) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            Result.Companion companion = Result.Companion;
            context.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)).addFlags(268468224));
        } catch (Throwable th) {
            // A missing or failing handler is ignored.
            Result.Companion companion2 = Result.Companion;
        }
    }

    /**
     * Converts centimetres to pixels through inches (2.54 cm each). The flag picks horizontal (xdpi) or
     * vertical (ydpi) density. Example: 1 cm at 320 dpi gives 320 / 2.54 ≈ 126 px.
     */
    public static final float cmToPixels(Context context, float cm, boolean horizontal) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (cm / 2.54f) * (horizontal ? displayMetrics.xdpi : displayMetrics.ydpi);
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 into shared Pictures storage and passes
     * compress's boolean result to callback. Callback gets false when no output stream could be
     * obtained. mimeType only labels the MediaStore entry; the format written is always JPEG.
     */
    public static final void saveBitmapAsJpeg(Context context, Bitmap bitmap, String name, String mimeType, Function1<? super Boolean, Unit> callback) {
        try {
            OutputStream fileOutputStream;
            Intrinsics.checkNotNullParameter(context, "<this>");
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(mimeType, "mimeType");
            Intrinsics.checkNotNullParameter(callback, "callback");
            boolean compressed = false;
            // From API 29 a MediaStore row is inserted on the primary external volume under the
            // Pictures relative path. Insert may return null, and then no stream is opened. Below
            // API 29 a file with this exact name is written in the public Pictures directory, and
            // any file of that name is overwritten.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", name);
                contentValues.put("mime_type", mimeType);
                contentValues.put("relative_path", Environment.DIRECTORY_PICTURES);
                Uri insert = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), contentValues);
                fileOutputStream = insert != null ? context.getContentResolver().openOutputStream(insert) : null;
            } else {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString(), name);
                fileOutputStream = new FileOutputStream(file);
            }
            if (fileOutputStream != null) {
                OutputStream use = fileOutputStream;
                Throwable cause = null;
                try {
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    // Callback runs before the stream is closed. A failure while closing can
                    // therefore throw after callback has already received true.
                    compressed = bitmap.compress(compressFormat, 100, use);
                    callback.invoke(Boolean.valueOf(compressed));
                } catch (Throwable thrown) {
                    cause = thrown;
                    throw thrown;
                } finally {
                    // Closes the stream. If an exception is already in flight, a close failure is
                    // added to it as suppressed instead of replacing it.
                    CloseableKt.closeFinally(use, cause);
                }
            } else {
                callback.invoke(false);
            }
        } catch (Throwable error) {
            // Any error, including a checked IOException from opening a stream, reaches the caller
            // unchanged. If the failure comes before compression finishes, callback is never
            // called.
            throw rethrow(error);
        }
    }

    public static void saveBitmapAsJpeg$default(Context context, Bitmap bitmap, String name, String mimeType, Function1 callback, int mask, Object unused) {
        // Mask bit 4 marks an omitted mimeType, which then becomes "image/jpeg". No other
        // parameter has a default.
        if ((mask & 4) != 0) {
            mimeType = "image/jpeg";
        }
        saveBitmapAsJpeg(context, bitmap, name, mimeType, callback);
    }

    /**
     * Builds a provider on the owner's ViewModel store. get returns the instance already stored
     * for that class and calls factory only when none exists, so each owner holds at most one
     * instance per class.
     */
    public static final <VM extends ViewModel> VM getViewModel(ViewModelStoreOwner viewModelStoreOwner, KClass<VM> kClass, ViewModelProvider.Factory factory) {
        Intrinsics.checkNotNullParameter(viewModelStoreOwner, "<this>");
        Intrinsics.checkNotNullParameter(kClass, "viewModelClass");
        Intrinsics.checkNotNullParameter(factory, "factory");
        return new ViewModelProvider(viewModelStoreOwner, factory).get(JvmClassMappingKt.getJavaClass(kClass));
    }

    // Rethrows checked exceptions of the stream calls without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException where this is called, so Java's checked-exception rule
        // does not demand a throws clause. The method never returns; its return type only lets
        // callers write "throw rethrow(e)" so the call reads as ending control flow.
        throw (T) thrown;
    }
}
