/*
 * Stateless encoder that is reached only through its single INSTANCE. On class load the static
 * initializer pairs "errorCode" with tag 1 and "durationMs" with tag 2, building a fresh
 * FieldTagBuilder for each field.
 */
package app.analytics;

import Xc.c_2;
import Xc.d_2;
import Xc.e_2;

final class DurationEventEncoder implements d_2 {
    static final DurationEventEncoder INSTANCE = new DurationEventEncoder();

    @Override
    public final void a(Object obj, Object obj2) {
        android.support.v4.media.session.b_2.a(obj);
        e_2 fieldValueEncoder = (e_2) obj2;
        throw null;
    }

    /**
     * Private so that INSTANCE is the only object; the constructor runs once, during class
     * initialization.
     */
    private DurationEventEncoder() {
    }

    // Field descriptors are built with their protobuf tags; the results are not kept
    static {
        c_2.b_2 errorCodeField = c_2.a("errorCode");
        FieldTagBuilder errorCodeTag = new FieldTagBuilder();
        errorCodeTag.setTag(1);
        errorCodeField.b(errorCodeTag.build()).a();
        c_2.b_2 durationField = c_2.a("durationMs");
        FieldTagBuilder durationTag = new FieldTagBuilder();
        durationTag.setTag(2);
        durationField.b(durationTag.build()).a();
    }
}
