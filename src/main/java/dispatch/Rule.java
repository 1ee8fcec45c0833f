package dispatch;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Rank and weight are fixed at construction. Subclasses decide what apply does with an event.
 * A Room migration from version rank to version weight: Room's migrate runs apply.
 */
public abstract class Rule extends Migration {
    public final int rank;
    public final int weight;

    public Rule(int rank, int weight) {
        super(rank, weight);
        this.rank = rank;
        this.weight = weight;
    }

    public abstract void apply(SupportSQLiteDatabase event);

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        apply(db);
    }
}
