/*
 * Builds a platform RemoteUserInfo for a media controller from its package name, process id and
 * user id.
 */
package app.media.compat;

import android.media.session.MediaSessionManager;

public abstract class RemoteUserInfoFactory {

    public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(
            String packageName,
            int pid,
            int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
