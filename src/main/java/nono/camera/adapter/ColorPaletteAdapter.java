/*
 * Supplies a fixed palette of colors to a grid, one swatch cell per color. The constructor fills
 * an array of 50 ARGB ints, in ten groups of five. getCount and getItem expose that array by
 * position, and getView inflates or reuses a cell and paints its whole background with the color
 * at that position. No method changes the array after construction, so the grid content never
 * varies.
 */
package nono.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import nono.camera.R;

public final class ColorPaletteAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater when a cell has to be inflated.
     */
    private Context context;

    /**
     * Array order is grid order. Position n shows colors[n], so reordering entries moves swatches
     * in the grid.
     */
    private int[] colors;

    public ColorPaletteAdapter(Context context) {
        this.context = context;
        this.colors = new int[] {
                /* white and grey */
                0xffffffff,
                0xffbbbbbb,
                0xff4e4e4e,
                0xff212121,
                0xff030303,

                /* red */
                0xffffd4cb,
                0xffffa498,
                0xfffd3d55,
                0xffdb0036,
                0xffde0000,

                /* yellow and orange */
                0xfffff4c8,
                0xfffee868,
                0xfffbad4c,
                0xffff7120,
                0xffff0000,

                /* pink */
                0xfffff0f1,
                0xffffdee3,
                0xffff97b6,
                0xffff3e9a,
                0xffff0070,

                /* purple */
                0xffebd2e7,
                0xffdd9cd8,
                0xffc850af,
                0xffb3008d,
                0xff71008d,

                /* blue */
                0xff8ed2fc,
                0xff7caaed,
                0xff255bac,
                0xff1d1b8b,
                0xff270084,

                /* cyan */
                0xff95eaf8,
                0xff5be6ff,
                0xff00b3d3,
                0xff008bc3,
                0xff003f80,

                /* teal */
                0xffdaf0e9,
                0xffacd3c6,
                0xff03b59f,
                0xff008e7e,
                0xff006b4f,

                /* green */
                0xffcceaa4,
                0xff9ed586,
                0xff9cb62f,
                0xff648826,
                0xff226631,

                /* brown */
                0xffe5dabf,
                0xffd7c58f,
                0xffa78056,
                0xff78422a,
                0xff403028
        };
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the int autoboxed as an Integer, which getView unboxes again with an (int) cast.
        // A position outside 0..49 throws ArrayIndexOutOfBoundsException.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a cell recycled by the grid, so inflation happens only when there is
        // none. Every cell only carries a background color that is overwritten below, so a reused
        // cell needs no reset.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // attachToRoot is false because the AdapterView adds the returned view itself. Passing
            // the parent still lets the layout's params be resolved.
            view = inflater.inflate(R.layout.grid_item_color_palette,
                    parent,
                    false);
        }

        int color = (int) getItem(position);
        view.setBackgroundColor(color);

        return view;
    }

}
