// Stand-in for org.readium.r2.shared.util.MapWithDefaultCompanion (readium is not served), written from the app's
// calls: a companion that finds an enum value by its key, falling back to a default.
package org.readium.r2.shared.util

open class MapWithDefaultCompanion<K, E>(values: Array<E>, keySelector: (E) -> K, private val default: E) {
    private val byKey: Map<K, E> = values.associateBy(keySelector)

    fun get(key: K?): E? = byKey[key]

    fun getOrDefault(key: K?): E = byKey[key] ?: default
}
