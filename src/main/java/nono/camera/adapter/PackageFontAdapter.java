/*
 * Lists downloadable font packages as tiles, each with a Glide-loaded feature image, the package
 * title, and either an add label or an installed mark depending on the package's installed flag.
 * Tile height is derived from the screen width, and addFonts appends packages and refreshes the
 * list.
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
import nono.camera.model.PackageFont;

public final class PackageFontAdapter extends BaseAdapter {

	private Context context;
	private int thumbnailHeight;
	private List<PackageFont> fonts;

	public PackageFontAdapter(Context context) {
		this.context = context;
		fonts = new ArrayList<PackageFont>();
		// Keeps the feature image's 540 by 240 proportion across the full screen width; for
		// example, a screen 1080 pixels wide gives 1080 × 240 / 540 = 480 pixels.
		thumbnailHeight = (int) (DisplayConfig.screenWidth * 240.0f / 540.0f);
	}

	@Override
	public int getCount() {
		return this.fonts.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.activity_main_left_drawer_font_store_item, parent,
					false);
			// The height is set only on first inflation, since recycled rows already have it; if
			// the container has no layout params, its inflated height is kept.
			FrameLayout container = (FrameLayout) view
					.findViewById(R.id.activity_main_drawer_font_add_item_container);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
			if (lp != null) {
				lp.height = this.thumbnailHeight;
				container.setLayoutParams(lp);
			}
		}
		PackageFont font = (PackageFont) getItem(position);
		ImageView thumbnail = (ImageView) view
				.findViewById(R.id.activity_main_drawer_font_add_item_thumbnail);
		Glide.with(this.context).load(font.mFeatureImage540x240).placeholder(R.drawable.font_thumb_placeholder)
				.centerCrop().crossFade().into(thumbnail);
		TextView description = (TextView) view
				.findViewById(R.id.activity_main_drawer_font_add_item_description);
		description.setText(font.mPackageTitle);
		TextView add = (TextView) view
				.findViewById(R.id.activity_main_drawer_font_add_item_add);
		ImageView installed = (ImageView) view
				.findViewById(R.id.activity_main_drawer_font_add_item_installed);
		// Exactly one of the add label and the installed mark is visible, depending on the
		// installed flag.
		add.setVisibility(font.mInstalled ? View.GONE : View.VISIBLE);
		installed.setVisibility(font.mInstalled ? View.VISIBLE : View.GONE);
		return view;
	}

	public void addFonts(PackageFont[] fonts) {
		// Appends rather than replaces, so adding the same packages twice lists them twice.
		Collections.addAll(this.fonts, fonts);
		notifyDataSetChanged();
	}
}
