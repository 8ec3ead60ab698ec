/*
 * Shows one grid cell per row of a filter-package cursor. Each cell has the package's 540x320
 * cover from filter storage, its title, and an action button. setCursor swaps the cursor and
 * refreshes the grid. setClickListener supplies one listener shared by all buttons, which tell
 * packages apart by the view tag holding the package name.
 */
package nono.camera.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import nono.camera.R;
import nono.camera.application.DisplayConfig;
import nono.camera.storage.FilterDir;
import nono.camera.storage.StorageRegistry;

public final class PackageCursorAdapter extends BaseAdapter {

    private Context context;

    /**
     * Rows are read by column index: 1 is the package name and 2 its title.
     */
    private Cursor cursor;

    private View.OnClickListener clickListener;

    private int itemHeight;

    public PackageCursorAdapter(Context context) {
        this.context = context;
        this.cursor = null;
        this.clickListener = null;
        // Cell height keeps the 540:320 cover ratio at full screen width. A 1080 px wide screen
        // gives 640 px.
        this.itemHeight = (int) (DisplayConfig.screenWidth * 320.0f / 540.0f);
    }

    @Override
    public int getCount() {
        // A null cursor means an empty grid.
        return null != this.cursor ? this.cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != this.cursor) {
            // Returns the shared cursor moved to the position, not a copy of the row. Its values
            // must be read before anything else moves it.
            this.cursor.moveToPosition(position);
        }

        return this.cursor;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.grid_item_package_update, parent, false);

            // The height is set only when a cell is inflated; recycled cells keep the height they
            // already have.
            FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_package_update);
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            if (containerParams != null) {
                containerParams.height = this.itemHeight;
                container.setLayoutParams(containerParams);
            }
        }

        Cursor cursor = (Cursor) getItem(position);
        String packageName = cursor.getString(1);
        String packageTitle = cursor.getString(2);

        FilterDir filterDir = StorageRegistry.getFilter(this.context);
        String imagePath = filterDir.resolvePath(packageName, "540x320.png");
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_package_update);
        Glide.with(this.context)
                .load(new File(imagePath))
                .centerCrop()
                .crossFade()
                .into(imageView);

        TextView tvPackageTitle = (TextView) view.findViewById(R.id.tv_package_update_title);
        tvPackageTitle.setText(packageTitle);

        ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_package_update_action);
        // The listener and tag are reset on every bind, so a recycled button always refers to the
        // package now shown. A listener set later reaches a cell only when that cell is next
        // bound.
        ivUpdate.setOnClickListener(this.clickListener);
        ivUpdate.setTag(packageName);

        return view;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
