/*
 * Abstract base for DAOs that implements DaoMarker and reports no required converters.
 */
package app.dao;

import java.util.Collections;
import java.util.List;

public abstract class BaseDao implements DaoMarker {
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }
}
