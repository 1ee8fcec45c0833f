/*
 * Activity that shows a sheet for checking entry into a classroom and hands that classroom back to
 * its caller. Callers register with registerLauncher and launch with a Classroom; the contract
 * stores it under "extra.CLASSROOM" and onCreate reads it back. When the sheet reports true, the
 * activity sets RESULT_OK with the same classroom under that key, and parseResult delivers it to
 * the callback. Every other outcome delivers null.
 */
package com.norletor.mahak.view.school

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import app.media.ThemedActivity
import app.ui.StyleRes
import com.norletor.mahak.model.Classroom

class SheetEnterClassroomCheck : ThemedActivity() {

    companion object {
        fun registerLauncher(
            activity: FragmentActivity,
            callback: ActivityResultCallback<Classroom?>
        ): ActivityResultLauncher<Classroom> =
            activity.registerForActivityResult(
                EnterClassroomContract(),
                callback
            )

        /**
         * Uses the typed lookup on API 33 and later and the deprecated untyped one below that.
         * Returns null when the extra is absent.
         */
        private fun readClassroom(intent: Intent): Classroom? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(
                    "extra.CLASSROOM",
                    Classroom::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra("extra.CLASSROOM")
            }
        }
    }

    private class EnterClassroomContract :
        ActivityResultContract<Classroom, Classroom?>() {
        override fun createIntent(context: Context, input: Classroom): Intent =
            Intent(
                context,
                SheetEnterClassroomCheck::class.java
            )
                .putExtra("extra.CLASSROOM", input)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        /**
         * Returns the classroom only for RESULT_OK with a non-null intent; a cancel or back press
         * yields null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Classroom? =
            intent
                ?.takeIf { resultCode == Activity.RESULT_OK }
                ?.let { readClassroom(it) }
    }

    private lateinit var ui: SheetEnterClassroomCheckUI
    private var classroom: Classroom? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null if the activity was started without the extra.
        classroom = readClassroom(intent)

        ui = SheetEnterClassroomCheckUI(this, this::finishWithResult)

        setContentView(ui.createView())
    }

    override fun finishActivity() {
        ui.dismissSheet()
    }

    /**
     * On true, RESULT_OK is set with the stored classroom. On false, no result is set, so the
     * caller sees the default cancel and receives null. Both paths then hide the sheet.
     */
    private fun finishWithResult(enteredPassword: Boolean) {
        if (enteredPassword) {
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra("extra.CLASSROOM", classroom)
            )
        }

        ui.hide()
    }

    /**
     * Ignores ageGroupId and always returns the sheet theme.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = StyleRes.sheetTheme

}
