// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("StartBgServicesKt")
package org.jetbrains.anko

import android.app.NotificationManager
import android.content.Context

val Context.notificationManager: NotificationManager get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
