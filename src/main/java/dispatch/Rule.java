package dispatch;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Rank and weight are fixed at construction. Subclasses decide what apply does with an event.
 */
public abstract class Rule {
    public final int rank;
    public final int weight;

    public Rule(int rank, int weight) {
        this.rank = rank;
        this.weight = weight;
    }

    public abstract void apply(SupportSQLiteDatabase event);
}
