/*
 * Adapts a pair of optional no-argument Kotlin callbacks into the two animation-callback types
 * used by drawables, and drains a source into a direct ByteBuffer. Both adapters share one rule: a
 * null callback is skipped, so callers may pass only a start handler or only an end handler.
 */
package app.gif;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function0;

import qi.g_2;

public abstract class CallbackFactory {
    public static final Animatable2.AnimationCallback animationCallback(final Function0 onStart,
            final Function0 onEnd) {
        return (Animatable2.AnimationCallback) (new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                Function0 callback = onStart;
                if (callback != null) {
                    callback.e();
                }

            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                Function0 callback = onEnd;
                if (callback != null) {
                    callback.e();
                }

            }
        });
    }

    /**
     * Same adapter for the vector-drawable callback type. Here method b forwards to onEnd and
     * method c forwards to onStart, the reverse of their order in the parameter list.
     */
    public static final androidx.vectordrawable.graphics.drawable.b_2 vectorAnimationCallback(final Function0 onStart,
            final Function0 onEnd) {
        return new androidx.vectordrawable.graphics.drawable.b_2() {

            @Override
            public void b(Drawable drawable) {
                Function0 callback = onEnd;
                if (callback != null) {
                    callback.e();
                }
            }

            @Override
            public void c(Drawable drawable) {
                Function0 callback = onStart;
                if (callback != null) {
                    callback.e();
                }
            }
        };
    }

    /**
     * The capacity is the long returned by d().t1() after m(Long.MAX_VALUE), narrowed to int, so a
     * value above Integer.MAX_VALUE does not fit the cast. Reading repeats until d().u() returns
     * true.
     */
    public static final ByteBuffer readToBuffer(g_2 source) {
        source.m(Long.MAX_VALUE);
        ByteBuffer buffer = ByteBuffer.allocateDirect((int) source.d().t1());

        while (!source.d().u()) {
            source.d().read(buffer);
        }

        ((Buffer) buffer).flip();

        // The flip() just before this return moves the limit to the end of the written bytes and
        // the position to zero, so the caller reads exactly the filled region from the start.
        return buffer;
    }
}
