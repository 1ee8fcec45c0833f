/*
 * Rejects a null definition, converts it with the dispatcher's own Converter, and passes the
 * converted result to one further call.
 */
package app.dispatch;

import conversion.Converter;

import kotlin.jvm.internal.Intrinsics;

public final class DefinitionDispatcher {
    private final Converter converter = new Converter();

    public final void dispatch(Definition definition, Object value) {
        Intrinsics.checkNotNullParameter(definition, "definition");
        android.support.v4.media.session.b_2.a(converter.convert(definition));
    }
}
