package app.dao;

/**
 * Declares only observeById, the same signature that ContentDao declares.
 */
public interface LiveQueryDao {
    androidx.lifecycle.G_2 observeById(long id);
}
