/*
 * Returns the source unchanged unless ignoreBloatedGifs is set and e5.j_2.c passes on its stream.
 * In that case the stream is rebuilt through GifFrameSource.
 */
package app.gif;

import b5.j_2;
import b5.v_2;
import b5.w_2;

import qi.M_2;

public abstract class SourceWrapper {
    public static final v_2 wrapSource(v_2 source, boolean ignoreBloatedGifs) {
        boolean isBloated = ignoreBloatedGifs && e5.j_2.c(j_2.a, source.I1());

        if (isBloated) {
            return w_2.c(M_2.c(new GifFrameSource(source.I1())), source.p(), null, 4, null);
        }

        return source;
    }
}
