/*
 * Runs an action behind the age check: opens a sheet dialog whose view is a ComposeView hosting
 * checkAdultLayout under the app theme.
 */
package app.media

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import app.ui.StringRes
import com.norletor.mahak.core.ui.dialog.sheetDialog
import extensions.NumberKt
import theme.AppTheme

fun doWithAdultCheck(host: FragmentActivity, action: () -> Unit) {
    sheetDialog(host) {
        theme = StringRes.adultCheck
        setPadding(NumberKt.dpToPx(0))
        negativeButtonFactory = {}
        uiFactory = {
            addView(ComposeView(context).apply {
                setContent {
                    AppTheme {
                        // Either outcome hides the sheet, and only a correct answer runs action.
                        checkAdultLayout { passed ->
                            hideSheet()
                            if (passed) action()
                        }
                    }
                }
            })
        }
    }
}
