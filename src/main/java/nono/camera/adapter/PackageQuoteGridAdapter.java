/*
 * Shows package quotes from an in-memory list as a two-column grid of square tiles, pairing list
 * items 2n and 2n+1 in grid row n. getView fills each half with bindQuote, which hides a half
 * whose item is missing. Installed quotes get a different label text and color from uninstalled
 * ones. The list only grows through addQuotes, which redraws the grid.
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
import nono.camera.model.PackageQuote;

public final class PackageQuoteGridAdapter extends BaseAdapter
{
    private int itemWidth;
    private int itemHeight;

    /**
     * The label background chooses between these two colors by the quote's installed flag.
     */
    private int uninstalledColor;
    private int installedColor;

    private View.OnClickListener clickListener;

    private Context context;
    /**
     * Starts empty and never becomes null, so getCount and findQuoteByPackageName need no null
     * check.
     */
    private List<PackageQuote> quotes;

    public PackageQuoteGridAdapter(Context context)
    {
        this.context = context;
        this.quotes = new ArrayList<PackageQuote>();
        this.clickListener = null;

        Resources resources = this.context.getResources();
        int gridMargin = resources.getDimensionPixelSize(R.dimen.d_5);

        // Same sizing as the local grid: screen width minus three margins, halved, and used for
        // both sides.
        this.itemWidth = (int) ((DisplayConfig.screenWidth - (gridMargin * 3)) / 2.0f);
        this.itemHeight = this.itemWidth;

        this.uninstalledColor = resources.getColor(R.color.c_EA4E4E);
        this.installedColor = resources.getColor(R.color.c_37474F);
    }

    /**
     * Rounds up for an odd count: 3 quotes give 2 rows, with the right half of the last row
     * hidden.
     */
    @Override
    public int getCount()
    {
        // Each row shows two quotes.
        return ((this.quotes.size() == 0) ? 0 : ((int) Math.ceil(this.quotes.size() / 2.0f)));
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView;
        TextView textView;

        // Listeners and sizes are applied only when the row view is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_package_quote_grid_item, parent, false);

            imageView = (ImageView) convertView.findViewById(R.id.ad_button);
            imageView.setOnClickListener(this.clickListener);
            sizeImageView(imageView);

            textView = (TextView) convertView.findViewById(R.id.ad_title);
            textView.setOnClickListener(this.clickListener);
            sizeTextView(textView);

            imageView = (ImageView) convertView.findViewById(R.id.ad_title_shadow);
            imageView.setOnClickListener(this.clickListener);
            sizeImageView(imageView);

            textView = (TextView) convertView.findViewById(R.id.download);
            textView.setOnClickListener(this.clickListener);
            sizeTextView(textView);
        }

        // Grid row n reads list items 2n and 2n+1. Each index is checked against the list size,
        // and an out-of-range index leaves quote null so that half is hidden.
        int firstPosition = (position << 1);
        PackageQuote quote = null;
        if (firstPosition < this.quotes.size()) {
            quote = this.quotes.get(firstPosition);
        }
        bindQuote(quote, (ImageView) convertView.findViewById(R.id.ad_button),
            (TextView) convertView.findViewById(R.id.ad_title),
            (ImageView) convertView.findViewById(R.id.package_quote_grid_item_cover1));

        int secondPosition = (firstPosition + 1);
        quote = null;
        if (secondPosition < this.quotes.size()) {
            quote = this.quotes.get(secondPosition);
        }
        bindQuote(quote, (ImageView) convertView.findViewById(R.id.ad_title_shadow),
            (TextView) convertView.findViewById(R.id.download),
            (ImageView) convertView.findViewById(R.id.package_quote_grid_item_cover2));

        return convertView;
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Returns the first quote whose package name matches, or null when the name is empty, the list
     * is empty or nothing matches.
     */
    public PackageQuote findQuoteByPackageName(String packageName)
    {
        PackageQuote packageQuote = null;

        boolean ok = (!TextUtils.isEmpty(packageName) && (this.quotes.size() != 0));
        if (ok) {
            for (PackageQuote quote : this.quotes) {
                if (packageName.equals(quote.mPackageName)) {
                    packageQuote = quote;
                    break;
                }
            }
        }

        return packageQuote;
    }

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
     * A null quote hides the image, label and cover and clears the label's tag. The
     * do/while(false) lets a missing child view skip all binding.
     */
    private void bindQuote(PackageQuote quote, ImageView imageView, TextView textView, ImageView coverView)
    {
        do {
            if ((imageView == null) || (textView == null)) {
                break;
            }

            if (quote != null) {
                imageView.setVisibility(View.VISIBLE);
                // mPreviewImage is passed to Glide as it is, with no path resolution, unlike the
                // local grid.
                Glide.with(this.context).load(quote.mPreviewImage).centerCrop().crossFade().into(imageView);

                textView.setVisibility(View.VISIBLE);
                // Installed quotes share the local grid's label color and text. Uninstalled ones
                // get the other color and the package label.
                textView.setBackgroundColor(quote.mInstalled ? this.installedColor : this.uninstalledColor);
                textView.setText(quote.mInstalled ? R.string.local_quote_name : R.string.package_quote_name);
                // Click handlers can read this tag and pass it to findQuoteByPackageName.
                textView.setTag(quote.mPackageName);

                coverView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                textView.setTag(null);
                coverView.setVisibility(View.INVISIBLE);
            }
        } while (false);
    }

    /**
     * Appends without removing duplicates. If a package name repeats, findQuoteByPackageName
     * returns the earliest entry.
     */
    public void addQuotes(PackageQuote[] array)
    {
        Collections.addAll(this.quotes, array);
        notifyDataSetChanged();
    }
}
