/*
 * Stateless encoder that is used only through its single INSTANCE. When the class loads, the
 * static initializer registers three threshold field names with tags 1 to 3 in declaration order:
 * "identifyLanguageConfidenceThreshold", "identifyAllLanguagesConfidenceThreshold" and then
 * "confidenceThreshold".
 */
package app.analytics;

import Xc.c_2;
import Xc.d_2;
import Xc.e_2;

final class LanguageIdOptionsEncoder implements d_2 {
    static final LanguageIdOptionsEncoder INSTANCE = new LanguageIdOptionsEncoder();

    private LanguageIdOptionsEncoder() {
    }

    @Override
    public final void a(Object obj, Object obj2) {
        android.support.v4.media.session.b_2.a(obj);
        e_2 fieldValueEncoder = (e_2) obj2;
        throw null;
    }

    // Field descriptors are built with their protobuf tags; the results are not kept
    static {
        c_2.b_2 identifyLanguageField = c_2.a("identifyLanguageConfidenceThreshold");
        FieldTagBuilder identifyLanguageTag = new FieldTagBuilder();
        identifyLanguageTag.setTag(1);
        identifyLanguageField.b(identifyLanguageTag.build()).a();
        c_2.b_2 identifyAllLanguagesField = c_2.a("identifyAllLanguagesConfidenceThreshold");
        FieldTagBuilder identifyAllLanguagesTag = new FieldTagBuilder();
        identifyAllLanguagesTag.setTag(2);
        identifyAllLanguagesField.b(identifyAllLanguagesTag.build()).a();
        // Each field gets its own FieldTagBuilder, so the tag set here cannot carry over to the
        // next field; a fourth field would take tag 4.
        c_2.b_2 confidenceThresholdField = c_2.a("confidenceThreshold");
        FieldTagBuilder confidenceThresholdTag = new FieldTagBuilder();
        confidenceThresholdTag.setTag(3);
        confidenceThresholdField.b(confidenceThresholdTag.build()).a();
    }
}
