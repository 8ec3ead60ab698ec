/*
 * Drives the filter picker grid in one of three modes held in `mode`: 0 is empty, 1 lists the
 * packages of one category, and 2 lists the LUTs of one package with a selection mark. The show*
 * methods enter mode 1 and setPackage enters mode 2. Each stores the package fields, calls
 * rebuildItems to regenerate `items`, and then notifies the grid. Mode 1 items come from the
 * stored cursor, then missing built-in packages, then downloadable folders. Mode 2 items come from
 * the package's LUT ID list and get bitmaps later through setPreviewBitmap.
 */
package nono.camera.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nono.camera.R;
import nono.camera.model.FilterFolder;
import nono.camera.model.FilterPreviewObject;
import nono.camera.storage.FilterDir;
import nono.camera.storage.StorageRegistry;

/**
 * Bitmaps handed to setPreviewBitmap stay with the items until the next rebuildItems, which
 * recycles them.
 */
public final class FilterPreviewAdapter extends BaseAdapter {

    /**
     * Caller context
     */
    private Context context;

    /**
     * Mode for preview grid item
     */
    private int mode;

    /**
     * Package name for current preview
     */
    private String packageName;
    /**
     * In mode 2 these hold the opened package's data. In mode 1 only packageCategory is set and
     * the others are null.
     */
    private String packageTitle;
    private String packageCategory;
    private String packageIdList;

    /**
     * Last selected LUT IDs
     */
    private String selectedPackageName;
    /**
     * Together with selectedPackageName, this decides which mode-2 cell shows the selected mark.
     */
    private String selectedLutId;

    /**
     * Store the cursor and folder data
     */
    private Cursor cursor;
    /**
     * Read only when items are rebuilt in mode 1. Setting them in another mode just stores them
     * for the next show* call.
     */
    private FilterFolder[] folders;

    /**
     * Store the items
     */
    private List<FilterPreviewObject> items;

    /**
     * Constructor.
     *
     * @param context Reference of caller context
     */
    public FilterPreviewAdapter(Context context) {
        this.context = context;
        // Mode 0 leaves the grid empty until a show* method or setPackage is called.
        this.mode = 0;
        this.packageName = null;
        this.packageTitle = null;
        this.packageCategory = null;
        this.packageIdList = null;
        this.selectedPackageName = null;
        // Starting at the original LUT ID means that entry is already marked before any
        // setSelection call.
        this.selectedLutId = FilterPreviewObject.ORIGINAL_LUT_ID;
        this.cursor = null;
        this.folders = null;
        // Starts empty; rebuildItems swaps in a fresh list on every rebuild.
        this.items = new ArrayList<FilterPreviewObject>();
    }

    /**
     * Override getCount(): Get count of items.
     *
     * @return Number of items
     */
    @Override
    public int getCount() {
        // Mode 0 and a package list with no matching rows both give a count of 0.
        return this.items.size();
    }

    /**
     * Override getItem(): Get data item from memory according to specified value position.
     *
     * @param position Position in adapter list
     * @return Data item at specified position of adapter list
     */
    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return this.items.get(position);
    }

    /**
     * Override getItemId().
     *
     * @param position Target position of item
     * @return Id of item, same value to the position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Override getView(): Refresh grid item Views according to values of mode, package and selection.
     *
     * @param position Target position in adapter list
     * @param convertView Cached reusable Views
     * @param parent Parent view of the grid item
     * @return Inflated view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /* Attach or detach Views */
        View view = convertView;
        // A recycled view keeps the state of its last item, so each mode branch below sets every
        // overlay's visibility explicitly.
        if (null == view) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.grid_item_filter_preview, parent, false);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_filter_preview);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TextView tvPackageTitle = (TextView) view.findViewById(R.id.tv_filter_preview_package_title);
        TextView tvNew = (TextView) view.findViewById(R.id.tv_filter_preview_new);

        ImageView ivDownload = (ImageView) view.findViewById(R.id.iv_filter_preview_download);
        ImageView ivSelected = (ImageView) view.findViewById(R.id.iv_filter_preview_selected);

        /* Get data to init views */
        FilterPreviewObject item = (FilterPreviewObject) getItem(position);

        /* Init views according to mode */
        if (1 == mode) {
            /**
             * == 1 ==
             * Preview of filter packages.
             */
            if (null != item.mUriImage) {
                // Cover images may be files, bundled assets or remote URIs, all loaded
                // asynchronously by Glide. With a null URI no load is issued and the ImageView is
                // not touched.
                Glide.with(context)
                        .load(item.mUriImage)
                        .centerCrop()
                        .crossFade()
                        .into(imageView);
            }

            tvPackageTitle.setText(item.mPackageTitle);
            // The "new" badge follows the cursor's new flag. The download icon marks entries
            // created with mNeedDownload true: folder entries and the scenery and food built-ins.
            tvNew.setVisibility(item.mShowNew ? View.VISIBLE : View.GONE);
            ivDownload.setVisibility(item.mNeedDownload ? View.VISIBLE : View.GONE);
            // Package cells never carry the selection mark; it is used only in mode 2.
            ivSelected.setVisibility(View.GONE);
        } else if (2 == mode) {
            /**
             * == 2 ==
             * Preview of selected filter package, with selection mark.
             */
            if (null != item.mBitmap && !item.mBitmap.isRecycled()) {
                // A recycled bitmap counts as missing. The transparent drawable clears any image
                // left on a reused view while the preview is still pending.
                imageView.setImageBitmap(item.mBitmap);
            } else {
                imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            if (FilterPreviewObject.ORIGINAL_LUT_ID.equals(item.mLUTId)) {
                // The original entry gets a fixed string resource instead of a numbered label.
                tvPackageTitle.setText(R.string.filter_preview_lut_id_zero);
            } else {
                // Appends the LUT number padded to two digits: title "MKL" with LUT "3" gives
                // "MKL03", and LUT "12" gives "MKL12". A LUT ID that is not a decimal integer
                // makes Integer.valueOf throw NumberFormatException.
                tvPackageTitle.setText(String.format(Locale.US, "%s%02d", item.mPackageTitle, Integer.valueOf(item.mLUTId)));
            }

            tvNew.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);

            // The original entry is marked whenever selectedLutId matches it, regardless of
            // selectedPackageName, so it shows as selected in whichever package is open.
            if (FilterPreviewObject.ORIGINAL_LUT_ID.equals(item.mLUTId)) {
                if (TextUtils.isEmpty(this.selectedLutId) || !this.selectedLutId.equals(item.mLUTId)) {
                    ivSelected.setVisibility(View.GONE);
                } else {
                    ivSelected.setVisibility(View.VISIBLE);
                }
            } else {
                // Every other entry needs both package name and LUT ID to match. LUT "3" of one
                // package is therefore not marked when LUT "3" of another package was selected.
                if (!TextUtils.isEmpty(this.selectedPackageName)
                        && this.selectedPackageName.equals(item.mPackageName)
                        && !TextUtils.isEmpty(this.selectedLutId)
                        && this.selectedLutId.equals(item.mLUTId)) {
                    ivSelected.setVisibility(View.VISIBLE);
                } else {
                    ivSelected.setVisibility(View.GONE);
                }
            }
        }
        
        return view;
    }

    /**
     * Returns 0, 1 or 2 as described for the mode field.
     */
    public int getMode() {
        return this.mode;
    }

    public String getCategory() {
        // Holds the current category in modes 1 and 2. It is null only before the first show* or
        // setPackage call.
        return this.packageCategory;
    }

    /**
     * Set the cursor data into adapter.
     *
     * @param cursor Cursor of database rows
     */
    public void setCursor(Cursor cursor) {
        // The reference is kept as is, and rebuildItems moves its position, so the cursor has to
        // stay open while this adapter may rebuild.
        this.cursor = cursor;

        // Outside mode 1 the cursor is only stored; it takes effect at the next show* call.
        if (1 == this.mode) {
            rebuildItems();
            notifyDataSetChanged();
        }
    }

    public void setFolders(FilterFolder[] folders) {
        // Same deferral as setCursor: folders apply at once only in mode 1.
        this.folders = folders;

        if (1 == this.mode) {
            rebuildItems();
            notifyDataSetChanged();
        }
    }

    /**
     * Set the selection.
     *
     * @param selectedPackageName Package name to display "selected" mark
     * @param selectedLutId LUT ID to display "selected" mark
     */
    public void setSelection(String selectedPackageName, String selectedLutId) {
        // Calls outside mode 2 are ignored, and the previous selection stays in the fields for a
        // later mode-2 grid.
        if (2 == this.mode) {
            this.selectedPackageName = selectedPackageName;
            this.selectedLutId = selectedLutId;

            notifyDataSetChanged();
        }
    }

    /**
     * Show the portrait filter package preview.
     */
    public void showPortrait() {
        // Rebuilds only when the mode or the category changes, so repeated calls for the same
        // category keep the current items. Each show* method also clears the mode-2 package
        // fields.
        if (1 != this.mode || !"portrait".equals(this.packageCategory)) {
            this.mode = 1;
            this.packageName = null;
            this.packageTitle = null;
            this.packageCategory = "portrait";
            this.packageIdList = null;

            rebuildItems();

            notifyDataSetChanged();
        }
    }

    /**
     * Show the scenery filter package preview.
     */
    public void showScenery() {
        // Same pattern as showPortrait, for the "scenery" category.
        if (1 != this.mode || !"scenery".equals(this.packageCategory)) {
            this.mode = 1;
            this.packageName = null;
            this.packageTitle = null;
            this.packageCategory = "scenery";
            this.packageIdList = null;

            rebuildItems();

            notifyDataSetChanged();
        }
    }

    /**
     * Show the food filter package preview.
     */
    public void showFood() {
        // Same pattern as showPortrait, for the "food" category.
        if (1 != this.mode || !"food".equals(this.packageCategory)) {
            this.mode = 1;
            this.packageName = null;
            this.packageTitle = null;
            this.packageCategory = "food";
            this.packageIdList = null;

            rebuildItems();

            notifyDataSetChanged();
        }
    }

    /**
     * Show the LUT preview of specified filter package.
     *
     * @param packageName Package name of specified filter package
     * @param packageTitle Package title of specified filter package
     * @param packageCategory Package category of specified filter package
     * @param packageIdList LUT ID list of specified filter package
     */
    public void setPackage(String packageName,
                           String packageTitle,
                           String packageCategory,
                           String packageIdList) {
        // All four arguments must be non-empty, or the call does nothing. Reopening the package
        // already shown in mode 2 is also skipped. That check compares by name only, so a changed
        // title or ID list for the same name is ignored.
        if (!TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(packageTitle)
                && !TextUtils.isEmpty(packageCategory)
                && !TextUtils.isEmpty(packageIdList)
                && (2 != this.mode || !packageName.equals(this.packageName))) {
            this.mode = 2;
            this.packageName = packageName;
            this.packageTitle = packageTitle;
            this.packageCategory = packageCategory;
            this.packageIdList = packageIdList;

            rebuildItems();

            notifyDataSetChanged();
        }
    }

    /**
     * Save and bind the specified preview bitmap to item at specified LUT ID.
     *
     * @param lutId LUT ID of target item
     * @param bitmap Preview bitmap of target item
     */
    public void setPreviewBitmap(String lutId, Bitmap bitmap) {
        // A bitmap is accepted only in mode 2, with a non-empty LUT ID and a size that
        // BitmapScaleUtils.isInvalidSize does not reject. Otherwise the call has no effect at all.
        if (!TextUtils.isEmpty(lutId)
                && null != bitmap
                && !BitmapScaleUtils.isInvalidSize(new int[] { bitmap.getWidth(), bitmap.getHeight() })
                && 2 == this.mode) {
            // Only the first item whose LUT ID matches receives the bitmap.
            for (FilterPreviewObject item : this.items) {
                if (!TextUtils.isEmpty(item.mLUTId) && item.mLUTId.equals(lutId)) {
                    item.mBitmap = bitmap;
                    break;
                }
            }

            // Notifies even when no item matched, which simply redraws the grid.
            notifyDataSetChanged();
        }
    }

    /**
     * Private function: Rebuild items according to values of mode and package
     */
    private void rebuildItems() {
        /* Clear preview bitmap for items */
        for (FilterPreviewObject item : this.items) {
            // Bitmaps passed in through setPreviewBitmap are recycled here, so after any rebuild a
            // caller must not draw them again.
            if (null != item.mBitmap && !item.mBitmap.isRecycled()) {

                item.mBitmap.recycle();
                item.mBitmap = null;
            }
        }

        if (0 == this.mode) {
            this.items.clear();
        } else {
            List<FilterPreviewObject> newItems = new ArrayList<>();

            if (2 == mode) {
                /* Display preview of specified filter package */
                for (String lutId : BitmapScaleUtils.splitList(this.packageIdList)) {
                    // One item per entry of the package's LUT ID list, in list order. Bitmaps
                    // start null and arrive later through setPreviewBitmap.
                    FilterPreviewObject item = new FilterPreviewObject();

                    item.mPackageName = this.packageName;
                    item.mPackageTitle = this.packageTitle;
                    item.mPackageCategory = this.packageCategory;
                    item.mPackageIdList = this.packageIdList;
                    item.mLUTId = lutId;
                    item.mBitmap = null;
                    item.mNeedDownload = false;
                    item.mShowNew = false;

                    newItems.add(item);
                }

                this.items.clear();
                this.items = newItems;
            } else {
                // Without a cursor, the list starts from the built-in packages only.
                if (null != this.cursor) {
                    FilterDir filterDir = StorageRegistry.getFilter(this.context);
                    // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                    // loop body never runs.
                    this.cursor.moveToFirst();
                    while (!this.cursor.isAfterLast()) {
                        // Columns 1, 2, 3, 5 and 7 are read as package name, title, category, LUT
                        // ID list and new flag. The query behind the cursor must keep this column
                        // order.
                        String packageName = this.cursor.getString(1);
                        String packageTitle = this.cursor.getString(2);
                        String packageCategory = this.cursor.getString(3);
                        String packageIdList = this.cursor.getString(5);
                        int isNew = this.cursor.getInt(7);

                        // Rows of other categories are skipped. packageCategory is non-null here
                        // because only the show* methods enter mode 1, and each of them sets it.
                        if (this.packageCategory.equals(packageCategory)) {
                            FilterPreviewObject item = new FilterPreviewObject();
                            item.mPackageName = packageName;
                            item.mPackageTitle = packageTitle;
                            item.mPackageCategory = packageCategory;
                            // Prepends a 0 entry to the stored list, matching the built-in lists
                            // that also start at 0. For example, "1,2,3" becomes "0,1,2,3".
                            item.mPackageIdList = "0," + packageIdList;
                            // The cover is resolved inside the filter storage directory under the
                            // package's name.
                            String imagePath = filterDir.resolvePath(packageName, "180x220.png");
                            item.mUriImage = Uri.fromFile(new File(imagePath));
                            item.mNeedDownload = false;
                            // Only a stored value of exactly 1 shows the new badge.
                            item.mShowNew = 1 == isNew;

                            newItems.add(item);
                        }

                        this.cursor.moveToNext();
                    }
                }

                // Built-in packages are appended after the cursor rows, and only when no row with
                // the same name exists, so a stored row takes precedence over the asset entry.
                if ("portrait".equals(this.packageCategory)) {
                    /* Add Makalong if missing */
                    if (-1 == getIndex(newItems, "makalong")) {
                        FilterPreviewObject item = new FilterPreviewObject();
                        item.mPackageName = "makalong";
                        item.mPackageTitle = "MKL";
                        item.mPackageCategory = "portrait";
                        // 21 LUT IDs, 0 to 20, with the cover bundled in the app assets.
                        item.mPackageIdList = "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20";
                        item.mUriImage = Uri.parse("file:///android_asset/filter/makalong/180x220.png");
                        item.mNeedDownload = false;
                        item.mShowNew = false;

                        newItems.add(item);
                    }

                    /* Add Rishi if missing */
                    if (-1 == getIndex(newItems, "rishi")) {
                        FilterPreviewObject item = new FilterPreviewObject();
                        item.mPackageName = "rishi";
                        item.mPackageTitle = "RS";
                        item.mPackageCategory = "portrait";
                        item.mPackageIdList = "0,1,2,3,4,5,6,7,8,9";
                        item.mUriImage = Uri.parse("file:///android_asset/filter/rishi/180x220.png");
                        item.mNeedDownload = false;
                        item.mShowNew = false;

                        newItems.add(item);
                    }

                    /* Add Oumei if missing */
                    if (-1 == getIndex(newItems, "oumei")) {
                        FilterPreviewObject item = new FilterPreviewObject();
                        item.mPackageName = "oumei";
                        item.mPackageTitle = "OM";
                        item.mPackageCategory = "portrait";
                        item.mPackageIdList = "0,1,2,3,4,5,6,7,8,9,10,11,12,13";
                        item.mUriImage = Uri.parse("file:///android_asset/filter/oumei/180x220.png");
                        item.mNeedDownload = false;
                        item.mShowNew = false;

                        newItems.add(item);
                    }
                } else if ("scenery".equals(this.packageCategory)) {
                    /* Add Chengshifengjing if missing */
                    if (-1 == getIndex(newItems, "chengshifengjing")) {
                        FilterPreviewObject item = new FilterPreviewObject();
                        item.mPackageName = "chengshifengjing";
                        item.mPackageTitle = "CSFJ";
                        item.mPackageCategory = "scenery";
                        // No LUT list, and flagged for download, unlike the portrait built-ins
                        // above.
                        item.mPackageIdList = null;
                        item.mUriImage = Uri.parse("file:///android_asset/filter/chengshifengjing/180x220.png");
                        item.mNeedDownload = true;
                        item.mShowNew = false;

                        newItems.add(item);
                    }
                } else if ("food".equals(this.packageCategory)) {
                    /* Add Shiwu if missing */
                    if (-1 == getIndex(newItems, "shiwu")) {
                        FilterPreviewObject item = new FilterPreviewObject();
                        item.mPackageName = "shiwu";
                        item.mPackageTitle = "SW";
                        item.mPackageCategory = "food";
                        item.mPackageIdList = null;
                        item.mUriImage = Uri.parse("file:///android_asset/filter/shiwu/180x220.png");
                        item.mNeedDownload = true;
                        item.mShowNew = false;

                        newItems.add(item);
                    }
                }

                /* Add downloadable filter packages of the current category */
                if (null != this.folders && this.folders.length > 0) {
                    // Adds only complete folders of the current category whose name is not already
                    // present. Cursor rows and built-ins win over a folder with the same name, and
                    // a later folder repeating an earlier folder's name is dropped.
                    for (FilterFolder folder : this.folders) {
                        if (!TextUtils.isEmpty(folder.mPackageName)
                                && !TextUtils.isEmpty(folder.mPackageTitle)
                                && !TextUtils.isEmpty(folder.mPackageCategory)
                                && !TextUtils.isEmpty(folder.mUrlImage)
                                && this.packageCategory.equals(folder.mPackageCategory)
                                && -1 == getIndex(newItems, folder.mPackageName)) {
                            FilterPreviewObject item = new FilterPreviewObject();
                            item.mPackageName = folder.mPackageName;
                            item.mPackageTitle = folder.mPackageTitle;
                            item.mPackageCategory = folder.mPackageCategory;
                            item.mPackageIdList = folder.mPackageIdList;
                            item.mUriImage = Uri.parse(folder.mUrlImage);
                            // Folder entries always show the download icon.
                            item.mNeedDownload = true;
                            item.mShowNew = false;

                            newItems.add(item);
                        }
                    }
                }

                this.items.clear();
                this.items = newItems;
            }
        }
    }

    /**
     * Linear search that returns the first index whose package name equals the given one, or -1.
     * An empty list or an empty name returns -1 without scanning.
     */
    private static int getIndex(List<FilterPreviewObject> list, String packageName) {
        if (0 == list.size() || TextUtils.isEmpty(packageName)) {
            return -1;
        }

        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (packageName.equals(list.get(i).mPackageName)) {
                index = i;
                break;
            }
        }

        return index;
    }

}
