/*
 * Edits the colour and alpha of the layer's typography sticker using the shared text-colour
 * layout. show() sets the seekbar from the sticker's current alpha. After that, the seekbar and
 * the palette write straight to the sticker and call refresh(), with no saved state and no way to
 * undo. The sticker layer is found again on each event through the host cast to PhotoEditor.
 */
package nono.camera.editor.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.AdapterView;

import nono.camera.R;
import nono.camera.adapter.ColorPaletteAdapter;
import nono.camera.text.StickerLayer;
import nono.camera.text.TypographySticker;
import nono.camera.editor.BasePlugin;
import nono.camera.editor.PhotoEditor;

public final class TextColorPanel2 extends ListPanel implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener {

    public TextColorPanel2(BasePlugin plugin) {
        super(plugin);
    }

    @Override
    public final void show(FrameLayout container) {
        Context context = this.host.getContext();
        this.view = LayoutInflater.from(context).inflate(R.layout.editor_panel_text_color2, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(this.view, params);

        ((TextView) this.view.findViewById(R.id.textview)).setText(R.string.panel_text_transparent);

        SeekBar seekBar = (SeekBar) this.view.findViewById(R.id.seekbar);
        seekBar.setMax(100);

        StickerLayer stickerLayer = getStickerLayer();
        TypographySticker sticker = stickerLayer != null ? stickerLayer.getTypographySticker() : null;
        // With no layer or no typography sticker, the seekbar starts full at 100.
        int progress = sticker != null ? BitmapScaleUtils.alphaToProgress(sticker.getAlpha()) : 100;
        seekBar.setProgress(progress);
        // The listener is attached after setProgress. onProgressChanged also ignores changes that
        // are not from the user, so the start position writes nothing.
        seekBar.setOnSeekBarChangeListener(this);

        HListView listView = (HListView) this.view.findViewById(R.id.color_list);
        listView.setAdapter(new ColorPaletteAdapter(context));
        listView.setOnItemClickListener(this);
    }

    @Override
    public final void hide(FrameLayout container) {
        // Clears all children of container and drops the view reference.
        container.removeAllViews();
        this.view = null;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            StickerLayer stickerLayer = getStickerLayer();
            if (stickerLayer != null) {
                int alpha = BitmapScaleUtils.progressToAlpha(progress);
                TypographySticker sticker = stickerLayer.getTypographySticker();
                if (sticker != null) {
                    sticker.setAlpha(alpha);
                    stickerLayer.refresh();
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onItemClick(AdapterView<?> adapter, int position) {
        if (adapter != null) {
            Object object = adapter.getItemAtPosition(position);
            if (object != null && (object instanceof Integer)) {
                int colorInt = (Integer) object;

                StickerLayer stickerLayer = getStickerLayer();
                if (stickerLayer != null) {
                    TypographySticker sticker = stickerLayer.getTypographySticker();
                    if (sticker != null) {
                        sticker.setColor(colorInt);
                        stickerLayer.refresh();
                    }
                }
            }
        }
    }

    private StickerLayer getStickerLayer() {
        // The host must be a PhotoEditor, or this cast throws ClassCastException.
        PhotoEditor plugin = (PhotoEditor) this.host;
        return plugin.getStickerLayer();
    }

}
