package app.motion

import android.animation.Animator
import android.view.View

/** Spins this view a full turn every [duration] ms (6000 by default), repeating; see ViewAnimations. */
fun View.animateRotation(duration: Long = 6000): Animator = ViewAnimations.animateRotation(this, duration)
