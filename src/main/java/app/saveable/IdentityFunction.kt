/*
 * Returns its argument unchanged; autoSaver uses it as its restore step.
 */
package app.saveable

internal object IdentityFunction: (Any?) -> Any? {
    override operator fun invoke(
        value: Any?
    ): Any? {
        return value
    }
}
