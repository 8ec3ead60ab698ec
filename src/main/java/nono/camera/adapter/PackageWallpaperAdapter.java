/*
 * Shows remote wallpaper packages as a two-column grid, two packages per list row, from an
 * in-memory list. setWallpapers appends packages and refreshes. getView fills a two-slot row
 * through bindItem, which labels installed packages with the remove action and installed colour,
 * and all others with download and the default colour. Each title carries its package name as a
 * tag for the shared click listener, which must be set before rows are first inflated.
 */
package nono.camera.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nono.camera.R;
import nono.camera.application.DisplayConfig;
import nono.camera.model.PackageWallpaper;

public final class PackageWallpaperAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The list only grows: setWallpapers appends to it, and nothing here removes entries.
     */
    private List<PackageWallpaper> wallpapers;
    private int itemWidth, itemHeight;
    private int colorDefault;
    private int colorInstalled;
    private View.OnClickListener clickListener;

    public PackageWallpaperAdapter(Context context)
    {
        super();
        this.context = context;
        wallpapers = new ArrayList<PackageWallpaper>();
        clickListener = null;

        final Resources resources = context.getResources();
        final int padding = resources.getDimensionPixelSize(R.dimen.wallpaper_grid_spacing);
        final float screenWidth = DisplayConfig.screenWidth;

        // Two square items per row, with spacing on both sides and between them
        itemWidth = (int) ((screenWidth - (padding*3)) / 2);
        itemHeight = itemWidth;

        colorDefault = resources.getColor(R.color.grid_text_default);
        colorInstalled = resources.getColor(R.color.grid_text_installed);
    }

    @Override
    public int getCount()
    {
        // Example: 7 packages give ceil(3.5) = 4 rows, and an empty list gives 0.
        return (int) ((wallpapers.size() == 0) ? 0 : Math.ceil(wallpapers.size()/2f));
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return (0);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        int index;

        ImageView thumb;
        TextView title;

        // Sizes and listeners are set only when a row is inflated, so recycled rows keep them and
        // only the binding below runs on each call.
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_remote, parent, false);

            thumb = (ImageView) view.findViewById(R.id.item_layout);
            thumb.setOnClickListener(clickListener);
            sizeImage(thumb);

            title = (TextView) view.findViewById(R.id.title_view);
            title.setOnClickListener(clickListener);
            sizeText(title);

            thumb = (ImageView) view.findViewById(R.id.preview_view);
            thumb.setOnClickListener(clickListener);
            sizeImage(thumb);

            title = (TextView) view.findViewById(R.id.btn_attach);
            title.setOnClickListener(clickListener);
            sizeText(title);
        }

        PackageWallpaper firstWallpaper;
        PackageWallpaper secondWallpaper;

        // Each row shows two wallpapers
        index = position << 1;

        // Row 3 reads indices 6 and 7; with 7 packages, index 7 is out of range, so the second
        // slot gets null and is hidden.
        firstWallpaper = index < wallpapers.size() ? wallpapers.get(index) : null;
        index++;
        secondWallpaper = index < wallpapers.size() ? wallpapers.get(index) : null;

        bindItem(firstWallpaper, (ImageView) view.findViewById(R.id.item_layout), (TextView) view.findViewById(R.id.title_view));
        bindItem(secondWallpaper, (ImageView) view.findViewById(R.id.preview_view), (TextView) view.findViewById(R.id.btn_attach));

        return (view);
    }

    public void setWallpapers(PackageWallpaper[] wallpapers)
    {
        // New packages are added after those already held, so passing the same array twice lists
        // each package twice, and findByPackage then returns the first copy.
        Collections.addAll(this.wallpapers, wallpapers);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Returns the first held package whose mPackageName equals the argument, as the same instance
     * rather than a copy. It returns null for an empty name, an empty list or no match.
     */
    public PackageWallpaper findByPackage(String packageName)
    {
        PackageWallpaper wp;

        boolean isFound;

        wp = null;
        isFound = false;

        if ((!TextUtils.isEmpty(packageName)) && (wallpapers.size() != 0))
        {
            for (PackageWallpaper wallpaper : wallpapers)
            {
                if (packageName.equals(wallpaper.mPackageName))
                {
                    wp = wallpaper;
                    isFound = true;

                    break;
                }
            }

            if (!isFound)
                wp = null;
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

    private void bindItem(PackageWallpaper wp, ImageView thumb, TextView title)
    {
        if ((thumb != null) && (title != null))
        {
            if (wp == null)
            {
                thumb.setVisibility(View.INVISIBLE);
                title.setVisibility(View.INVISIBLE);
                title.setTag(null);
            }
            else
            {
                thumb.setVisibility(View.VISIBLE);

                // The preview value goes to Glide as stored, with no path resolution.
                Glide.with(context).load(wp.mPreviewImage).centerCrop().crossFade().into(thumb);

                title.setVisibility(View.VISIBLE);
                title.setBackgroundColor(wp.mInstalled ? colorInstalled : colorDefault);
                // The label shows only the installed state; the tag holds just the package name,
                // so a click handler must look the package up to learn which action applies.
                title.setText(wp.mInstalled ? R.string.action_remove : R.string.action_download);
                title.setTag(wp.mPackageName);
            }
        }
    }
}
