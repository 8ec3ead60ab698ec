/*
 * Shows locally stored wallpapers from a database cursor as a two-column grid, packing two cursor
 * entries into each list row. setCursor swaps in the data and refreshes, and getView fills a
 * two-slot row through bindItem, which hides any slot whose entry is absent or incomplete. The
 * cursor is shared state: getView and findByPackage both move its position. setOnItemClickListener
 * must be called before rows are first inflated, because the listener is attached only then, and
 * every clickable view in a row shares it.
 */
package nono.camera.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import nono.camera.R;
import nono.camera.application.DisplayConfig;
import nono.camera.model.WallpaperLocalObject;
import nono.camera.storage.StorageRegistry;
import nono.camera.storage.WallpaperDir;

public final class LocalWallpaperAdapter extends BaseAdapter
{
    private Context context;
    private Cursor cursor;
    private int itemWidth, itemHeight;
    private int colorDefault;
    private View.OnClickListener clickListener;

    public LocalWallpaperAdapter(Context context)
    {
        super();
        this.context = context;
        cursor = null;
        clickListener = null;

        final Resources resources = context.getResources();
        final int padding = resources.getDimensionPixelSize(R.dimen.wallpaper_grid_spacing);
        final float screenWidth = DisplayConfig.screenWidth;

        // Two square items per row, with spacing on both sides and between them
        itemWidth = (int) ((screenWidth - (padding*3)) / 2);
        // Example: a 1080 px screen with 16 px spacing gives itemWidth (1080 - 48) / 2 = 516 px,
        // with the int cast dropping any fraction.
        itemHeight = itemWidth;

        colorDefault = resources.getColor(R.color.grid_text_installed);
    }

    @Override
    public int getCount()
    {
        // There is one list row per pair of entries, rounded up so that an odd last entry still
        // gets a row: 5 entries give ceil(2.5) = 3 rows, and a null cursor gives 0.
        return (int) ((cursor == null) ? 0 : Math.ceil(cursor.getCount()/2f));
    }

    @Override
    public Object getItem(int position)
    {
        // Each row holds two entries, so there is no single item to return; look entries up with
        // findByPackage instead.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return (position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        int index;

        ImageView thumb;
        TextView title;
        ImageView delete;

        // Listeners and sizes are applied only on first inflation, so a recycled row keeps what it
        // was created with; the binding below runs on every call.
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_available, parent, false);

            thumb = (ImageView) view.findViewById(R.id.btnUse);
            thumb.setOnClickListener(clickListener);
            sizeImage(thumb);

            title = (TextView) view.findViewById(R.id.txtWallpaper);
            title.setOnClickListener(clickListener);
            sizeText(title);

            delete = (ImageView) view.findViewById(R.id.rowSub);
            delete.setOnClickListener(clickListener);

            thumb = (ImageView) view.findViewById(R.id.rowWallpaper);
            thumb.setOnClickListener(clickListener);
            sizeImage(thumb);

            title = (TextView) view.findViewById(R.id.btnDotWallpaper);
            title.setOnClickListener(clickListener);
            sizeText(title);

            delete = (ImageView) view.findViewById(R.id.btnDel);
            delete.setOnClickListener(clickListener);
        }

        boolean hasItem;

        String packageName, previewImage, wallpaperFile;
        int type;

        // Each row shows two cursor entries
        index = position << 1;
        // The first slot of row 2 reads cursor entry 4, and its second slot reads entry 5.
        packageName = null;
        previewImage = null;
        wallpaperFile = null;
        type = 0;

        hasItem = hasItem(index);

        if (hasItem)
        {
            // Columns are read by position (1 package name, 2 preview image, 3 wallpaper file, 5
            // type), so a query with a different column order would bind the wrong values.
            cursor.moveToPosition(index);
            packageName = cursor.getString(1);
            previewImage = cursor.getString(2);
            wallpaperFile = cursor.getString(3);
            type = cursor.getInt(5);
        }

        bindItem(packageName, previewImage, wallpaperFile, type, (ImageView) view.findViewById(R.id.btnUse), (TextView) view.findViewById(R.id.txtWallpaper), (ImageView) view.findViewById(R.id.rowSub));

        // The values are reset so that a missing second entry binds as empty and hides its slot,
        // rather than showing the first entry again.
        index++;
        packageName = null;
        previewImage = null;
        wallpaperFile = null;
        type = 0;

        // With 5 entries, row 2 gives index 5, which fails the bound check, so the right slot is
        // hidden.
        hasItem = hasItem(index);

        if (hasItem)
        {
            cursor.moveToPosition(index);
            packageName = cursor.getString(1);
            previewImage = cursor.getString(2);
            wallpaperFile = cursor.getString(3);
            type = cursor.getInt(5);
        }

        bindItem(packageName, previewImage, wallpaperFile, type, (ImageView) view.findViewById(R.id.rowWallpaper), (TextView) view.findViewById(R.id.btnDotWallpaper), (ImageView) view.findViewById(R.id.btnDel));

        return (view);
    }

    /**
     * The adapter never closes a cursor it is given; the caller keeps ownership of both the old
     * cursor and the new one.
     */
    public void setCursor(Cursor cursor)
    {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Scans from the first row for a row whose column 1 equals packageName and copies that row
     * into a new object. It returns null for an empty name, a null cursor or no match, and leaves
     * the cursor at the match or after the last row.
     */
    public WallpaperLocalObject findByPackage(String packageName)
    {
        WallpaperLocalObject wp;

        boolean isFound;

        wp = null;
        isFound = false;

        if ((!TextUtils.isEmpty(packageName)) && (cursor != null))
        {
            // On an empty cursor, isAfterLast is true right away, so the loop ends with no match.
            cursor.moveToFirst();

            while (true)
            {
                if (cursor.isAfterLast())
                    break;

                if (packageName.equals(cursor.getString(1)))
                {
                    isFound = true;
                    break;
                }

                cursor.moveToNext();
            }

            if (isFound)
            {
                wp = new WallpaperLocalObject();
                wp.mPackageName = packageName;
                wp.mPreviewImage = cursor.getString(2);
                wp.mWallpaperFile = cursor.getString(3);
                wp.mType = cursor.getInt(5);
            }
        }

        return (wp);
    }

    private void sizeImage(ImageView image)
    {
        if (image != null)
        {
            final ViewGroup.LayoutParams layoutParams = image.getLayoutParams();

            if (layoutParams != null)
            {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                image.setLayoutParams(layoutParams);
            }
        }
    }

    private void sizeText(TextView text)
    {
        if (text != null)
        {
            final ViewGroup.LayoutParams layoutParams = text.getLayoutParams();

            if (layoutParams != null)
            {
                layoutParams.width = itemWidth;
                text.setLayoutParams(layoutParams);
            }
        }
    }

    private boolean hasItem(int position)
    {
        return ((cursor != null) && (position < cursor.getCount()));
    }

    private void bindItem(String packageName, String previewImage, String wallpaperFile, int type, ImageView thumb, TextView title, ImageView delete)
    {
        if ((thumb == null) || (title == null))
            return;

        final WallpaperDir wallpaperDir = StorageRegistry.getWallpaper(context);

        // If any of the three strings is null or empty, the entry is treated as absent, so a row
        // with a missing file is hidden like an empty slot.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(previewImage) || TextUtils.isEmpty(wallpaperFile))
        {
            thumb.setVisibility(View.INVISIBLE);

            title.setVisibility(View.INVISIBLE);
            // Clearing the tag means a click handler that reads the title tag gets null for a
            // hidden slot.
            title.setTag(null);

            delete.setVisibility(View.INVISIBLE);
        }
        else
        {
            thumb.setVisibility(View.VISIBLE);

            // The stored preview value is turned into a file path through the wallpaper directory
            // for this package before Glide loads it.
            final String resolvedPreviewImage = wallpaperDir.resolvePath(packageName, previewImage);
            final Uri uri = Uri.fromFile(new File(resolvedPreviewImage));

            Glide.with(context).load(uri).centerCrop().crossFade().into(thumb);

            title.setVisibility(View.VISIBLE);
            title.setBackgroundColor(colorDefault);
            title.setText(R.string.action_remove);
            // The package name in the tag lets the shared click listener tell which entry was
            // pressed.
            title.setTag(packageName);

            // Only entries of type 1 show the delete icon.
            delete.setVisibility((type == 1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
