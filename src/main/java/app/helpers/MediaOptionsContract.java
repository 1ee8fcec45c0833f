/*
 * Launches a fixed activity class to pick media and returns the chosen Uri inside MediaOptions.
 * createIntent remembers the options it was launched with, and parseResult writes the returned Uri
 * into that same object. The two calls must therefore happen in that order on the same contract
 * instance.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norletor.mahak.model.MediaOptions;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContract;

public final class MediaOptionsContract extends ActivityResultContract<MediaOptions, MediaOptions> {
    private MediaOptions pendingOptions;
    private final Class targetClass;

    public MediaOptionsContract(Class cls) {
        Intrinsics.checkNotNullParameter(cls, "targetClass");
        this.targetClass = cls;
    }

    public Intent a(Context context, Object o) {
        return createIntent(context, (MediaOptions) o);
    }

    public Intent createIntent(Context context, MediaOptions mediaOptions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mediaOptions, "input");
        this.pendingOptions = mediaOptions;
        // Adds a fixed flag value to the explicit intent; the input options are kept in the field
        // and not placed in the intent.
        Intent intentAddFlags = new Intent(context, (Class<?>) this.targetClass).addFlags(67108864);
        Intrinsics.checkNotNullExpressionValue(intentAddFlags, "addFlags(...)");
        return intentAddFlags;
    }

    @Override
    public MediaOptions parseResult(int resultCode, Intent intent) {
        Uri data;
        MediaOptions mediaOptions;
        // The result code is not checked, so any intent carrying data counts as a result; a
        // missing intent or missing data yields null.
        if (intent == null || (data = intent.getData()) == null) {
            return null;
        }
        MediaOptions mediaOptions2 = this.pendingOptions;
        if (mediaOptions2 != null) {
            mediaOptions2.setUri(data);
            mediaOptions = mediaOptions2;
        } else {
            // Without a prior createIntent, falls back to options that hold only the Uri, with
            // zero or false in every other slot.
            mediaOptions = new MediaOptions(data, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, false);
        }
        return mediaOptions;
    }
}
