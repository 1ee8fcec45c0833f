/*
 * Transaction entry point over a SqlDriver, adding nothing to SuspendingTransacterImpl.
 */
package app.store;

import app.cash.sqldelight.SuspendingTransacterImpl;

import app.cash.sqldelight.db.SqlDriver;

public final class CommentDao extends SuspendingTransacterImpl {
    public CommentDao(SqlDriver sqlDriver) {
        super(sqlDriver);
    }
}
