/*
 * Creates the ResultKt item for an index from the given constraints and counts.
 */
package ui.lazy;

public interface ItemFactory {
    ResultKt createItem(int index, int constraints, int requiredItemsCount, long composedKeys);
}
