/*
 * Holds one tag's payload object and label, plus three colours and three drawables that are read
 * only through getters.
 */
package app.tagview;

import android.graphics.drawable.Drawable;

public class TagData {
    private Object data;
    private String text;
    private int textColor, backgroundColor, borderColor;
    private Drawable endDrawable, bottomDrawable, startDrawable;

    public TagData(Object data, String text) {
        this.data = data;
        this.text = text;

        // -1 is the unset marker for each colour; hasCustomStyle compares against it, so a colour
        // equal to -1, which is opaque white as an ARGB int, reads as unset.
        textColor = -1;
        backgroundColor = -1;
        borderColor = -1;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Drawable getStartDrawable() {
        return startDrawable;
    }

    public Drawable getEndDrawable() {
        return endDrawable;
    }

    public Drawable getBottomDrawable() {
        return bottomDrawable;
    }

    public Object getData() {
        return data;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * True when at least one of the three colours differs from -1.
     */
    public boolean hasCustomStyle() {
        return textColor != -1
                || backgroundColor != -1
                || borderColor != -1;
    }
}
