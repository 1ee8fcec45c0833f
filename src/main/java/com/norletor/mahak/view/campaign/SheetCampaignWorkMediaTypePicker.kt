/*
 * A sheet-themed activity that returns an Int type chosen in its UI. The UI's selection callback
 * stores RESULT_OK with the value under extra.FILE_TYPE, then hides the sheet, and finish requests
 * also go through the UI's dismissal. Callers register through the companion, whose private
 * contract starts the picker and reads the value back.
 */
package com.norletor.mahak.view.campaign

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import app.ui.StringRes
import app.media.ThemedActivity

class SheetCampaignWorkMediaTypePicker : ThemedActivity() {

    private lateinit var ui: SheetCampaignWorkMediaTypePickerUI

    override fun resolveThemeRes(ageGroup: Int): Int {
        // ageGroup is ignored, so every caller gets the same sheet theme.
        return StringRes.sheetTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = SheetCampaignWorkMediaTypePickerUI(
            this@SheetCampaignWorkMediaTypePicker
        ) {
            setResult(Activity.RESULT_OK, Intent().putExtra("extra.FILE_TYPE", it))
            // The result is set before hiding, so it is already in place when the activity closes.
            ui.hide()
        }.bindView() as SheetCampaignWorkMediaTypePickerUI
        setContentView(ui.createView())
    }

    override fun finishActivity() {
        // Finish requests dismiss the picker UI instead of calling super directly.
        ui.dismissPicker()
    }

    private class FileTypeContract: ActivityResultContract<Unit, Int?>() {

        override fun createIntent(context: Context, input: Unit): Intent {
            // CLEAR_TOP brings back an existing picker in the task instead of stacking a second
            // one.
            return Intent(context, SheetCampaignWorkMediaTypePicker::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Int? {
            // resultCode is ignored; no data Intent gives null, and an Intent without the extra
            // gives 0.
            return intent?.getIntExtra("extra.FILE_TYPE", 0)
        }

    }

    companion object {

        fun register(context: FragmentActivity, callback: ActivityResultCallback<Int?>): ActivityResultLauncher<Unit> {
            return context.registerForActivityResult(
                FileTypeContract(),
                callback
            )
        }

    }

}
