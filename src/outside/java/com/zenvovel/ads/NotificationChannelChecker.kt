/*
 * Reports whether notifications on a channel can be shown. It returns false when the app's
 * notifications are off. Otherwise it returns false only when the channel exists and its
 * importance is NONE.
 */
package com.zenvovel.ads

import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import notifications.NotificationsAccess

internal object NotificationChannelChecker {

    @TargetApi(Build.VERSION_CODES.O)
    fun isChannelEnabled(context: Context, channelId: String): Boolean {
        val manager = NotificationsAccess(context).manager

        if (!NotificationsAccess.StatusApi.areNotificationsEnabled(manager))
            return false

        // Channels exist only from API 26 (O); on older versions channel stays null and the
        // app-wide setting alone decides.
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationsAccess.ChannelApi.getNotificationChannel(manager, channelId)
        } else {
            null
        }

        // A missing channel counts as enabled: on API 26 with notifications on, an unknown id
        // returns true.
        return if (channel != null) {
            val importance = channel.importance
            importance != NotificationManager.IMPORTANCE_NONE
        } else true
    }

}
