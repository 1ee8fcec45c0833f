/*
 * Gives callback.execute a block that computes its target and ignores the second argument.
 */
package app.datastore

suspend fun evaluate(callback: EvaluationCallback) = callback.execute { target, _ ->
    target.compute()
}
