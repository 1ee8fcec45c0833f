/*
 * Receives two int deltas; ListenerHub.notifyScroll forwards its x and y as dX and dY.
 */
package app.view.events;

public interface ScrollListener {

	public void onScroll(int dX, int dY);
	
}
