package app.shimmer

import androidx.compose.runtime.mutableFloatStateOf
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Drives a shimmer [progress] value.
 *
 * When enabled, [progress] alternates between 0f and 1f every 500ms. When disabled, it stays at
 * 1f until the animation is cancelled. It is reset to 0f whenever the animation stops.
 */
internal class ShimmerAnimator(private val enabled: Boolean) {
  /** The currently running animation, cancelled when a new one is started. */
  private var job: AtomicReference<Job?> = AtomicReference(null)

  private val progressState = mutableFloatStateOf(0f)

  val progress: Float get() = progressState.floatValue

  private fun updateProgress(value: Float) {
    progressState.floatValue = value
  }

  suspend fun startAnimation() {
    coroutineScope {
      // Take the running job out first so the new loop can cancel it and wait for it before it
      // touches progress.
      var parentJob: Job? = null
      // The new job is created lazily and swapped in atomically, so it is always stored before
      // it starts.
      val newJob = launch(start = CoroutineStart.LAZY) { ProgressLoop(parentJob).run() }
      parentJob = job.getAndSet(newJob)
      newJob.start()
    }
  }

  /**
   * Runs one animation:
   * 1. Cancel the previous animation (if any) and wait for it to finish.
   * 2. Set progress to 1f.
   * 3. If enabled, toggle between 0f and 1f every 500ms; otherwise hold 1f until cancelled.
   * Progress is reset to 0f when the loop ends.
   */
  private inner class ProgressLoop(private val previousJob: Job?) {
    suspend fun run() {
      // The previous loop's finally resets progress to 0f, so joining first keeps that reset from
      // landing after this loop sets 1f.
      previousJob?.cancelAndJoin()
      try {
        updateProgress(1f)

        if (!isEnabled) {
          // Never returns normally, so a disabled animator holds 1f until cancelled, and the
          // finally then resets it.
          awaitCancellation()
        }

        // Each phase lasts 500ms: 1f, then 0f, then 1f, giving a full cycle of 1s.
        kotlinx.coroutines.delay(500L)
        while (true) {
          updateProgress(0f)
          kotlinx.coroutines.delay(500L)
          updateProgress(1f)
          kotlinx.coroutines.delay(500L)
        }
      } finally {
        // Runs on cancellation too, so a stopped animation always leaves progress at 0f.
        updateProgress(0f)
      }
    }
  }

  val isEnabled: Boolean get() = enabled
}
