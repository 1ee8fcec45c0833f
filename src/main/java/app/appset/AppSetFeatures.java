/*
 * Holds one Google Play services Feature, named app_set_id at version 1, and an array whose only
 * element is that feature.
 */
package app.appset;

import com.google.android.gms.common.Feature;

public abstract class AppSetFeatures {
    public static final Feature APP_SET_ID_FEATURE = new Feature("app_set_id", 1L);
    public static final Feature[] FEATURES = {APP_SET_ID_FEATURE};
}
