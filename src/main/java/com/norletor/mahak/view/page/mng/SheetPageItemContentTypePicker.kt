/*
 * Hosts SheetPageItemContentTypePickerUI as a bottom-sheet activity and returns the picked content
 * type. onCreate builds the UI with a callback that sends each pick to finishWithContentType. That
 * method stores the Long under "extra.ITEM_CONTENT_TYPE" with RESULT_OK and then hides the sheet.
 */
package com.norletor.mahak.view.page.mng

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.media.ThemedActivity
import core.R

class SheetPageItemContentTypePicker : ThemedActivity() {

    companion object

    private lateinit var ui: SheetPageItemContentTypePickerUI

    //--------------------------------------------------------------------------
    // Private Functions
    //--------------------------------------------------------------------------
    private fun finishWithContentType(contentType: Long) {
        // The value is stored as a Long, so a caller must read it with getLongExtra; an int read
        // returns its default instead.
        this.setResult(
            Activity.RESULT_OK,
            Intent().putExtra(
                "extra.ITEM_CONTENT_TYPE",
                contentType
            )
        )
        ui.hide()
    }

    //--------------------------------------------------------------------------
    // Class Variable Functions
    //--------------------------------------------------------------------------
    override fun resolveThemeRes(ageGroupId: Int): Int = R.style.SheetActivityTheme

    //--------------------------------------------------------------------------
    // Overridable Functions
    //--------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = SheetPageItemContentTypePickerUI(this) { contentType ->
            finishWithContentType(contentType)
        }
        setContentView(ui.createView())
    }

    /**
     * Dismissal goes through the UI's requestDismiss rather than finishing the activity directly.
     */
    override fun finishActivity() {
        ui.requestDismiss()
    }
}
