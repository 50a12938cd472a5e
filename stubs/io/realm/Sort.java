/* Stand-in for Realm's io.realm.Sort: the sort order of query results (not the library). */
package io.realm;

/**
 * Order in which results are sorted by a field.
 */
public enum Sort {
    /** Smallest first; null values come before all others. */
    ASCENDING,
    /** Largest first; null values come after all others. */
    DESCENDING
}
