/*
 * Empty marker interface with no members; BaseDao implements it.
 */
package app.dao;

public interface DaoMarker {}
