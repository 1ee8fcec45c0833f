/*
 * Ignores the scope and returns the value unchanged, as autoSaver's save step.
 */
package app.saveable

import androidx.compose.runtime.saveable.SaverScope as ApiBase

internal object IdentitySaver: (ApiBase, Any?) -> Any? {
    override operator fun invoke(scope: ApiBase, value: Any?): Any? {
        return value
    }
}
