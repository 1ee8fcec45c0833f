/*
 * Map-backed attributes for single-threaded use: computeIfAbsent returns the stored value, or
 * stores and returns the result of block.
 */
package attributes

/** Single-threaded implementation of attributes. */
internal class HashMapAttributes : c_2() {

  override val h: MutableMap<AttributeKey<*>, Any> = HashMap()

  override fun <T : Any> computeIfAbsent(key: AttributeKey<T>, block: () -> T): T {
    @Suppress("UNCHECKED_CAST") var value: T? = h[key] as T?
    if (value == null) {
      value = block()
      h[key] = value
    }
    return value!!
  }
}
