package shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.TransitionFragment

/**
 * The main screen's shop-categories page (footer type TYPE_SHOP_CATEGORY). Its only content in the
 * first commit is ShopCategoriesUI (payment.shop.category), whose composable draws nothing, so the
 * page is an empty container.
 */
class ShopCategoryFragment : TransitionFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())
}
