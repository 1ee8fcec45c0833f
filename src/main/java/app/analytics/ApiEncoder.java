package app.analytics;

import Xc.c_2;
import Xc.d_2;
import Xc.e_2;

/**
 * api uses tag 1, which must stay unchanged for encoded data to decode.
 */
final class ApiEncoder implements d_2 {
    static final ApiEncoder INSTANCE = new ApiEncoder();

    private ApiEncoder() {
    }

    @Override
    public final void a(Object obj, Object obj2) {
        android.support.v4.media.session.b_2.a(obj);
        e_2 fieldValueEncoder = (e_2) obj2;
        throw null;
    }

    // Field descriptor is built with its protobuf tag; the result is not kept
    static {
        c_2.b_2 apiField = c_2.a("api");
        FieldTagBuilder apiTag = new FieldTagBuilder();
        apiTag.setTag(1);
        apiField.b(apiTag.build()).a();
    }
}
