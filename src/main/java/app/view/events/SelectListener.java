/*
 * Receives a selected int id, forwarded by ListenerHub.notifySelected when a listener is set.
 */
package app.view.events;

public interface SelectListener {

	public void onSelect(int id);

	
}
