package nono.camera.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.model.FontLocalObject;
import nono.camera.storage.StorageRegistry;

public final class FontAdapter extends BaseAdapter {

	private Context context;
	private List<FontLocalObject> fonts;
	private Cursor cursor;
	private View.OnClickListener clickListener;

	public FontAdapter(Context context) {
		this.context = context;
		cursor = null;
		clickListener = null;
		// Every bundled entry uses type 0, which getView loads from assets and shows without a
		// remove button; the capacity of 14 matches the entries added below.
		fonts = new ArrayList<FontLocalObject>(14);
		fonts.add(new FontLocalObject(
				"roboto_medium",
				"ROBOTO",
				"icon.png",
				"roboto_medium.ttf",
				0));
		fonts.add(new FontLocalObject(
				"osp_din",
				"OSP DIN",
				"icon.png",
				"osp_din.ttf",
				0));
		fonts.add(new FontLocalObject(
				"serreriasobria",
				"SERRERIASOBRIA",
				"icon.png",
				"serreriasobria.otf",
				0));
		fonts.add(new FontLocalObject(
				"chunkfive",
				"CHUNKFIVE",
				"icon.png",
				"chunkfive.otf",
				0));
		fonts.add(new FontLocalObject(
				"chubsy",
				"CHUBSY",
				"icon.png",
				"chubsy.ttf",
				0));
		fonts.add(new FontLocalObject(
				"howser",
				"HOWSER",
				"icon.png",
				"howser.ttf",
				0));
		fonts.add(new FontLocalObject(
				"pressstart2p",
				"PRESSSTART2P",
				"icon.png",
				"pressstart2p.ttf",
				0));
		fonts.add(new FontLocalObject(
				"code",
				"CODE",
				"icon.png",
				"code.otf",
				0));
		fonts.add(new FontLocalObject(
				"she_stole_the_night",
				"SHE STOLE THE NIGHT",
				"icon.png",
				"she_stole_the_night.ttf",
				0));
		fonts.add(new FontLocalObject(
				"strato_linked",
				"STRATO LINKED",
				"icon.png",
				"strato_linked.ttf",
				0));
		fonts.add(new FontLocalObject(
				"oh_photo_shoot",
				"OH PHOTO SHOOT",
				"icon.png",
				"oh_photo_shoot.ttf",
				0));
		fonts.add(new FontLocalObject(
				"gooddog",
				"GOODDOG",
				"icon.png",
				"gooddog.otf",
				0));
		fonts.add(new FontLocalObject(
				"fifteen_okay_regular",
				"FIFTEEN OKAY",
				"icon.png",
				"fifteen_okay_regular.ttf",
				0));
		fonts.add(new FontLocalObject(
				"akronim_regular",
				"AKRONIM",
				"icon.png",
				"akronim_regular.ttf",
				0));
	}

	@Override
	public int getCount() {
		// Downloaded rows come first: with a 3-row cursor, positions 0 to 2 are cursor rows and
		// positions 3 to 16 are the fourteen bundled fonts.
		return cursor == null ? fonts.size() : cursor.getCount() + fonts.size();
	}

	@Override
	public Object getItem(int position) {
		if (cursor == null) {
			return fonts.get(position);
		}
		Object object;
		if (position < cursor.getCount()) {
			// Seek Position
			cursor.moveToPosition(position);
			// Cursor columns 1 to 4 fill the object, and type 1 marks it as downloaded, so getView
			// loads it from storage and shows the remove button.
			object = new FontLocalObject(cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), 1);
		} else {
			// Shifts past the cursor rows into the bundled list; with 3 cursor rows, position 5
			// becomes bundled index 2.
			position = position - cursor.getCount();
			object = fonts.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_main_left_drawer_font_item, parent, false);
		}
		FontLocalObject f = (FontLocalObject) getItem(position);
		TextView category = (TextView) view
				.findViewById(R.id.activity_main_drawer_font_item_category);
		// The online header appears only at position 0, and only when downloaded fonts exist. The
		// local header appears on the first bundled row, which is the position equal to the cursor
		// count, or position 0 when the cursor is null or empty.
		boolean online = cursor != null && cursor.getCount() != 0
				&& position == 0;
		boolean local = (cursor != null && cursor.getCount() != 0) ? position == cursor
				.getCount() : position == 0;
		if (online) {
			category.setVisibility(View.VISIBLE);
			category.setText(nono.camera.R.string.activity_font_section_online);
		} else if (local) {
			category.setVisibility(View.VISIBLE);
			category.setText(nono.camera.R.string.activity_font_section_locale);
		} else {
			category.setVisibility(View.GONE);
		}
		TextView title = (TextView) view
				.findViewById(R.id.activity_main_drawer_font_item_title);
		title.setText(f.mPackageTitle);
		// Create Font instance.
		Typeface typeface = null;
		// If loading throws, typeface stays null and the sample's current typeface is left
		// unchanged.
		if (f.mType == 1) {
			// For online types
			String fontPath = StorageRegistry.getFont(this.context).resolvePath(
					f.mPackageName, f.mFontFile);
			try {
				typeface = Typeface.createFromFile(fontPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// For local types
			try {
				String fontPath = String.format("font/%s/%s", f.mPackageName,
						f.mFontFile);
				typeface = Typeface.createFromAsset(this.context.getAssets(),
						fontPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		TextView sample = (TextView) view
				.findViewById(R.id.activity_main_drawer_font_item_sample);
		if (typeface != null) {
			sample.setTypeface(typeface);
		}
		ImageView remover = (ImageView) view
				.findViewById(R.id.activity_main_drawer_font_item_remover);
		// The listener and tag are reset for bundled rows because rows are recycled. Otherwise a
		// row reused from a downloaded font would keep its remove handler and package tag.
		if (f.mType == 1) {
			remover.setVisibility(View.VISIBLE);
			remover.setOnClickListener(clickListener);
			remover.setTag(f.mPackageName);
		} else {
			remover.setVisibility(View.INVISIBLE);
			remover.setOnClickListener(null);
			remover.setTag(null);
		}
		return view;
	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	/**
	 * The listener is read each time a downloaded row is bound, so only rows bound after this call
	 * use it.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
