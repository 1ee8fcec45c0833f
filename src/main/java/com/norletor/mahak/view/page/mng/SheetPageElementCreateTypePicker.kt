/*
 * Shows the element type picker as a bottom-sheet activity and hands the chosen type back to its
 * caller. registerForResult pairs ElementTypeContract with the caller's callback, and launching it
 * opens this activity. onCreate builds SheetPageElementTypePickerUI, and each pick reaches
 * finishWithElementType, which stores the type under "extra.ELEMENT_TYPE" with RESULT_OK and then
 * hides the sheet. parseResult reads that extra back for the callback.
 */
package com.norletor.mahak.view.page.mng

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import app.media.ThemedActivity
import core.R

class SheetPageElementCreateTypePicker : ThemedActivity() {

    companion object {
        /**
         * Like any registerForActivityResult call, this must run before the activity is started.
         */
        fun registerForResult(
            activity: FragmentActivity,
            callback: ActivityResultCallback<Int?>
        ): ActivityResultLauncher<Unit> {
            return activity.registerForActivityResult(
                ElementTypeContract(),
                callback
            )
        }
    }

    private lateinit var ui: SheetPageElementTypePickerUI

    //--------------------------------------------------------------------------
    // Private Functions
    //--------------------------------------------------------------------------
    private fun finishWithElementType(elementType: Int) {
        // The result is set before hiding so it is already in place whenever the activity
        // finishes.
        this.setResult(
            Activity.RESULT_OK,
            Intent().putExtra(
                "extra.ELEMENT_TYPE",
                elementType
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
        ui = SheetPageElementTypePickerUI(this) { elementType ->
            finishWithElementType(elementType)
        }
        setContentView(ui.createView())
    }

    /**
     * Closes the sheet through the UI instead of finishing the activity at once.
     */
    override fun finishActivity() {
        ui.closeSheet()
    }

    private class ElementTypeContract : ActivityResultContract<Unit, Int?>() {

        override fun createIntent(context: Context, input: Unit): Intent {
            // CLEAR_TOP removes any activities stacked above an existing picker in the task.
            return Intent(
                context,
                SheetPageElementCreateTypePicker::class.java
            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        /**
         * resultCode is ignored: a null intent gives null, and an intent without the extra gives
         * 0.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Int? {
            return intent?.getIntExtra("extra.ELEMENT_TYPE", 0)
        }

    }
}
