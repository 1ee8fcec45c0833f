package app.store;

import Q4.h_2;

import T4.d_2;

/**
 * Adds no members. It only passes the driver to the h_2 constructor.
 */
public final class ShoppingCartDao extends h_2 {
    public ShoppingCartDao(d_2 sqlDriver) {
        super(sqlDriver);
    }
}
