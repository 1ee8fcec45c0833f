/*
 * Gives the player's voice control views short names in this package.
 */
package com.norletor.mahak.module.player

typealias VoiceControlView = com.norletor.mahak.component.player.ui.VoiceControlView
typealias VoiceItemControlView = com.norletor.mahak.component.player.ui.VoiceItemControlView
