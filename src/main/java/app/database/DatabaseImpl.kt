@file:JvmName("DatabaseImpl")

package app.database

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass

// The vocabulary database's schema and constructor, looked up by its interface type
// (vocabulary.db.VocabularyDatabase.Companion calls these).
val KClass<vocabulary.db.VocabularyDatabase>.schema: SqlSchema<QueryResult.AsyncValue<Unit>>
    get() = VocabularyDatabase.Schema

fun KClass<vocabulary.db.VocabularyDatabase>.newInstance(driver: SqlDriver): vocabulary.db.VocabularyDatabase =
    VocabularyDatabase(driver)
