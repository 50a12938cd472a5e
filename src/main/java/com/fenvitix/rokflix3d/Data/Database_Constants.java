/*
 * Holds string column names for an app settings table, grouped in a nested class. Neither class
 * can be instantiated, because both constructors are private.
 */
package com.fenvitix.rokflix3d.Data;

import android.provider.BaseColumns;

public class Database_Constants {
    private Database_Constants(){

    }

    /**
     * Implementing BaseColumns adds the inherited _ID and _COUNT constants; the ID constant here
     * is a separate column name, "ID".
     */
    public static final class RealmAppSettings implements BaseColumns {
        private RealmAppSettings() {

        }

        public static final String ID = "ID";
        public static final String TITLE = "title";
        public static final String ISNEWSTART = "isNewStart";
        public static final String LASTUPDATED = "lastUpdated";
        public static final String LASTCHECK = "lastCheck";
        public static final String CURRENTAPPVERSION = "currentAppVersion";
        public static final String PREVIOUSAPPVERSION = "previousAppVersion";
    }
}
