/*
 * Shows a list of LocationInfo values as CityItemUI rows in an AnimatedDiffListAdapter, giving
 * each row the onSelectCity callback when it is created. Rows are matched by id and rebound only
 * when the whole item differs.
 */
package app.city.picker

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.location.LocationInfo
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.component.picker.city.view.CityItemUI

internal class CityListAdapter(
    private val onSelectCity: (LocationInfo) -> Unit,
) : AnimatedDiffListAdapter<LocationInfo>(DIFF_CALLBACK) {

    /**
     * The location id is also the stable row id, the same key that areItemsTheSame compares.
     */
    override fun getItemId(item: LocationInfo): Long = item.id

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        return AnimatedDiffViewHolder(CityItemUI(context, onSelectCity))
    }

    /**
     * The cast holds because createItemViewHolder always wraps a CityItemUI; a null item is passed
     * on to bindCity unchanged.
     */
    override fun bindItem(holder: AnimatedDiffViewHolder, item: LocationInfo?, position: Int) {
        (holder.ui as CityItemUI).bindCity(item)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LocationInfo>() {
            override fun areItemsTheSame(oldItem: LocationInfo, newItem: LocationInfo): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: LocationInfo, newItem: LocationInfo): Boolean =
                oldItem == newItem
        }
    }
}
