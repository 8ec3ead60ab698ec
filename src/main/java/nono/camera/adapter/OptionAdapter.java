/*
 * Shows a list of labels loaded from a string array chosen by a type code, with up to two action
 * buttons per row that report clicks to one shared listener. Each action's tag holds the row
 * position, so the listener can tell which label was acted on. With showActions set, only a delete
 * action is visible; otherwise copy and edit actions are shown.
 */
package nono.camera.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nono.camera.R;

public final class OptionAdapter extends BaseAdapter {

	private Context context;
	private boolean showActions;
	private String[] labels;
	private View.OnClickListener clickListener;

	public OptionAdapter(Context context, int type, boolean showActions) {
		this.context = context;
		this.showActions = showActions;
		Resources r = context.getResources();
		// Types 2 to 7 each select a specific array; any other value, such as 0 or 1, falls back
		// to the locale options.
		switch (type) {
		case 2:
			this.labels = r.getStringArray(R.array.image_effect_options);
			break;
		case 3:
			this.labels = r.getStringArray(R.array.favorite_categories_options);
			break;
		case 4:
			this.labels = r.getStringArray(R.array.stamp_options);
			break;
		case 5:
			this.labels = r.getStringArray(R.array.selfie_advanced_option_texts);
			break;
		case 6:
			this.labels = r.getStringArray(R.array.selfie_category_option_texts);
			break;
		case 7:
			this.labels = r.getStringArray(R.array.selfie_style_option_texts);
			break;
		default:
			this.labels = r.getStringArray(R.array.locale_options);
			break;
		}
	}

	@Override
	public int getCount() {
		return this.labels.length;
	}

	@Override
	public Object getItem(int position) {
		return this.labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Actions are set up only when a row is first inflated, so setClickListener has to be
			// called before rows are created; recycled rows keep the listener they were built
			// with.
			view = LayoutInflater.from(this.context).inflate(
					R.layout.activity_main_left_drawer_option_item, parent,
					false);
			if (this.showActions) {
				TextView action1 = (TextView) view
						.findViewById(R.id.activity_main_drawer_option_item_action1);
				// The first action stays in the layout but is hidden and has no listener, leaving
				// delete as the only clickable action.
				action1.setVisibility(View.INVISIBLE);
				action1.setOnClickListener(null);
				TextView action2 = (TextView) view
						.findViewById(R.id.activity_main_drawer_option_item_action2);
				action2.setVisibility(View.VISIBLE);
				action2.setText(nono.camera.R.string.activity_option_delete);
				action2.setOnClickListener(this.clickListener);
			} else {
				TextView action1 = (TextView) view
						.findViewById(R.id.activity_main_drawer_option_item_action1);
				action1.setVisibility(View.VISIBLE);
				action1.setText(nono.camera.R.string.activity_option_copy);
				action1.setOnClickListener(this.clickListener);
				TextView action2 = (TextView) view
						.findViewById(R.id.activity_main_drawer_option_item_action2);
				action2.setVisibility(View.VISIBLE);
				action2.setText(nono.camera.R.string.activity_option_edit);
				action2.setOnClickListener(this.clickListener);
			}
		}
		TextView text = (TextView) view
				.findViewById(R.id.activity_main_drawer_option_item_text);
		text.setText((CharSequence) getItem(position));
		TextView action1 = (TextView) view
				.findViewById(R.id.activity_main_drawer_option_item_action1);
		// Tags are refreshed on every bind, including for recycled rows, so each tag's position
		// always matches the label now shown.
		action1.setTag(position);
		TextView action2 = (TextView) view
				.findViewById(R.id.activity_main_drawer_option_item_action2);
		action2.setTag(position);
		return view;
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
}
