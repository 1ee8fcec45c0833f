package app.sync2;

import Uf.e_2;

/**
 * acquire takes an e_2 continuation; each acquire is paired with a release.
 */
public interface PermitHolder {
    Object acquire(e_2 continuation);

    void release();
}
