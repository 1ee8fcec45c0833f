package app.db.query

import T4.a_2
import T4.b_2
import T4.d_2
import T4.f_2
import kotlinx.coroutines.runBlocking

// Runs the asynchronous schema's create and migrate blocking, returning plain values.
fun f_2.wrapWithVersion(): f_2 = object : f_2 {
    // The version is passed through unchanged, so the driver compares the same schema version.
    override val version: Long = this@wrapWithVersion.version

    override fun a(driver: d_2): b_2 {
        return createBlocking(driver)
    }

    fun createBlocking(driver: d_2): b_2.d_2 {
        // runBlocking holds the calling thread until creation finishes.
        return b_2.d_2(runBlocking {
            // The wrapped schema must return a b_2.a_2 result; any other result fails this cast.
            val result = this@wrapWithVersion.a(driver) as b_2.a_2
            result.y()
        })
    }

    override fun b(
        driver: d_2,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: a_2,
    ): b_2 {
        return migrateBlocking(driver, oldVersion, newVersion, *callbacks)
    }

    fun migrateBlocking(
        driver: d_2,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: a_2,
    ): b_2.d_2 {
        return b_2.d_2(
            runBlocking {
                // Migration also blocks the caller until the wrapped schema's migration completes.
                val result = this@wrapWithVersion.b(
                    driver,
                    oldVersion,
                    newVersion,
                    *callbacks
                ) as b_2.a_2
                result.y()
            }
        )
    }
}
