/*
 * Returns null for every argument; buildAttributeRow uses INSTANCE as the content-type function,
 * so every attribute item gets type null.
 */
package app.course;

import fg.v_2;

import kotlin.jvm.functions.Function1;

public final class NullKeyLambda extends v_2 implements Function1 {
    public static final NullKeyLambda INSTANCE = new NullKeyLambda();

    public NullKeyLambda() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Void invoke(Object obj) {
        return null;
    }
}
