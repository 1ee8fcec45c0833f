package permissions

import androidx.fragment.app.Fragment
import app.permissions.PermissionRequester

/** Runs [block] once all [permissions] are granted, asking the user for the missing ones first. */
fun Fragment.runWithPermissions(permissions: Array<String>, block: () -> Unit) {
    PermissionRequester.requestPermissions(requireActivity(), permissions, onGranted = block)
}

/** The same for an activity (comment sheets, recorders). */
fun androidx.activity.ComponentActivity.runWithPermissions(permissions: Array<String>, block: () -> Unit) {
    PermissionRequester.requestPermissions(this, permissions, onGranted = block)
}
