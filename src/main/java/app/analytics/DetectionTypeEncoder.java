/*
 * Stateless encoder that is used only through its single shared INSTANCE. When the class loads,
 * its static initializer pairs the field name "detectionType" with tag number 1 through a fresh
 * FieldTagBuilder.
 */
package app.analytics;

import Xc.c_2;
import Xc.d_2;
import Xc.e_2;

final class DetectionTypeEncoder implements d_2 {
    static final DetectionTypeEncoder INSTANCE = new DetectionTypeEncoder();

    /**
     * Private so that INSTANCE, created during class initialization, stays the only object of this
     * class.
     */
    private DetectionTypeEncoder() {
    }

    @Override
    public final void a(Object obj, Object obj2) {
        android.support.v4.media.session.b_2.a(obj);
        e_2 fieldValueEncoder = (e_2) obj2;
        throw null;
    }

    // Field descriptor is built with its protobuf tag; the result is not kept
    static {
        c_2.b_2 detectionTypeField = c_2.a("detectionType");
        FieldTagBuilder detectionTypeTag = new FieldTagBuilder();
        detectionTypeTag.setTag(1);
        detectionTypeField.b(detectionTypeTag.build()).a();
    }
}
