/*
 * Contract for a region that loads from a context, carries a title, subject and bounds, reports
 * its size, and creates pages.
 */
package app.selection;

import X4.o_2;

import app.imageload.r;

public interface RegionTarget {
    void load(r context);

    void setTitle(String title);

    void setSubject(String subject);

    void setBounds(float[] bounds);

    float[] getBounds();

    o_2 createPage(int background, int foreground);

    float getHeight();

    float getWidth();
}
