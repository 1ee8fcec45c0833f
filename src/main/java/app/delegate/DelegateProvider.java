/*
 * Adds a getDelegate accessor on top of the extended interface.
 */
package app.delegate;

import Lg.l_2;

import vg.a0_2;

public interface DelegateProvider extends a0_2 {
    l_2 getDelegate();
}
