// The area (manategh) picker of the profile form, written from ActivityProfileEdit's call
// (area.showAreaPicker): a sheet holding AreaPickerUI that lists the areas the server gives
// (get/manategh/8) as AreaItemUI rows; a tapped area goes to onSelectArea and the sheet closes.
package area

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.remote.ContentRemoteSource
import com.norletor.mahak.core.ui.dialog.SheetDialog
import com.norletor.mahak.core.ui.dialog.sheetDialog
import com.norletor.mahak.model.location.Area
import com.norletor.mahak.view.other.picker.city.AreaItemUI
import com.norletor.mahak.view.other.picker.city.AreaPickerUI
import kotlinx.coroutines.launch

fun FragmentActivity.showAreaPicker(onSelectArea: (Area) -> Unit): SheetDialog = sheetDialog {
    val ui = AreaPickerUI(this@showAreaPicker)
    bindUi(ui)
    ui.setLoading(true)
    lifecycleScope.launch {
        // A failed load leaves the list empty.
        val areas = ContentRemoteSource().fetchAreas().data.orEmpty()
        ui.setLoading(false)
        ui.listSearch.adapter = AreaListAdapter(areas) { area ->
            onSelectArea(area)
            dismiss()
        }
    }
}

private class AreaListAdapter(
    private val areas: List<Area>,
    private val onSelect: (Area) -> Unit
) : RecyclerView.Adapter<AreaListAdapter.Holder>() {
    class Holder(val ui: AreaItemUI) : RecyclerView.ViewHolder(ui.createView())

    override fun getItemCount() = areas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(AreaItemUI(parent.context, onSelect))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.ui.setArea(areas[position])
}
