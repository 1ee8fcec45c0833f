/*
 * Holds a model storage object and three package name strings, built by putting base, translate or
 * custom into one shared format pattern.
 */
package mlkitmodel;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.g_2;

import xd.i_2;

public class ModelFileHelper {
    /**
     * Formats to "com.google.mlkit.base.models"; the other two names follow the same pattern.
     */
    static final String BASE_MODEL_PACKAGE = String.format("com.google.mlkit.%s.models", "base");

    @NonNull
    private final i_2 storage;
    public static final String TRANSLATE_MODEL_PACKAGE = String.format("com.google.mlkit.%s.models", "translate");
    public static final String CUSTOM_MODEL_PACKAGE = String.format("com.google.mlkit.%s.models", "custom");
    private static final g_2 LOGGER = new g_2("ModelFileHelper", "");

    public ModelFileHelper(@NonNull i_2 modelStorage) {
        // The storage reference is kept as given, with no null check.
        this.storage = modelStorage;
    }
}
