package app.home

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageWithElements

/**
 * A page's element source, (limit, offset) to one page of its elements: the type
 * PageViewModel.createPageItemSource returns, under the name the page view models declare.
 */
typealias EitherFunction = suspend (Int, Int) -> Respond<PageWithElements>
