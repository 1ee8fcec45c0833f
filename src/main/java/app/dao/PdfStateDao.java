package app.dao;

import payment.ui.physical.PdfReadState;

/**
 * Reading state is saved and fetched by the document uri string.
 */
public interface PdfStateDao {
    Object insertState(PdfReadState state, Uf.e_2 continuation);

    Object getState(String uri, Uf.e_2 continuation);
}
