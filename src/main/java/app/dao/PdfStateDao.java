/*
 * Declares a suspending save and lookup of PDF reading state, keyed by a uri string.
 */
package app.dao;

import model.PdfReadState;

public interface PdfStateDao {
    Object insertState(PdfReadState state, kotlin.coroutines.Continuation continuation);

    Object getState(String uri, kotlin.coroutines.Continuation continuation);
}
