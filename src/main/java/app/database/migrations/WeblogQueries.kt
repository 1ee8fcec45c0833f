package app.database.migrations

import Q4.h_2
import T4.d_2

class WeblogQueries(
    driver: d_2
) : h_2(driver) {
    suspend fun deleteAll() {
        F().r1(1056642586, """DELETE FROM WeblogTable""", 0).y()
        // The table name emitted here must match the one the queries register on in f and g, or
        // observers miss the change.
        G(1056642586) { emit ->
            emit("WeblogTable")
        }
    }

    suspend fun deleteOldest(LIMIT: Long) {
        F()
            .r1(
                -495135666,
                """DELETE FROM WeblogTable WHERE id IN (SELECT id FROM WeblogTable LIMIT ?)""",
                1
            ) {
                u(0, LIMIT)
            }.y()
        G(-495135666) { emit ->
            emit("WeblogTable")
        }
    }

    suspend fun insertRow(
        id: Long?,
        request: String?,
        response: String?,
        error: String?
    ) {
        // Values bind by position, so the column order id, request, response, error must match the
        // table; an existing id is replaced, not rejected.
        F().r1(
                -370338027,
                """INSERT OR REPLACE INTO WeblogTable VALUES (?, ?, ?, ?)""",
                4
            ) {
                u(0, id)
                t(1, request)
                t(2, response)
                t(3, error)
            }.y()
            G(-370338027) { emit ->
                emit("WeblogTable")
            }
    }

    /**
     * SQLite keeps this value per connection, so it reflects only the last insert made on the same
     * connection.
     */
    fun lastInsertRowId(): Q4.b_2<Long> =
        Q4.d_2.a(
            -100246518,
            F(),
            "WeblogTable.sq",
            "lastInsertRowId",
            "SELECT last_insert_rowid()"
        ) { cursor ->
            val id = cursor.getLong(0)!!
            id
        }

    /**
     * Request and response are read with !!, so a NULL in either column throws; only error may be
     * null.
     */
    fun selectById(
        id: Long,
        mapper: (Long, String, String, String?) -> Any
    ): Q4.c_2<Any> = SelectByIdQuery(id) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)
        )
    }

    /**
     * Rows come newest id first, so LIMIT 20 OFFSET 40 returns the third page of twenty.
     */
    fun selectPage(
        LIMIT: Long,
        OFFSET: Long,
        mapper: (Long, String, String, String?) -> Any
    ): Q4.c_2<Any> = SelectPageQuery(LIMIT, OFFSET) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)
        )
    }

    /**
     * COUNT(*) always yields exactly one non-null row, so the !! on column 0 cannot fail.
     */
    fun countAll(): Q4.c_2<Long> =
        Q4.d_2.b(
            1407572326,
            arrayOf(
                "WeblogTable"
            ),
            F(),
            "WeblogTable.sq",
            "selectAllCount",
            "SELECT COUNT(*) FROM WeblogTable"
        ) { cursor ->
            val id = cursor.getLong(0)!!
            id
        }

    private inner class SelectByIdQuery<out T : Any>(
        private val id: Long,
        mapper: (T4.c_2) -> T
    ) : Q4.c_2<T>(mapper) {
        override fun f(listener: Q4.c_2.a_2) {
            F().Y(
                arrayOf(
                    "WeblogTable"
                ),
                listener
            )
        }

        override fun g(listener: Q4.c_2.a_2) {
            F().J0(
                arrayOf(
                    "WeblogTable"
                ),
                listener
            )
        }

        override fun toString(): String = "WeblogTable.sq:select"

        override fun <R> a(mapper: (T4.c_2) -> T4.b_2<R>): T4.b_2<R> = F().W0(
            -92567208,
            "SELECT WeblogTable.`id`, WeblogTable.`request`, WeblogTable.`response`, WeblogTable.`error` FROM WeblogTable WHERE id = ?",
            mapper,
            1
        ) {
            u(0, id)
        }
    }

    private inner class SelectPageQuery<out T : Any>(
        private val LIMIT: Long,
        private val OFFSET: Long,
        mapper: (T4.c_2) -> T
    ) : Q4.c_2<T>(mapper) {
        override fun f(listener: Q4.c_2.a_2) {
            F().Y(
                arrayOf(
                    "WeblogTable"
                ),
                listener
            )
        }

        override fun g(listener: Q4.c_2.a_2) {
            F().J0(
                arrayOf(
                    "WeblogTable"
                ),
                listener
            )
        }

        override fun toString(): String = "WeblogTable.sq:selectAll"

        override fun <R> a(mapper: (T4.c_2) -> T4.b_2<R>): T4.b_2<R> = F().W0(
            -300623575,
            "SELECT WeblogTable.`id`, WeblogTable.`request`, WeblogTable.`response`, WeblogTable.`error` FROM WeblogTable ORDER BY id DESC LIMIT ? OFFSET ?",
            mapper,
            2
        ) {
            u(0, LIMIT)
            u(1, OFFSET)
        }
    }
}
