/*
 * Receives a float progress for an int id; ListenerHub.notifyProgress passes both unchanged.
 */
package app.view.events;

public interface ProgressListener {

	public void onProgress(int id, float progress);
	
}
