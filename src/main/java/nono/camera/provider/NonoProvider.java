/*
 * Serves six SQLite tables through content URIs, each table having a collection URI and an item
 * URI ending in a numeric row id. A static UriMatcher turns a URI into code 0–5 for a collection
 * or 10–15 for an item, and the code modulo 10 indexes the table name. query, insert, delete and
 * update all follow this route and add the row id to the WHERE clause for item URIs. They then
 * notify the content resolver so that cursors registered on the URI can reload. The nested helper
 * creates the schema and steps older databases up to version 5.
 */
package nono.camera.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Content provider of Nono Camera database
 */

public class NonoProvider extends ContentProvider {

    /**
     * The order sets each table's match codes: index i serves collection code i and item code i +
     * 10, and both insert and getType switch on those same codes.
     */
    final static private String[] tableNames = {"home_ads", "package_sticker", "package_font",
            "package_filter", "package_quote", "package_wallpaper"};

    /**
     * Created in onCreate, and used by every query, insert, delete and update call to open the
     * database.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * An unmatched URI yields NO_MATCH. query, insert, delete and update reject it with
     * IllegalArgumentException, and getType rejects it in its default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        final String authority = "com.calnodor.on.photoeditor";
        // The "#" wildcard matches one numeric path segment, so "package_font/7" maps to 12 while
        // "package_font/abc" finds no match.
        uriMatcher.addURI(authority, tableNames[0], 0);
        uriMatcher.addURI(authority, tableNames[0] + "/#", 10);
        uriMatcher.addURI(authority, tableNames[1], 1);
        uriMatcher.addURI(authority, tableNames[1] + "/#", 11);
        uriMatcher.addURI(authority, tableNames[2], 2);
        uriMatcher.addURI(authority, tableNames[2] + "/#", 12);
        uriMatcher.addURI(authority, tableNames[3], 3);
        uriMatcher.addURI(authority, tableNames[3] + "/#", 13);
        uriMatcher.addURI(authority, tableNames[4], 4);
        uriMatcher.addURI(authority, tableNames[4] + "/#", 14);
        uriMatcher.addURI(authority, tableNames[5], 5);
        uriMatcher.addURI(authority, tableNames[5] + "/#", 15);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Only the helper is built here; SQLiteOpenHelper opens or creates the database file when
        // a method first asks for it.
        dbHelper = new DatabaseHelper(context);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String table;
        int where = uriMatcher.match(uri);
        if (where == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL url =" + uri);
        }
        // The optional "limit" query parameter passes straight to SQLite; when it is absent the
        // value is null and no LIMIT clause is added.
        String limit = uri.getQueryParameter("limit");

        // Example: code 13 gives 13 % 10 = 3, the "package_filter" table, and code 3 gives the
        // same table.
        table = tableNames[where % 10];

        String projectionColumns[] = null;
        // A caller's projection gets "_id AS _id" appended, so the cursor always exposes an _id
        // column. A null or empty projection stays null, which returns all columns.
        if (projection != null && projection.length > 0) {
            int projectionLength = projection.length;
            projectionColumns = new String[projectionLength + 1];
            System.arraycopy(projection, 0, projectionColumns, 0, projectionLength);
            projectionColumns[projection.length] = "_id AS _id";
        }

        // Starts with the row id of an item code (10 to 15), as its first argument, else empty. An
        // empty where string selects all rows.
        StringBuilder whereBuilder = new StringBuilder(256);
        // For item codes, the row id from path segment 1 becomes the first bound argument and
        // shifts the caller's arguments one place right. For example, .../package_font/7 with args
        // ["1"] binds ["7", "1"].
        if (where >= 10) {
            whereBuilder.append("_id = ?");
            String[] args = new String[selectionArgs != null ? selectionArgs.length + 1 : 1];
            args[0] = uri.getPathSegments().get(1);
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        // The caller's selection is wrapped in parentheses so that an OR inside it cannot escape
        // the AND with the row-id test.
        if (selection != null && selection.length() > 0) {
            if (whereBuilder.length() > 0) {
                whereBuilder.append(" AND ");
            }
            whereBuilder.append('(');
            whereBuilder.append(selection);
            whereBuilder.append(')');
        }

        Cursor cursor = db.query(table, projectionColumns, whereBuilder.toString(),
                selectionArgs, null, null, sortOrder, limit);

        Context context = getContext();

        if (context != null) {
            // Registering the notification URI lets the cursor's observers hear the notifyChange
            // calls that the write methods send for the same URI.
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Collection codes map to a dir type and item codes to an item type for the same table; an
        // unknown code throws.
        switch (uriMatcher.match(uri)) {
            case 0:
                return "font.city.cursor.dir/home_ads";
            case 1:
                return "font.city.cursor.dir/package_sticker";
            case 2:
                return "font.city.cursor.dir/package_font";
            case 3:
                return "font.city.cursor.dir/package_filter";
            case 4:
                return "font.city.cursor.dir/package_quote";
            case 5:
                return "font.city.cursor.dir/package_wallpaper";
            case 10:
                return "font.city.cursor.item/home_ads";
            case 11:
                return "font.city.cursor.item/package_sticker";
            case 12:
                return "font.city.cursor.item/package_font";
            case 13:
                return "font.city.cursor.item/package_filter";
            case 14:
                return "font.city.cursor.item/package_quote";
            case 15:
                return "font.city.cursor.item/package_wallpaper";
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String table;
        Uri uriRet = null;
        long rowId;
        int where = uriMatcher.match(uri);
        if (where == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL url =" + uri);
        }

        // The table is computed before the switch, but only collection codes 0 to 5 insert; an
        // item URI falls to the default branch and throws.
        table = tableNames[where % 10];

        switch (where) {
            case 0:
                // The second argument names a column that SQLite sets to NULL when values is
                // empty, because a row cannot be inserted with no columns; for this table that
                // column is url_image.
                rowId = db.insert(table, ProviderUris.homeAdsColumns[2], values);
                // SQLiteDatabase.insert returns -1 on failure. That value, like 0, leaves uriRet
                // null and triggers the exception below.
                if (rowId > 0) {
                    uriRet = ContentUris.withAppendedId(ProviderUris.homeAdsUri, rowId);
                }
                break;
            case 1:
                rowId = db.insert(table, ProviderUris.stickerColumns[4], values);
                if (rowId > 0) {
                    uriRet = ContentUris.withAppendedId(ProviderUris.stickerUri, rowId);
                }
                break;
            case 2:
                rowId = db.insert(table, ProviderUris.fontColumns[4], values);
                if (rowId > 0) {
                    uriRet = ContentUris.withAppendedId(ProviderUris.fontUri, rowId);
                }
                break;
            case 3:
                // Index 5 of the filter columns is id_list, while the sticker case reaches the
                // same column name at index 4.
                rowId = db.insert(table, ProviderUris.filterColumns[5], values);
                if (rowId > 0) {
                    uriRet = ContentUris.withAppendedId(ProviderUris.filterUri, rowId);
                }
                break;
            case 4:
                rowId = db.insert(table, ProviderUris.quoteColumns[3], values);
                if (rowId > 0) {
                    uriRet = ContentUris.withAppendedId(ProviderUris.quoteUri, rowId);
                }
                break;
            case 5:
                rowId = db.insert(table, ProviderUris.wallpaperColumns[3], values);
                if (rowId > 0) {
                    uriRet = ContentUris.withAppendedId(ProviderUris.wallpaperUri, rowId);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        // A failed insert is reported by exception rather than by a null return, so callers must
        // catch IllegalArgumentException.
        if (uriRet == null) {
            throw new IllegalArgumentException("failed to insert db record");
        }

        Context context = getContext();
        if (context != null) {
            // Observers are notified on the collection URI that was passed in, not on the new
            // row's URI.
            context.getContentResolver().notifyChange(uri, null);
        }

        return uriRet;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String table;
        int where = uriMatcher.match(uri);
        int count;
        if (where == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL url =" + uri);
        }

        table = tableNames[where % 10];

        // Item codes are exactly 10 to 15, the same set that query selects with its where >= 10
        // test.
        if (10 == where || 11 == where || 12 == where || 13 == where || 14 == where || 15 == where) {
            StringBuilder whereBuilder = new StringBuilder();
            int start = 1;
            if (selection != null && selection.length() > 0) {
                // The caller's clause is bracketed and ANDed with the row id. The id is written
                // into the SQL text rather than bound, so selectionArgs pass through unchanged.
                // For example, selection "type = ?" on .../package_quote/4 becomes "( type = ? )
                // AND _id = 4".
                whereBuilder.append("( ").append(selection).append(" ) AND ");
            }
            String idStr = uri.getPathSegments().get(start);
            whereBuilder.append("_id = ").append(idStr);
            selection = whereBuilder.toString();
        }

        // A null selection on a collection URI deletes every row of the table.
        count = db.delete(table, selection, selectionArgs);

        Context context = getContext();
        if (context != null) {
            // Observers are notified even when no row was deleted, unlike update, which notifies
            // only when count is above zero.
            context.getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String table;
        int where = uriMatcher.match(uri);
        int count;
        if (where == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL url =" + uri);
        }

        table = tableNames[where % 10];

        // Same row-id rule as delete: the id from path segment 1 is ANDed into the selection as
        // literal SQL.
        if (10 == where || 11 == where || 12 == where || 13 == where || 14 == where || 15 == where) {
            StringBuilder whereBuilder = new StringBuilder();
            final int start = 1;
            if (selection != null && selection.length() > 0) {
                whereBuilder.append("( ").append(selection).append(" ) AND ");
            }
            String idStr = uri.getPathSegments().get(start);
            whereBuilder.append("_id = ").append(idStr);
            selection = whereBuilder.toString();
        }

        count = db.update(table, values, selection, selectionArgs);

        Context context = getContext();
        if (count > 0 && context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    /**
     * Builds the six-table schema on first open, and adds the missing tables when an older
     * database file is opened.
     */
    static final class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Raising this number makes the next open call onUpgrade, with the stored version as
            // oldVersion.
            super(context, "nono.db", null, 5);
        }

        /**
         * A fresh database gets all six tables at once. The first two are written inline, and the
         * other four come from helpers that onUpgrade shares.
         */
        @Override
        public final void onCreate(SQLiteDatabase db) {
            // home ads table
            db.execSQL("CREATE TABLE " + tableNames[0] + " (_id INTEGER PRIMARY KEY" +
                    ", server_id INTEGER" +
                    ", url_image TEXT" +
                    ", url_action TEXT" +
                    ", ordering INTEGER" +
                    ")");
            // package sticker table
            db.execSQL("CREATE TABLE " + tableNames[1] + " (_id INTEGER PRIMARY KEY" +
                    ", package_name TEXT" +
                    ", package_title TEXT" +
                    ", update_time LONG" +
                    ", id_list TEXT" +
                    ", type INTEGER" +
                    ", deleted INTEGER" +
                    ")");
            createFontTable(db);
            createFilterTable(db);
            createQuoteTable(db);
            createWallpaperTable(db);
        }

        /**
         * Shared by onCreate and by the upgrade step for version 1, so any change to it must suit
         * both paths.
         */
        private static void createFontTable(SQLiteDatabase db) {
            // package font table
            db.execSQL("CREATE TABLE " + tableNames[2] + " (_id INTEGER PRIMARY KEY" +
                    ", package_name TEXT" +
                    ", package_title TEXT" +
                    ", font_icon_file TEXT" +
                    ", font_file TEXT" +
                    ", update_time LONG" +
                    ", show_new INTEGER" +
                    ")");
        }

        /**
         * Called from onCreate and from the upgrade step taken when oldVersion reaches 2.
         */
        private static void createFilterTable(SQLiteDatabase db) {
            // package filter table
            db.execSQL("CREATE TABLE " + tableNames[3] + " (_id INTEGER PRIMARY KEY" +
                    ", package_name TEXT" +
                    ", package_title TEXT" +
                    ", package_category TEXT" +
                    ", update_time LONG" +
                    ", id_list TEXT" +
                    ", type INTEGER" +
                    ", show_new INTEGER" +
                    ", deleted INTEGER" +
                    ")");
        }

        /**
         * Called from onCreate and from the upgrade step taken when oldVersion reaches 3.
         */
        private static void createQuoteTable(SQLiteDatabase db) {
            // package quote table
            db.execSQL("CREATE TABLE " + tableNames[4] + " (_id INTEGER PRIMARY KEY" +
                    ", package_name TEXT" +
                    ", quote_preview_file TEXT" +
                    ", quote_file TEXT" +
                    ", update_time LONG" +
                    ", type INTEGER" +
                    ")");
        }

        /**
         * Called from onCreate and from the upgrade step taken when oldVersion reaches 4.
         */
        private static void createWallpaperTable(SQLiteDatabase db) {
            // package wallpaper table
            db.execSQL("CREATE TABLE " + tableNames[5] + " (_id INTEGER PRIMARY KEY" +
                    ", package_name TEXT" +
                    ", wallpaper_preview_file TEXT" +
                    ", wallpaper_file TEXT" +
                    ", update_time LONG" +
                    ", type INTEGER" +
                    ")");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            StringBuilder b = new StringBuilder();
            b.append("upgrade database from version: ");
            b.append(oldVersion);
            b.append(" to version: ");
            b.append(newVersion);

            // The steps run in order and each one bumps oldVersion, so one upgrade can chain them.
            // From version 2, for example, it creates the filter, quote and wallpaper tables and
            // ends at 5.
            if (1 == oldVersion) {
                createFontTable(db);
                ++oldVersion;
            }

            if (2 == oldVersion) {
                createFilterTable(db);
                ++oldVersion;
            }

            if (3 == oldVersion) {
                createQuoteTable(db);
                ++oldVersion;
            }

            // No step creates home_ads or package_sticker; those two tables exist only through
            // onCreate.
            if (4 == oldVersion) {
                createWallpaperTable(db);
                ++oldVersion;
            }

            // A mismatch can arise only if oldVersion began below 1 or the helper version is
            // raised past 5 without a new step; nothing is thrown in that case.
            if (oldVersion != newVersion) {
                b.append("failed to upgrade from version: ");
                b.append(oldVersion);
                b.append(" to version: ");
                b.append(newVersion);
            }
        }
    }

}
