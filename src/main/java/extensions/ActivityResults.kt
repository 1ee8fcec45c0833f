package extensions

import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity

/** Registers [contract] for a result delivered to [callback]; launch it with the screen's intent. */
fun <O> FragmentActivity.registerActivityResult(
    callback: ActivityResultCallback<O>,
    contract: ActivityResultContract<Intent, O>
): ActivityResultLauncher<Intent> = registerForActivityResult(contract, callback)
