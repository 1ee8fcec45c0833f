package exoplayer

// The shared player of app.exoplayer, under the name the App and its stop listeners import.
typealias ExoPlayerHolder = app.exoplayer.SharedPlayer
