/*
 * Builds the local sticker list on a background thread. loadInBackground queries the sticker
 * provider and turns each package into a title followed by rows of ids. It then adds the installed
 * sticker apps and returns the list together with the still-open cursor. The lifecycle overrides
 * own that cursor: deliverResult closes the previous result's cursor once a new one replaces it,
 * and onCanceled and onReset close cursors that would otherwise be dropped. The cursor carries a
 * ForceLoadContentObserver, so a provider change forces a reload, or is remembered for
 * onStartLoading while the loader is stopped.
 */
package nono.camera.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import carbon.BitmapScaleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nono.camera.fragment.StickerListFragment2;
import nono.camera.model.StickerLocalLoaderData;
import nono.camera.model.StickerLocalMint;
import nono.camera.model.StickerLocalObject;
import nono.camera.model.StickerLocalStickers;
import nono.camera.model.StickerLocalTitle;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.StickerDir;
import nono.camera.storage.StorageRegistry;

/**
 * Loads the installed sticker packages (rows with deleted 0) as a title and its sticker rows each,
 * then a mint with its icon for each installed sticker app. A package with more than four stickers
 * can expand; it comes expanded, in rows of four, when the fragment has it expanded now, else as
 * one row with all its stickers, of which the list shows four. A package that cannot expand comes
 * as expanded, so its one row is clickable. Reloads when the cursor's data changes.
 */
public final class StickerLocalLoader extends AsyncTaskLoader<Object> {
    /**
     * An installed package whose name starts with this prefix counts as a sticker app, and the
     * rest of its name becomes the mint's package name.
     */
    private static final String MINT_PREFIX = "com.calnodor.on.photoeditor.stickers.";
    private StickerLocalLoaderData data;
    /**
     * These are the package names the fragment had expanded when the loader was made; they are not
     * read again on a reload.
     */
    private List<String> expandedNames;
    // Made here, on the main thread: its Handler needs a Looper.
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    public StickerLocalLoader(Context context, StickerListFragment2 fragment) {
        super(context);
        // Read on the main thread, where the fragment's adapter lives.
        expandedNames = fragment.getPackageNames();
    }

    @Override
    public final Object loadInBackground() {
        StickerLocalLoaderData result = new StickerLocalLoaderData();
        List<StickerLocalObject> list = new ArrayList<StickerLocalObject>();
        Cursor c = null;
        try {
            // A failed query is only logged; the list then holds only the mints, and the result's
            // cursor is null.
            c = getContext().getContentResolver().query(ProviderUris.stickerUri, ProviderUris.stickerColumns,
                    "deleted=?", new String[] { "0" }, null);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            while (c.moveToNext()) {
                // Column 1 is the package name, column 2 its title and column 4 an optional id
                // list.
                String packageName = c.getString(1);
                String[] ids = getStickerIds(packageName, c.getString(4));

                StickerLocalTitle title = new StickerLocalTitle();
                title.mPackageName = packageName;
                title.mPackageTitle = c.getString(2);
                // Example, if MAX_STICKER_PER_ROW is 4: 9 ids make an expandable title. Expanded,
                // it gives rows of 4, 4 and 1; collapsed, it gives one row of 9.
                title.mExpandable = ids.length > StickerLocalStickers.MAX_STICKER_PER_ROW;
                title.mExpanded = !title.mExpandable || expandedNames.contains(packageName);
                list.add(title);

                // A package with no ids is not expandable, so it counts as expanded and gets no
                // rows. A collapsed package always has more ids than the row limit, so rowSize is
                // never 0 here.
                int rowSize = title.mExpanded ? StickerLocalStickers.MAX_STICKER_PER_ROW : ids.length;
                for (int i = 0; i < ids.length; i += rowSize) {
                    StickerLocalStickers stickers = new StickerLocalStickers();
                    stickers.mPackageName = packageName;
                    // Each row array is rowSize long, so the last row of an expanded package keeps
                    // null slots after its ids, for example one id and three nulls.
                    stickers.mStickerPreviewArray = new String[rowSize];
                    System.arraycopy(ids, i, stickers.mStickerPreviewArray, 0, Math.min(rowSize, ids.length - i));
                    list.add(stickers);
                }
            }
            // The observer is registered once the rows are read, so later changes to the
            // provider's data reach the loader.
            c.registerContentObserver(observer);
        }
        PackageManager pm = getContext().getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Apps without applicationInfo are skipped because the icon lookup needs it.
            if (info.packageName.startsWith(MINT_PREFIX) && info.applicationInfo != null) {
                StickerLocalMint mint = new StickerLocalMint();
                mint.mPackageName = info.packageName.substring(MINT_PREFIX.length());
                Drawable icon = pm.getApplicationIcon(info.applicationInfo);
                // The icon is drawn into a bitmap of its intrinsic size, at least 1 x 1, since a
                // drawable with no intrinsic size reports -1.
                mint.mIcon = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                        Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, mint.mIcon.getWidth(), mint.mIcon.getHeight());
                icon.draw(new Canvas(mint.mIcon));
                list.add(mint);
            }
        }
        // The cursor stays open inside the result; the lifecycle methods below close it.
        result.mCursor = c;
        result.mList = list;
        return result;
    }

    /**
     * The ids of the row's id list, else the names of the files under the package's preview
     * folder, else under its data folder, without extension.
     */
    private String[] getStickerIds(String packageName, String idList) {
        if (!TextUtils.isEmpty(idList)) {
            return BitmapScaleUtils.splitList(idList);
        }
        StickerDir dir = StorageRegistry.getSticker(getContext());
        String[] names = dir.getFile(packageName + File.separator + "preview").list();
        // The data folder is tried only when the preview folder is missing, unreadable or empty.
        if (names == null || names.length == 0) {
            names = dir.getFile(packageName + File.separator + "data").list();
        }
        if (names == null) {
            return new String[0];
        }
        // Sorting is done on the full file names before the extensions are cut, and it sets the
        // order of the stickers.
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            int dot = names[i].lastIndexOf('.');
            // dot > 0 keeps a name that starts with its only dot, such as .nomedia, whole.
            if (dot > 0) {
                names[i] = names[i].substring(0, dot);
            }
        }
        return names;
    }

    @Override
    public final void deliverResult(Object obj) {
        StickerLocalLoaderData old = data;
        // The new result is kept even while the loader is stopped, so onStartLoading can deliver
        // it again.
        data = (StickerLocalLoaderData) obj;
        if (isStarted()) {
            super.deliverResult(obj);
        }
        // The old cursor is closed only after the new data has gone out, so the list never holds a
        // closed cursor; delivering the same object again leaves it open.
        if (old != null && old != data) {
            closeCursor(old);
        }
    }

    @Override
    protected final void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        // A reload runs when the observer marked a change while the loader was stopped, or when
        // nothing has loaded yet.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        // A load that is cancelled here hands its result to onCanceled instead of deliverResult.
        cancelLoad();
    }

    @Override
    public final void onCanceled(Object obj) {
        super.onCanceled(obj);
        // A cancelled result was never delivered, so its cursor has to be closed here.
        if (obj != null) {
            closeCursor((StickerLocalLoaderData) obj);
        }
    }

    @Override
    protected final void onReset() {
        super.onReset();
        // Any load in flight is cancelled before the kept data's cursor is closed and dropped.
        onStopLoading();
        if (data != null) {
            closeCursor(data);
        }
        data = null;
    }

    private static void closeCursor(StickerLocalLoaderData loaded) {
        if (loaded.mCursor != null && !loaded.mCursor.isClosed()) {
            loaded.mCursor.close();
        }
    }
}
