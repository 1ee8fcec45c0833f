/*
 * Builds a separate Room database reached through its single PdfStateDao, created lazily once per
 * process under a lock. It allows main-thread queries and recreates its tables when no migration
 * path exists.
 */
package com.norletor.mahak.core.data.db

import app.dao.PdfStateDao

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

abstract class PdfDatabase : RoomDatabase() {
    abstract fun getDao(): PdfStateDao

    companion object {
        private var instance: PdfDatabase? = null

        fun getDatabase(context: Context): PdfDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): PdfDatabase {
            return Room.databaseBuilder(
                context,
                PdfDatabase::class.java,
                "pdf.db"
            )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
    }

}
