/*
 * Backs AppDatabase with Room's open helper by describing the version 131 schema in three static
 * arrays: table and index statements, the content_fts sync triggers, and the table names. Nearly
 * every other member reads from those arrays, so a table added to one usually has to be added to
 * the others. createOpenHelper wraps a RoomOpenHelper delegate that builds the schema on a new
 * file, drops and restores the FTS triggers around migrations, checks table columns, and records
 * the open database for the invalidation tracker. DAOs come from getters: most are built lazily
 * under a lock on this instance, and a few are built with the object. clearAllTables,
 * dropAllTables and the tracker handle content_fts separately, because it is absent from TABLES.
 */
package com.norletor.mahak.core.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.classroom.ClassroomDao;
import app.classroom.ClassroomDaoImpl;
import app.classroom.ClassroomQueries;
import app.classroom.SchoolContactDaoImpl;
import app.classroom.StudentDao;
import app.classroom.StudentDaoImpl;
import app.dao.AboutDao;
import app.dao.AboutDaoImpl;
import app.dao.CampaignDao;
import app.dao.CampaignDaoImpl;
import app.dao.CategoryDaoImpl;
import app.dao.CompetitionDao;
import app.dao.CompetitionDaoImpl;
import app.dao.ContactDao;
import app.dao.ContactDaoImpl;
import app.dao.ContentDao;
import app.dao.ContentDaoImpl;
import app.dao.ContentSeenDao;
import app.dao.ContentSeenDaoImpl;
import app.dao.CountryDao;
import app.dao.CountryDaoImpl;
import app.dao.FenraNiaDao;
import app.dao.FirebaseTokenDao;
import app.dao.GameMapVisitedItemDao;
import app.dao.GameMapVisitedItemDaoImpl;
import app.dao.LessonDao;
import app.dao.LessonDaoImpl;
import app.dao.LiveQueryDao;
import app.dao.MainFooterItemDao;
import app.dao.NotationDao;
import app.dao.NotationDaoImpl;
import app.dao.PageConfigDao;
import app.dao.PageConfigDaoImpl;
import app.dao.NotifClassroomDao;
import app.dao.NotifClassroomDaoImpl;
import app.dao.MainFooterItemDaoImpl;
import app.dao.MediaGuideDao;
import app.dao.MediaGuideDaoImpl;
import app.dao.MessageDao;
import app.dao.MessageDaoImpl;
import app.dao.MessageGroupDao;
import app.dao.MetadataDao;
import app.dao.MetadataDaoImpl;
import app.dao.NoticeDao;
import app.dao.NoticeDaoImpl;
import app.dao.NotifDao;
import app.dao.NotifDao2;
import app.dao.NotifDaoImpl;
import app.dao.PageDao;
import app.dao.PageDaoImpl;
import app.dao.PlayListDao;
import app.dao.PlayListDaoImpl;
import app.dao.QuestionDao;
import app.dao.QuestionDaoImpl;
import app.dao.QuestionQueries;
import app.dao.RelCollectionDao;
import app.dao.RelCollectionDaoImpl;
import app.dao.RelContentDao;
import app.dao.RelContentDaoImpl;
import app.dao.RelGroupMessageDao;
import app.dao.RelGroupMessageDaoImpl;
import app.dao.RelPageDao;
import app.dao.RelPageDaoImpl;
import app.dao.ScheduleDao;
import app.dao.SlideDao;
import app.dao.SlideDaoImpl;
import app.dao.StudyDao;
import app.dao.TextbookDao;
import app.dao.TextbookDaoImpl;
import app.dao.TextbookListDao;
import app.dao.TextbookObserveDao;
import app.dao.UserActivityDao;
import app.dao.UserActivityDaoImpl;
import app.dao.VisitedItemBatchDao;
import app.dao.WinnersDao;
import app.dao.WorkDao;
import app.dao.WorkDaoImpl;
import classroom.ClassAreaDao;
import classroom.ClassDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Room database implementation of AppDatabase at schema version 131, in the form Room generates
 * (see PdfDatabase_Impl). The table definitions are the ones the migrations 69 to 131 leave behind,
 * plus the tables only the DAOs' SQL names (about, category, competition, Contact, country,
 * Classroom, metadata, Notice, notifs, PlayList, RelPage, relContent, seen) and the content_fts
 * search table; each DAO is created on first request and then reused.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * createAllTables writes this value into row 42 of room_master_table, and it is also passed to
     * RoomOpenHelper, which compares it with the stored row whenever an existing file is opened.
     * If this constant changes while files on devices keep the old row, that comparison fails on
     * open.
     */
    private static final String IDENTITY_HASH = "63e225f0ef1092994f42aadcdf6eaf22";

    /** Every table and index of version 131, in the order createAllTables runs them. */
    private static final String[] CREATE_STATEMENTS = {
            "CREATE TABLE IF NOT EXISTS `about` (`id` INTEGER NOT NULL, `description` TEXT, `pic` TEXT, `sicon1` TEXT, `sicon2` TEXT, `sicon3` TEXT, `slink1` TEXT, `slink2` TEXT, `slink3` TEXT, `lang` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `campaign` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `markdown` TEXT, `pic` TEXT, `elementId` INTEGER, `intro` TEXT, `extraPic` TEXT, `winnerPic` TEXT, `type` INTEGER NOT NULL, `workType` INTEGER NOT NULL, `sources` TEXT, `commentingState` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `startsAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `resultDate` INTEGER NOT NULL, `workRequirement` TEXT, `config` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `pic` TEXT, `priority` INTEGER NOT NULL, `lang` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `Classroom` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `pic` TEXT, `desc` TEXT, `icon` TEXT, `permissionType` INTEGER NOT NULL, `teacher` TEXT, `canSetMember` INTEGER NOT NULL, `readOnly` INTEGER NOT NULL, `tips` TEXT, `classId` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `pricing` TEXT, `lang` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `ClassroomContact` (`contactId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `picture` TEXT, `type` TEXT NOT NULL, `studentCount` INTEGER NOT NULL, `teacher` TEXT, `lastMessage` TEXT, `unreadMessageCount` INTEGER, `isOnline` INTEGER NOT NULL, `lastVisit` INTEGER NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`contactId`, `classId`, `groupId`))",
            "CREATE TABLE IF NOT EXISTS `competition` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `markdown` TEXT, `pic` TEXT, `video` TEXT, `extraPic` TEXT, `winnerPic` TEXT, `sources` TEXT, `commentingState` INTEGER, `commentCount` INTEGER NOT NULL, `createdAt` INTEGER, `expireDate` INTEGER, `resultDate` INTEGER, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `Contact` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `user` TEXT, `body` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `parent` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `content` (`playlist` TEXT, `id` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `elementId` INTEGER, `text` TEXT, `pic` TEXT, `type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `authors` TEXT, `attachments` TEXT, `tags` TEXT, `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER, `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState` INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording` INTEGER, `pricing` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL, `unfavourable` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `morepics` TEXT, `interactiveVideo` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `country` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `ordering` INTEGER NOT NULL, PRIMARY KEY(`code`))",
            "CREATE TABLE IF NOT EXISTS `FenraNia` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `pic` TEXT, `audio` TEXT NOT NULL, `priority` INTEGER NOT NULL, `lang` TEXT, `isSelected` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `GameMapVisitedItem` (`gameMapId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, PRIMARY KEY(`gameMapId`, `itemId`))",
            "CREATE TABLE IF NOT EXISTS `Lesson` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `catId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `markdown` TEXT, `pic` TEXT, `elementId` INTEGER, `video` TEXT, `banners` TEXT, `extraPic` TEXT, `sources` TEXT, `classId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expireDate` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `MainFooterItem` (`id` INTEGER NOT NULL, `title` TEXT, `userId` INTEGER NOT NULL, `ageGroup` TEXT NOT NULL, `type` INTEGER NOT NULL, `description` TEXT, `iconActive` TEXT, `iconInactive` TEXT, `priority` INTEGER NOT NULL, `isHome` INTEGER NOT NULL, `color` TEXT, `logo` TEXT, `lastChange` INTEGER NOT NULL, `lang` TEXT NOT NULL, PRIMARY KEY(`id`, `type`, `userId`, `lang`))",
            "CREATE TABLE IF NOT EXISTS `MediaGuideEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pageType` TEXT, `pageId` INTEGER, `item` TEXT, `event` TEXT NOT NULL, `media` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `text` TEXT, `type` TEXT NOT NULL, `seen` INTEGER NOT NULL, `attachment` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `reply` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `MessageGroup` (`id` INTEGER NOT NULL, `name` TEXT, `title` TEXT, `desc` TEXT, `icon` TEXT, `bgPic` TEXT, `bgColor` TEXT, `admins` TEXT, `messagingStatus` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `MessageLast` (`fromId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `pic` TEXT, `text` TEXT, `hint` TEXT, `act` TEXT, `userRole` INTEGER NOT NULL, `groupState` INTEGER NOT NULL, `unreadMessageCount` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `fileUrl` TEXT, `isOnline` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`fromId`, `classId`, `type`))",
            "CREATE TABLE IF NOT EXISTS `metadata` (`clientId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentId` INTEGER NOT NULL, `userId` INTEGER, `owner` INTEGER NOT NULL, `contentTitle` TEXT, `contentPic` TEXT, `title` TEXT, `desc` TEXT, `type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `user` TEXT, `state` INTEGER NOT NULL, `attachments` TEXT, `createdAt` INTEGER NOT NULL, `serverId` INTEGER NOT NULL, `rate` REAL, `rateCount` INTEGER NOT NULL, `myRate` INTEGER, `likeCount` INTEGER NOT NULL, `iLiked` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `notation` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `user` TEXT NOT NULL, `contentId` INTEGER NOT NULL, `contentTitle` TEXT, `contentAuthor` TEXT, `contentPic` TEXT, `quote` TEXT, `text` TEXT, `commentCount` INTEGER NOT NULL, `likeCount` INTEGER, `iLiked` INTEGER, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `Notice` (`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `icon` TEXT, `pic` TEXT, `createdAt` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `NotifClassroom` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `status` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `userRole` TEXT NOT NULL, `waitingTime` INTEGER, `startsTimeAte` INTEGER NOT NULL, `expiresTimeAt` INTEGER NOT NULL, `teacher` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `notifs` (`clientId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `userId` INTEGER, `title` TEXT, `desc` TEXT, `action` TEXT, `icon` TEXT, `pic` TEXT, `audio` TEXT, `color` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `Page` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `pageConfig` TEXT, `header` TEXT, `footer` TEXT, `fab` TEXT, `story` TEXT, PRIMARY KEY(`id`, `type`, `userId`, `lang`))",
            "CREATE TABLE IF NOT EXISTS `PageConfig` (`id` INTEGER NOT NULL, `eViewType` INTEGER NOT NULL, `eSlideIsAutoScroll` INTEGER NOT NULL, `eSlideType` INTEGER NOT NULL, `eSlideAnimType` INTEGER NOT NULL, `eSlideShowIndicator` INTEGER NOT NULL, `eSlideIndicatorType` INTEGER NOT NULL, `eDividerType` INTEGER NOT NULL, `ePadding` TEXT, `eMargin` TEXT, `eHeaderPadding` TEXT, `eHeaderMargin` TEXT, `eFgColor` TEXT, `eBgColor` TEXT, `eBgPic` TEXT, `eBgAlpha` REAL, `eRowCount` INTEGER NOT NULL, `eColumnCount` INTEGER NOT NULL, `eVisibleItemCount` REAL NOT NULL, `eOrientation` INTEGER NOT NULL, `eIconWidth` INTEGER NOT NULL, `eIconHeight` INTEGER NOT NULL, `eIconRadius` TEXT, `eRadius` TEXT, `eRatio` REAL NOT NULL, `eShowHeader` INTEGER NOT NULL, `eShowIcon` INTEGER NOT NULL, `eShowTitle` INTEGER NOT NULL, `eShowAllTitle` INTEGER NOT NULL, `eShowAllCount` INTEGER NOT NULL, `eShowAllItem` INTEGER NOT NULL, `eShowHeaderItem` INTEGER NOT NULL, `eHeaderItemPic` TEXT, `eFitType` INTEGER, `eHasClickState` INTEGER NOT NULL, `iViewType` INTEGER NOT NULL, `iRadius` TEXT, `iRatio` REAL NOT NULL, `iWidth` INTEGER NOT NULL, `iHeight` INTEGER NOT NULL, `iMediaWidth` INTEGER NOT NULL, `iMediaHeight` INTEGER NOT NULL, `iMediaRadius` TEXT, `iMediaPosition` INTEGER NOT NULL, `iContentPosition` INTEGER NOT NULL, `iContentMargin` TEXT, `iPadding` TEXT, `iMargin` TEXT, `iBgColor` TEXT, `iBgAlpha` REAL, `iBgPic` TEXT, `iShadowType` INTEGER, `iShadowSize` REAL, `iShadowX` REAL, `iShadowY` REAL, `iShadowColor` TEXT, `iShadowAlpha` REAL NOT NULL, `iStrokeSize` REAL NOT NULL, `iStrokeColor` TEXT, `iTitleColor` TEXT, `iDescColor` TEXT, `iDesc2Color` TEXT, `iTitleIsBold` INTEGER NOT NULL, `iTitleSize` REAL NOT NULL, `iDescSize` REAL NOT NULL, `iDesc2Size` REAL NOT NULL, `iTitleIcon` TEXT, `iDescIcon` TEXT, `iDesc2Icon` TEXT, `iShowMedia` INTEGER NOT NULL, `iShowTypeIcon` INTEGER NOT NULL, `iShowSource` INTEGER NOT NULL, `iShowTitle` INTEGER NOT NULL, `iShowDesc` INTEGER NOT NULL, `iShowDesc2` INTEGER NOT NULL, `iShowPrice` INTEGER NOT NULL, `iShowOff` INTEGER NOT NULL, `iShowRate` INTEGER NOT NULL, `iShowBadge` INTEGER NOT NULL, `iBadgePic` TEXT, `iBadgePosition` INTEGER NOT NULL, `iBadgePercent` REAL NOT NULL, `iBadgeMargin` TEXT, `iShowProgress` INTEGER NOT NULL, `iProgressType` INTEGER NOT NULL, `iProgressPosition` INTEGER NOT NULL, `iProgressThickness` REAL NOT NULL, `iProgressPercent` REAL NOT NULL, `iProgressColor` TEXT, `iProgressBgColor` TEXT, `iProgressMargin` TEXT, `iCoord` TEXT, `iLockPic` TEXT, `iPrerequisitePic` TEXT, `iOverPicW` INTEGER NOT NULL, `iOverPicH` INTEGER NOT NULL, `iOverPicPosition` INTEGER NOT NULL, `iIsZoomable` INTEGER NOT NULL, `iMaxZoom` REAL NOT NULL, `iMinZoom` REAL NOT NULL, `lastChange` INTEGER NOT NULL, `tabletTypeView` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `PageElement` (`id` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `icon` TEXT, `action` TEXT, `priority` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `configId` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, `eAllPic` TEXT, `publishState` INTEGER NOT NULL, `readOnly` INTEGER NOT NULL, `lang` TEXT NOT NULL, `showType` INTEGER NOT NULL, `eBgPic` TEXT, `eBgColor` TEXT, `itemCount` INTEGER NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`, `lang`))",
            "CREATE TABLE IF NOT EXISTS `PageItem` (`id` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `desc2` TEXT, `pic` TEXT, `stream` TEXT, `action` TEXT, `fileType` INTEGER NOT NULL, `itemType` INTEGER NOT NULL, `dyType` INTEGER NOT NULL, `pricing` TEXT, `rate` REAL NOT NULL, `showBadge` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `source` TEXT, `attachments` TEXT, `bookmarkConfs` TEXT, `relId` INTEGER NOT NULL, `visibleStatus` INTEGER NOT NULL, `clickAudio` TEXT, PRIMARY KEY(`id`, `pageId`, `pageType`, `elementId`, `lang`))",
            "CREATE TABLE IF NOT EXISTS `PageSeen` (`pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `pageTitle` TEXT NOT NULL, `time` INTEGER NOT NULL, `isPublished` INTEGER NOT NULL, PRIMARY KEY(`pageId`, `pageType`))",
            "CREATE TABLE IF NOT EXISTS `PlayList` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `type` INTEGER NOT NULL, `pic` TEXT, `startAt` INTEGER NOT NULL, `endAt` INTEGER NOT NULL, `tracks` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `Question` (`id` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `desc2` TEXT, `bgColor` TEXT, `text` TEXT, `entity` INTEGER NOT NULL, `pic` TEXT, `video` TEXT, `audio` TEXT, `type` INTEGER NOT NULL, `authors` TEXT, `attachment` TEXT, `tags` TEXT, `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER, `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState` INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording` INTEGER, `pricing` TEXT, `question` TEXT, `questionPic` TEXT, `questionAudio` TEXT, `questionVideo` TEXT, `choices` TEXT, `answer` TEXT, `priority` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `unfavourable` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `userAnswer` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `RelCollection` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, PRIMARY KEY(`id`, `type`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `relContent` (`id` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `type` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`, `contentId`, `userId`, `type`))",
            "CREATE TABLE IF NOT EXISTS `RelGroupMessage` (`groupId` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `messageId`))",
            "CREATE TABLE IF NOT EXISTS `RelPage` (`pageId` INTEGER NOT NULL, `relId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`pageId`, `relId`, `type`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `remote_key` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `prevKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `SchoolContact` (`contactId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `picture` TEXT, `type` TEXT NOT NULL, `studentCount` INTEGER NOT NULL, `teacher` TEXT, `lastMessage` TEXT, `unreadMessageCount` INTEGER, `isOnline` INTEGER NOT NULL, `lastVisit` INTEGER NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`contactId`, `classId`, `groupId`))",
            "CREATE TABLE IF NOT EXISTS `SearchHistory` (`userId` INTEGER NOT NULL, `word` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`userId`, `word`))",
            "CREATE TABLE IF NOT EXISTS `seen` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `page` INTEGER NOT NULL, `progress` REAL NOT NULL, PRIMARY KEY(`id`, `type`))",
            "CREATE TABLE IF NOT EXISTS `Slide` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `desc2` TEXT, `pic` TEXT, `elementId` INTEGER, `video` TEXT, `action` TEXT, `lang` TEXT, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `Student` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `username` TEXT, `gender` INTEGER NOT NULL, `email` TEXT, `mobile` TEXT, `avatar` TEXT, `birthDate` INTEGER, `priority` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `study` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `audioTime` INTEGER NOT NULL, `videoTime` INTEGER NOT NULL, `state` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `textbook` (`id` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `elementId` INTEGER, `text` TEXT, `pic` TEXT, `type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `authors` TEXT, `attachments` TEXT, `tags` TEXT, `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER, `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState` INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording` INTEGER, `pricing` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL, `unfavourable` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `morepics` TEXT, `interactiveVideo` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `UserActivity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `event` INTEGER NOT NULL, `entity` INTEGER NOT NULL, `actionType` INTEGER, `actionId` INTEGER, `entityTitle` TEXT NOT NULL, `entityId` INTEGER, `value` INTEGER, `endPoint` TEXT, `state` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `work` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))",
            "CREATE TABLE IF NOT EXISTS `WorkMy` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))",
            "CREATE TABLE IF NOT EXISTS `WorkReview` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))",
            "CREATE TABLE IF NOT EXISTS `WorkTop` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))",
            "CREATE TABLE IF NOT EXISTS `WorkWinner` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))",
            "CREATE TABLE IF NOT EXISTS `firebase_token` (`userId` INTEGER NOT NULL, `token` TEXT NOT NULL, `isUploaded` INTEGER NOT NULL, PRIMARY KEY(`userId`))",
            "CREATE TABLE IF NOT EXISTS `tags` (`id` INTEGER NOT NULL, `title` TEXT, `pic` TEXT, `priority` INTEGER NOT NULL, `lang` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `news` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `news_user_status` (`newsId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`newsId`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `support_question` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `holiday` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `monthly_summary` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `manzer` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `question_child` (`parentId` INTEGER NOT NULL, `dest` INTEGER NOT NULL, `childType` INTEGER NOT NULL, `childId` INTEGER NOT NULL, `marked` INTEGER NOT NULL, PRIMARY KEY(`parentId`, `dest`, `childType`, `childId`))",
            "CREATE TABLE IF NOT EXISTS `group_topic` (`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `status` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, PRIMARY KEY(`id`, `type`, `categoryId`))",
            "CREATE TABLE IF NOT EXISTS `province` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`code`))",
            "CREATE TABLE IF NOT EXISTS `winners` (`parentId` INTEGER NOT NULL, `parentType` INTEGER NOT NULL, `id` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`parentId`, `parentType`))",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_RelGroupMessage_groupId_messageId` ON `RelGroupMessage` (`groupId`, `messageId`)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_Student_userId` ON `Student` (`userId`)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_key_id_type_pageId` ON `remote_key` (`id`, `type`, `pageId`)",
            "CREATE VIRTUAL TABLE IF NOT EXISTS `content_fts` USING FTS4(`title` TEXT, `desc` TEXT, content=`content`)"
    };

    /**
     * The triggers that keep content_fts in step with content. onPreMigrate drops them
     * (DBUtil.dropFtsSyncTriggers) and onPostMigrate creates them again.
     */
    private static final String[] FTS_TRIGGERS = {
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_content_fts_BEFORE_UPDATE BEFORE UPDATE ON `content` BEGIN DELETE FROM `content_fts` WHERE `docid`=OLD.`rowid`; END",
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_content_fts_BEFORE_DELETE BEFORE DELETE ON `content` BEGIN DELETE FROM `content_fts` WHERE `docid`=OLD.`rowid`; END",
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_content_fts_AFTER_UPDATE AFTER UPDATE ON `content` BEGIN INSERT INTO `content_fts`(`docid`, `title`, `desc`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`desc`); END",
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_content_fts_AFTER_INSERT AFTER INSERT ON `content` BEGIN INSERT INTO `content_fts`(`docid`, `title`, `desc`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`desc`); END"
    };

    /** The tables the invalidation tracker watches and clearAllTables empties. */
    private static final String[] TABLES = {"about", "campaign", "category", "Classroom", "ClassroomContact", "competition", "Contact", "content", "country", "FenraNia", "GameMapVisitedItem", "Lesson", "MainFooterItem", "MediaGuideEntity", "Message", "MessageGroup", "MessageLast", "metadata", "notation", "Notice", "NotifClassroom", "notifs", "Page", "PageConfig", "PageElement", "PageItem", "PageSeen", "PlayList", "Question", "RelCollection", "relContent", "RelGroupMessage", "RelPage", "remote_key", "SchoolContact", "SearchHistory", "seen", "Slide", "Student", "study", "textbook", "UserActivity", "work", "WorkMy", "WorkReview", "WorkTop", "WorkWinner", "firebase_token", "tags", "winners", "news", "news_user_status", "support_question", "holiday", "monthly_summary", "manzer", "question_child", "group_topic", "province"};

    /**
     * Each lazily built DAO lives in a volatile field that stays null until its getter first runs.
     * Because the field is volatile, a getter that skips the lock still sees a fully built
     * instance that another thread assigned under the lock.
     */
    private volatile AboutDao _aboutDao;

    /**
     * Filled once by campaignDao with a CampaignDaoImpl bound to this database.
     */
    private volatile CampaignDao _campaignDao;

    /**
     * Declared as QuestionQueries, but questionQueries fills it with a CategoryDaoImpl, and
     * getRequiredTypeConverters lists CategoryDaoImpl's converters under the QuestionQueries key
     * to match.
     */
    private volatile QuestionQueries _questionQueries;

    private volatile CompetitionDao _competitionDao;

    private volatile ContactDao _contactDao;

    /**
     * The one ContentDao instance; liveQueryDao reaches it through contentDao, so both getters end
     * up sharing it.
     */
    private volatile ContentDao _contentDao;

    private volatile CountryDao _countryDao;

    private volatile GameMapVisitedItemDao _gameMapVisitedItemDao;

    private volatile LessonDao _lessonDao;

    /**
     * MediaGuideDao is built lazily like the others, and its converter list comes from
     * MediaGuideDaoImpl.getRequiredConverters.
     */
    private volatile MediaGuideDao _mediaGuideDao;
    /**
     * These four DAOs are also built lazily, but getRequiredTypeConverters gives each of them a
     * plain empty list instead of asking its implementation.
     */
    private volatile MainFooterItemDao _mainFooterItemDao;
    private volatile NotationDao _notationDao;
    private volatile PageConfigDao _pageConfigDao;
    private volatile NotifClassroomDao _notifClassroomDao;

    private volatile MessageDao _messageDao;

    private volatile MetadataDao _metadataDao;

    private volatile NoticeDao _noticeDao;

    /**
     * Filled with a ClassroomDaoImpl from the app.classroom package rather than app.dao.
     */
    private volatile ClassroomDao _classroomDao;

    private volatile NotifDao _notifDao;

    private volatile PageDao _pageDao;

    private volatile PlayListDao _playListDao;

    private volatile QuestionDao _questionDao;

    private volatile RelCollectionDao _relCollectionDao;

    private volatile RelContentDao _relContentDao;

    private volatile RelGroupMessageDao _relGroupMessageDao;

    private volatile RelPageDao _relPageDao;

    /**
     * Declared as ClassroomQueries but filled by classroomQueries with a SchoolContactDaoImpl; the
     * converter map uses the same pairing.
     */
    private volatile ClassroomQueries _classroomQueries;

    private volatile ContentSeenDao _contentSeenDao;

    private volatile SlideDao _slideDao;

    private volatile StudentDao _studentDao;

    private volatile TextbookDao _textbookDao;

    private volatile UserActivityDao _userActivityDao;

    private volatile WorkDao _workDao;

    private volatile MessageGroupDao _messageGroupDao;

    private volatile TextbookListDao _textbookListDao;

    private volatile NotifDao2 _notifDao2;

    private volatile TextbookObserveDao _textbookObserveDao;

    /**
     * Holds a method reference over ContentDao.observeById instead of an implementation class of
     * its own, so its queries run through the shared ContentDao.
     */
    private volatile LiveQueryDao _liveQueryDao;

    /** ClassAreaDao declares no queries, so one instance with no state serves every call. */
    private final ClassAreaDao _classAreaDao = new ClassAreaDao() {
    };

    /** ClassDao declares no queries, so one instance with no state serves every call. */
    private final ClassDao _classDao = new ClassDao() {
    };

    /**
     * Built in the field initializer with this passed in, so it already exists when the
     * constructor returns. Its getter therefore returns it directly with no null check or lock.
     */
    private final FirebaseTokenDao _firebaseTokenDao = new app.dao.FirebaseTokenDaoImpl(this);

    /**
     * Built eagerly, like _firebaseTokenDao, so fenraNiaDao needs no lazy path.
     */
    private final FenraNiaDao _fenraNiaDao = new app.dao.FenraNiaDaoImpl(this);

    /** ScheduleDao declares no queries, so one instance with no state serves every call. */
    private final ScheduleDao _scheduleDao = new ScheduleDao() {
    };

    /**
     * The only lazy DAO declared after the eager ones; studyDao fills it with app.dao.StudyDaoImpl
     * on first call.
     */
    private volatile StudyDao _studyDao;

    /** VisitedItemBatchDao declares no queries, so one instance with no state serves every call. */
    private final VisitedItemBatchDao _visitedItemBatchDao = new VisitedItemBatchDao() {
    };

    /**
     * Built eagerly with this; winnersDao simply returns it.
     */
    private final WinnersDao _winnersDao = new app.dao.WinnersDaoImpl(this);

    /**
     * Built eagerly with this; tagDao simply returns it.
     */
    private final app.dao.TagDao _tagDao = new app.dao.TagDaoImpl(this);

    /**
     * This getter sets the pattern most lazy getters below follow, called double-checked locking:
     * check without a lock, then check again under the lock.
     */
    @Override
    public AboutDao aboutDao() {
        // Fast path: once the field is set, every later call returns here without taking any lock.
        if (_aboutDao != null) {
            return _aboutDao;
        } else {
            // Every lazy getter locks on this same instance, so first-time creation of any two
            // DAOs is serialized, even when they are different DAOs.
            synchronized (this) {
                // Checked again under the lock because another thread may have built the DAO
                // between the unlocked read and taking the lock. Without this check, two
                // AboutDaoImpl objects could be made and the second would overwrite the first,
                // which some callers might already hold.
                if (_aboutDao == null) {
                    _aboutDao = new AboutDaoImpl(this);
                }
                // Returned inside the block, so the caller gets the value this thread saw while
                // holding the lock.
                return _aboutDao;
            }
        }
    }

    /**
     * Same double check as aboutDao, producing a single CampaignDaoImpl for the database's
     * lifetime.
     */
    @Override
    public CampaignDao campaignDao() {
        if (_campaignDao != null) {
            return _campaignDao;
        } else {
            synchronized (this) {
                if (_campaignDao == null) {
                    _campaignDao = new CampaignDaoImpl(this);
                }
                return _campaignDao;
            }
        }
    }

    /**
     * Follows the aboutDao pattern, but the type built is CategoryDaoImpl, not a class named after
     * QuestionQueries.
     */
    @Override
    public QuestionQueries questionQueries() {
        if (_questionQueries != null) {
            return _questionQueries;
        } else {
            synchronized (this) {
                if (_questionQueries == null) {
                    // Every caller of questionQueries therefore runs CategoryDaoImpl's queries.
                    _questionQueries = new CategoryDaoImpl(this);
                }
                return _questionQueries;
            }
        }
    }

    /**
     * Lazily creates and caches one CompetitionDaoImpl, following the aboutDao pattern.
     */
    @Override
    public CompetitionDao competitionDao() {
        if (_competitionDao != null) {
            return _competitionDao;
        } else {
            synchronized (this) {
                if (_competitionDao == null) {
                    _competitionDao = new CompetitionDaoImpl(this);
                }
                return _competitionDao;
            }
        }
    }

    /**
     * Lazily creates and caches one ContactDaoImpl, following the aboutDao pattern.
     */
    @Override
    public ContactDao contactDao() {
        if (_contactDao != null) {
            return _contactDao;
        } else {
            synchronized (this) {
                if (_contactDao == null) {
                    _contactDao = new ContactDaoImpl(this);
                }
                return _contactDao;
            }
        }
    }

    /**
     * Besides direct callers, liveQueryDao calls this while already holding the lock on this. Java
     * monitors are reentrant, so that nested synchronized block does not block the thread that
     * owns the lock.
     */
    @Override
    public ContentDao contentDao() {
        if (_contentDao != null) {
            return _contentDao;
        } else {
            synchronized (this) {
                if (_contentDao == null) {
                    // Built at most once, so a ContentDao captured by liveQueryDao and one fetched
                    // here are the same object.
                    _contentDao = new ContentDaoImpl(this);
                }
                return _contentDao;
            }
        }
    }

    /**
     * Lazily creates and caches one CountryDaoImpl, following the aboutDao pattern.
     */
    @Override
    public CountryDao countryDao() {
        if (_countryDao != null) {
            return _countryDao;
        } else {
            synchronized (this) {
                if (_countryDao == null) {
                    _countryDao = new CountryDaoImpl(this);
                }
                return _countryDao;
            }
        }
    }

    /**
     * Lazily creates and caches one GameMapVisitedItemDaoImpl, following the aboutDao pattern.
     */
    @Override
    public GameMapVisitedItemDao gameMapVisitedItemDao() {
        if (_gameMapVisitedItemDao != null) {
            return _gameMapVisitedItemDao;
        } else {
            synchronized (this) {
                if (_gameMapVisitedItemDao == null) {
                    _gameMapVisitedItemDao = new GameMapVisitedItemDaoImpl(this);
                }
                return _gameMapVisitedItemDao;
            }
        }
    }

    /**
     * Lazily creates and caches one LessonDaoImpl, following the aboutDao pattern.
     */
    @Override
    public LessonDao lessonDao() {
        if (_lessonDao != null) {
            return _lessonDao;
        } else {
            synchronized (this) {
                if (_lessonDao == null) {
                    _lessonDao = new LessonDaoImpl(this);
                }
                return _lessonDao;
            }
        }
    }

    /**
     * Lazily creates and caches one NotifClassroomDaoImpl; its converter entry is a plain empty
     * list.
     */
    @Override
    public NotifClassroomDao notifClassroomDao() {
        if (_notifClassroomDao != null) {
            return _notifClassroomDao;
        } else {
            synchronized (this) {
                if (_notifClassroomDao == null) {
                    _notifClassroomDao = new NotifClassroomDaoImpl(this);
                }
                return _notifClassroomDao;
            }
        }
    }

    /**
     * Lazily creates and caches one PageConfigDaoImpl; its converter entry is a plain empty list.
     */
    @Override
    public PageConfigDao pageConfigDao() {
        if (_pageConfigDao != null) {
            return _pageConfigDao;
        } else {
            synchronized (this) {
                if (_pageConfigDao == null) {
                    _pageConfigDao = new PageConfigDaoImpl(this);
                }
                return _pageConfigDao;
            }
        }
    }

    /**
     * Lazily creates and caches one NotationDaoImpl; its converter entry is a plain empty list.
     */
    @Override
    public NotationDao notationDao() {
        if (_notationDao != null) {
            return _notationDao;
        } else {
            synchronized (this) {
                if (_notationDao == null) {
                    _notationDao = new NotationDaoImpl(this);
                }
                return _notationDao;
            }
        }
    }

    /**
     * Lazily creates and caches one MainFooterItemDaoImpl; its converter entry is a plain empty
     * list.
     */
    @Override
    public MainFooterItemDao mainFooterItemDao() {
        if (_mainFooterItemDao != null) {
            return _mainFooterItemDao;
        } else {
            synchronized (this) {
                if (_mainFooterItemDao == null) {
                    _mainFooterItemDao = new MainFooterItemDaoImpl(this);
                }
                return _mainFooterItemDao;
            }
        }
    }

    /**
     * Lazily creates and caches one MediaGuideDaoImpl, following the aboutDao pattern.
     */
    @Override
    public MediaGuideDao mediaGuideDao() {
        if (_mediaGuideDao != null) {
            return _mediaGuideDao;
        } else {
            synchronized (this) {
                if (_mediaGuideDao == null) {
                    _mediaGuideDao = new MediaGuideDaoImpl(this);
                }
                return _mediaGuideDao;
            }
        }
    }

    /**
     * Lazily creates and caches one MessageDaoImpl, following the aboutDao pattern.
     */
    @Override
    public MessageDao messageDao() {
        if (_messageDao != null) {
            return _messageDao;
        } else {
            synchronized (this) {
                if (_messageDao == null) {
                    _messageDao = new MessageDaoImpl(this);
                }
                return _messageDao;
            }
        }
    }

    /**
     * Lazily creates and caches one MetadataDaoImpl, following the aboutDao pattern.
     */
    @Override
    public MetadataDao metadataDao() {
        if (_metadataDao != null) {
            return _metadataDao;
        } else {
            synchronized (this) {
                if (_metadataDao == null) {
                    _metadataDao = new MetadataDaoImpl(this);
                }
                return _metadataDao;
            }
        }
    }

    /**
     * Lazily creates and caches one NoticeDaoImpl; its converter entry comes from
     * Collections.emptyList, not from NoticeDaoImpl.
     */
    @Override
    public NoticeDao noticeDao() {
        if (_noticeDao != null) {
            return _noticeDao;
        } else {
            synchronized (this) {
                if (_noticeDao == null) {
                    _noticeDao = new NoticeDaoImpl(this);
                }
                return _noticeDao;
            }
        }
    }

    /**
     * Lazily creates and caches one ClassroomDaoImpl, following the aboutDao pattern.
     */
    @Override
    public ClassroomDao classroomDao() {
        if (_classroomDao != null) {
            return _classroomDao;
        } else {
            synchronized (this) {
                if (_classroomDao == null) {
                    _classroomDao = new ClassroomDaoImpl(this);
                }
                return _classroomDao;
            }
        }
    }

    /**
     * Lazily creates and caches one NotifDaoImpl, following the aboutDao pattern.
     */
    @Override
    public NotifDao notifDao() {
        if (_notifDao != null) {
            return _notifDao;
        } else {
            synchronized (this) {
                if (_notifDao == null) {
                    _notifDao = new NotifDaoImpl(this);
                }
                return _notifDao;
            }
        }
    }

    /**
     * Lazily creates and caches one PageDaoImpl, following the aboutDao pattern.
     */
    @Override
    public PageDao pageDao() {
        if (_pageDao != null) {
            return _pageDao;
        } else {
            synchronized (this) {
                if (_pageDao == null) {
                    _pageDao = new PageDaoImpl(this);
                }
                return _pageDao;
            }
        }
    }

    /**
     * Lazily creates and caches one PlayListDaoImpl, following the aboutDao pattern.
     */
    @Override
    public PlayListDao playListDao() {
        if (_playListDao != null) {
            return _playListDao;
        } else {
            synchronized (this) {
                if (_playListDao == null) {
                    _playListDao = new PlayListDaoImpl(this);
                }
                return _playListDao;
            }
        }
    }

    /**
     * Lazily creates and caches one QuestionDaoImpl. It is a separate object from the one behind
     * questionQueries, which is a CategoryDaoImpl.
     */
    @Override
    public QuestionDao questionDao() {
        if (_questionDao != null) {
            return _questionDao;
        } else {
            synchronized (this) {
                if (_questionDao == null) {
                    _questionDao = new QuestionDaoImpl(this);
                }
                return _questionDao;
            }
        }
    }

    /**
     * Lazily creates and caches one RelCollectionDaoImpl, following the aboutDao pattern.
     */
    @Override
    public RelCollectionDao relCollectionDao() {
        if (_relCollectionDao != null) {
            return _relCollectionDao;
        } else {
            synchronized (this) {
                if (_relCollectionDao == null) {
                    _relCollectionDao = new RelCollectionDaoImpl(this);
                }
                return _relCollectionDao;
            }
        }
    }

    /**
     * Lazily creates and caches one RelContentDaoImpl, following the aboutDao pattern.
     */
    @Override
    public RelContentDao relContentDao() {
        if (_relContentDao != null) {
            return _relContentDao;
        } else {
            synchronized (this) {
                if (_relContentDao == null) {
                    _relContentDao = new RelContentDaoImpl(this);
                }
                return _relContentDao;
            }
        }
    }

    /**
     * Lazily creates and caches one RelGroupMessageDaoImpl, following the aboutDao pattern.
     */
    @Override
    public RelGroupMessageDao relGroupMessageDao() {
        if (_relGroupMessageDao != null) {
            return _relGroupMessageDao;
        } else {
            synchronized (this) {
                if (_relGroupMessageDao == null) {
                    _relGroupMessageDao = new RelGroupMessageDaoImpl(this);
                }
                return _relGroupMessageDao;
            }
        }
    }

    /**
     * Lazily creates and caches one RelPageDaoImpl, following the aboutDao pattern.
     */
    @Override
    public RelPageDao relPageDao() {
        if (_relPageDao != null) {
            return _relPageDao;
        } else {
            synchronized (this) {
                if (_relPageDao == null) {
                    _relPageDao = new RelPageDaoImpl(this);
                }
                return _relPageDao;
            }
        }
    }

    /**
     * Follows the aboutDao pattern, but the instance built is a SchoolContactDaoImpl.
     */
    @Override
    public ClassroomQueries classroomQueries() {
        if (_classroomQueries != null) {
            return _classroomQueries;
        } else {
            synchronized (this) {
                if (_classroomQueries == null) {
                    // Callers of classroomQueries therefore run SchoolContactDaoImpl's queries.
                    _classroomQueries = new SchoolContactDaoImpl(this);
                }
                return _classroomQueries;
            }
        }
    }

    /**
     * Lazily creates and caches one ContentSeenDaoImpl, following the aboutDao pattern.
     */
    @Override
    public ContentSeenDao contentSeenDao() {
        if (_contentSeenDao != null) {
            return _contentSeenDao;
        } else {
            synchronized (this) {
                if (_contentSeenDao == null) {
                    _contentSeenDao = new ContentSeenDaoImpl(this);
                }
                return _contentSeenDao;
            }
        }
    }

    /**
     * Lazily creates and caches one SlideDaoImpl, following the aboutDao pattern.
     */
    @Override
    public SlideDao slideDao() {
        if (_slideDao != null) {
            return _slideDao;
        } else {
            synchronized (this) {
                if (_slideDao == null) {
                    _slideDao = new SlideDaoImpl(this);
                }
                return _slideDao;
            }
        }
    }

    /**
     * Lazily creates and caches one StudentDaoImpl, following the aboutDao pattern.
     */
    @Override
    public StudentDao studentDao() {
        if (_studentDao != null) {
            return _studentDao;
        } else {
            synchronized (this) {
                if (_studentDao == null) {
                    _studentDao = new StudentDaoImpl(this);
                }
                return _studentDao;
            }
        }
    }

    /**
     * Lazily creates and caches one TextbookDaoImpl, following the aboutDao pattern.
     */
    @Override
    public TextbookDao textbookDao() {
        if (_textbookDao != null) {
            return _textbookDao;
        } else {
            synchronized (this) {
                if (_textbookDao == null) {
                    _textbookDao = new TextbookDaoImpl(this);
                }
                return _textbookDao;
            }
        }
    }

    /**
     * Lazily creates and caches one UserActivityDaoImpl, following the aboutDao pattern.
     */
    @Override
    public UserActivityDao userActivityDao() {
        if (_userActivityDao != null) {
            return _userActivityDao;
        } else {
            synchronized (this) {
                if (_userActivityDao == null) {
                    _userActivityDao = new UserActivityDaoImpl(this);
                }
                return _userActivityDao;
            }
        }
    }

    /**
     * Lazily creates and caches one WorkDaoImpl, following the aboutDao pattern.
     */
    @Override
    public WorkDao workDao() {
        if (_workDao != null) {
            return _workDao;
        } else {
            synchronized (this) {
                if (_workDao == null) {
                    _workDao = new WorkDaoImpl(this);
                }
                return _workDao;
            }
        }
    }

    /**
     * No lock is needed: the field is final and set during construction, so Java guarantees every
     * thread sees it once the object is published.
     */
    @Override
    public ClassAreaDao classAreaDao() {
        return _classAreaDao;
    }

    @Override
    public ClassDao classDao() {
        return _classDao;
    }

    /**
     * Returns the instance built with the database, so repeated calls always yield the same
     * object.
     */
    @Override
    public FirebaseTokenDao firebaseTokenDao() {
        return _firebaseTokenDao;
    }

    @Override
    public FenraNiaDao fenraNiaDao() {
        return _fenraNiaDao;
    }

    /**
     * Returns the single stateless ScheduleDao built with the database.
     */
    @Override
    public ScheduleDao scheduleDao() {
        return _scheduleDao;
    }

    /**
     * Same double check as the other lazy getters, written with an early return instead of an else
     * branch; the behaviour is identical.
     */
    @Override
    public StudyDao studyDao() {
        if (_studyDao != null) {
            return _studyDao;
        }
        synchronized (this) {
            // Re-checked under the lock for the same reason as in aboutDao, so only one
            // StudyDaoImpl is ever kept.
            if (_studyDao == null) {
                _studyDao = new app.dao.StudyDaoImpl(this);
            }
            return _studyDao;
        }
    }

    /**
     * Returns the single stateless VisitedItemBatchDao built with the database.
     */
    @Override
    public VisitedItemBatchDao visitedItemBatchDao() {
        return _visitedItemBatchDao;
    }

    /**
     * Returns the eagerly built WinnersDaoImpl.
     */
    @Override
    public WinnersDao winnersDao() {
        return _winnersDao;
    }

    /**
     * Returns the eagerly built TagDaoImpl.
     */
    @Override
    public app.dao.TagDao tagDao() {
        return _tagDao;
    }

    /** LiveQueryDao declares only observeById, the query ContentDao already runs, so it is served by contentDao. */
    @Override
    public LiveQueryDao liveQueryDao() {
        if (_liveQueryDao != null) {
            return _liveQueryDao;
        } else {
            synchronized (this) {
                if (_liveQueryDao == null) {
                    // contentDao() runs while this lock is held and may take the same monitor
                    // again, which Java allows for the owning thread. The method reference binds
                    // the ContentDao returned at this moment. Because contentDao caches its
                    // instance, the LiveQueryDao forwards to the same object other callers use.
                    _liveQueryDao = contentDao()::observeById;
                }
                return _liveQueryDao;
            }
        }
    }

    /**
     * Lazily creates and caches one app.dao.MessageGroupDaoImpl, following the aboutDao pattern.
     */
    @Override
    public MessageGroupDao messageGroupDao() {
        if (_messageGroupDao != null) {
            return _messageGroupDao;
        } else {
            synchronized (this) {
                if (_messageGroupDao == null) {
                    _messageGroupDao = new app.dao.MessageGroupDaoImpl(this);
                }
                return _messageGroupDao;
            }
        }
    }

    /** No implementation of TextbookListDao exists in the tree and nothing calls this getter. */
    @Override
    public TextbookListDao textbookListDao() {
        throw new UnsupportedOperationException("TextbookListDao has no implementation");
    }

    /** No implementation of NotifDao2 exists in the tree and nothing calls this getter. */
    @Override
    public NotifDao2 notifDao2() {
        throw new UnsupportedOperationException("NotifDao2 has no implementation");
    }

    /** No implementation of TextbookObserveDao exists in the tree and nothing calls this getter. */
    @Override
    public TextbookObserveDao textbookObserveDao() {
        throw new UnsupportedOperationException("TextbookObserveDao has no implementation");
    }

    // Empties every table in a transaction (RoomDatabase requires this member).
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries,
        // because deleting every table can take long enough to stall the UI.
        assertNotMainThread();
        // The writable handle is fetched first; the DELETE statements and the checkpoint and
        // VACUUM in finally all run on it.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // One transaction makes the deletes all-or-nothing. If any DELETE throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every table back.
        beginTransaction();
        try {
            // One DELETE per name in TABLES: its 59 names give 59 statements before the
            // content_fts one.
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            // content_fts is not in TABLES, so it gets its own statement. While the sync triggers
            // exist, deleting content rows already removes their index rows; this statement clears
            // whatever remains.
            db.execSQL("DELETE FROM `content_fts`");
            setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE threw, so the transaction is always closed, committed or
            // rolled back.
            endTransaction();
            // A full WAL checkpoint copies committed changes from the write-ahead log into the
            // main file. The cursor is closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If clearAllTables was called from within
            // an outer transaction, that transaction is still open after endTransaction, so VACUUM
            // is skipped rather than failing.
            if (!db.inTransaction()) {
                // Rebuilds the file so the space freed by the deletes is returned to the file
                // system.
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Maps each FTS table to the table that holds its rows; here there is one pair.
        HashMap<String, String> shadowTables = new HashMap<>(1);
        // content_fts keeps its rows in content, so a change to either invalidates both.
        shadowTables.put("content_fts", "content");
        // The schema declares no views, so no view maps to its underlying tables.
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Copies TABLES and appends content_fts, so observers can watch the search table too. The
        // 59 names become a 60-slot array with content_fts at index 59.
        String[] tables = new String[TABLES.length + 1];
        System.arraycopy(TABLES, 0, tables, 0, TABLES.length);
        tables[TABLES.length] = "content_fts";
        // The tracker receives this database, the shadow and view maps, and the full table list;
        // it is wired to a live connection later, in onOpen.
        return new InvalidationTracker(this, shadowTables, viewTables, tables);
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 131, followed by the identity hash and the legacy identity hash
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(131) {
            // Runs only on a new file that has no schema yet, executing statements in array order.
            // Tables come first, followed by indexes and content_fts, which names content as its
            // source. The triggers run after that, because they refer to both content and
            // content_fts.
            @Override
            public void createAllTables(SupportSQLiteDatabase event) {
                for (String sql : CREATE_STATEMENTS) {
                    event.execSQL(sql);
                }
                for (String sql : FTS_TRIGGERS) {
                    event.execSQL(sql);
                }
                // The master table is created last, so on a new file the identity hash is written
                // only after every other statement has run.
                event.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the hash, and INSERT OR REPLACE keeps one row there even if this
                // runs again.
                event.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase event) {
                // Used on destructive migration: each table is dropped, and then each registered
                // callback is told.
                for (String table : TABLES) {
                    // In SQLite, dropping content also drops its four sync triggers, so no
                    // separate trigger cleanup is needed.
                    event.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                // content_fts is missing from TABLES, so it is dropped by its own statement.
                event.execSQL("DROP TABLE IF EXISTS `content_fts`");
                // The list is registered on the builder. The loop is skipped when it is null, so a
                // database built with no callbacks passes through quietly.
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onDestructiveMigration(event);
                    }
                }
            }

            // Runs once after createAllTables on a new file. It only notifies callbacks, because
            // the schema is already in place.
            @Override
            public void onCreate(SupportSQLiteDatabase event) {
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onCreate(event);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase event) {
                // mDatabase is set first, so the tracker setup on the next line and any callback
                // that queries through this database find an open handle.
                AppDatabase_Impl.this.mDatabase = event;
                // Connects the invalidation tracker to this connection before callbacks run, so it
                // is ready by the time they are called.
                AppDatabase_Impl.this.internalInitInvalidationTracker(event);
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onOpen(event);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase event) {
                // Drops the room_fts_content_sync_ triggers before migrations run, so steps that
                // rewrite or recreate content do not fire inserts and deletes against content_fts
                // while it may be changing.
                DBUtil.dropFtsSyncTriggers(event);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase event) {
                // Restores the four triggers after migrations. IF NOT EXISTS keeps this harmless
                // if a trigger survived.
                for (String sql : FTS_TRIGGERS) {
                    event.execSQL(sql);
                }
            }

            /**
             * Checks that each table exists with at least the columns its CREATE statement names
             * (a lighter check than comparing each column's type and key position).
             */
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase event) {
                // Captures the table name and everything between the first opening and the final
                // closing parenthesis. Index statements and the virtual table do not begin with
                // CREATE TABLE, so they fail this match and are skipped.
                Pattern tablePattern = Pattern.compile("^CREATE TABLE IF NOT EXISTS `(\\w+)` \\((.*)\\)$");
                // Matches a backticked name followed by a space and a type, for example `id`
                // INTEGER in the about statement. The names inside PRIMARY KEY(`id`, `type`) are
                // followed by a comma or a parenthesis, so they are never taken as columns.
                Pattern columnPattern = Pattern.compile("`(\\w+)` (INTEGER|TEXT|REAL|BLOB)");
                for (String sql : CREATE_STATEMENTS) {
                    Matcher table = tablePattern.matcher(sql);
                    if (!table.matches()) {
                        continue;
                    }
                    // Reads the existing table's columns from the open file. Only column names are
                    // compared, so a column with the wrong type, nullability or key position still
                    // passes, and so does an extra column.
                    TableInfo existing = TableInfo.read(event, table.group(1));
                    Matcher column = columnPattern.matcher(table.group(2));
                    while (column.find()) {
                        // The first missing column ends validation with a failure that names the
                        // table and column and prints what was found. For example, a Page table
                        // without story fails with "Page has no column story".
                        if (!existing.columns.containsKey(column.group(1))) {
                            return new RoomOpenHelper.ValidationResult(false, table.group(1) + " has no column " + column.group(1) + ".\n Found:\n" + existing);
                        }
                    }
                }
                // Reached only when every column of every CREATE TABLE statement was found in the
                // file.
                return new RoomOpenHelper.ValidationResult(true, (String) null);
            }
        }, IDENTITY_HASH, "63e225f0ef1092994f42aadcdf6eaf22");
        // The helper configuration carries the context and file name from Room's configuration and
        // routes create, upgrade and open events to openHelper.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The factory supplied through the builder creates the SQLite helper that Room then uses
        // for every connection.
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    /**
     * No automatic migrations are declared, so a new empty list is returned on each call.
     */
    @Override
    public List getAutoMigrations(Map map) {
        return new ArrayList();
    }

    /**
     * No auto-migration specs are required, so a new empty set is returned on each call.
     */
    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Maps each DAO interface to the converter classes its implementation needs, so Room can match
     * them against the converters registered on the builder.
     */
    @Override
    protected Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();

        // The implementations expose this list through static methods with differing names:
        // getEmptyList, emptyList and getRequiredConverters.
        hashMap.put(AboutDao.class, AboutDaoImpl.getEmptyList());

        hashMap.put(CampaignDao.class, CampaignDaoImpl.emptyList());

        // Keyed by QuestionQueries but filled from CategoryDaoImpl, the class questionQueries
        // actually returns.
        hashMap.put(QuestionQueries.class, CategoryDaoImpl.getRequiredConverters());

        hashMap.put(CompetitionDao.class, CompetitionDaoImpl.emptyList());

        hashMap.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());

        hashMap.put(ContentDao.class, ContentDaoImpl.emptyList());

        hashMap.put(CountryDao.class, CountryDaoImpl.getRequiredConverters());

        hashMap.put(GameMapVisitedItemDao.class, GameMapVisitedItemDaoImpl.getRequiredConverters());

        hashMap.put(LessonDao.class, LessonDaoImpl.getRequiredConverters());

        hashMap.put(MediaGuideDao.class, MediaGuideDaoImpl.getRequiredConverters());
        // These four keys take java.util.Collections.emptyList() directly instead of asking their
        // implementations.
        hashMap.put(MainFooterItemDao.class, java.util.Collections.emptyList());
        hashMap.put(NotationDao.class, java.util.Collections.emptyList());
        hashMap.put(PageConfigDao.class, java.util.Collections.emptyList());
        hashMap.put(NotifClassroomDao.class, java.util.Collections.emptyList());

        hashMap.put(MessageDao.class, MessageDaoImpl.emptyList());

        hashMap.put(MetadataDao.class, MetadataDaoImpl.emptyList());

        hashMap.put(NoticeDao.class, Collections.emptyList());

        hashMap.put(ClassroomDao.class, ClassroomDaoImpl.emptyList());

        hashMap.put(NotifDao.class, NotifDaoImpl.getEmptyList());

        hashMap.put(PageDao.class, PageDaoImpl.getRequiredConverters());

        hashMap.put(PlayListDao.class, PlayListDaoImpl.getEmptyList());

        hashMap.put(QuestionDao.class, QuestionDaoImpl.getRequiredConverters());

        hashMap.put(RelCollectionDao.class, RelCollectionDaoImpl.getRequiredConverters());

        hashMap.put(RelContentDao.class, RelContentDaoImpl.emptyList());

        hashMap.put(RelGroupMessageDao.class, RelGroupMessageDaoImpl.getRequiredConverters());

        hashMap.put(RelPageDao.class, RelPageDaoImpl.getEmptyList());

        // Keyed by ClassroomQueries but filled from SchoolContactDaoImpl, matching
        // classroomQueries.
        hashMap.put(ClassroomQueries.class, SchoolContactDaoImpl.getRequiredConverters());

        hashMap.put(ContentSeenDao.class, ContentSeenDaoImpl.getRequiredConverters());

        hashMap.put(SlideDao.class, SlideDaoImpl.getRequiredConverters());

        hashMap.put(StudentDao.class, StudentDaoImpl.getRequiredConverters());

        hashMap.put(TextbookDao.class, TextbookDaoImpl.getRequiredConverters());

        hashMap.put(UserActivityDao.class, UserActivityDaoImpl.getEmptyList());

        hashMap.put(WorkDao.class, WorkDaoImpl.getRequiredConverters());

        // The DAOs that are built eagerly or are stateless all map to plain empty lists.
        hashMap.put(ClassAreaDao.class, Collections.emptyList());

        hashMap.put(ClassDao.class, Collections.emptyList());

        hashMap.put(FirebaseTokenDao.class, Collections.emptyList());

        hashMap.put(FenraNiaDao.class, Collections.emptyList());

        hashMap.put(ScheduleDao.class, Collections.emptyList());

        hashMap.put(StudyDao.class, Collections.emptyList());

        hashMap.put(VisitedItemBatchDao.class, Collections.emptyList());

        hashMap.put(WinnersDao.class, Collections.emptyList());
        hashMap.put(app.dao.TagDao.class, Collections.emptyList());

        hashMap.put(MessageGroupDao.class, Collections.emptyList());

        hashMap.put(TextbookListDao.class, Collections.emptyList());

        hashMap.put(NotifDao2.class, Collections.emptyList());

        hashMap.put(TextbookObserveDao.class, Collections.emptyList());

        // LiveQueryDao has no implementation class of its own, so its entry is an empty list.
        hashMap.put(LiveQueryDao.class, Collections.emptyList());

        // Returned as a raw HashMap to match the raw Map in the overridden signature.
        return hashMap;
    }
}
