/*
 * Lists gallery folders, each showing its title, a Glide-loaded thumbnail when one is set, and a
 * background colour that marks the selected folder. setFolders replaces the folder list and the
 * selected path together and then refreshes. A folder with an empty path matches an empty
 * selection, which is how the unfiltered "all" entry is highlighted.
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

import java.io.File;
import java.util.List;

import nono.camera.R;
import nono.camera.model.GalleryFolder;

public final class GalleryFolderAdapter extends BaseAdapter {

	private Context context;
	private List<GalleryFolder> folders;
	private String selectedPath;
	private int normalColor;
	private int selectedColor;

	public GalleryFolderAdapter(Context context) {
		this.context = context;
		folders = null;
		selectedPath = null;
		Resources r = context.getResources();
		normalColor = r.getColor(nono.camera.R.color.common_primary2);
		selectedColor = r.getColor(nono.camera.R.color.common_white);
	}

	@Override
	public int getCount() {
		return folders == null ? 0 : folders.size();
	}

	@Override
	public Object getItem(int position) {
		// With no folders, getCount is 0, so the list never requests a position here.
		return folders == null ? null : folders.get(position);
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
					R.layout.activity_story_gallery_item_folder, parent, false);
		}
		GalleryFolder folder = (GalleryFolder) getItem(position);
		TextView title = (TextView) view
				.findViewById(R.id.activity_story_gallery_item_folder_title);
		title.setText(folder.mTitle);
		// When a folder has no thumbnail, the image view is not touched, so a recycled row keeps
		// whatever image it last showed.
		if (!TextUtils.isEmpty(folder.mThumbnail)) {
			ImageView iv = (ImageView) view
					.findViewById(R.id.activity_story_gallery_item_folder_thumbnail);
			Glide.with(this.context)
					.load(new File(folder.mThumbnail)).centerCrop().crossFade().into(iv);
		}
		if (isSelected(folder.mPath)) {
			view.setBackgroundColor(this.selectedColor);
		} else {
			view.setBackgroundColor(this.normalColor);
		}
		return view;
	}

	public void setFolders(List<GalleryFolder> folders, String selectedPath) {
		this.folders = folders;
		this.selectedPath = selectedPath;
		notifyDataSetChanged();
	}

	/**
	 * An empty selection matches only folders with an empty path; otherwise the paths must be
	 * exactly equal. For example, a null selection and a null folder path give true, while a null
	 * selection and "/sdcard/DCIM" give false.
	 */
	public boolean isSelected(String folderPath) {
		return TextUtils.isEmpty(this.selectedPath) ? TextUtils
				.isEmpty(folderPath) : this.selectedPath.equals(folderPath);
	}
}
