/*
 * Stateless encoder that is used only through its single INSTANCE. The static initializer runs
 * once at class load and pairs three field names with tags in declaration order: "logEventKey"
 * gets 1, "eventCount" gets 2 and "inferenceDurationStats" gets 3.
 */
package app.analytics;

import Xc.c_2;
import Xc.d_2;
import Xc.e_2;

final class InferenceLogEncoder implements d_2 {
    static final InferenceLogEncoder INSTANCE = new InferenceLogEncoder();

    private InferenceLogEncoder() {
    }

    @Override
    public final void a(Object obj, Object obj2) {
        android.support.v4.media.session.b_2.a(obj);
        e_2 fieldValueEncoder = (e_2) obj2;
        throw null;
    }

    // Field descriptors are built with their protobuf tags; the results are not kept
    static {
        c_2.b_2 logEventKeyField = c_2.a("logEventKey");
        FieldTagBuilder logEventKeyTag = new FieldTagBuilder();
        logEventKeyTag.setTag(1);
        logEventKeyField.b(logEventKeyTag.build()).a();
        c_2.b_2 eventCountField = c_2.a("eventCount");
        FieldTagBuilder eventCountTag = new FieldTagBuilder();
        eventCountTag.setTag(2);
        eventCountField.b(eventCountTag.build()).a();
        // The string "inferenceDurationStats" is the name registered here; the shorter local
        // variable name plays no part in it.
        c_2.b_2 durationStatsField = c_2.a("inferenceDurationStats");
        FieldTagBuilder durationStatsTag = new FieldTagBuilder();
        durationStatsTag.setTag(3);
        durationStatsField.b(durationStatsTag.build()).a();
    }
}
