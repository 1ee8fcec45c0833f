/*
 * Supplies VocabularyDatabase.getTransacter's type: a TransacterImpl over the given driver, with
 * no queries.
 */
package vocabulary.db;

import app.cash.sqldelight.TransacterImpl;
import app.cash.sqldelight.db.SqlDriver;

public final class VocabularyTransacter extends TransacterImpl {
    public VocabularyTransacter(SqlDriver driver) {
        super(driver);
    }
}
