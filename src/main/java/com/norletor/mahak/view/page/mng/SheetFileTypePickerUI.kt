/*
 * Shared base for the file-type sheet layouts, owning the bottom sheet behavior that subclasses
 * attach to their content. The behavior starts hidden and cannot be dragged, so subclasses must
 * expand it themselves. When the sheet is hidden, the host activity is finished.
 */
package com.norletor.mahak.view.page.mng

import android.app.Activity
import android.content.Context
import android.view.View
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class SheetFileTypePickerUI(
    context: Context,
    private val pickCallback: (Int) -> Unit
) : BottomSheetUI(context) {

    /**
     * The behavior is created once per UI and exposed to subclasses as lockableBehavior and to
     * BottomSheetUI through getBehavior.
     */
    private val sheetBehavior = LockableBottomSheetBehavior<View>().apply {
        isHideable = true
        isDraggable = false
        skipCollapsed = false
        isFitToContents = true
        state = BottomSheetBehavior.STATE_HIDDEN
        addBottomSheetCallback(SheetStateCallback())
    }

    override fun getBehavior(): BottomSheetBehavior<*> = sheetBehavior
    protected val lockableBehavior: LockableBottomSheetBehavior<out View> get() = sheetBehavior
    override fun onHidden() {
        // The safe cast means nothing is finished when the context is not an Activity.
        val activity = context as? Activity
        activity?.finishAfterTransition()
    }

    /**
     * Gives the host activity a public way to hide the sheet.
     */
    fun dismissSheet() = hide()

}
