package com.norletor.mahak.core.data.db

import app.dao.PdfStateDao

import android.content.Context

import l4.q_2
import l4.r

/**
 * Unlike AppDatabase, no migrations and no seeding callback are passed to this builder.
 */
abstract class PdfDatabase : r() {
    abstract fun getDao(): PdfStateDao

    companion object {
        private var instance: PdfDatabase? = null

        fun getDatabase(context: Context): PdfDatabase {
            // Same double-checked pattern as AppDatabase: built once per process, then reused.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): PdfDatabase {
            return q_2.a(
                context,
                PdfDatabase::class.java,
                "pdf.db"
            )
                .e()
                .f()
                .d()
        }
    }

}
