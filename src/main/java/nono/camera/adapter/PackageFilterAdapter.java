/*
 * Shows a growing list of filter packages as grid cells, each with a 540x320 feature image, a
 * title and an installed mark. addPackages appends a batch and refreshes the grid. Entries
 * accumulate across calls, and nothing in this adapter removes or replaces them.
 */
package nono.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nono.camera.R;
import nono.camera.application.DisplayConfig;
import nono.camera.model.PackageFilter;

public final class PackageFilterAdapter extends BaseAdapter {

    private Context context;

    /**
     * Append-only: a package added twice appears twice.
     */
    private List<PackageFilter> packages;

    private int itemHeight;

    public PackageFilterAdapter(Context context) {
        this.context = context;
        this.packages = new ArrayList<>();
        // Cell height keeps the 540:320 ratio at screen width. A 720 px wide screen gives 426.67,
        // truncated to 426 px.
        this.itemHeight = (int) (DisplayConfig.screenWidth * 320.0f / 540.0f);
    }

    @Override
    public int getCount() {
        return this.packages.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return this.packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.grid_item_package_filter, parent, false);

            FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_package_filter);
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            if (containerParams != null) {
                containerParams.height = this.itemHeight;
                container.setLayoutParams(containerParams);
            }
        }

        PackageFilter packageFilter = (PackageFilter) getItem(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_package_filter);
        // mFeatureImage540x320 is handed to Glide as is. Glide loads it asynchronously and crops
        // it to fill the fixed-height cell.
        Glide.with(this.context)
                .load(packageFilter.mFeatureImage540x320)
                .centerCrop()
                .crossFade()
                .into(imageView);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_package_filter_title);
        tvTitle.setText(packageFilter.mPackageTitle);

        ImageView ivDownloaded = (ImageView) view.findViewById(R.id.iv_package_filter_downloaded);
        // Visibility is set on every bind so a reused cell does not keep another package's mark.
        ivDownloaded.setVisibility(packageFilter.mInstalled ? View.VISIBLE : View.GONE);

        return view;
    }

    public void addPackages(PackageFilter[] packageFilters) {
        // Batch order is kept, after any existing entries. A null array makes Collections.addAll
        // throw NullPointerException.
        Collections.addAll(this.packages, packageFilters);
        notifyDataSetChanged();
    }

}
