package com.norletor.mahak.core.data.db

import app.database.migrations.Migrations

import app.dao.AboutDao
import app.dao.CampaignDao
import app.classroom.ClassroomDao
import app.dao.CompetitionDao
import app.dao.ContactDao
import app.dao.ContentDao
import app.dao.ContentSeenDao
import app.dao.CountryDao
import app.dao.FirebaseTokenDao
import app.dao.GameMapVisitedItemDao
import app.dao.LessonDao
import app.dao.LiveQueryDao
import app.dao.MediaGuideDao
import app.dao.MessageDao
import app.dao.MessageGroupDao
import app.dao.MetadataDao
import app.dao.FenraNiaDao
import app.dao.NoticeDao
import app.dao.NotifDao
import app.dao.NotifDao2
import app.dao.PageDao
import app.dao.PlayListDao
import app.dao.QuestionDao
import app.dao.QuestionQueries
import app.dao.RelCollectionDao
import app.dao.RelContentDao
import app.dao.RelGroupMessageDao
import app.dao.RelPageDao
import app.dao.ScheduleDao
import app.dao.SlideDao
import app.dao.StudyDao
import app.dao.TextbookDao
import app.dao.TextbookListDao
import app.dao.TextbookObserveDao
import app.dao.UserActivityDao
import app.dao.VisitedItemBatchDao
import app.dao.WinnersDao
import app.dao.WorkDao

import classroom.ClassAreaDao
import classroom.ClassDao
import app.classroom.ClassroomQueries
import app.classroom.StudentDao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE

import androidx.lifecycle.MutableLiveData

import com.norletor.mahak.App
import com.norletor.mahak.model.Country

import Bh.u0_2

import extensions.launchInScopeIo

import androidx.sqlite.db.SupportSQLiteDatabase

import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Country rows are seeded through PrepopulateCallback; no other table gets default rows from this
 * class.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun aboutDao(): AboutDao
    abstract fun campaignDao(): CampaignDao
    abstract fun questionQueries(): QuestionQueries
    abstract fun classAreaDao(): ClassAreaDao
    abstract fun classDao(): ClassDao
    abstract fun competitionDao(): CompetitionDao
    abstract fun contactDao(): ContactDao
    abstract fun contentDao(): ContentDao
    abstract fun countryDao(): CountryDao
    abstract fun firebaseTokenDao(): FirebaseTokenDao
    abstract fun gameMapVisitedItemDao(): GameMapVisitedItemDao
    abstract fun messageGroupDao(): MessageGroupDao
    abstract fun lessonDao(): LessonDao
    abstract fun textbookListDao(): TextbookListDao
    abstract fun mediaGuideDao(): MediaGuideDao
    abstract fun messageDao(): MessageDao
    abstract fun metadataDao(): MetadataDao
    abstract fun fenraNiaDao(): FenraNiaDao
    abstract fun scheduleDao(): ScheduleDao
    abstract fun noticeDao(): NoticeDao
    abstract fun classroomDao(): ClassroomDao
    abstract fun notifDao(): NotifDao
    abstract fun notifDao2(): NotifDao2
    abstract fun pageDao(): PageDao
    abstract fun playListDao(): PlayListDao
    abstract fun questionDao(): QuestionDao
    abstract fun relCollectionDao(): RelCollectionDao
    abstract fun relContentDao(): RelContentDao
    abstract fun relGroupMessageDao(): RelGroupMessageDao
    abstract fun relPageDao(): RelPageDao
    abstract fun classroomQueries(): ClassroomQueries
    abstract fun liveQueryDao(): LiveQueryDao
    abstract fun contentSeenDao(): ContentSeenDao
    abstract fun slideDao(): SlideDao
    abstract fun studentDao(): StudentDao
    abstract fun studyDao(): StudyDao
    abstract fun visitedItemBatchDao(): VisitedItemBatchDao
    abstract fun textbookDao(): TextbookDao
    abstract fun textbookObserveDao(): TextbookObserveDao
    abstract fun userActivityDao(): UserActivityDao
    abstract fun winnersDao(): WinnersDao
    abstract fun workDao(): WorkDao

    // Seeds the database when it is first created and reports readiness once it is opened.
    class PrepopulateCallback(private val liveDatabaseCreation: MutableLiveData) : RoomDatabase.Callback() {
        /**
         * prepopulate is launched with launchInScopeIo, so it runs after this method returns and
         * its inserts are not finished when a() completes.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            launchInScopeIo(u0_2.f) {
                prepopulate(db, liveDatabaseCreation)
            }
        }

        /**
         * This also passes true to liveDatabaseCreation, so on a run where a() fires, observers
         * can receive true twice: here and after prepopulate ends.
         */
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            liveDatabaseCreation.postValue(true)
        }
    }

    companion object {
        private var instance: AppDatabase? = null

        /**
         * Only the first caller's liveDatabaseCreation is used; later arguments are ignored once
         * instance is set.
         */
        fun getDatabase(app: App, liveDatabaseCreation: MutableLiveData): AppDatabase {
            // The outer check skips locking once built; the inner check stops two threads that
            // both saw null from building two instances.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(app, liveDatabaseCreation).also { instance = it }
            }
        }

        private fun buildDatabase(app: App, liveDatabaseCreation: MutableLiveData): AppDatabase {
            // The migrations run one version per step from 69 to 131 with no gaps. A new schema
            // version needs one more step appended at the end.
            return Room.databaseBuilder(
                app,
                AppDatabase::class.java,
                "Yadovin"
            )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(
                    Migrations.MIGRATION_69_70,
                    Migrations.MIGRATION_70_71,
                    Migrations.MIGRATION_71_72,
                    Migrations.MIGRATION_72_73,
                    Migrations.MIGRATION_73_74,
                    Migrations.MIGRATION_74_75,
                    Migrations.MIGRATION_75_76,
                    Migrations.MIGRATION_76_77,
                    Migrations.MIGRATION_77_78,
                    Migrations.MIGRATION_78_79,
                    Migrations.MIGRATION_79_80,
                    Migrations.MIGRATION_80_81,
                    Migrations.MIGRATION_81_82,
                    Migrations.MIGRATION_82_83,
                    Migrations.MIGRATION_83_84,
                    Migrations.MIGRATION_84_85,
                    Migrations.MIGRATION_85_86,
                    Migrations.MIGRATION_86_87,
                    Migrations.MIGRATION_87_88,
                    Migrations.MIGRATION_88_89,
                    Migrations.MIGRATION_89_90,
                    Migrations.MIGRATION_90_91,
                    Migrations.MIGRATION_91_92,
                    Migrations.MIGRATION_92_93,
                    Migrations.MIGRATION_93_94,
                    Migrations.MIGRATION_94_95,
                    Migrations.MIGRATION_95_96,
                    Migrations.MIGRATION_96_97,
                    Migrations.MIGRATION_97_98,
                    Migrations.MIGRATION_98_99,
                    Migrations.MIGRATION_99_100,
                    Migrations.MIGRATION_100_101,
                    Migrations.MIGRATION_101_102,
                    Migrations.MIGRATION_102_103,
                    Migrations.MIGRATION_103_104,
                    Migrations.MIGRATION_104_105,
                    Migrations.MIGRATION_105_106,
                    Migrations.MIGRATION_106_107,
                    Migrations.MIGRATION_107_108,
                    Migrations.MIGRATION_108_109,
                    Migrations.MIGRATION_109_110,
                    Migrations.MIGRATION_110_111,
                    Migrations.MIGRATION_111_112,
                    Migrations.MIGRATION_112_113,
                    Migrations.MIGRATION_113_114,
                    Migrations.MIGRATION_114_115,
                    Migrations.MIGRATION_115_116,
                    Migrations.MIGRATION_116_117,
                    Migrations.MIGRATION_117_118,
                    Migrations.MIGRATION_118_119,
                    Migrations.MIGRATION_119_120,
                    Migrations.MIGRATION_120_121,
                    Migrations.MIGRATION_121_122,
                    Migrations.MIGRATION_122_123,
                    Migrations.MIGRATION_123_124,
                    Migrations.MIGRATION_124_125,
                    Migrations.MIGRATION_125_126,
                    Migrations.MIGRATION_126_127,
                    Migrations.MIGRATION_127_128,
                    Migrations.MIGRATION_128_129,
                    Migrations.MIGRATION_129_130,
                    Migrations.MIGRATION_130_131,
                )
                .addCallback(PrepopulateCallback(liveDatabaseCreation))
                .build()
        }

        // Fills the default data in one transaction and always reports that creation has finished.
        private fun prepopulate(db: SupportSQLiteDatabase, liveDatabaseCreation: MutableLiveData) {
            // The inserts sit between A() and S(), so S() is reached only when every insert
            // returned without throwing.
            db.beginTransaction()
            try {
                insertCountries(db, ContentValues())
                db.setTransactionSuccessful()
            } finally {
                // Z() and the true value are in finally, so observers of liveDatabaseCreation are
                // not left waiting if seeding throws. The exception still propagates from the
                // launched block.
                db.endTransaction()
                liveDatabaseCreation.postValue(true)
            }
        }

        private fun insertCountries(db: SupportSQLiteDatabase, contentValues: ContentValues) {
            // The country table is cleared first, so running the seed again replaces the default
            // rows instead of adding to them.
            db.delete("country", null, null)
            for (country in Country.getDefaultData()) {
                // One ContentValues is reused for every row, so it is cleared to keep a previous
                // country's values out of the next insert. An empty default list inserts no rows.
                contentValues.clear()
                contentValues.put("code", country.code)
                contentValues.put("name", country.name)
                contentValues.put("ordering", country.ordering)
                // With CONFLICT_REPLACE, a row clashing on a unique key replaces the earlier row
                // rather than aborting the seed.
                db.insert("country", CONFLICT_REPLACE, contentValues)
            }
        }
    }
}
