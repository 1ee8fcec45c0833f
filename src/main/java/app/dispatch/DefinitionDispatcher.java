package app.dispatch;

import conversion.Converter;

import fg.t_2;

public final class DefinitionDispatcher {
    private final Converter converter = new Converter();

    /**
     * The converter is created once per dispatcher and reused for every call.
     */
    public final void dispatch(Definition definition, Object value) {
        t_2.i(definition, "definition");
        android.support.v4.media.session.b_2.a(converter.convert(definition));
    }
}
