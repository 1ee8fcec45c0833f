/*
 * ObservableValue holds one value and a list of listeners. Every write, whatever setter name or
 * delegate it goes through, ends in the value setter, which calls each listener with the old and
 * the new value. The many add and observe names all append to that same list. bindTo makes one
 * value follow another by listening to its source. The subclasses only fix the type and the
 * default starting value.
 */
package observable

import android.net.Uri
import kotlin.reflect.KProperty

/**
 * A value that tells its listeners (old value, new value) each time it is set. A listener hears
 * only later sets: callers that need the current value read it first with get().
 */
open class ObservableValue<T>(initial: T) {
    @Suppress("UNCHECKED_CAST")
    constructor() : this(null as T)

    private val listeners = mutableListOf<(T, T) -> Unit>()

    var value: T = initial
        set(newValue) {
            val old = field
            field = newValue
            // Listeners run even when the new value equals the old one. The list is copied first,
            // so a listener may add or remove listeners while the notification loop runs.
            listeners.toList().forEach { it(old, newValue) }
        }

    fun get(): T = value

    /** The value under the name the playlist rows set it by. */
    var _value: T
        get() = value
        set(newValue) { value = newValue }

    fun set(newValue: T) {
        value = newValue
    }

    /**
     * From Java this is called as assign, because the setter of the property value already takes
     * the JVM name setValue with the same signature.
     */
    @JvmName("assign")
    fun setValue(newValue: T) = set(newValue)

    fun update(newValue: T) = set(newValue)
    fun updateConfig(newValue: T) = set(newValue)
    fun changeValue(newValue: T) = set(newValue)

    /**
     * A listener added twice is called twice on each set.
     */
    fun observe(listener: (oldValue: T, newValue: T) -> Unit) {
        listeners += listener
    }

    fun removeListener(listener: (oldValue: T, newValue: T) -> Unit) {
        // Removes one occurrence, matched by equals, which for a lambda means the same instance; a
        // caller must pass the very lambda it added.
        listeners -= listener
    }

    fun removeObserver(listener: (oldValue: T, newValue: T) -> Unit) = removeListener(listener)

    /** Drops every listener. */
    fun clearObservers() = listeners.clear()

    fun addListener(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun addObserver(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun addOnValueChangeListener(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun addOnChangedListener(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun bind(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun subscribe(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun onChanged(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun onChange(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun observable(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun afterChange(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun addChangeListener(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun observeChanges(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)
    fun addOnBind(listener: (oldValue: T, newValue: T) -> Unit) = observe(listener)

    private var boundSource: ObservableValue<T>? = null
    /**
     * follow is one fixed instance, so bindTo can remove exactly the listener it added to the
     * previous source.
     */
    private val follow: (T, T) -> Unit = { _, newValue -> set(newValue) }

    /** Takes [source]'s value now and on each later change, in place of any source bound before. */
    fun bindTo(source: ObservableValue<T>) {
        // For example, after a.bindTo(b) and then a.bindTo(c), a stops hearing b, listens to c and
        // takes c's current value at once, which also notifies a's own listeners.
        boundSource?.removeListener(follow)
        boundSource = source
        source.observe(follow)
        set(source.value)
    }

    /** As a property delegate: reads and sets the value. */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) = set(newValue)

    /**
     * A null value prints as "null".
     */
    override fun toString(): String = value.toString()
}

typealias ObservableReportPost<T> = ObservableValue<T>
typealias ObservableField<T> = ObservableValue<T>
typealias ObservableState<T> = ObservableValue<T>

/**
 * Subclasses add nothing but a typed default start: null, false, 0, 0L or 0f.
 */
open class ObservableText(initial: String? = null) : ObservableValue<String?>(initial)
typealias ObservableString = ObservableText

open class ObservableBoolean(initial: Boolean = false) : ObservableValue<Boolean>(initial)
typealias ObservableFlag = ObservableBoolean
typealias BooleanObservable = ObservableBoolean

open class IntObservable(initial: Int = 0) : ObservableValue<Int>(initial)
typealias ObservableInt = IntObservable

open class LongObservable(initial: Long = 0L) : ObservableValue<Long>(initial)
typealias ObservableLong = LongObservable

open class FloatObservable(initial: Float = 0f) : ObservableValue<Float>(initial)
typealias ObservableFloat = FloatObservable

open class ObservableUri(initial: Uri? = null) : ObservableValue<Uri?>(initial)
