/*
 * Declares suspend-style replaceAll over a raw List, and observeCount returning LiveData for an
 * int limit.
 */
package app.dao;

import java.util.List;

public interface TextbookObserveDao {

    Object replaceAll(List textbooks, kotlin.coroutines.Continuation $completion);

    androidx.lifecycle.LiveData observeCount(int limit);
}
