/*
 * Launches a caller-built Intent unchanged as an activity-result contract and reports whether the
 * result came back as success.
 */
package com.norletor.mahak.view.content;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import kotlin.jvm.internal.Intrinsics;

public final class SelectIntentContract extends ActivityResultContract<Intent, Boolean> {
    @Override
    public Intent createIntent(Context context, Intent intent) {
        return buildIntent(context, intent);
    }

    /**
     * Returns the given intent itself, with nothing added.
     */
    public Intent buildIntent(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK, so only an OK result gives true, and a cancel or any other
        // code gives false.
        return Boolean.valueOf(resultCode == -1);
    }
}
