package dispatch;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Receives one SupportSQLiteDatabase event per onEvent call.
 */
public interface Listener {
    void onEvent(SupportSQLiteDatabase event);
}
