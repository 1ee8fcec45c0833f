/*
 * Turns media-button broadcasts into PlayerManager calls: the intent is checked, its extras are
 * logged in debug builds, then the key event's code picks stop, pause, play, toggle, next or
 * previous, and other keys are ignored.
 */
package com.norletor.mahak.module.player

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import config.BuildFlags
import logging.AppLogger

class RemoteControlReceiver: f1.a() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Anything but a media-button intent carrying a key event is logged and dropped before any
        // extras are read.
        if (intent == null || Intent.ACTION_MEDIA_BUTTON != intent.action
            || !intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
            AppLogger.warn("Ignore unsupported intent: $intent")
            return
        }
        if(BuildFlags.isDebug()) {
            AppLogger.e("on receive intent")
            intent.extras?.apply {
                if(size() > 0) {
                    keySet().forEach { key ->
                        AppLogger.e("key: $key value: ${get(key)}")
                    }
                }
            }
        }
        // Only the key code is checked, not the event action, and a null event does nothing.
        intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)?.apply {
            when(keyCode) {
                KeyEvent.KEYCODE_MEDIA_STOP -> {
                    PlayerManager.getInstance(context).stop()
                }
                KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                    PlayerManager.getInstance(context).pause()
                }
                KeyEvent.KEYCODE_MEDIA_PLAY -> {
                    PlayerManager.getInstance(context).play()
                }
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    // The toggle reads the current playing state and sets its opposite, so playing
                    // pauses and paused plays.
                    PlayerManager.getInstance(context).apply {
                        setPlaying(!isPlaying())
                    }
                }
                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    PlayerManager.getInstance(context).skipToNext()
                }
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    PlayerManager.getInstance(context).skipToPrevious()
                }
                else -> {
                    //do nothing
                }
            }
        }
    }
}
