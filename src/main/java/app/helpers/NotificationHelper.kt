/*
 * Builds and posts one system notification from a Notif. showNotification turns the notif's action
 * into a target screen intent, wraps it in a PendingIntent, and loads the optional icon and
 * picture through Coil's singleton loader while blocking the thread. It then styles the
 * notification as a chat message or a big-picture card, creates the "Notification" channel if
 * needed, and posts it. Several actions return early and post nothing when their payload is
 * missing or not numeric.
 */
package app.helpers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import androidx.core.app.NotificationCompat
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Notif
import com.norletor.mahak.model.Page
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.campaigns.ActivityCampaigns
import com.norletor.mahak.view.competition.ActivityCompetition
import com.norletor.mahak.view.competitions.ActivityCompetitions
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.other.donate.ActivityDonate
import com.norletor.mahak.view.other.feeds.ActivityFeed
import com.norletor.mahak.view.other.fenrania.child.ActivityFenraNiaChild
import com.norletor.mahak.view.other.winners.ActivityWinners
import com.norletor.mahak.view.page.ActivityPageWithElements
import com.norletor.mahak.view.question.ActivityQuestion
import com.norletor.mahak.view.reader.web.ActivityWebViewer
import com.norletor.mahak.view.school.lesson.ActivityLesson
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import com.norletor.mahak.view.school.lesson.notif.ActivityClassroomNotif
import com.norletor.mahak.view.splash.ActivitySplash
import core.R
import extensions.getColor
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.jetbrains.anko.notificationManager

/**
 * Holds no state, so each showNotification call is independent of earlier ones.
 */
object NotificationHelper {

    /**
     * Builds a messaging style holding one message, with the notif's person as sender, the title
     * as text and createdAt as timestamp. It is used only by the chat branch of showNotification.
     */
    private fun createMessage(notif: Notif): NotificationCompat.MessagingStyle {
        val person = notif.toPerson()
        return NotificationCompat.MessagingStyle(person).addMessage(
            NotificationCompat.MessagingStyle.Message(
                notif.title,
                notif.createdAt,
                person
            )
        )
    }

    /**
     * The channel id "Notification" must match the id passed to the builder and the id looked up
     * before posting, or Android O and later will not show the notification. The API check before
     * posting is the only guard around this call.
     */
    private fun createChannel(): NotificationChannel {
        val name = "Notification"
        val description = "Notification"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(name, "Notification Channel", importance)
        channel.description = description
        channel.setShowBadge(false)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        return channel
    }

    fun showNotification(context: Context, notif: Notif) {
        val applicationContext = context.applicationContext
        val notificationManager = context.notificationManager
        // A null or zero colorInt counts as unset. For example, colorInt = 0 falls back to the
        // notification_color resource.
        val color = notif.colorInt?.takeIf { it != 0 }
            ?: getColor(applicationContext, R.color.notification_color)
        var pendingIntent: PendingIntent

        Logger.log("action:${notif.action}")
        // The mapped result's first value is parsed as the action id. A null mapping or a
        // non-numeric first value leaves actionId null, which falls through to the else branch and
        // opens ActivitySplash.
        val action = Action.mappedAction(notif.action)
        @Suppress("DEPRECATION") val actionId = action?.first?.toLongOrNull()

        // Resolves the screen opened by the notification from its action id and payload
        val intent = when {
            // Branches that need a numeric payload use `?: return`, which exits showNotification
            // itself. So a CONTENT action with payload "abc" posts no notification at all instead
            // of falling back to the splash screen.
            actionId == Action.CONTENT.id -> {
                ActivityContent.createIntent(applicationContext, action?.second?.toLongOrNull() ?: return)
            }
            actionId == Action.BLOG.id -> {
                ActivityFeed.createIntent(applicationContext, action?.second?.toLongOrNull() ?: return)
            }
            actionId == Action.CATEGORY.id -> {
                ActivityContents.createIntent(applicationContext, null, null, action?.second?.toLongOrNull() ?: return, null, "category")
            }
            actionId == Action.SHELF.id -> {
                ActivityContents.createIntent(applicationContext, null, null, action?.second?.toLongOrNull() ?: return, null, "shelfs")
            }
            actionId == Action.TAG.id -> {
                ActivityContents.createIntent(applicationContext, null, null, action?.second?.toLongOrNull() ?: return, null, "tags")
            }
            actionId == Action.CAMPAIGN.id -> {
                ActivityCampaign.newIntent(applicationContext, action?.second?.toLongOrNull() ?: return)
            }
            actionId == Action.CAMPAIGNS.id -> {
                ActivityCampaigns.createIntent(applicationContext)
            }
            actionId == Action.CAMPAIGN_WINNERS.id -> {
                // The campaign branch passes 0 here and the competition branch passes 1, both with
                // the notif title or an empty string.
                ActivityWinners.createIntent(applicationContext, 0, action?.second?.toLongOrNull() ?: return, notif.title ?: "", 0L)
            }
            actionId == Action.COMPETITIONS.id -> {
                ActivityCompetitions.intent(applicationContext)
            }
            actionId == Action.COMPETITION.id -> {
                ActivityCompetition.newIntent(applicationContext, action?.second?.toLongOrNull() ?: return)
            }
            actionId == Action.COMPETITION_WINNERS.id -> {
                ActivityWinners.createIntent(applicationContext, 1, action?.second?.toLongOrNull() ?: return, notif.title ?: "", 0L)
            }
            actionId == Action.LESSON.id -> {
                @Suppress("DEPRECATION")
                ActivityLesson.createIntent(applicationContext, 0L, 0L, action?.second?.toLongOrNull() ?: return)
            }
            actionId == Action.LINK.id -> {
                // LINK hands the raw payload string to an external view intent, while WEB opens it
                // inside the app. Neither parses the payload as a number.
                AppUtils.createViewIntent(action?.second ?: return)
            }
            actionId == Action.WEB.id -> {
                @Suppress("DEPRECATION")
                ActivityWebViewer.createIntent(applicationContext, action?.second ?: return)
            }
            actionId == Action.SUBSRIPTION.id -> {
                ActivitySubscribe.createIntent(applicationContext)
            }
            // Unlike the other id-based branches, a missing or non-numeric donate id does not
            // abort. The intent is built with a null donateId.
            actionId == Action.DONATE.id -> {
                @Suppress("DEPRECATION")
                ActivityDonate.createIntent(applicationContext, donateId = action?.second?.toLongOrNull())
            }
            actionId == Action.PAGE.id -> {
                @Suppress("DEPRECATION")
                ActivityPageWithElements.createIntent(applicationContext, pageType = 0, pageId = action?.second?.toLongOrNull() ?: return)
            }
            // Opens the app's store or download URI with ACTION_VIEW. If no URI resolves, nothing
            // is posted.
            actionId == Action.NEW_VERSION.id -> {
                AppUtils.resolveAppUri(context)?.let { Intent(Intent.ACTION_VIEW).setData(it) } ?: return
            }
            actionId == Action.LEARNING_COURSE.id -> {
                ActivityPageWithElements.createIntent(applicationContext, pageType = Page.Type.LEARNING_COURSE, pageId = action?.second?.toLongOrNull() ?: return)
            }
            actionId == Action.LEARNING_CHAPTERS.id -> {
                ActivityPageWithElements.createIntent(applicationContext, pageType = Page.Type.LEARNING_CHAPTERS, pageId = action?.second?.toLongOrNull() ?: return)
            }
            actionId == Action.LEARNING_CHAPTER.id -> {
                ActivityPageWithElements.createIntent(applicationContext, pageType = Page.Type.LEARNING_CHAPTER, pageId = action?.second?.toLongOrNull() ?: return)
            }
            actionId == Action.QUESTION.id -> {
                ActivityQuestion.createIntent(applicationContext, action?.second?.toLongOrNull() ?: return)
            }
            actionId == Action.NIGHT_STORY.id -> {
                ActivityFenraNiaChild.createIntent(applicationContext)
            }

            // Takes the id from notif.serverId instead of the action payload.
            actionId == Action.LESSON_START.id -> {
                ActivityClassroomNotif.createIntent(applicationContext, notif.serverId)
            }
            // Private chat actions never produce a notification from this method.
            actionId == Action.PRIVATE_CHAT.id -> {
                return
            }
            actionId == Action.CHAT.id -> {
                ActivityLessonChat.createIntent(applicationContext, 0L, 0L, action?.second?.toLongOrNull() ?: return, null)
            }
            else -> Intent(applicationContext, ActivitySplash::class.java)
        }
        // The request code comes from clientId truncated to Int, so notifs with different
        // clientIds get separate PendingIntents instead of sharing one. The flags come from
        // AppUtils.
        pendingIntent = PendingIntent.getActivity(applicationContext, notif.clientId.toInt(), intent,
            AppUtils.getPendingIntentFlags())

        val pIcon = notif.icon
        val icon = if (pIcon != null) {
            // runBlocking holds the calling thread until the 48-pixel icon loads. A failed load
            // gives a null image, so icon becomes null.
            runBlocking {
                SingletonImageLoader.get(applicationContext)
                    .execute(
                        ImageRequest.Builder(applicationContext).data(pIcon).size(
                            48
                        ).build()
                    ).image?.asDrawable(applicationContext.resources)
            }
        } else null
        val pPic = notif.pic
        // The full-size picture loads the same blocking way and is null when absent or when it
        // fails to load.
        val pic = if (pPic != null) {
            runBlocking {
                SingletonImageLoader.get(applicationContext)
                    .execute(ImageRequest.Builder(applicationContext).data(pPic).build()).image?.asDrawable(applicationContext.resources)
            }
        } else null

        // The icon is used as the large icon only if it loaded as a BitmapDrawable. Any other
        // result falls back to the decoded launcher drawable.
        val picBit = if (icon is BitmapDrawable) icon.bitmap
        else BitmapFactory.decodeResource(applicationContext.resources, R.drawable.ic_launcher_w)

        val builder = NotificationCompat
            .Builder(applicationContext, "Notification")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(false)
            .setContentTitle(notif.title)
            .setContentText(notif.desc)
            .setColor(color)

        builder.setLargeIcon(picBit).setSmallIcon(R.drawable.ic_launcher_w)

        // For chat, the fixed id Action.CHAT.id makes each new chat notification replace the
        // previous one. Other actions use serverId when it is positive. Otherwise notifyId stays
        // null, the post uses the current time as its id, and each such notification shows
        // separately.
        var notifyId: Long? = null
        when {
            actionId == Action.PRIVATE_CHAT.id || actionId == Action.CHAT.id -> {
                notifyId = Action.CHAT.id
                builder.setStyle(createMessage(notif))
            }

            else -> {
                if (notif.serverId > 0) notifyId = notif.serverId
                // The big-picture style applies only when the picture decoded as a BitmapDrawable.
                // Otherwise the notification keeps the plain title and text layout.
                if (pic is BitmapDrawable) {
                    builder.apply {
                        setStyle(
                            NotificationCompat.BigPictureStyle()
                                .bigPicture(pic.bitmap)
                                .bigLargeIcon(picBit)
                                .setBigContentTitle(notif.title)
                                .setSummaryText(notif.desc)
                        )
                    }
                }
            }
        }

        // Channels exist only on Android O and later. The lookup makes sure the channel is created
        // just once, and on older versions the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel("Notification") == null)
            notificationManager.createNotificationChannel(createChannel())

        // The Long id is truncated to Int. For example, a millisecond timestamp wraps to some Int
        // value, which still differs between calls made at different moments.
        notificationManager.notify((notifyId ?: System.currentTimeMillis()).toInt(), builder.build())
    }

}
