/*
 * Shows a list of Country items as ItemCountryUI rows in an AnimatedDiffListAdapter, with
 * CountryDiffCallback deciding list changes. The base class calls createItemViewHolder, getItemId
 * and bindItem. The last two cast the untyped item to Country and hand off to the public helpers
 * below. The constructor callback goes to every row view.
 */
package app.country

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.UiViewHolder
import com.norletor.mahak.R
import com.norletor.mahak.model.Country
import com.norletor.mahak.view.user.ItemCountryUI

class CountryAdapter(
    private val itemCallback: (Country?) -> Unit
) : AnimatedDiffListAdapter<Any>(CountryDiffCallback()) {
    override fun getAnimationResId(): Int = R.anim.layout_anim_slide_from_right

    override fun getItemId(item: Any): Long {
        val country = item as Country
        return getCountryItemId(country)
    }

    override fun bindItem(holder: UiViewHolder, item: Any, position: Int) {
        val animatedHolder = holder as AnimatedDiffViewHolder
        val country = item as Country?
        bindCountry(animatedHolder, country, position)
    }

    /**
     * The id is the hash of the country code, so two items with equal codes get the same id.
     */
    fun getCountryItemId(item: Country) = item.code.hashCode().toLong()

    fun bindCountry(holder: AnimatedDiffViewHolder, item: Country?, position: Int) {
        // A holder whose ui is not an ItemCountryUI is left unbound; holders from
        // createItemViewHolder always hold one.
        if (holder.ui is ItemCountryUI) {
            val itemView = holder.ui as ItemCountryUI
            itemView.setSelectedCountry(item)
        }
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        return AnimatedDiffViewHolder(ItemCountryUI(context, itemCallback))
    }
}
