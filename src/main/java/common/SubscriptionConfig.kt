package common

import app.data.AppPrefs

/** Whether the app sells subscriptions: the app config's has_subscription, stored at sync. */
object SubscriptionConfig {
    fun isEnabled(): Boolean = AppPrefs.INSTANCE.isAhsub
}
