/*
 * Hosts the file-type bottom sheet as its own activity and returns the picked code to the caller
 * through the Activity Result API. onCreate picks the child or adult layout depending on
 * ThemeStore.hasHighGroup(). A pick stores RESULT_OK with the code under "extra.FILE_TYPE" and
 * then hides the sheet. Callers register via registerPicker, and the callback receives the code,
 * or null when no result intent came back.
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
import app.data.ThemeStore
import app.media.ThemedActivity
import app.ui.StringRes

@Suppress("DEPRECATION", "FunctionName")
class SheetFileTypePicker : ThemedActivity() {

    /**
     * The same sheet theme is used for every ageGroupId.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.sheetTheme

    private lateinit var ui: SheetFileTypePickerUI


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = if (ThemeStore.hasHighGroup()) {
            SheetFileTypeChildPickerUI(this, ::onFileTypePicked)
        } else {
            SheetFileTypeAdultPickerUI(this, ::onFileTypePicked)
        }
        setContentView(ui.createView())
    }

    /**
     * Finishing goes through the sheet's hide path. finishAfterTransition is called from
     * SheetFileTypePickerUI.onHidden rather than here.
     */
    override fun finishActivity() {
        ui.dismissSheet()
    }

    private fun onFileTypePicked(type: Int) {
        // The result is set before hiding, so it is already in place when the hidden sheet
        // finishes the activity.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("extra.FILE_TYPE", type)
        )
        ui.hide()
    }

    private class FileTypeContract : ActivityResultContract<Unit, Int?>() {
        override fun createIntent(context: Context, input: Unit): Intent =
            Intent(context, SheetFileTypePicker::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        /**
         * The result code is ignored. A null intent, as when the activity finishes without
         * setResult, yields null, while an intent lacking the extra yields 0.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Int? =
            intent?.getIntExtra("extra.FILE_TYPE", 0)
    }
    companion object {
        fun registerPicker(
            activity: FragmentActivity,
            callback: ActivityResultCallback<Int?>
        ): ActivityResultLauncher<Unit> = activity.registerForActivityResult(FileTypeContract(), callback)
    }

}
