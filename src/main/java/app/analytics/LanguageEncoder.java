/*
 * Stateless encoder that is reached only through its single INSTANCE. At class load its static
 * initializer pairs "language" with tag 1 and "errorCode" with tag 2.
 */
package app.analytics;

import Xc.c_2;
import Xc.d_2;
import Xc.e_2;

final class LanguageEncoder implements d_2 {
    static final LanguageEncoder INSTANCE = new LanguageEncoder();

    @Override
    public final void a(Object obj, Object obj2) {
        android.support.v4.media.session.b_2.a(obj);
        e_2 fieldValueEncoder = (e_2) obj2;
        throw null;
    }

    private LanguageEncoder() {
    }

    // Field descriptors are built with their protobuf tags; the results are not kept
    static {
        c_2.b_2 languageField = c_2.a("language");
        FieldTagBuilder languageTag = new FieldTagBuilder();
        languageTag.setTag(1);
        languageField.b(languageTag.build()).a();
        c_2.b_2 errorCodeField = c_2.a("errorCode");
        FieldTagBuilder errorCodeTag = new FieldTagBuilder();
        // Tag numbers are set per encoder: "errorCode" takes tag 2 here but tag 1 in
        // DurationEventEncoder.
        errorCodeTag.setTag(2);
        errorCodeField.b(errorCodeTag.build()).a();
    }
}
