/*
 * Holds the colors and sizes used to draw titled images, copied from a Builder into a fixed
 * ImageTheme. The builder starts with an opaque black background, white title and accent colors,
 * and zero stroke width and corner radius. Each setter returns the builder for chaining. build
 * copies the current values, so later builder changes do not reach a built theme. Of the copied
 * values, ImageTheme exposes only the title color and the stroke width.
 */
package imageplugin;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageTheme {
    private int backgroundColor;
    private int strokeWidth;
    private int titleColor;
    private float cornerRadius;
    private int accentColor;

    /**
     * The marker is ignored; Builder.build calls this constructor to reach the private one.
     */
    public ImageTheme(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    private ImageTheme(Builder builder) {
        this.strokeWidth = builder.getStrokeWidth();
        this.backgroundColor = builder.getBackgroundColor();
        this.titleColor = builder.getTitleColor();
        this.accentColor = builder.getAccentColor();
        this.cornerRadius = builder.getCornerRadius();
    }

    // Getters
    public final int getTitleColor() {
        return this.titleColor;
    }

    /**
     * ImageTitleSpan doubles this as the title padding; for example, 4 gives an offset of 8.
     */
    public final int getStrokeWidth() {
        return this.strokeWidth;
    }

    // Builder class
    public static final class Builder {
        private int backgroundColor = 0xFF000000; // Default: Black
        private int strokeWidth;
        private int titleColor = 0xFFFFFFFF; // Default: White
        private int accentColor = 0xFFFFFFFF; // Default: White
        private float cornerRadius;

        // Getters
        public final int getTitleColor() {
            return this.titleColor;
        }

        public final int getAccentColor() {
            return this.accentColor;
        }

        public final float getCornerRadius() {
            return this.cornerRadius;
        }

        public final int getBackgroundColor() {
            return this.backgroundColor;
        }

        public final int getStrokeWidth() {
            return this.strokeWidth;
        }

        // Setters
        public final Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public final Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public final Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public final Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public final Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public final ImageTheme build() {
            return new ImageTheme(this, null);
        }
    }


}
