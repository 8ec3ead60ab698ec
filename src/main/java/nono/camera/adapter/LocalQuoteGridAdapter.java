/*
 * Shows locally stored quotes from a database cursor as a two-column grid of square tiles, two
 * cursor rows per list row. getView maps list row n to cursor rows 2n and 2n+1 and passes the
 * values it reads to bindItem. bindItem either fills a slot's preview, label, delete badge and
 * cover, or hides them all when the row is missing or incomplete. The cursor is shared state.
 * getView and findQuoteByPackageName both move its position, and setCursor replaces it and redraws
 * the grid. The click listener is attached to child views only when a row view is first inflated.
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
import nono.camera.model.QuoteLocalObject;
import nono.camera.storage.QuoteDir;
import nono.camera.storage.StorageRegistry;

public final class LocalQuoteGridAdapter extends BaseAdapter
{
    /**
     * Tiles are square: the height always copies the width computed in the constructor.
     */
    private int itemWidth;
    private int itemHeight;

    private int backgroundColor;

    /**
     * Attached only when a row view is inflated, so rows created before setClickListener is called
     * keep the old listener (or none) even after they are recycled.
     */
    private View.OnClickListener clickListener;

    private Context context;
    /**
     * The code reads column 1 as package name, 2 as preview image, 3 as quote file and 5 as type;
     * column 4 is never read.
     */
    private Cursor cursor;

    public LocalQuoteGridAdapter(Context context)
    {
        this.context = context;
        this.cursor = null;
        this.clickListener = null;

        Resources resources = this.context.getResources();
        int gridMargin = resources.getDimensionPixelSize(R.dimen.d_5);

        // Three margins (left, middle, right) are removed and the rest is split in two. For
        // example, a 1080 px screen with a 10 px margin gives (1080 - 30) / 2 = 525 px per tile.
        this.itemWidth = (int) ((DisplayConfig.screenWidth - (gridMargin * 3)) / 2.0f);
        this.itemHeight = this.itemWidth;

        this.backgroundColor = resources.getColor(R.color.c_37474F);
    }

    /**
     * Rounds up so an odd count still gets a final half-filled row: 5 cursor rows give ceil(2.5) =
     * 3 list rows, and a null cursor gives 0.
     */
    @Override
    public int getCount()
    {
        // Each row shows two quotes.
        return ((cursor == null) ? 0 : ((int) Math.ceil(cursor.getCount() / 2.0f)));
    }

    @Override
    public Object getItem(int position)
    {
        // A list row holds two quotes, so no single object is returned; callers look quotes up by
        // the package name in a label's tag.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView;
        TextView textView;

        // Listeners and sizes are set only on a fresh inflation; a recycled convertView already
        // carries them.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_local_quote_grid_item, parent, false);

            imageView = (ImageView) convertView.findViewById(R.id.local_quote_item_image);
            imageView.setOnClickListener(this.clickListener);
            sizeImageView(imageView);

            textView = (TextView) convertView.findViewById(R.id.local_quote_item_root);
            textView.setOnClickListener(this.clickListener);
            sizeTextView(textView);

            imageView = (ImageView) convertView.findViewById(R.id.local_quote_item_delete);
            imageView.setOnClickListener(this.clickListener);

            imageView = (ImageView) convertView.findViewById(R.id.local_quote_item_more);
            imageView.setOnClickListener(this.clickListener);
            sizeImageView(imageView);

            textView = (TextView) convertView.findViewById(R.id.local_quote_item_tag);
            textView.setOnClickListener(this.clickListener);
            sizeTextView(textView);

            imageView = (ImageView) convertView.findViewById(R.id.quote_local_fragment_list_item_trash_2);
            imageView.setOnClickListener(this.clickListener);
        }

        // Shifting left by one doubles the row index. List row 2 reads cursor rows 4 and 5.
        int firstPosition = (position << 1);
        String previewImage = null;
        String packageName = null;
        String quoteFile = null;
        int type = 0;
        // If the row is past the end, the values stay null and bindItem hides the left slot.
        if (isPositionValid(firstPosition)) {
            cursor.moveToPosition(firstPosition);
            packageName = cursor.getString(1);
            previewImage = cursor.getString(2);
            quoteFile = cursor.getString(3);
            type = cursor.getInt(5);
        }

        // The left slot uses the image, root label, delete badge and first cover.
        bindItem(packageName, previewImage, quoteFile, type,
            (ImageView) convertView.findViewById(R.id.local_quote_item_image),
            (TextView) convertView.findViewById(R.id.local_quote_item_root),
            (ImageView) convertView.findViewById(R.id.local_quote_item_delete),
            (ImageView) convertView.findViewById(R.id.quote_grid_item_cover1));

        // With 5 cursor rows, list row 2 gives secondPosition 5, which fails the check, so the
        // right slot is hidden.
        int secondPosition = (firstPosition + 1);
        previewImage = null;
        packageName = null;
        quoteFile = null;
        type = 0;
        if (isPositionValid(secondPosition)) {
            cursor.moveToPosition(secondPosition);
            packageName = cursor.getString(1);
            previewImage = cursor.getString(2);
            quoteFile = cursor.getString(3);
            type = cursor.getInt(5);
        }

        // The right slot uses the "more" image, tag label, second trash badge and second cover.
        bindItem(packageName, previewImage, quoteFile, type,
            (ImageView) convertView.findViewById(R.id.local_quote_item_more),
            (TextView) convertView.findViewById(R.id.local_quote_item_tag),
            (ImageView) convertView.findViewById(R.id.quote_local_fragment_list_item_trash_2),
            (ImageView) convertView.findViewById(R.id.quote_grid_item_cover2));

        return convertView;
    }

    /**
     * A null cursor empties the grid, because getCount then returns 0.
     */
    public void setCursor(Cursor cursor)
    {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Scans forward from the first cursor row and stops at the first row whose package name
     * matches. It returns null for an empty name, a null cursor or no match. The cursor is left on
     * the matched row or past the last row.
     */
    public QuoteLocalObject findQuoteByPackageName(String packageName)
    {
        QuoteLocalObject quoteLocalObject = null;

        boolean ok = (!TextUtils.isEmpty(packageName) && (cursor != null));
        if (ok) {
            String name;
            boolean found = false;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                name = cursor.getString(1);
                if (packageName.equals(name)) {
                    found = true;
                    break;
                }
                cursor.moveToNext();
            }

            if (found) {
                quoteLocalObject = new QuoteLocalObject();

                quoteLocalObject.mPackageName = packageName;
                // The cursor still points at the matched row here, because the loop broke before
                // moveToNext.
                quoteLocalObject.mPreviewImage = cursor.getString(2);
                quoteLocalObject.mQuoteFile = cursor.getString(3);
                quoteLocalObject.mType = cursor.getInt(5);
            }
        }

        return quoteLocalObject;
    }

    /**
     * Views without layout params are left at their inflated size.
     */
    private void sizeImageView(ImageView imageView)
    {
        if (imageView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = this.itemWidth;
            layoutParams.height = this.itemHeight;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the width changes, so labels span one tile while keeping their height from the layout.
     */
    private void sizeTextView(TextView textView)
    {
        if (textView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = this.itemWidth;
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the upper bound is checked; getView always passes non-negative positions.
     */
    private boolean isPositionValid(int position)
    {
        if ((cursor != null) && (position < cursor.getCount())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The do/while(false) block acts as a breakable block: each break skips the rest of the
     * binding.
     */
    private void bindItem(String packageName, String previewImage, String quoteFile, int type,
                          ImageView imageView, TextView textView, ImageView deleteView, ImageView coverView)
    {
        do {
            if ((imageView == null) || (textView == null)) {
                break;
            }

            QuoteDir quoteDir = StorageRegistry.getQuote(this.context);
            // All three strings must be non-empty. If any is missing, the whole slot is hidden,
            // which also covers padding slots past the end of the cursor.
            boolean ok = (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(previewImage) &&
                          !TextUtils.isEmpty(quoteFile));
            if (!ok) {
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                // The tag is cleared so a recycled, hidden label carries no package name from an
                // earlier row.
                textView.setTag(null);
                deleteView.setVisibility(View.INVISIBLE);
                coverView.setVisibility(View.INVISIBLE);
                break;
            }

            imageView.setVisibility(View.VISIBLE);
            // The preview is a local file resolved by the quote storage from the package name and
            // the preview file name.
            String path = quoteDir.resolvePath(packageName, previewImage);
            Glide.with(this.context).load(Uri.fromFile(new File(path))).centerCrop().crossFade().into(imageView);

            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundColor(this.backgroundColor);
            textView.setText(R.string.local_quote_name);
            // The tag holds the package name, which a click handler can pass to
            // findQuoteByPackageName.
            textView.setTag(packageName);

            // Only type 1 shows the delete view.
            deleteView.setVisibility((type == 1) ? View.VISIBLE : View.INVISIBLE);

            coverView.setVisibility(View.VISIBLE);
        } while (false);
    }
}
