package app.media

import androidx.recyclerview.widget.LinearSnapHelper

/** Snaps a scrolled list so the item nearest the list's center settles centered. */
class CenterSnapHelper : LinearSnapHelper()
