/*
 * Handles a MotionEvent and returns a boolean, which ListenerHub.dispatchTouch passes back.
 */
package app.view.events;

import android.view.MotionEvent;

public interface TouchListener {

	public boolean onTouch(MotionEvent event);
	
}
