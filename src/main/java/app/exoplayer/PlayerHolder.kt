package app.exoplayer

/** The playlist player under the name the playlist rows and PlaylistLauncher use (PlayerManager: its PlaybackConfig, its shared player). */
typealias PlayerHolder = PlayerManager
