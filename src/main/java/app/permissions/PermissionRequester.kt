package app.permissions

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Runtime permission requests made at any time (not only while the activity is being created):
 * each request registers its own launchers on the activity's result registry and drops them when it
 * ends. With [PermissionsOptions], a denial the system would explain goes to the options' rationale
 * method and a permanent one to its permanently-denied method (both get the [PermissionRequest],
 * which can ask again or open the app's settings).
 */
object PermissionRequester {
    private var nextKey = 0

    /** Returns whether all [permissions] were granted already, in which case onGranted has run. */
    fun requestPermissions(
        activity: ComponentActivity,
        permissions: Array<String>,
        options: PermissionsOptions? = null,
        onDenied: () -> Unit = {},
        onGranted: () -> Unit = {}
    ): Boolean {
        fun allGranted() = permissions.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted()) {
            onGranted()
            return true
        }
        val request = PermissionRequest(permissions)
        options?.let {
            request.handleRationale = it.handleRationale
            request.setRationaleMessage(it.rationaleMessage)
            request.handlePermanentlyDenied = it.handlePermanentlyDenied
            request.setPermanentlyDeniedMessage(it.permanentlyDeniedMessage)
            request.setRationaleMethod(it.rationaleMethod)
            request.setPermanentDeniedMethod(it.permanentDeniedMethod)
            request.setPermissionsDeniedMethod(it.permissionsDeniedMethod)
        }
        val key = "permission_request_${nextKey++}"
        lateinit var permissionsLauncher: ActivityResultLauncher<Array<String>>
        lateinit var settingsLauncher: ActivityResultLauncher<android.content.Intent>
        fun finish(granted: Boolean) {
            permissionsLauncher.unregister()
            settingsLauncher.unregister()
            if (granted) onGranted() else onDenied()
        }
        settingsLauncher = activity.activityResultRegistry.register(
            "$key.settings", ActivityResultContracts.StartActivityForResult()
        ) { finish(allGranted()) }
        permissionsLauncher = activity.activityResultRegistry.register(
            key, ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            val denied = result.filterValues { !it }.keys.toTypedArray()
            if (denied.isEmpty()) return@register finish(true)
            val explained = denied.filter { activity.shouldShowRequestPermissionRationale(it) }
            request.setRationalePermissions(explained.toTypedArray())
            @Suppress("UNCHECKED_CAST")
            val rationale = request.rationaleMethod as ((Any?) -> Any?)?
            @Suppress("UNCHECKED_CAST")
            val permanent = request.permanentDeniedMethod as ((Any?) -> Any?)?
            when {
                explained.isNotEmpty() && request.handleRationale && rationale != null -> rationale(request)
                explained.isEmpty() && request.handlePermanentlyDenied && permanent != null -> permanent(request)
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    (options?.permissionsDeniedMethod as ((Any?) -> Any?)?)?.invoke(request)
                    finish(false)
                }
            }
        }
        request.setPermissionsLauncher(permissionsLauncher)
        request.setSettingsLauncher(settingsLauncher)
        request.requestPermissions()
        return false
    }

    /** Asks for [permissions]; the granted action may be given as onGranted or onPermissionAllowed. */
    fun request(
        activity: ComponentActivity,
        permissions: Array<String>,
        onGranted: () -> Unit = {},
        onPermissionAllowed: () -> Unit = onGranted
    ): Boolean = requestPermissions(activity, permissions, onGranted = onPermissionAllowed)
}
