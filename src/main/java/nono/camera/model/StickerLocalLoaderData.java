/*
 * Holds a database Cursor together with a list of StickerLocalObject entries; both fields start
 * null.
 */
package nono.camera.model;

import android.database.Cursor;

import java.util.List;

public class StickerLocalLoaderData {

    public Cursor mCursor;
    public List<StickerLocalObject> mList;
}
