/*
 * Lists local sticker packages as a mix of three row kinds: package titles, rows of sticker
 * previews and mint rows with a bitmap icon. The rows come from loaderData.mList. expandTitle and
 * collapseTitle rebuild that list, splitting a package's previews into fixed-size rows or merging
 * them into one collapsed preview row. A collapsed row shows at most four previews and is not
 * clickable. bindSticker loads each preview image and records, in viewUris, the file each image
 * view stands for, so getUriForView can answer for a clicked view. setLoaderData swaps the data
 * and clears that map.
 */
package nono.camera.adapter;

import android.content.Context;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import nono.camera.R;
import nono.camera.model.StickerLocalLoaderData;
import nono.camera.model.StickerLocalMint;
import nono.camera.model.StickerLocalObject;
import nono.camera.model.StickerLocalStickers;
import nono.camera.model.StickerLocalTitle;
import nono.camera.storage.StickerDir;
import nono.camera.storage.StorageRegistry;

public final class StickerLocalAdapter extends BaseAdapter
{
    private View.OnClickListener clickListener;

    private Context context;
    private StickerLocalLoaderData loaderData;
    /**
     * Maps each bound preview view to its chosen file uri. Weak keys let entries go once their
     * views are discarded, and rebinding a recycled view overwrites its entry.
     */
    private WeakHashMap<ImageView, Uri> viewUris;

    public StickerLocalAdapter(Context context)
    {
        this.context = context;
        this.viewUris = new WeakHashMap<ImageView, Uri>();
    }

    /**
     * There are three layouts: 0 for title, 1 for sticker row, 2 for mint. Any other object type
     * also falls back to 0.
     */
    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType = 0;
        StickerLocalObject object = (StickerLocalObject) getItem(position);
        if (object instanceof StickerLocalTitle) {
            viewType = 0;
        } else if (object instanceof StickerLocalStickers) {
            viewType = 1;
        } else if (object instanceof StickerLocalMint) {
            viewType = 2;
        }
        return viewType;
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount()
    {
        // No loader data or no list means an empty view.
        return ((this.loaderData != null) && (this.loaderData.mList != null) ? this.loaderData.mList.size() : 0);
    }

    @Override
    public Object getItem(int position)
    {
        return ((this.loaderData != null) && (this.loaderData.mList != null) ? this.loaderData.mList.get(position) : null);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each case inflates its own layout only when convertView is null; the view type keeps
        // recycled views matched to their layout.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.view_sticker_local_title, parent, false);
                }

                StickerLocalTitle title = (StickerLocalTitle) getItem(position);

                TextView titleTextView = (TextView) convertView.findViewById(R.id.sticker_local_title_text);
                titleTextView.setText(title.mPackageTitle);
                // The bottom compound drawable shows the collapse icon when the title is expanded
                // and the expand icon when it is not.
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    title.mExpanded ? R.drawable.pic_ic_collapse : R.drawable.pic_ic_expand);

                ImageView titleImageView = (ImageView) convertView.findViewById(R.id.sticker_local_title_image);
                // The package name tag lets a click on the title image identify which package to
                // expand or collapse.
                titleImageView.setTag(title.mPackageName);
                titleImageView.setOnClickListener(this.clickListener);
                break;
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.view_sticker_local_stickers, parent, false);
                }

                StickerLocalStickers stickers = (StickerLocalStickers) getItem(position);
                ImageView stickersImageView = (ImageView) convertView.findViewById(R.id.sticker_local_stickers_extension);
                // A sticker row right below a collapsed title is its preview row and is not clickable.
                StickerLocalObject previous = (StickerLocalObject) getItem(position - 1);
                // A row is the collapsed preview row only when the object just above it is a title
                // that is not expanded.
                boolean shouldCollapse = false;
                if (previous instanceof StickerLocalTitle) {
                    shouldCollapse = !((StickerLocalTitle) previous).mExpanded;
                }
                // Resource 0 clears the image, so the extension icon appears only on collapsed
                // preview rows.
                stickersImageView.setImageResource(shouldCollapse ? R.drawable.pic_ic_sticker_local_stickers : 0);

                // Each of the four slots takes the array entry at its index, or null past the end,
                // and bindSticker hides a null slot.
                String previewName = (stickers.mStickerPreviewArray.length > 0)
                    ? stickers.mStickerPreviewArray[0] : null;
                stickersImageView = (ImageView) convertView.findViewById(R.id.sticker_local_stickers_preview1);
                // Previews are clickable only when the row is not the collapsed preview row.
                bindSticker(stickersImageView, stickers.mPackageName, previewName, !shouldCollapse);

                previewName = (1 < stickers.mStickerPreviewArray.length)
                    ? stickers.mStickerPreviewArray[1] : null;
                stickersImageView = (ImageView) convertView.findViewById(R.id.sticker_local_stickers_preview2);
                bindSticker(stickersImageView, stickers.mPackageName, previewName, !shouldCollapse);

                previewName = (2 < stickers.mStickerPreviewArray.length)
                    ? stickers.mStickerPreviewArray[2] : null;
                stickersImageView = (ImageView) convertView.findViewById(R.id.sticker_local_stickers_preview3);
                bindSticker(stickersImageView, stickers.mPackageName, previewName, !shouldCollapse);

                previewName = (3 < stickers.mStickerPreviewArray.length)
                    ? stickers.mStickerPreviewArray[3] : null;
                stickersImageView = (ImageView) convertView.findViewById(R.id.sticker_local_stickers_preview4);
                bindSticker(stickersImageView, stickers.mPackageName, previewName, !shouldCollapse);
                break;
            case 2:
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.view_sticker_local_mint, parent, false);
                }

                StickerLocalMint mint = (StickerLocalMint) getItem(position);

                ImageView mintImageView = (ImageView) convertView.findViewById(R.id.sticker_local_mint_image);
                mintImageView.setImageBitmap(mint.mIcon);
                break;
            default:
                // getItemViewType only returns 0 to 2, so this branch is not reached.
                convertView = null;
                break;
        }

        return convertView;
    }

    /**
     * An empty preview name hides the view and strips its listener and clickability. Otherwise it
     * loads a preview image and records a uri for the view.
     */
    private void bindSticker(ImageView view, String packageName, String previewName, boolean clickable)
    {
        StickerDir stickerDir = StorageRegistry.getSticker(this.context);
        // Each package keeps its previews in a "preview" subdirectory and its data in a "data"
        // subdirectory.
        String previewPath = stickerDir.resolvePath(packageName + File.separator + "preview");
        String dataPath = stickerDir.resolvePath(packageName + File.separator + "data");

        if (TextUtils.isEmpty(previewName)) {
            view.setImageDrawable(null);
            view.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            view.setVisibility(View.VISIBLE);

            // The image shown comes from preview/<name>.png, or from data/<name>.png when no
            // preview png exists.
            File previewFile = new File(previewPath + File.separator + previewName + ".png");
            if (!previewFile.exists()) {
                previewFile = new File(dataPath + File.separator + previewName + ".png");
            }
            Glide.with(this.context).load(previewFile).fitCenter().crossFade().into(view);

            // The remembered uri prefers the .es data file, then the data png, then the preview file.
            File dataFile = new File(dataPath + File.separator + previewName + ".es");
            if (!dataFile.exists()) {
                dataFile = new File(dataPath + File.separator + previewName + ".png");
                if (dataFile.exists()) {
                    previewFile = dataFile;
                }
            } else {
                previewFile = dataFile;
            }
            // The uri recorded is data/<name>.es if it exists, else data/<name>.png if it exists,
            // else the preview file chosen above.
            this.viewUris.put(view, Uri.fromFile(previewFile));

            view.setOnClickListener(clickable ? this.clickListener : null);
            view.setClickable(clickable);
        }
    }

    /**
     * The uri map is cleared because its entries describe the old data.
     */
    public void setLoaderData(StickerLocalLoaderData data)
    {
        this.loaderData = data;
        this.viewUris.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the title itself when given a title. Otherwise it returns the first title with the
     * same package name, or null if there is none or no data.
     */
    public StickerLocalTitle findTitleFor(StickerLocalObject object)
    {
        StickerLocalTitle title = null;

        do {
            if (object == null) {
                break;
            }

            if ((this.loaderData == null) || (this.loaderData.mList == null)) {
                break;
            }

            if (object instanceof StickerLocalTitle) {
                title = (StickerLocalTitle) object;
                break;
            } else {
                for (StickerLocalObject candidate : this.loaderData.mList) {
                    if ((candidate instanceof StickerLocalTitle) && candidate.mPackageName.contentEquals(object.mPackageName)) {
                        title = (StickerLocalTitle) candidate;
                        break;
                    }
                }
            }
        } while (false);

        return title;
    }

    /**
     * Only an expandable, currently collapsed title in loaded data is expanded. In any other case
     * the list is left untouched.
     */
    public void expandTitle(StickerLocalTitle title)
    {
        do {
            if ((this.loaderData == null) || (this.loaderData.mList == null)) {
                break;
            }

            if ((title == null) || !title.mExpandable) {
                break;
            }

            if (title.mExpanded) {
                break;
            }

            // Split the package's stickers into rows of four.
            List<StickerLocalObject> newList = new ArrayList<StickerLocalObject>();
            // Objects of other packages are copied in their original order. The title is marked
            // expanded in place, and each sticker row of the package is replaced by fixed-size
            // rows.
            for (StickerLocalObject object : this.loaderData.mList) {
                if (object.mPackageName.contentEquals(title.mPackageName)) {
                    if (object instanceof StickerLocalTitle) {
                        ((StickerLocalTitle) object).mExpanded = true;
                        newList.add(object);
                    } else if (object instanceof StickerLocalStickers) {
                        StickerLocalStickers stickers = (StickerLocalStickers) object;
                        // Each pass fills one new row of up to MAX_STICKER_PER_ROW previews. With
                        // a limit of 4 and 10 previews, this gives rows of 4, 4 and 2.
                        for (int i = 0; i < stickers.mStickerPreviewArray.length; ) {
                            StickerLocalStickers newStickers = new StickerLocalStickers();
                            newStickers.mPackageName = stickers.mPackageName;
                            // The array always has the full row length, so a short last row keeps
                            // null slots, which bindSticker hides.
                            newStickers.mStickerPreviewArray = new String[StickerLocalStickers.MAX_STICKER_PER_ROW];

                            for (int j = 0; (j < StickerLocalStickers.MAX_STICKER_PER_ROW) && (i < stickers.mStickerPreviewArray.length); j++, i++) {
                                newStickers.mStickerPreviewArray[j] = stickers.mStickerPreviewArray[i];
                            }

                            newList.add(newStickers);
                        }
                    }
                } else {
                    newList.add(object);
                }
            }

            // The list is replaced with a new one, and the redraw shows the new rows.
            this.loaderData.mList = newList;
            notifyDataSetChanged();
        } while (false);
    }

    /**
     * Only an expandable, currently expanded title in loaded data is collapsed. In any other case
     * nothing changes.
     */
    public void collapseTitle(StickerLocalTitle title)
    {
        do {
            if ((this.loaderData == null) || (this.loaderData.mList == null)) {
                break;
            }

            if ((title == null) || !title.mExpandable) {
                break;
            }

            if (!title.mExpanded) {
                break;
            }

            // Merge all of the package's sticker rows into a single row.
            List<StickerLocalObject> newList = new ArrayList<StickerLocalObject>();
            // One merged row is created at the position of the package's first sticker row, and
            // later rows of the package are dropped.
            StickerLocalStickers stickers = null;
            List<String> previewImages = new ArrayList<String>();
            for (StickerLocalObject object : this.loaderData.mList) {
                if (object.mPackageName.contentEquals(title.mPackageName)) {
                    if (object instanceof StickerLocalTitle) {
                        ((StickerLocalTitle) object).mExpanded = false;
                        newList.add(object);
                    } else if (object instanceof StickerLocalStickers) {
                        StickerLocalStickers row = (StickerLocalStickers) object;

                        if (stickers == null) {
                            stickers = new StickerLocalStickers();
                            stickers.mPackageName = row.mPackageName;
                            stickers.mStickerPreviewArray = new String[StickerLocalStickers.MAX_STICKER_PER_ROW];
                            newList.add(stickers);
                        }

                        // Every row's array is appended in order, including the null padding slots
                        // from expanded rows.
                        previewImages.addAll(Arrays.asList(row.mStickerPreviewArray));
                    }
                } else {
                    newList.add(object);
                }
            }

            // If there were sticker rows, the merged row takes the full concatenated array, and
            // getView displays only its first four entries. A package with no sticker rows only
            // gets its title's flag cleared.
            if ((stickers != null) && (previewImages.size() > 0)) {
                stickers.mStickerPreviewArray = previewImages.toArray(new String[previewImages.size()]);
            }

            this.loaderData.mList = newList;
            notifyDataSetChanged();
        } while (false);
    }

    /**
     * Lists, in list order, the package names of titles that are both expandable and expanded. The
     * list is empty when there is no data.
     */
    public List<String> getExpandedPackageNames()
    {
        List<String> packageNames = new ArrayList<String>();
        if ((this.loaderData != null) && (this.loaderData.mList != null)) {
            StickerLocalTitle title;
            for (StickerLocalObject object : this.loaderData.mList) {
                if (object instanceof StickerLocalTitle) {
                    title = (StickerLocalTitle) object;
                    if (title.mExpandable && title.mExpanded) {
                        packageNames.add(title.mPackageName);
                    }
                }
            }
        }

        return packageNames;
    }

    /**
     * Returns the uri recorded by the last bindSticker for this view, or null if the view was
     * never bound with a preview since the last setLoaderData.
     */
    public Uri getUriForView(ImageView view)
    {
        return ((this.viewUris != null) && this.viewUris.containsKey(view) ? this.viewUris.get(view) : null);
    }

    /**
     * Returns the title text of the first title row with this package name. It returns null for an
     * empty name, no data or no match.
     */
    public String getPackageTitle(String packageName)
    {
        String title = null;
        if ((this.loaderData != null) && (this.loaderData.mList != null) && !TextUtils.isEmpty(packageName)) {
            for (StickerLocalObject object : this.loaderData.mList) {
                if ((object instanceof StickerLocalTitle)
                        && ((StickerLocalTitle) object).mPackageName.contentEquals(packageName)) {
                    title = ((StickerLocalTitle) object).mPackageTitle;
                    break;
                }
            }
        }
        return title;
    }
}
