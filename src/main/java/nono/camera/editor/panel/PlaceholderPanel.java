/*
 * Fills the container with the shared text-colour layout and labels it with the placeholder text.
 * It attaches a 0 to 100 seekbar and a colour palette list whose callbacks have empty bodies, so
 * input from either one changes no sticker.
 */
package nono.camera.editor.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.AdapterView;

import nono.camera.R;
import nono.camera.adapter.ColorPaletteAdapter;
import nono.camera.editor.BasePlugin;

public final class PlaceholderPanel extends ListPanel implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener {

    public PlaceholderPanel(BasePlugin plugin) {
        super(plugin);
    }

    @Override
    public final void show(FrameLayout container) {
        Context context = this.host.getContext();
        this.view = LayoutInflater.from(context).inflate(R.layout.editor_panel_text_color2, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(this.view, params);

        ((TextView) this.view.findViewById(R.id.textview)).setText(R.string.panel_placeholder_normal_text);

        SeekBar seekBar = (SeekBar) this.view.findViewById(R.id.seekbar);
        // No start progress is set, unlike the other colour panels.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        HListView listView = (HListView) this.view.findViewById(R.id.color_list);
        listView.setAdapter(new ColorPaletteAdapter(context));
        listView.setOnItemClickListener(this);
    }

    @Override
    public final void hide(FrameLayout container) {
        // Removes every child of container, not only this panel's view, and drops the reference so
        // that the next show() inflates a new one.
        container.removeAllViews();
        this.view = null;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onItemClick(AdapterView<?> adapter, int position) {

    }

}
