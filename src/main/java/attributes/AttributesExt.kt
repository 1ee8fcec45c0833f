@file:JvmName("AttributesExt")

package attributes

/**
 * Copies all attributes from the [other] attributes into this attributes instance,
 * replacing any existing attributes with the same keys.
 *
 * @param other The attributes instance to copy from.
 */
public fun b_2.a(other: b_2) {
  other.f().forEach { key ->
    @Suppress("UNCHECKED_CAST") val anyKey = key as AttributeKey<Any>
    d(anyKey, other.e(anyKey))
  }
}
