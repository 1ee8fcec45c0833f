// Stand-in for ir.afraapps kotlin.basic's BasicItemLoadingUI, written from the app's calls.
package ir.afraapps.kotlin.basic.view

import android.content.Context
import android.view.View

/** A load-state row of a paged list: its view shows loading, an error, and a retry control. */
abstract class BasicItemLoadingUI(val context: Context) {
    abstract fun createView(): View

    abstract fun setLoading(loading: Boolean)

    abstract fun setError(failed: Boolean, message: String?)

    abstract fun setOnRetryClickListener(onClick: View.OnClickListener?)
}
