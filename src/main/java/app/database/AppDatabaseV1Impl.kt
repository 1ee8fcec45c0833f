package app.database

import app.database.migrations.CrashQueries
import app.database.migrations.StudyDatabase

private class AppDatabaseV1Impl(
    driver: T4.d_2
) : Q4.h_2(driver), StudyDatabase {

    override val dao: CrashQueries = CrashQueries(driver)

    /**
     * The version 1 schema has only the crash table.
     */
    object SchemaV1 : T4.f_2<T4.b_2.a_2<Unit>> {
        override val version: Long
            get() = 1L

        // IF NOT EXISTS keeps a repeated create from failing when the table already exists.
        override fun a(driver: T4.d_2): T4.b_2.a_2<Unit> = T4.b_2.a_2 {
            driver.a(
                null,
                """CREATE TABLE IF NOT EXISTS crash (
`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
`userId` INTEGER,
`deviceId` TEXT NOT NULL ,
`deviceManufacturer` TEXT NOT NULL,
`deviceModel` TEXT NOT NULL,
`appVersionCode` INTEGER NOT NULL,
`appVersionName` TEXT NOT NULL,
`osVersion` TEXT NOT NULL,
`type` INTEGER NOT NULL,
`message` TEXT,
`stackTrace` TEXT,
`state` INTEGER NOT NULL,
`createdAt` INTEGER NOT NULL
)""".trimIndent(),
                0,
            ).y()
        }

        // Version 1 is the first schema, so there is nothing older to step up from.
        override fun b(
            driver: T4.d_2,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: T4.a_2,
        ): T4.b_2.a_2<Unit> = T4.b_2.a_2 {
        }
    }
}
