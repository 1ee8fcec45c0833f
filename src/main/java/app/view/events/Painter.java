/*
 * Draws onto a Canvas at a left and top position with an integer percent.
 */
package app.view.events;

import android.graphics.Canvas;

public interface Painter {

	public void paint(Canvas canvas, float left, float top, int percent);
	
}
