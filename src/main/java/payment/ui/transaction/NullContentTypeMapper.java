/*
 * One shared, stateless instance that returns null for any argument, so every element gets the
 * same null content type.
 */
package payment.ui.transaction;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class NullContentTypeMapper extends Lambda implements Function1 {
    public static final NullContentTypeMapper INSTANCE = new NullContentTypeMapper();

    public NullContentTypeMapper() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Void b(Object it) {
        return null;
    }
}
