/*
 * Reads the rows of a query built by a, applying e() to the cursor for each row. asList collects
 * every row into a list, and asOne returns null, the single row, or throws. The kind of result the
 * first next() call returns decides the path: in the b_2.d_2 branch rows are read at once, and in
 * the b_2.a_2 branch reading happens inside the block passed to it.
 */
package app.db.query

import T4.b_2

suspend fun <T : Any> Q4.b_2<T>.asList(): List<T> = a { cursor ->
    val list = mutableListOf<T>()
    // Only the first next() result's kind chooses the branch. Later calls in that branch read the
    // same property (value or y()) that the first result used.
    return@a when (val result = cursor.next()) {
        is b_2.d_2 -> {
            if (result.value) {
                list += e()(cursor)
                while (cursor.next().value) {
                    list += e()(cursor)
                }
            }
            b_2.d_2(list)
        }
        is b_2.a_2 -> {
            b_2.a_2 {
                if (result.y()) {
                    list += e()(cursor)
                    while (cursor.next().y()) {
                        list += e()(cursor)
                    }
                }
                list
            }
        }
    }
}.y()

suspend fun <T : Any> Q4.b_2<T>.asOne(): T? = a { cursor ->
    when (val result = cursor.next()) {
        is b_2.d_2 -> {
            if (!result.value) {
                b_2.d_2(null)
            } else {
                val res = e()(cursor)
                // If a second row exists, error throws IllegalStateException. Zero rows give null
                // and exactly one row gives that row, so a query expected to return one row fails
                // loudly when it returns more.
                if (cursor.next().value) {
                    error("ResultSet returned more than 1 row for $this")
                }
                b_2.d_2(res)
            }
        }
        is b_2.a_2 -> {
            b_2.a_2 {
                if (!result.y()) {
                    null
                } else {
                    val res = e()(cursor)
                    if (cursor.next().y()) {
                        error("ResultSet returned more than 1 row for $this")
                    }
                    res
                }
            }
        }
    }
}.y()
