/*
 * Service that logs each client connection with its hints, answers every children request with an
 * empty list, and at creation hands PlayerManager's session token to q once the superclass
 * onCreate has run.
 */
package com.norletor.mahak.module.player

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import logging.AppLogger

class MediaPlayService: e1.b() {

    override fun e(clientPackageName: String, clientUid: Int, rootHints: Bundle?): e1.b.e {
        AppLogger.e("on get root for client: $clientPackageName with uid: $clientUid")
        rootHints?.apply {
            keySet()?.forEach {
                AppLogger.e("key:$it value:${get(it)}")
            }
        }
        // Every client gets a result, and its hints are only logged.
        return e1.b.e(clientPackageName, null)
    }

    override fun f(parentId: String, result: e1.b.l<List<MediaBrowserCompat.MediaItem>>) {
        AppLogger.e("onLoadChildren= parent id: $parentId")
        result.f(emptyList())
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.e("onCreate")
        q(PlayerManager.getInstance(this).getSessionToken())
    }
}
