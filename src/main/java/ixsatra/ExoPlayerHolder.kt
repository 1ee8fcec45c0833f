package ixsatra

// The shared player of app.ixsatra, under the name the App and its stop listeners import.
typealias ExoPlayerHolder = app.ixsatra.SharedPlayer
