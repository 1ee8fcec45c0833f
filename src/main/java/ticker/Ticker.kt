package ticker

import android.os.Handler
import android.os.Looper

/**
 * Calls a block once a second on the main thread from start until stop (a countdown's clock).
 * A new start replaces the block of the previous one.
 */
class Ticker(private val periodMs: Long = 1000L) {
    private val handler = Handler(Looper.getMainLooper())
    private var onTick: (() -> Unit)? = null
    private var generation = 0

    private val tick = object : Runnable {
        override fun run() {
            val block = onTick ?: return
            val gen = generation
            block()
            // The block may have stopped or restarted the ticker.
            if (onTick != null && generation == gen) handler.postDelayed(this, periodMs)
        }
    }

    /** Runs [onTick] now and then every period until [stop]. */
    fun start(onTick: () -> Unit) {
        stop()
        this.onTick = onTick
        generation++
        handler.post(tick)
    }

    fun stop() {
        onTick = null
        handler.removeCallbacks(tick)
    }
}
