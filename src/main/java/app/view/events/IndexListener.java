/*
 * Callback receiving an int index, forwarded by ListenerHub.notifyIndex when one is registered.
 */
package app.view.events;

public interface IndexListener {

	public void onIndex(int index);
	
}
