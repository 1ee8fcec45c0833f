/*
 * Routes incoming Android URIs to app screens and builds links in the same scheme. DeepLink.handle
 * picks a parser from the host and the first path segment. Parser and ParserDirect both end in
 * Resources.handle, which picks a Resource subclass by the first segment; that subclass then
 * chooses a screen by segment count. Payment results are read separately by Parser and ParserOld
 * from fixed segment positions. They open a screen, show an alert or restart the main activity.
 * create produces links on DEEP_LINK_HOST that Parser can read back.
 */
package com.norletor.mahak.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import app.data.ResourceIds
import app.sync.ContentSyncer
import app.ui.extensions.launchInActivityScope
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.module.gamemap.ActivityGameMapOld
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.course.my.ActivityMyCourses
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe
import com.norletor.mahak.module.payment.ui.view.wallet.ActivityWallet
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.campaigns.ActivityCampaigns
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.page.ActivityPageWithElements
import com.norletor.mahak.view.payment.order.info.ActivityOrderInfo
import com.norletor.mahak.view.school.ActivityClassRoom
import com.norletor.mahak.view.school.ActivitySchool
import logging.AppLogging

object DeepLink {

    /**
     * Compared with contains against the URI host, so a host that only includes it, such as the
     * app. prefixed host create writes, also matches.
     */
    private const val DEEP_LINK_HOST = "deeplink.example"

    /**
     * Kept only in source, so it marks the type argument of create without any runtime presence.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class DeepLinkType

    fun handle(activity: FragmentActivity, uri: Uri) {
        // Returns without doing anything if the URI yields no segment list.
        val segments = uri.pathSegments ?: return
        when {
            uri.host?.contains(DEEP_LINK_HOST) == true -> { Parser().handle(activity, segments) }
            // The second recognised host goes to ParserRoshd with the whole URI rather than its
            // segments.
            uri.host?.contains("roshd.ir") == true -> { ParserRoshd().handle(activity,uri) }
            else -> when (segments.firstOrNull()) {
                "deep", "payment" -> ParserOld().handle(activity, segments)
                else -> ParserDirect().handle(activity, uri)
            }
        }
    }

    /**
     * These constants are matched against the first path segment, except CERTIFICATES and ORDERS,
     * which are matched at later positions.
     */
    object Resources {
        const val CONTENTS = "contents"
        const val CLASSROOMS = "classrooms"
        const val CAMPAIGNS = "campaigns"
        const val SHOP = "shop"
        const val PAGES = "pages"
        const val ORDERS = "orders"
        const val GAMEMAPS = "game-maps"
        const val COURSES = "courses"
        const val MASTER_COURSES = "master-courses"
        const val WORKS = "works"
        const val CERTIFICATES = "certificates"
        const val CATEGORIES = "categories"

        /**
         * The target activity is named by class-name string. CLEAR_TOP means that if it is already
         * in the task, the activities above it are closed and it receives this intent. The course
         * id travels under the extra.COURSE_ID key.
         */
        private fun launchActivityCourseCertificate(context: Context, courseId: Long) {
            context.startActivity(
                Intent()
                    .setClassName(
                        context,
                        "com.norletor.mahak.module.lms.ui.view.certificate.course.ActivityCertificateCourse"
                    )
                    .putExtra("extra.COURSE_ID", courseId)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }

        /**
         * Same pattern as the course certificate launcher, but the master course id goes under the
         * fully qualified MASTER_COURSE_ID key.
         */
        private fun launchActivityMasterCourse(context: Context, masterCourseId: Long) {
            context.startActivity(
                Intent()
                    .setClassName(
                        context,
                        "com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse"
                    )
                    .putExtra("com.norletor.mahak.extra.MASTER_COURSE_ID", masterCourseId)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }

        /**
         * Writes the id under extra.MASTER_COURSE_ID, a different key from the one
         * launchActivityMasterCourse uses.
         */
        private fun launchActivityMasterCourseCertificate(context: Context, courseId: Long) {
            context.startActivity(
                Intent()
                    .setClassName(
                        context,
                        "com.norletor.mahak.module.lms.ui.view.certificate.master.ActivityCertificateMasterCourse"
                    )
                    .putExtra("extra.MASTER_COURSE_ID", courseId)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }

        /**
         * An unknown or missing first segment matches no branch, and nothing opens. Each call
         * builds a fresh Resource, so no state carries over between links.
         */
        fun handle(activity: FragmentActivity, segments: List<String>) {
            when (segments.firstOrNull()) {
                CONTENTS -> Contents().handle(activity, segments)
                CAMPAIGNS -> Campaigns().handle(activity, segments)
                SHOP -> Shop().handle(activity, segments)
                PAGES -> Page().handle(activity, segments)
                CLASSROOMS -> Classromms().handle(activity, segments)
                GAMEMAPS -> Gamemap().handle(activity, segments)
                COURSES -> Courses().handle(activity, segments)
                CATEGORIES -> Categories().handle(activity, segments)
                MASTER_COURSES -> MasterCourses().handle(activity, segments)
            }
        }

        // Treats the host as the first path segment, then handles it like a regular resource link.
        fun handleDirect(activity: FragmentActivity, host: String, segments: List<String>) {
            // Copying into a mutable list leaves the caller's Uri.pathSegments untouched. Example:
            // host courses with path /12 becomes courses, 12 and opens course 12.
            segments.toMutableList().let {
                it.add(0, host)
                handle(activity, it)
            }
        }

        /**
         * Each subclass receives the full list, with the resource key still at index 0, so ids sit
         * at index 1.
         */
        abstract class Resource {
            abstract fun handle(activity: FragmentActivity, segments: List<String>)
        }

        class MasterCourses : Resource() {
            var id: Long? = null

            override fun handle(activity: FragmentActivity, segments: List<String>) {
                // Two segments open the master course. Three or four open its certificate only
                // when the third segment is certificates; the fourth segment is ignored. A
                // non-numeric id makes toLong throw NumberFormatException.
                when (segments.size) {
                    1 -> segments[0]
                    2 -> Resources.launchActivityMasterCourse(activity, segments[1].toLong())
                    3 -> if (segments[2] == CERTIFICATES) Resources.launchActivityMasterCourseCertificate(
                        activity,
                        segments[1].toLong()
                    )
                    4 -> if (segments[2] == CERTIFICATES) Resources.launchActivityMasterCourseCertificate(
                        activity,
                        segments[1].toLong()
                    )
                }
            }
        }

        class Courses : Resource() {
            var id: Long? = null

            override fun handle(activity: FragmentActivity, segments: List<String>) {
                // A bare courses link opens ActivityMyCourses and courses/<id> opens that course.
                // courses/12/certificates, with or without a trailing segment, opens the
                // certificate for course 12.
                when (segments.size) {
                    1 -> ActivityMyCourses.start(activity)
                    2 -> ActivityCourse.launch(activity, segments[1].toLong())
                    3 -> if (segments[2] == CERTIFICATES) Resources.launchActivityCourseCertificate(
                        activity,
                        segments[1].toLong()
                    )
                    4 -> if (segments[2] == CERTIFICATES) Resources.launchActivityCourseCertificate(
                        activity,
                        segments[1].toLong()
                    )
                }
            }
        }

        class Contents : Resource() {
            override fun handle(activity: FragmentActivity, segments: List<String>) {
                // Only the exact form contents/<id> is handled; contents alone or with extra
                // segments opens nothing.
                when(segments.size) {
                    2 -> ActivityContent.startWithTransition(activity, segments[1].toLong(), null)
                }
            }
        }

        class Classromms : Resource() {
            override fun handle(activity: FragmentActivity, segments: List<String>) {
                when(segments.size) {
                    2 -> ActivityClassRoom.start(activity, segments[1].toLong())
                }
            }
        }

        class Campaigns : Resource() {
            override fun handle(activity: FragmentActivity, segments: List<String>) {
                // campaigns alone opens the list, and campaigns/<id> passes the id as the last
                // argument.
                when(segments.size) {
                    1 -> ActivityCampaigns.start(activity)
                    2 -> ActivityCampaign.start(activity, 0L, 0, segments[1].toLong())
                }
            }
        }

        class Categories : Resource(){
            override fun handle(activity: FragmentActivity, segments: List<String>) {
                when(segments.size) {
                    // Only categories/<id>/contents is recognised. The second segment is passed
                    // along with an empty string and the fixed text category.
                    3 -> when(segments[2]){
                        "contents" -> ActivityContents.start(activity, segments[1].toLong(), "", "category")
                    }
                }
            }
        }

        class Shop : Resource() {
            override fun handle(activity: FragmentActivity, segments: List<String>) {
                when(segments.size) {
                    3 -> when {
                        // The id is the third segment, because the second must be orders:
                        // shop/orders/42 opens order 42.
                        segments[1] == ORDERS -> ActivityOrderInfo.start(activity, segments[2].toLong())
                    }
                }
            }
        }

        class Page : Resource() {
            override fun handle(activity: FragmentActivity, segments: List<String>) {
                when(segments.size) {
                    // Only pages/<id> is handled; the id is passed after a leading 0.
                    2 -> ActivityPageWithElements.start(activity, 0, segments[1].toLong())
                }
            }
        }

        class Gamemap : Resource(){
            override fun handle(activity: FragmentActivity, segments: List<String>) {
                when(segments.size){
                    // game-maps/<id> opens ActivityGameMapOld for that id; other lengths open
                    // nothing.
                    2 -> ActivityGameMapOld.start(activity, segments[1].toLong(), null)
                }
            }


        }
    }

    /**
     * Used for DEEP_LINK_HOST links: payment paths are read here, and every other path goes to
     * Resources unchanged.
     */
    private class Parser {
        fun handle(activity: FragmentActivity, segments: List<String>) {
            when (segments.firstOrNull()) {
                "payment" -> handlePayment(activity, segments)
                else -> Resources.handle(activity, segments)
            }
        }


        // Segments: payment/<action type>/<action id>/<status>/<order>
        private fun handlePayment(context: FragmentActivity, segments: List<String>) {
            // getOrNull and the toXOrNull parsers turn missing or non-numeric segments into null
            // instead of throwing. A null status matches neither branch, so nothing happens.
            val actionType = segments.getOrNull(1)
            val actionId = segments.getOrNull(2)?.toLongOrNull()
            val status = segments.getOrNull(3)?.toIntOrNull()
            val order = segments.getOrNull(4)?.toIntOrNull()
            when (status) {
                // The order picks the follow-up: 1 opens subscribe, 2 the wallet, 3 a success
                // alert and 4 the bought item; other orders do nothing. Example:
                // payment/contents/55/0/4 gives status 0 and order 4, so content 55 is synced and
                // opened.
                PaymentStatus.SUCCESS -> when (order) {
                    3 -> context.alert {
                        titleRes = ResourceIds.successTitle
                        message = context.getString(
                            ResourceIds.successMessage,
                            context.getString(ResourceIds.successMessageArgument)
                        )
                        positive(ResourceIds.positiveButtonText)
                    }
                    4 -> when (actionType) {
                        "contents" -> {
                            // return leaves handlePayment entirely when the id is missing or
                            // non-numeric.
                            if (actionId == null) return
                            // The content load is handed to launchInActivityScope, and the next
                            // statement launches the content screen.
                            launchInActivityScope(context) {
                                ContentSyncer(actionId).loadContent()
                            }
                            ActivityContent.startWithTransition(context, actionId!!, null)
                        }
                        "classrooms" -> {
                            if (actionId == null) return
                            ActivityClassRoom.start(context, actionId)
                        }
                        else -> {
                            // Any other action type restarts ActivityMain as the root of a new,
                            // cleared task, which drops the current back stack.
                            AppLogging.log("refreshing main page")
                            context.startActivity(
                                Intent(context, ActivityMain::class.java).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                            )
                        }
                    }
                    1 -> ActivitySubscribe.start(context)
                    2 -> ActivityWallet.start(context)
                }
                // The order is not read on failure; only the alert is shown.
                PaymentStatus.FAILED -> context.alert {
                    titleRes = ResourceIds.failedTitle
                    message(ResourceIds.failedMessage)
                    positive(ResourceIds.positiveButtonText)
                }
            }
        }
    }

    private class ParserDirect {
        fun handle(activity: FragmentActivity, uri: Uri) {
            // A URI with no host is dropped; otherwise the host becomes the resource key for
            // Resources.
            val host = uri.host
            if (host != null) {
                Resources.handleDirect(activity, host, uri.pathSegments)
            }
        }
    }

    /**
     * Reads the positional form <format>/<parent id>/<action type>/<status>/<order>. It receives
     * links whose host is not recognised and whose first segment is deep or payment.
     */
    private class ParserOld {
        fun handle(context: FragmentActivity, segments: List<String>) {
            val actionFormat = segments.getOrNull(0)
            val parentId = segments.getOrNull(1)?.toLongOrNull()
            val actionType = segments.getOrNull(2)
            val status = segments.getOrNull(3)?.toIntOrNull()
            val order = segments.getOrNull(4)?.toIntOrNull()

            if (actionFormat == "deep") {
                // parentId is null when the second segment is not numeric, and the template then
                // yields the text null. Example: deep/7/quiz gives 7:quiz.
                Action.prepareAction(context, "${parentId}:${actionType}")
                return
            }

            when (actionFormat) {
                "payment" -> {
                    // A payment link here must carry integer status and order segments, or the !!
                    // operators throw NullPointerException. parentId is passed as the actionType
                    // parameter, and the text actionType as actionId.
                    handlePayment(context, parentId, actionType, status!!, order!!)
                    return
                }
            }
        }

        private fun handlePayment(
            context: FragmentActivity,
            actionType: Long?,
            actionId: String?,
            status: Int,
            order: Int
        ) {
            when (status) {
                PaymentStatus.SUCCESS -> when (order) {
                    1 -> ActivitySubscribe.start(context)
                    2 -> ActivityWallet.start(context)
                    3 -> context.alert {
                        titleRes = ResourceIds.successTitle
                        message = context.getString(
                            ResourceIds.successMessage,
                            context.getString(ResourceIds.successMessageArgument)
                        )
                        positive(ResourceIds.positiveButtonText)
                    }
                    // The numeric actionType selects the target by comparison with the Action ids.
                    // actionId is parsed with toLong, which throws on non-numeric text. A null
                    // actionId returns before any launch, including the SCHOOL branch, which does
                    // not use it.
                    4 -> when {
                        actionId == null -> return
                        actionType == Action.CONTENT.id -> {
                            launchInActivityScope(context) {
                                ContentSyncer(actionId.toLong()).loadContent()
                            }
                            ActivityContent.startWithTransition(
                                context,
                                actionId.toLong(),
                                null
                            )
                        }
                        actionType == Action.CLASSROOM.id -> ActivityClassRoom.start(
                            context,
                            actionId.toLong()
                        )
                        actionType == Action.SCHOOL.id -> ActivitySchool.start(context)
                        else -> {
                            AppLogging.log("refreshing main page")
                            context.startActivity(
                                Intent(context, ActivityMain::class.java).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                            )
                        }
                    }
                }
                PaymentStatus.FAILED -> context.alert {
                    titleRes = ResourceIds.failedTitle
                    message(ResourceIds.failedMessage)
                    positive(ResourceIds.positiveButtonText)
                }
            }
        }
    }

    /**
     * Values of the status segment. Any other status, such as 1, matches neither branch in either
     * payment handler and is ignored.
     */
    object PaymentStatus {
        const val SUCCESS = 0
        const val FAILED = 2
    }

    fun create(@DeepLinkType type: String, id: Long?): String {
        val uri = "https://app.$DEEP_LINK_HOST/$type".toUri().buildUpon()
        id?.let { uri.appendPath(it.toString()) }
        return uri.build().toString()
    }

    private class ParserRoshd{
        fun handle(context:FragmentActivity, uri: Uri){
        }
    }
}
