/*
 * Exercises the provider through a ContentResolver, using the font table. Inserts return item URIs
 * numbered from 1. A "limit" query parameter caps the rows returned. Item URIs add an id filter on
 * top of the caller's selection, and update and delete accept both item and table URIs. Unknown
 * URIs throw IllegalArgumentException for query and getType, sticker item URIs are refused for
 * insert, and a quote item URI reports an item MIME type.
 */
package nono.camera.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NonoProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns the item URI carrying the new row id.
     */
    private Uri insertFont(String name) {
        ContentValues values = new ContentValues();
        values.put("package_name", name);
        values.put("font_file", name + ".ttf");
        return resolver.insert(ProviderUris.fontUri, values);
    }

    @Test
    public void insertsQueriesUpdatesAndDeletesRows() {
        Uri first = insertFont("a");
        insertFont("b");
        // Each test starts with empty tables, so the first insert gets id 1.
        assertEquals(1, ContentUris.parseId(first));

        // limit=1 with ascending names leaves only "a". _id is read even though it is not in the
        // projection, so the provider is expected to include it.
        try (Cursor c = resolver.query(ProviderUris.fontUri.buildUpon().appendQueryParameter("limit", "1").build(),
                new String[]{"package_name"}, null, null, "package_name ASC")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("a", c.getString(0));
            assertEquals(1, c.getLong(c.getColumnIndexOrThrow("_id")));
        }

        // an item uri answers its own row alone, on top of the caller's selection
        try (Cursor c = resolver.query(ContentUris.withAppendedId(ProviderUris.fontUri, 2),
                new String[]{"package_name"}, "font_file LIKE ?", new String[]{"%.ttf"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("b", c.getString(0));
        }

        ContentValues update = new ContentValues();
        update.put("show_new", 1);
        // One update goes through the item URI and one through a selection. Each changes one row,
        // so both rows now have show_new = 1.
        assertEquals(1, resolver.update(first, update, null, null));
        assertEquals(1, resolver.update(ProviderUris.fontUri, update, "package_name = ?", new String[]{"b"}));

        // Deleting row 1 leaves only "b" with show_new = 1.
        assertEquals(1, resolver.delete(first, null, null));
        try (Cursor c = resolver.query(ProviderUris.fontUri, null, "show_new = 1", null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void refusesUnknownAndItemUrisWhereTheCodeDoes() {
        Uri unknown = Uri.parse("content://com.calnodor.on.photoeditor/unknown");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        // Inserting into an item URI is rejected.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(ContentUris.withAppendedId(ProviderUris.stickerUri, 1), new ContentValues()));
        assertEquals("font.city.cursor.item/package_quote",
                resolver.getType(ContentUris.withAppendedId(ProviderUris.quoteUri, 3)));
    }
}
