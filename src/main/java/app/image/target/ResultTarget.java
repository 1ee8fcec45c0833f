/*
 * Three callbacks for a load's outcome: cleared, failed or ready.
 */
package app.image.target;

import imaging.Resource;

public interface ResultTarget {
    void onLoadCleared(Resource placeholder);

    void onLoadFailed(Resource error);

    void onResourceReady(Resource result);
}
