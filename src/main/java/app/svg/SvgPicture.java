/*
 * Wraps a parsed AndroidSVG document as a Coil image. The image redraws the vector onto any canvas
 * with fixed render options and reports a fixed pixel size.
 */
package app.svg;

import coil3.Image;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

import android.graphics.Canvas;

public final class SvgPicture implements Image {
    private final int height;
    private final RenderOptions renderOptions;
    private final SVG svgDocument;
    private final int width;

    @Override
    public long getSize() {
        // Returns a constant size estimate rather than a measured byte count, so it does not
        // change with width or height.
        return 2048L;
    }

    @Override
    public boolean getShareable() {
        return true;
    }

    public SvgPicture(SVG svgDocument, RenderOptions renderOptions, int width, int height) {
        this.svgDocument = svgDocument;
        this.renderOptions = renderOptions;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        this.svgDocument.renderToCanvas(canvas, this.renderOptions);
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }
}
