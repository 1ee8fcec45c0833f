/*
 * Exposes the number, string, collection and condition helpers of NumberKt, StringExtensionsKt,
 * CollectionKt and ConditionKt as extensions. Some also come as plain functions under @JvmName.
 * Each forwards to those helpers except addAllTo, which adds to its target directly. The dp
 * conversion comes as a function, as a property and as the Int.dp property, all giving whole
 * pixels, plus a Float form.
 */
package extensions

// Kotlin entry points (extensions) for the value helpers of NumberKt, StringExtensionsKt,
// CollectionKt and ConditionKt.

fun Number.dpToPx(): Int = NumberKt.dpToPx(this)

@JvmName("dpToPxOf")
fun dpToPx(dp: Number): Int = NumberKt.dpToPx(dp)

/**
 * 5.dpToPx and 5.dpToPx() give the same result, because both call NumberKt.dpToPx.
 */
val Number.dpToPx: Int get() = NumberKt.dpToPx(this)

/**
 * Use the Float form where fractional pixels matter, for example in drawing or text sizes.
 */
fun Number.dpToPxFloat(): Float = NumberKt.dpToPxFloat(this)

@JvmName("dpToPxFloatOf")
fun dpToPxFloat(dp: Number): Float = NumberKt.dpToPxFloat(dp)

fun Int.formatMs(): String = NumberKt.formatMs(this)

fun Long.formatMs(): String = NumberKt.formatMs(this)

fun Int.formatHms(): String = NumberKt.formatHms(this)

fun Long.formatHms(): String = NumberKt.formatHms(this)

fun Long.formatDuration(): String = NumberKt.formatDuration(this)

fun Boolean.booleanToInt(): Int = NumberKt.booleanToInt(this)

fun String.md5(): String = StringExtensionsKt.md5(this)

@JvmName("md5Of")
fun md5(text: String): String = StringExtensionsKt.md5(text)

fun String.isValidPhone(): Boolean = StringExtensionsKt.isValidPhone(this)

fun String.isValidEmail(): Boolean = StringExtensionsKt.isValidEmail(this)

fun String?.parseColorOrDefault(defaultColor: Int): Int = StringExtensionsKt.parseColorOrDefault(this, defaultColor)

fun String.parseColorOrNull(): Int? = StringExtensionsKt.parseColorOrNull(this)

@JvmName("parseColorOrNullOf")
fun parseColorOrNull(text: String): Int? = StringExtensionsKt.parseColorOrNull(text)

fun String.toEditable(): android.text.Editable = StringExtensionsKt.toEditable(this)

/**
 * The cast only widens the declared list type to what CollectionKt accepts; the list object passed
 * is the same.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Iterable<T>?.addAllNotNull(other: MutableList<in T>) = CollectionKt.addAllNotNull(this, other as MutableList<Any?>)

@JvmName("addAllNotNullOf")
fun <T> addAllNotNull(items: Iterable<T>?, other: MutableList<in T>) = items.addAllNotNull(other)

/** Adds every item of this to [target]. */
fun <T> Iterable<T>.addAllTo(target: MutableCollection<in T>) { target.addAll(this) }

/**
 * ConditionKt's result is cast back to List<T>? so callers keep the element type.
 */
@Suppress("UNCHECKED_CAST")
fun <T> List<T>.nullIfEmpty(): List<T>? = ConditionKt.nullIfEmpty(this) as List<T>?

fun isRtl(): Boolean = ConditionKt.isRtl()

/**
 * Both return a Boolean from ConditionKt, so a call can chain into the other, as in flag.runIfTrue
 * { }.runIfFalse { }.
 */
fun Boolean.runIfTrue(action: () -> Unit): Boolean = ConditionKt.runIfTrue(this, action)

fun Boolean.runIfFalse(action: () -> Unit): Boolean = ConditionKt.runIfFalse(this, action)

/** This many dp in whole pixels of the screen's density. */
val Int.dp: Int get() = NumberKt.dpToPx(this)

fun Long.formatHm(): String = NumberKt.formatHm(this)

/**
 * amount is passed on as given; its range and meaning are decided by NumberKt.
 */
fun lightenColor(color: Int, amount: Float): Int = NumberKt.lightenColor(color, amount)

fun darkenColor(color: Int, amount: Float): Int = NumberKt.darkenColor(color, amount)
