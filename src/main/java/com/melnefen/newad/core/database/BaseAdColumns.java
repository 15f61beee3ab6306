/*
 * Holds the column names shared by the ad tables; each subclass inherits them, along with
 * BaseColumns._ID, and joins them into its own CREATE TABLE statement.
 */
package com.melnefen.newad.core.database;

import android.provider.BaseColumns;

public abstract class BaseAdColumns implements BaseColumns {

    public static String aidColumn = "aid";
    public static String tidColumn = "tid";
    public static String nameColumn = "name";
    public static String urlColumn = "url";
    public static String pkgColumn = "pkg";
    public static String imageColumn = "image";
    /**
     * The column is named "_from" because "from" is an SQL keyword and could not be used unquoted.
     */
    public static String fromColumn = "_from";
    
}
