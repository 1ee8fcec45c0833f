package app.city.picker

import androidx.fragment.app.FragmentActivity
import app.location.LocationInfo
import com.norletor.mahak.core.ui.dialog.SheetDialog

/** Kotlin entry to DialogExtensions.showCityPicker, with its default sheet setup. */
fun FragmentActivity.showCityPicker(onSelectCity: (LocationInfo) -> Unit): SheetDialog =
    DialogExtensions.`showCityPicker$default`(this, null, onSelectCity, 1, null)

/** Kotlin entry to DialogExtensions.showCityPickerFromFragment, with its default sheet setup. */
fun androidx.fragment.app.Fragment.showCityPickerFromFragment(onSelectCity: (LocationInfo) -> Unit): SheetDialog =
    DialogExtensions.`showCityPickerFromFragment$default`(this, null, onSelectCity, 1, null)
