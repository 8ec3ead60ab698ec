/*
 * Turns a media-store image cursor into a three-column grid in which each list item is a row of
 * three cursor positions, with an optional camera tile first. changeCursor walks the whole cursor
 * once. In that walk it builds the rows for the selected folder and the folder list, made of an
 * "all" entry plus one entry per distinct parent directory, and then keeps the cursor for binding.
 * setSelectedFolder reruns that walk on the same cursor. Picked photo paths are kept in the order
 * they were picked, and each picked tile shows its 1-based pick number. getPath reads a path using
 * the same cursor positions that the rows store.
 */
package nono.camera.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import carbon.DisplayUtils;
import nono.camera.R;
import nono.camera.model.GalleryFolder;
import nono.camera.model.GalleryPhotoRowPositions;
import nono.camera.view.GalleryPhotoRowImage;

public final class GalleryPhotoAdapter extends BaseAdapter {

	private Context context;
	private String selectedFolder;
	private Cursor cursor;
	/**
	 * Index of the image file path column; changeCursor looks it up, and bindImage and getPath use
	 * it.
	 */
	private int dataColumn;
	private List<GalleryPhotoRowPositions> rows;
	private boolean showCamera;
	private List<GalleryFolder> folders;
	private ArrayList<String> selectedPaths;
	/**
	 * Padding applied around the camera icon tile, so the plus icon sits inset while photo tiles
	 * fill their cell.
	 */
	private int padding;

	public GalleryPhotoAdapter(Context context, boolean showCamera) {
		this.context = context;
		selectedFolder = null;
		cursor = null;
		this.showCamera = showCamera;
		dataColumn = 0;
		rows = new ArrayList<GalleryPhotoRowPositions>();
		folders = new ArrayList<GalleryFolder>();
		selectedPaths = new ArrayList<String>();
		padding = DisplayUtils.dpToPx(context, 24);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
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
					R.layout.activity_story_gallery_item, parent, false);
		}
		GalleryPhotoRowPositions row = (GalleryPhotoRowPositions) getItem(position);
		GalleryPhotoRowImage image0 = (GalleryPhotoRowImage) view
				.findViewById(R.id.activity_gallery_row_1);
		bindImage(this.cursor, row.mPosition0, image0);
		GalleryPhotoRowImage image1 = (GalleryPhotoRowImage) view
				.findViewById(R.id.activity_gallery_row_2);
		bindImage(this.cursor, row.mPosition1, image1);
		GalleryPhotoRowImage image2 = (GalleryPhotoRowImage) view
				.findViewById(R.id.activity_gallery_row_3);
		bindImage(this.cursor, row.mPosition2, image2);
		return view;
	}

	public void changeCursor(Cursor cursor) {
		// Every rebuild starts with the "all" folder, whose null path makes containsFolder skip it
		// and makes the folder adapter treat it as the no-filter entry.
		List<GalleryFolder> folders = new ArrayList<GalleryFolder>();
		GalleryFolder f = new GalleryFolder();
		f.mTitle = this.context
				.getString(nono.camera.R.string.activity_gallery_folder_all);
		f.mPath = null;
		f.mThumbnail = null;
		folders.add(f);
		if (cursor != null) {
			this.dataColumn = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			List<GalleryPhotoRowPositions> rows = new ArrayList<GalleryPhotoRowPositions>();
			// The walk always starts at the first row, because binding and getPath move the same
			// cursor before setSelectedFolder passes it back in.
			cursor.moveToFirst();
			// position counts every cursor row, including skipped ones, so stored positions stay
			// valid for moveToPosition; counter is the next free slot in the current row.
			int position = 0;
			int counter = 0;
			GalleryPhotoRowPositions data = null;
			// First slot holds the placeholder item (-2)
			if (this.showCamera) {
				data = new GalleryPhotoRowPositions();
				data.mPosition0 = GalleryPhotoRowPositions.PHOTO_POSITION_CAMERA;
				counter++;
			}
			while (!cursor.isAfterLast()) {
				String path = cursor.getString(this.dataColumn);
				// Check if empty path or not
				if (TextUtils.isEmpty(path)) {
					position++;
					cursor.moveToNext();
					f = null;
					continue;
				}
				// Initialize folder if empty.
				if (f != null) {
					// f is non-null only on the first pass, so the "all" folder takes the first
					// row's path as its thumbnail. If the first path is empty, f is cleared and
					// "all" gets no thumbnail.
					if (TextUtils.isEmpty(f.mThumbnail)) {
						f.mThumbnail = path;
					}
				}
				// Filter Folder
				File file = new File(path);
				File folder = file.getParentFile();
				String folderPath = folder.getAbsolutePath();
				// Each newly seen parent directory adds a folder titled with the directory name
				// and using this photo as its thumbnail, so folders are listed in the order they
				// are first seen.
				if (!containsFolder(folders, folderPath)) {
					f = new GalleryFolder();
					f.mTitle = folder.getName();
					f.mPath = folderPath;
					f.mThumbnail = path;
					folders.add(f);
				}
				// Select Specific Path
				boolean inSelection;
				// An empty selected folder keeps every photo in the grid; otherwise only photos
				// whose parent path exactly equals it are kept.
				if (TextUtils.isEmpty(this.selectedFolder)) {
					inSelection = true;
				} else {
					if (this.selectedFolder.equals(folderPath)) {
						inSelection = true;
					} else {
						inSelection = false;
					}
				}
				if (inSelection) {
					// Fill the three slots of the current row
					switch (counter) {
					// Example with the camera tile: counter starts at 1, so photos 0 and 1 fill
					// slots 1 and 2 and close the row [camera, 0, 1], and photo 2 then opens a new
					// row in slot 0.
					case 0:
						data = new GalleryPhotoRowPositions();
						data.mPosition0 = position;
						counter++;
						break;
					case 1:
						data.mPosition1 = position;
						counter++;
						break;
					case 2:
						data.mPosition2 = position;
						rows.add(data);
						data = null;
						counter = 0;
						break;
					default:
						break;
					}
				}
				position++;
				cursor.moveToNext();
				f = null;
			}
			// A partly filled last row is kept, so 7 matching photos without the camera give three
			// rows, and the camera alone with no photos still gives one row.
			if (data != null) {
				rows.add(data);
			}
			// The cursor, rows and folders are replaced only after the walk finishes, so they
			// always describe the same cursor.
			this.cursor = cursor;
			this.rows = rows;
			this.folders = folders;
			notifyDataSetChanged();
		} else {
			// Without a cursor, the grid holds only the camera row when it is enabled, and the
			// folder list holds only "all".
			List<GalleryPhotoRowPositions> rows;
			if (this.showCamera) {
				rows = new ArrayList<GalleryPhotoRowPositions>(1);
				GalleryPhotoRowPositions data = new GalleryPhotoRowPositions();
				data.mPosition0 = GalleryPhotoRowPositions.PHOTO_POSITION_CAMERA;
				rows.add(data);
			} else {
				rows = new ArrayList<GalleryPhotoRowPositions>();
			}
			this.cursor = null;
			this.rows = rows;
			this.folders = folders;
			notifyDataSetChanged();
		}
		notifyDataSetChanged();
	}

	private void bindImage(Cursor c, int position, GalleryPhotoRowImage to) {
		if (position == GalleryPhotoRowPositions.PHOTO_POSITION_EMPTY) {
			to.setVisibility(View.INVISIBLE);
			to.clearNumber();
		} else {
			to.setVisibility(View.VISIBLE);
			if (position == GalleryPhotoRowPositions.PHOTO_POSITION_CAMERA) {
				to.setPadding(this.padding, this.padding, this.padding,
						this.padding);
				to.setImageResource(nono.camera.R.drawable.icon_plus);
				to.setScaleType(ImageView.ScaleType.FIT_CENTER);
				to.clearNumber();
			} else {
				to.setPadding(0, 0, 0, 0);
				// Moves the shared cursor, so any code that reads the cursor must position it
				// first, as getPath does.
				c.moveToPosition(position);
				String path = c.getString(this.dataColumn);
				Glide.with(this.context).load(new File(path))
						.centerCrop().crossFade().into(to);
				if (this.selectedPaths.contains(path)) {
					int number = this.selectedPaths.indexOf(path);
					// Shows the path's index in pick order plus one, so the first picked photo
					// shows 1.
					to.setNumber(number + 1);
				} else {
					to.clearNumber();
				}
			}
		}
	}

	/**
	 * True only when a folder with this exact path is already listed. Entries with an empty path,
	 * such as "all", never match, and an empty folderPath never matches.
	 */
	private static boolean containsFolder(List<GalleryFolder> folders,
			String folderPath) {
		boolean found;
		if (folders.size() == 0) {
			found = false;
		} else if (TextUtils.isEmpty(folderPath)) {
			found = false;
		} else {
			found = false;
			for (GalleryFolder f : folders) {
				if (TextUtils.isEmpty(f.mPath)) {
					continue;
				}
				if (f.mPath.equals(folderPath)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	public List<GalleryFolder> getFolders() {
		// Returns copies, so callers can edit the entries without changing the adapter's folder
		// list.
		List<GalleryFolder> folders = new ArrayList<GalleryFolder>();
		for (GalleryFolder f : this.folders) {
			GalleryFolder copy = new GalleryFolder();
			copy.mTitle = f.mTitle;
			copy.mPath = f.mPath;
			copy.mThumbnail = f.mThumbnail;
			folders.add(copy);
		}
		return folders;
	}

	public String getSelectedFolder() {
		return this.selectedFolder;
	}

	public String getFolderTitle() {
		String title = this.context
				.getString(nono.camera.R.string.activity_gallery_folder_all);
		if (!TextUtils.isEmpty(this.selectedFolder)) {
			// The title is the folder's last path segment; a selected path ending in /Camera gives
			// "Camera".
			title = new File(this.selectedFolder).getName();
		}
		return title;
	}

	/**
	 * position is a cursor position as stored in the rows, not a list index; without a cursor the
	 * result is null.
	 */
	public String getPath(int position) {
		String path = null;
		if (this.cursor != null) {
			this.cursor.moveToPosition(position);
			path = this.cursor.getString(this.dataColumn);
		}
		return path;
	}

	public void setSelectedFolder(String folder) {
		this.selectedFolder = folder;
		// Rebuilds the rows and folders from the current cursor under the new filter, while
		// keeping the picked paths.
		changeCursor(this.cursor);
	}

	public void selectPath(String path) {
		// Empty and duplicate paths are ignored, so each path appears once. Deselecting a path
		// shifts the pick numbers of all later paths down by one.
		if (!TextUtils.isEmpty(path) && !this.selectedPaths.contains(path)) {
			this.selectedPaths.add(path);
			notifyDataSetChanged();
		}
	}

	public void deselectPath(String path) {
		if (!TextUtils.isEmpty(path) && this.selectedPaths.contains(path)) {
			this.selectedPaths.remove(path);
			notifyDataSetChanged();
		}
	}

	public boolean isSelected(String path) {
		return (!TextUtils.isEmpty(path) && this.selectedPaths.contains(path));
	}

	public boolean canSelectMore() {
		// Allows at most nine picks; selectPath does not apply this limit itself.
		return (this.selectedPaths.size() < 9);
	}

	public ArrayList<String> getSelectedPaths() {
		// Returns the adapter's own list, so changes made by the caller affect selection state and
		// numbering here.
		return this.selectedPaths;
	}
}
