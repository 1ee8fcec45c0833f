package app.remote

import Fe.Q_2

/**
 * Second argument is ignored; only k on the first runs.
 */
class UrlSetupZ : Function2<Q_2, Q_2, Unit> {
    override fun invoke(url: Q_2, it: Q_2) {
        url.k()
    }
}
