package app.analytics;

import Xc.c_2;
import Xc.d_2;
import Xc.e_2;

/**
 * Field tags are errorCode 1, isColdCall 2, imageInfo 3 and subjectSegmenterOptions 4. Tags must
 * stay unique and unchanged, since encoded fields are matched by tag, not by name.
 */
final class SegmenterEventEncoder implements d_2 {
    /**
     * This is the sole instance; the constructor is private.
     */
    static final SegmenterEventEncoder INSTANCE = new SegmenterEventEncoder();

    private SegmenterEventEncoder() {
    }

    // Field descriptors are built with their protobuf tags; the results are not kept
    static {
        c_2.b_2 errorCodeField = c_2.a("errorCode");
        FieldTagBuilder errorCodeTag = new FieldTagBuilder();
        errorCodeTag.setTag(1);
        errorCodeField.b(errorCodeTag.build()).a();
        c_2.b_2 isColdCallField = c_2.a("isColdCall");
        FieldTagBuilder isColdCallTag = new FieldTagBuilder();
        isColdCallTag.setTag(2);
        isColdCallField.b(isColdCallTag.build()).a();
        c_2.b_2 imageInfoField = c_2.a("imageInfo");
        FieldTagBuilder imageInfoTag = new FieldTagBuilder();
        imageInfoTag.setTag(3);
        imageInfoField.b(imageInfoTag.build()).a();
        c_2.b_2 segmenterOptionsField = c_2.a("subjectSegmenterOptions");
        FieldTagBuilder segmenterOptionsTag = new FieldTagBuilder();
        segmenterOptionsTag.setTag(4);
        segmenterOptionsField.b(segmenterOptionsTag.build()).a();
    }

    @Override
    public final void a(Object obj, Object obj2) {
        android.support.v4.media.session.b_2.a(obj);
        e_2 fieldValueEncoder = (e_2) obj2;
        throw null;
    }
}
