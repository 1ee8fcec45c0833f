/*
 * Exposes a g_2 source through RegionTarget. Title, subject, bounds and size calls are forwarded
 * to the source, and one f_2 is kept that load builds and createPage passes on.
 */
package app.selection;

import X4.o_2;

import Y5.f_2;
import Y5.g_2;

import android.graphics.RectF;

import app.imageload.r;

final class RegionAdapter implements RegionTarget {

    private final g_2 source;
    /**
     * Null until load receives non-null data; a later load with null data keeps the previous
     * value.
     */
    private f_2 document;

    public RegionAdapter(g_2 source) {
        this.source = source;
    }

    @Override
    public void load(r context) {
        String data = q5.b_2.a(context);
        if (data != null) {
            f_2 options = new f_2();
            options.a(data);

            document = options;
        }
    }

    @Override
    public void setTitle(String title) {
        source.u(title);
    }

    @Override
    public void setSubject(String subject) {
        source.s(subject);
    }

    @Override
    public void setBounds(float[] bounds) {
        // bounds are left, top, right, bottom; the target takes left, top, width, height
        source.t(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
    }

    @Override
    public float[] getBounds() {
        // Returns the box as left, top, right, bottom, the same order setBounds takes, or null
        // when the source has no box.
        RectF box = source.g();
        if (box != null) {
            return new float[] {
                    box.left,
                    box.top,
                    box.right,
                    box.bottom
            };
        }
        return null;
    }

    @Override
    public o_2 createPage(int background, int foreground) {
        return new q5.e_2(source, document, background, foreground);
    }

    @Override
    public float getHeight() {
        return source.f();
    }

    @Override
    public float getWidth() {
        return source.h();
    }
}
