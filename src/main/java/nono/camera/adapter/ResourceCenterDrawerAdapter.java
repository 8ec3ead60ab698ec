/*
 * Lists drawer entries, each with an icon and a title, and highlights the entry at
 * selectedPosition with a different background color. Replacing the items or changing the
 * selection triggers a redraw.
 */
package nono.camera.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nono.camera.R;
import nono.camera.model.ResourceCenterDrawerListItem;

public final class ResourceCenterDrawerAdapter extends BaseAdapter
{
    private int normalColor;
    private int selectedColor;

    private Context context;
    private List<ResourceCenterDrawerListItem> items;
    /**
     * Starts at 0, so the first entry is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public ResourceCenterDrawerAdapter(Context context)
    {
        this.context = context;
        this.items = null;
        this.selectedPosition = 0;

        Resources resources = context.getResources();
        this.normalColor = resources.getColor(R.color.c_EEEEEE);
        this.selectedColor = resources.getColor(R.color.c_B0E0E6);
    }

    @Override
    public int getCount()
    {
        // A null item list shows an empty drawer, so getView is never asked for a row.
        return ((this.items != null) ? this.items.size() : 0);
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // Child views are looked up on every call, because no holder is kept on recycled
            // views.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_resource_center_drawer_item, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.resource_center_drawer_item_image);
        TextView textView = (TextView) convertView.findViewById(R.id.resource_center_drawer_item_text);

        ResourceCenterDrawerListItem item = (ResourceCenterDrawerListItem) getItem(position);
        imageView.setImageResource(item.mIconResourceId);
        textView.setText(item.mTitle);

        // The background is set in both branches, so a recycled view that was highlighted is
        // reset.
        if (position == this.selectedPosition) {
            convertView.setBackgroundColor(this.selectedColor);
        } else {
            convertView.setBackgroundColor(this.normalColor);
        }

        return convertView;
    }

    public void setItems(List<ResourceCenterDrawerListItem> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedPosition()
    {
        return this.selectedPosition;
    }

    /**
     * Any int is accepted. A value outside 0..count-1 leaves no entry highlighted.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
