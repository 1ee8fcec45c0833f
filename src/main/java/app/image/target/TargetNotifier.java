/*
 * Static notification entry points, one per ResultTarget callback, each taking a target and a
 * resource; their bodies are empty, so a call leaves the target unchanged.
 */
package app.image.target;

import imaging.Resource;

public abstract class TargetNotifier {
    public static void notifyResourceReady(ResultTarget target, Resource value) {
    }

    public static void notifyLoadFailed(ResultTarget target, Resource value) {
    }

    public static void notifyLoadCleared(ResultTarget target, Resource value) {
    }
}
