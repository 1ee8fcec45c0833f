/*
 * Declares a single lookup by id that returns androidx.lifecycle.LiveData.
 */
package app.dao;

public interface LiveQueryDao {
    androidx.lifecycle.LiveData observeById(long id);
}
