package common

import android.content.Context
import app.ui.base.BasicLoadStateAdapter
import app.ui.base.BasicLoadStateAdapter.LoadStateViewHolder
import com.norletor.mahak.core.ui.ItemLoadingUI

/**
 * The footer row of a paged list: loading, or the error with a retry button that calls retry
 * (written from its callers).
 */
class LoadStateFooterAdapter(private val retry: () -> Unit) : BasicLoadStateAdapter() {
    override fun createViewHolder(context: Context): LoadStateViewHolder =
        LoadStateViewHolder(ItemLoadingUI(context), retry)
}
