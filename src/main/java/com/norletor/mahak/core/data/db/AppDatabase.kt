/*
 * Builds the app's main Room database and keeps one instance of it per process. Repositories reach
 * the tables through Room-generated DAO accessors, plus one shared RecordSql object for the record
 * tables. getDatabase creates the database once, with a fixed set of schema migrations and a
 * callback. When the file is first created, that callback seeds the country table and then posts
 * true to the LiveData passed in. Every later open posts true as well, so observers of that
 * LiveData learn when creation or opening has finished.
 */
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

import kotlinx.coroutines.GlobalScope

import extensions.launchInScopeIo

import androidx.sqlite.db.SupportSQLiteDatabase

import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Room generates the body of each abstract accessor here; the non-abstract ones below return the
 * shared record object instead.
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
    abstract fun mainFooterItemDao(): app.dao.MainFooterItemDao
    abstract fun notationDao(): app.dao.NotationDao
    abstract fun pageConfigDao(): app.dao.PageConfigDao
    abstract fun notifClassroomDao(): app.dao.NotifClassroomDao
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
    abstract fun tagDao(): app.dao.TagDao

    /** The record tables ContentRepository deletes from and looks up in (one RecordSql serves them all). */
    private val recordSql by lazy { app.dao.RecordSql(this) }
    /**
     * All nine of these accessors return the same object, created on the first call to any of them
     * and built with this database, so they never get separate instances.
     */
    fun newsDao(): app.dao.NewsDao = recordSql
    fun newsUserStatusDao(): app.dao.NewsUserStatusDao = recordSql
    fun supportQuestionDao(): app.dao.SupportQuestionDao = recordSql
    fun holidayDao(): app.dao.HolidayDao = recordSql
    fun monthlySummaryDao(): app.dao.MonthlySummaryDao = recordSql
    fun manzerDao(): app.dao.ManzerDao = recordSql
    fun questionChildDao(): app.dao.QuestionChildDao = recordSql
    fun groupTopicDao(): app.dao.GroupTopicDao = recordSql
    fun provinceDao(): app.dao.ProvinceDao = recordSql
    abstract fun workDao(): WorkDao

    // Seeds the database when it is first created and reports readiness once it is opened.
    class PrepopulateCallback(private val liveDatabaseCreation: MutableLiveData<Boolean>) : RoomDatabase.Callback() {
        /**
         * Room calls this only when it creates the database file, including after a destructive
         * fallback has dropped the schema. Seeding is handed to launchInScopeIo with GlobalScope,
         * a scope tied to no component's lifetime.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            launchInScopeIo(GlobalScope) {
                prepopulate(db, liveDatabaseCreation)
            }
        }

        /**
         * This runs on every open, including the first one after onCreate, so on a fresh install
         * true can be posted both here and by prepopulate.
         */
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            liveDatabaseCreation.postValue(true)
        }
    }

    companion object {
        /**
         * Volatile so that a thread taking the unlocked read still sees a fully published
         * instance.
         */
        @Volatile
        private var instance: AppDatabase? = null

        fun getDatabase(app: App, liveDatabaseCreation: MutableLiveData<Boolean>): AppDatabase {
            // Double-checked locking: the first read avoids the lock once the instance exists, and
            // the second read inside synchronized stops two threads from both building it. Only
            // the first caller's liveDatabaseCreation is wired into the callback; later callers'
            // arguments are ignored.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(app, liveDatabaseCreation).also { instance = it }
            }
        }

        /**
         * If no chain of registered migrations leads from the stored version to the current one,
         * fallbackToDestructiveMigration drops and recreates every table, which erases stored data
         * and fires onCreate again. Room assembles the chain from each migration's start and end
         * versions, not from the order of this list, so a new schema version needs its migration
         * added here.
         */
        private fun buildDatabase(app: App, liveDatabaseCreation: MutableLiveData<Boolean>): AppDatabase {
            // allowMainThreadQueries lets callers run queries on the main thread without Room
            // throwing.
            return Room.databaseBuilder(
                app,
                AppDatabase::class.java,
                "Yadovin"
            )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(
                    Migrations.INSTANCE.migration69To70(),
                    Migrations.INSTANCE.migration70To71(),
                    Migrations.INSTANCE.migration71To72(),
                    Migrations.INSTANCE.migration72To73(),
                    Migrations.INSTANCE.migration73To74(),
                    Migrations.INSTANCE.migration74To75(),
                    Migrations.INSTANCE.migration75To76(),
                    Migrations.INSTANCE.migration76To77(),
                    Migrations.INSTANCE.migration77To78(),
                    Migrations.INSTANCE.migration78To79(),
                    Migrations.INSTANCE.migration79To80(),
                    Migrations.INSTANCE.migration80To81(),
                    Migrations.INSTANCE.migration81To82(),
                    Migrations.INSTANCE.addUserDataFields(),
                    Migrations.INSTANCE.addShowTypeToPageElement(),
                    Migrations.INSTANCE.addElementsToUserData(),
                    Migrations.INSTANCE.addBackgroundToPageElement(),
                    Migrations.INSTANCE.changePageElementBgColorType(),
                    Migrations.INSTANCE.rebuildContentAndTextbook(),
                    Migrations.INSTANCE.createPageConfig(),
                    Migrations.INSTANCE.createPageTables(),
                    Migrations.INSTANCE.createVoiceAssistantAndMessageLast(),
                    Migrations.INSTANCE.migration91To92(),
                    Migrations.INSTANCE.migration92To93(),
                    Migrations.INSTANCE.migration93To94(),
                    Migrations.INSTANCE.migration94To95(),
                    Migrations.INSTANCE.migration95To96(),
                    Migrations.INSTANCE.migration96To97(),
                    Migrations.INSTANCE.migration97To98(),
                    Migrations.INSTANCE.migration98To99(),
                    Migrations.INSTANCE.migration99To100(),
                    Migrations.INSTANCE.createRelCollection(),
                    Migrations.INSTANCE.migration101To102(),
                    Migrations.INSTANCE.migration102To103(),
                    Migrations.INSTANCE.migration103To104(),
                    Migrations.INSTANCE.migration104To105(),
                    Migrations.INSTANCE.migration105To106(),
                    Migrations.INSTANCE.migration106To107(),
                    Migrations.INSTANCE.migration107To108(),
                    Migrations.INSTANCE.migration108To109(),
                    Migrations.INSTANCE.migration109To110(),
                    Migrations.INSTANCE.migration110To111(),
                    Migrations.INSTANCE.migration111To112(),
                    Migrations.INSTANCE.migration112To113(),
                    Migrations.INSTANCE.migration113To114(),
                    Migrations.INSTANCE.migration114To115(),
                    Migrations.INSTANCE.migration115To116(),
                    Migrations.INSTANCE.migration116To117(),
                    Migrations.INSTANCE.migration117To118(),
                    Migrations.INSTANCE.migration118To119(),
                    Migrations.INSTANCE.migration119To120(),
                    Migrations.INSTANCE.migration120To121(),
                    Migrations.INSTANCE.migration121To122(),
                    Migrations.INSTANCE.migration122To123(),
                    Migrations.INSTANCE.migration123To124(),
                    Migrations.INSTANCE.migration124To125(),
                    Migrations.INSTANCE.migration125To126(),
                    Migrations.INSTANCE.migration126To127(),
                    Migrations.INSTANCE.migration127To128(),
                    Migrations.INSTANCE.migration128To129(),
                    Migrations.INSTANCE.migration129To130(),
                    Migrations.INSTANCE.migration130To131(),
                )
                .addCallback(PrepopulateCallback(liveDatabaseCreation))
                .build()
        }

        // Fills the default data in one transaction and always reports that creation has finished.
        private fun prepopulate(db: SupportSQLiteDatabase, liveDatabaseCreation: MutableLiveData<Boolean>) {
            // If anything inside throws, endTransaction runs without the success flag and rolls
            // back, so the country table keeps its old rows, the delete included; the exception
            // still propagates after true has been posted.
            db.beginTransaction()
            try {
                // A single ContentValues is created here and reused for every inserted row.
                insertCountries(db, ContentValues())
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                liveDatabaseCreation.postValue(true)
            }
        }

        private fun insertCountries(db: SupportSQLiteDatabase, contentValues: ContentValues) {
            // A null where clause deletes every row, so rerunning the seed leaves exactly the
            // default list rather than duplicates. An empty default list leaves the table empty.
            db.delete("country", null, null)
            for (country in Country.getDefaultData()) {
                // Cleared on each pass so the reused object never carries an earlier country's
                // values into this insert.
                contentValues.clear()
                contentValues.put("code", country.code)
                contentValues.put("name", country.name)
                contentValues.put("ordering", country.ordering)
                // With CONFLICT_REPLACE, a row that clashes with an existing unique key overwrites
                // it instead of failing. For example, two defaults sharing such a key leave only
                // the later one.
                db.insert("country", CONFLICT_REPLACE, contentValues)
            }
        }
    }
}
