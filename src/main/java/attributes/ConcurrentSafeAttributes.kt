package attributes

import java.util.concurrent.ConcurrentHashMap

/** Concurrent implementation of attributes. */
internal class ConcurrentSafeAttributes : c_2() {

  override val h = ConcurrentHashMap<AttributeKey<*>, Any>()

  override fun <T : Any> computeIfAbsent(key: AttributeKey<T>, block: () -> T): T {
    // Lock-free fast path. Concurrent callers may each run block; putIfAbsent keeps the first
    // value, and every caller returns that one.
    val defaultHolder: Any? = h[key]
    if (defaultHolder != null) {
      @Suppress("UNCHECKED_CAST") return defaultHolder as T
    }
    val computedHolder = block()
    val winnerHolder = h.putIfAbsent(key, computedHolder) ?: return computedHolder
    @Suppress("UNCHECKED_CAST") // Result of computeIfAbsent is a T because we only put Ts
    return winnerHolder as T
  }
}
