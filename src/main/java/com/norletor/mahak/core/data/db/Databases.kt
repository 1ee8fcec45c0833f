package com.norletor.mahak.core.data.db

import androidx.lifecycle.MutableLiveData
import app.data.NetworkMonitor
import com.norletor.mahak.App

/**
 * The app's one Room database (the file "Yadovin"), opened on first use through
 * AppDatabase.getDatabase with the application NetworkMonitor holds. [databaseCreation] turns true
 * once the database is open (and again after its first seeding).
 */
private val databaseCreation = MutableLiveData<Boolean>()

val database: AppDatabase
    get() = AppDatabase.getDatabase(NetworkMonitor.application as App, databaseCreation)

/** The database a repository writes to: the one shared [database]. */
fun databaseOf(repository: Any): AppDatabase = database
