package app.store;

import Q4.h_2;

import T4.d_2;

public final class CommentDao extends h_2 {
    public CommentDao(d_2 sqlDriver) {
        super(sqlDriver);
    }
}
