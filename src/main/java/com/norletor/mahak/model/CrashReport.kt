/*
 * Models a crash or diagnostic report as a serializable record whose JSON keys come from
 * @SerialName, and builds one from either a throwable or a plain message. Both builders take
 * device fields from Build and app fields from ApiSession.INSTANCE.
 */
package com.norletor.mahak.model

import android.os.Build
import app.database.migrations.DataRepository
import extensions.capitalizeFirst
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.network.ApiSession

/**
 * createdAt defaults to whole Unix seconds at construction, so 12345 ms becomes 12. id defaults to
 * 0 and userId to null.
 */
@Serializable
class CrashReport(
    val id: Long = 0L,
    @SerialName("user_id") val userId: Long? = null,
    @SerialName("device_id") val deviceId: String,
    @SerialName("device_manufacturer") val deviceManufacturer: String,
    @SerialName("device_model") val deviceModel: String,
    @SerialName("app_version_code") val appVersionCode: Int,
    @SerialName("app_version_name") val appVersionName: String,
    @SerialName("os_version") val osVersion: String,
    val type: Int = Type.DEBUG,
    val message: String? = null,
    @SerialName("stack_trace") val stackTrace: String? = null,
    @SerialName("created_at") val createdAt: Long = System.currentTimeMillis()/1000
) {
    object State {
        const val IDLE = 0
        const val POSTED = 1
    }

    /**
     * These are plain Int constants, so the type field accepts any Int. DEBUG is its default.
     */
    object Type {
        const val DEBUG = 0
        const val ERROR = 1
        const val SERVER_ERROR = 2
    }

    /**
     * Of the two builders, only the throwable one fills stackTrace. The message one leaves it
     * null.
     */
    companion object {
        /**
         * The message and full stack trace come from the throwable, and osVersion is the SDK level
         * as text, so 33 becomes "33". Unlike the message overload, an exception from loading the
         * account data propagates out of this call.
         */
        suspend fun getReport(throwable: Throwable, type: Int): CrashReport = CrashReport(
            userId = DataRepository.loadAccountData(),
            deviceId = ApiSession.INSTANCE.deviceId,
            deviceManufacturer = Build.MANUFACTURER.capitalizeFirst,
            deviceModel = Build.MODEL.capitalizeFirst,
            appVersionCode = ApiSession.INSTANCE.appVersionCode,
            appVersionName = ApiSession.INSTANCE.appVersion,
            osVersion = Build.VERSION.SDK_INT.toString(),
            type = type,
            message = throwable.message,
            stackTrace = throwable.stackTraceToString()
        )

        // A failure to load the user id leaves it null instead of failing the report
        suspend fun getReport(message: String, type: Int): CrashReport = CrashReport(
            userId = runCatching { DataRepository.loadAccountData() }.getOrNull(),
            deviceId = ApiSession.INSTANCE.deviceId,
            deviceManufacturer = Build.MANUFACTURER.capitalizeFirst,
            deviceModel = Build.MODEL.capitalizeFirst,
            appVersionCode = ApiSession.INSTANCE.appVersionCode,
            appVersionName = ApiSession.INSTANCE.appVersion,
            osVersion = Build.VERSION.SDK_INT.toString(),
            type = type,
            message = message,
        )
    }
}
