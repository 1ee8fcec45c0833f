/*
 * Stateless encoder that is used only through its single shared INSTANCE. When the class loads,
 * the static initializer pairs "detectorOptions" with tag 1 and "errorCode" with tag 2, building a
 * separate FieldTagBuilder for each field.
 */
package app.analytics;

import Xc.c_2;
import Xc.d_2;
import Xc.e_2;

final class DetectorOptionsEncoder implements d_2 {
    static final DetectorOptionsEncoder INSTANCE = new DetectorOptionsEncoder();

    private DetectorOptionsEncoder() {
    }

    @Override
    public final void a(Object obj, Object obj2) {
        android.support.v4.media.session.b_2.a(obj);
        e_2 fieldValueEncoder = (e_2) obj2;
        throw null;
    }

    // Field descriptors are built with their protobuf tags; the results are not kept
    static {
        c_2.b_2 detectorOptionsField = c_2.a("detectorOptions");
        FieldTagBuilder detectorOptionsTag = new FieldTagBuilder();
        detectorOptionsTag.setTag(1);
        detectorOptionsField.b(detectorOptionsTag.build()).a();
        c_2.b_2 errorCodeField = c_2.a("errorCode");
        FieldTagBuilder errorCodeTag = new FieldTagBuilder();
        // Tags 1 and 2 are now taken in this encoder, so a field added after this one would need
        // an unused number such as 3.
        errorCodeTag.setTag(2);
        errorCodeField.b(errorCodeTag.build()).a();
    }
}
