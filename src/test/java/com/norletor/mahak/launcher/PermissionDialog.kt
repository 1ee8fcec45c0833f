// Host-side (src/test, the start command only): the system's runtime-permission dialog. An activity's request
// (Activity.requestPermissions starts the permission controller's REQUEST_PERMISSIONS intent for a result) waits here
// until a step answers it, allow or deny: the permissions are then granted or denied to the app and the answer goes
// back to the activity as Android sends it (onRequestPermissionsResult, or the activity result contract's callback).
package com.norletor.mahak.launcher

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.Shadows.shadowOf

internal class PermissionDialog {
    private var asking: Pair<Activity, Intent>? = null

    fun ask(activity: Activity, request: Intent) {
        asking = activity to request
        println("permission asked: ${names(request).joinToString()} (answer: permission allow | permission deny)")
    }

    fun answer(allow: Boolean) {
        val (activity, request) = asking ?: return println("no permission is asked")
        asking = null
        val names = names(request)
        val app = shadowOf(activity.application)
        if (allow) app.grantPermissions(*names) else app.denyPermissions(*names)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        println("permission ${if (allow) "allowed" else "denied"}: ${names.joinToString()}")
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result }))
    }

    private fun names(request: Intent) = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) ?: emptyArray()
}
