/*
 * Turns a server action text into a screen: the text overload of prepareAction splits it with
 * mappedAction, and the pair overload parses id and value as numbers and tries its branches in
 * order. A branch either starts its screen itself and yields null, or returns an Intent that is
 * started afterwards inside runCatching, so a failed start is logged rather than thrown.
 */
package com.norletor.mahak.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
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
import com.norletor.mahak.view.textbook.ActivityTextbook
import com.norletor.mahak.view.page.ActivityPageWithItems
import com.norletor.mahak.view.question.ActivityQuestion
import com.norletor.mahak.view.reader.web.ActivityWebViewer
import com.norletor.mahak.view.school.lesson.ActivityLesson
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import logging.Logger

/**
 * What a tap on a page item, slide, banner, fab or notification does. The server sends an action
 * as the text "<id>:<value>", the id being one of these and the value its target (a content id,
 * page id, url ...): "1:42" opens content 42, "34:7" opens page 7. Ids that name a page type
 * (the LEARNING_* and MAHD_* ones) are also the type of the page they open.
 */
enum class Action(val id: Long) {
    /**
     * Ids are not in declaration order (PAGE is 34 yet listed first); all matching in this file
     * goes by id.
     */
    PAGE(34),
    CONTENT(1),
    CATEGORY(2),
    SHELF(3),
    TAG(4),
    BLOG(5),
    LINK(6),
    WEB(7),
    CAMPAIGN(8),
    CAMPAIGNS(9),
    CAMPAIGN_WINNERS(10),
    COMPETITION(11),
    COMPETITIONS(12),
    COMPETITION_WINNERS(13),
    LESSON(14),
    LESSON_START(15),
    SLIDE(16),
    BANNER(17),
    CLASSROOM(18),
    SCHOOL(19),
    CHAT(20),
    PRIVATE_CHAT(21),
    QUESTION(22),
    DONATE(23),
    SUBSRIPTION(24),
    NEW_VERSION(25),
    NIGHT_STORY(26),
    REFRESH_PAGE(27),
    PAGE_ITEMS(28),
    PLAY_MEDIA(29),
    GAME(30),
    GAME_MAP_LEVEL(31),
    MISSION(32),
    CONTENT_GALLERY(33),
    LEARNING_CATCOURSE(40),
    LEARNING_COURSE(41),
    LEARNING_SEASON(42),
    LEARNING_SEASON_CHAPTERS(43),
    LEARNING_CHAPTERS(44),
    LEARNING_CHAPTER(45),
    LEARNING_REVIEW(46),
    LEARNING_REVIEW2(47),
    LEARNING_EXAM(48),
    LEARNING_SELF_EXAM(49),
    LEARNING_QUESTIONS(50),
    LEARNING_TEXTBOOKS(51),
    LEARNING_TEXTBOOK(52),
    MAHD_LESSONS(60),
    MAHD_CAMPAIGNS(61),
    MAHD_STUDENTS(62);

    companion object {
        /**
         * Ids passed as the page type to ActivityPageWithElements, held as Long so they compare
         * directly with the parsed action id. LEARNING_TEXTBOOK is absent and has its own branch.
         */
        private val pageTypes = listOf(
            LEARNING_CATCOURSE, LEARNING_COURSE, LEARNING_SEASON, LEARNING_SEASON_CHAPTERS,
            LEARNING_CHAPTERS, LEARNING_CHAPTER, LEARNING_REVIEW, LEARNING_REVIEW2, LEARNING_EXAM,
            LEARNING_SELF_EXAM, LEARNING_QUESTIONS, LEARNING_TEXTBOOKS, MAHD_LESSONS,
            MAHD_CAMPAIGNS, MAHD_STUDENTS
        ).map { it.id }

        /** The pages of one list of items, loaded by ActivityPageWithItems' loader (PageWithItemsLoader). */
        private val itemPageTypes = listOf(PAGE_ITEMS, LEARNING_REVIEW, LEARNING_REVIEW2, LEARNING_QUESTIONS, LEARNING_TEXTBOOKS).map { it.id }

        /**
         * Splits "<id>:<value>" at the first ':' into (id, value); the value may hold more ':'
         * (a url, a game query). Null for a null text or one without ':'.
         */
        fun mappedAction(action: String?): Pair<String, String>? {
            // A null text stops at the elvis with null; otherwise this is the index of the first
            // ':', or -1 when there is none.
            val index = action?.indexOf(':') ?: return null
            if (index < 0) return null
            // Example: "7:a:b" gives index 1 and ("7", "a:b"); "1:" gives ("1", "").
            return action.substring(0, index) to action.substring(index + 1)
        }

        /** The activity class of the game with this id: the app holds no game screen, so there is none to start. */
        fun getGamePackageName(gameId: Long): String =
            throw android.content.ActivityNotFoundException("no game screen in the app for game $gameId")

        /** The tracking label of an action taken on a page: page, class, action id and value. */
        fun endpoint(pageId: Long, classId: Long, actionId: String, value: String): String =
            "page/$pageId/class/$classId/action/$actionId/$value"

        fun prepareAction(
            context: Context,
            action: String?,
            pageId: Long = 0L,
            pageTitle: String? = null,
            classId: Long = 0L,
            itemId: Long = 0L,
            title: String? = null,
            desc: String? = null,
            pic: String? = null,
            view: View? = null,
            parentId: Long = 0L,
            relId: Long = 0L
        ) {
            // run is inline, so this return leaves prepareAction itself, not only the lambda.
            val mapped = mappedAction(action) ?: run { Logger.log("no action for:$action"); return }
            // The Pair argument selects the other overload; this is not a recursive call.
            prepareAction(context, mapped, pageId, pageTitle, classId, itemId, title, desc, pic, view, parentId, relId)
        }

        /**
         * Opens the screen of a mapped action. pageId/classId are where the tap happened;
         * parentId/relId are the shelf and relation the content was opened from. Actions a
         * screen handles itself (games, media guides) and unknown ids open nothing.
         */
        fun prepareAction(
            context: Context,
            action: Pair<String, String>,
            pageId: Long = 0L,
            pageTitle: String? = null,
            classId: Long = 0L,
            itemId: Long = 0L,
            title: String? = null,
            desc: String? = null,
            pic: String? = null,
            view: View? = null,
            parentId: Long = 0L,
            relId: Long = 0L
        ) {
            // A non-numeric id becomes null and matches no branch, so it reaches the else.
            val actionId = action.first.toLongOrNull()
            val value = action.second
            // Null for a value that is not a number, such as a url; branches that need an id then
            // fall through.
            val targetId = value.toLongOrNull()
            Logger.log("prepare action:$actionId value:$value page:$pageId class:$classId item:$itemId")
            // The first matching branch wins; branches that start their screen themselves yield
            // null, so the start below is skipped.
            val intent: Intent? = when {
                actionId == CONTENT.id && targetId != null -> {
                    // With a view to animate from, the content screen starts with a transition;
                    // without one, a plain intent is returned.
                    if (view != null) {
                        ActivityContent.startWithTransition(context, targetId, view, parentId, relId)
                        null
                    } else ActivityContent.createIntent(context, targetId, parentId, relId)
                }
                // A plain page always opens as Page.Type.GENERAL; the page-type branches below
                // pass their own id as the type.
                actionId == PAGE.id && targetId != null ->
                    ActivityPageWithElements.createIntent(context, Page.Type.GENERAL, targetId)
                // Order matters: LEARNING_REVIEW, LEARNING_REVIEW2, LEARNING_QUESTIONS and
                // LEARNING_TEXTBOOKS are in both lists, so "46:9" opens page 9 in
                // ActivityPageWithItems and never reaches the next branch.
                actionId != null && actionId in itemPageTypes && targetId != null ->
                    ActivityPageWithItems.createIntent(context, actionId.toInt(), targetId, title ?: pageTitle)
                // Example: "41:3" is LEARNING_COURSE, which is only in pageTypes, so page 3 opens
                // with type 41; toInt keeps the value since every listed id is below 100.
                actionId != null && actionId in pageTypes && targetId != null ->
                    ActivityPageWithElements.createIntent(context, actionId.toInt(), targetId)
                actionId == LEARNING_TEXTBOOK.id && targetId != null -> {
                    ActivityTextbook.start(context, targetId, pic, parentId, relId)
                    null
                }
                actionId == BLOG.id && targetId != null -> ActivityFeed.createIntent(context, targetId)
                // CATEGORY, SHELF and TAG open the same list screen and differ only in the last
                // argument.
                actionId == CATEGORY.id && targetId != null ->
                    ActivityContents.createIntent(context, pageId, classId, targetId, title, "category")
                actionId == SHELF.id && targetId != null ->
                    ActivityContents.createIntent(context, pageId, classId, targetId, title, "shelfs")
                actionId == TAG.id && targetId != null ->
                    ActivityContents.createIntent(context, pageId, classId, targetId, title, "tags")
                actionId == CAMPAIGN.id && targetId != null -> {
                    ActivityCampaign.start(context, pageId, classId, targetId)
                    null
                }
                // CAMPAIGNS needs no value, so any text after the ':' is ignored.
                actionId == CAMPAIGNS.id -> ActivityCampaigns.createIntent(context)
                // The first argument is 0 here and 1 for competition winners below; a missing
                // title becomes an empty string.
                actionId == CAMPAIGN_WINNERS.id && targetId != null ->
                    ActivityWinners.createIntent(context, 0, targetId, title ?: "", 0L)
                actionId == COMPETITION.id && targetId != null -> {
                    ActivityCompetition.start(context, targetId)
                    null
                }
                actionId == COMPETITIONS.id -> {
                    ActivityCompetitions.start(context)
                    null
                }
                actionId == COMPETITION_WINNERS.id && targetId != null ->
                    ActivityWinners.createIntent(context, 1, targetId, title ?: "", 0L)
                actionId == LESSON.id && targetId != null ->
                    ActivityLesson.createIntent(context, pageId, classId, targetId)
                actionId == CHAT.id && targetId != null ->
                    ActivityLessonChat.createIntent(context, classId, 0L, targetId, null)
                actionId == QUESTION.id && targetId != null -> ActivityQuestion.createIntent(context, targetId)
                // DONATE matches whatever the value is; a non-numeric value reaches the screen as
                // a null targetId.
                actionId == DONATE.id -> ActivityDonate.createIntent(context, targetId)
                actionId == SUBSRIPTION.id -> ActivitySubscribe.createIntent(context)
                actionId == NIGHT_STORY.id -> ActivityFenraNiaChild.createIntent(context)
                // WEB and LINK need only a non-empty value: WEB shows it in the in-app viewer, and
                // LINK hands it to whatever app handles ACTION_VIEW. "7:" has an empty value and
                // ends in the else.
                actionId == WEB.id && value.isNotEmpty() -> ActivityWebViewer.createIntent(context, value)
                actionId == LINK.id && value.isNotEmpty() -> Intent(Intent.ACTION_VIEW, Uri.parse(value))
                // The value is ignored; the store uri is built from this app's own package name.
                actionId == NEW_VERSION.id ->
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
                else -> {
                    // Reached by ids with no branch (SLIDE, BANNER, GAME, PLAY_MEDIA and others),
                    // by a non-numeric id, and by a value a branch rejects.
                    Logger.log("action not handled:${action.first}:$value")
                    null
                }
            }
            // runCatching turns a failed start, such as no app for a market or link uri, into a
            // log entry.
            if (intent != null) {
                runCatching { context.startActivity(intent) }
                    .onFailure { Logger.log("can not open action:${action.first}:$value, $it") }
            }
        }
    }
}
