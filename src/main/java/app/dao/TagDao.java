package app.dao;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** The `tags` table that TagDaoImpl writes (a content's tags, stored beside it). */
public interface TagDao {
    Object insertVisitedItems(List tags, Continuation<? super Unit> continuation);
}
