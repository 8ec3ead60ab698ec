/*
 * Lets the user change the colour and alpha of the sticker held by the editor's sticker layer.
 * Each change goes straight to the sticker and is followed by a layer refresh(). show() inflates
 * the panel, captures the sticker's colour state into savedColor and colorEnabled, and wires the
 * seekbar, the palette list, the transparent footer cell and the OK and Cancel buttons to this
 * object. Every edit path looks up the sticker layer again through the host cast to
 * EditorController, so the panel holds no reference to the sticker itself. apply() writes back the
 * captured fields, so it relies on show() having run first.
 */
package nono.camera.editor.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import carbon.BitmapScaleUtils;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.AdapterView;

import nono.camera.R;
import nono.camera.adapter.ColorPaletteAdapter;
import nono.camera.application.DisplayConfig;
import nono.camera.text.AlphaColorSetting;
import nono.camera.text.Sticker;
import nono.camera.text.StickerLayer;
import nono.camera.editor.BaseLayer;
import nono.camera.editor.EditorController;

/**
 * Edits the color and alpha of the color layer's sticker, but only when that sticker is an
 * AlphaColorSetting. The seekbar, palette and transparent cell write to the sticker at once and OK
 * keeps them, while Cancel calls apply(), which writes back the state captured in show().
 */
public final class ColorPanel extends PanelHost
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener {

    /**
     * Color captured in show(). When colorEnabled is false, only its alpha channel is written
     * back.
     */
    private int savedColor;

    /**
     * Whether the sticker had colour enabled when show() ran. In apply() it chooses between
     * restoring the whole colour and restoring only its alpha.
     */
    private boolean colorEnabled;

    /**
     * getStickerLayer() later casts this host to EditorController, so any other BaseLayer here
     * ends in a ClassCastException on the first edit.
     */
    public ColorPanel(BaseLayer host) {
        super(host);
    }

	/**
	 * Inflates the panel at DisplayConfig.dimenLarge height and adds it to container, captures the
	 * colour state, then attaches the listeners.
	 */
	@Override
	public final void show(FrameLayout container) {
		Context context = this.host.getContext();

		LayoutInflater inflater = LayoutInflater.from(context);
		this.view = inflater.inflate(R.layout.editor_panel_color, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayConfig.dimenLarge);
        container.addView(view, params);

        // Capture happens once per show(). With no layer, the defaults are colour disabled and
        // opaque white, whose alpha channel is 255.
        StickerLayer layer = getStickerLayer();
        if (layer != null) {
            Sticker sticker = layer.getSticker();
            if (sticker != null && (sticker instanceof AlphaColorSetting)) {
                AlphaColorSetting setting = (AlphaColorSetting) sticker;
                colorEnabled = setting.isColorEnabled();
                savedColor = setting.getColor();
            }
        } else {
            colorEnabled = false;
            savedColor = 0xffffffff;
        }

        SeekBar alphaSeekBar = (SeekBar) this.view.findViewById(R.id.alpha_seek_bar);
        alphaSeekBar.setMax(100);
        // The seekbar runs from 0 to 100, and its start position comes from
        // BitmapScaleUtils.alphaToProgress of the captured alpha channel.
        alphaSeekBar.setProgress(BitmapScaleUtils.alphaToProgress(Color.alpha(savedColor)));

        HListView listView = (HListView) this.view.findViewById(R.id.border_tab_color_list);
        // Inflated with listView as its parent but not attached, so addFooterView is the only
        // thing that places it in the list.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.widget_listview_header, listView, false);
        imageView.setImageResource(R.drawable.ic_transparent);
        listView.addFooterView(imageView);
        // Palette items are Integer colours, which onItemClick reads back through
        // getItemAtPosition.
        listView.setAdapter(new ColorPaletteAdapter(context));
        // The transparent cell, after the colours, sends its click to onButtonClick with its id.
        // Any id other than the three cases handled there is ignored.
        imageView.setOnClickListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        listView.setOnItemClickListener(this);

        // Kept in a local so the anonymous listeners can send both buttons through the private
        // onButtonClick.
        ColorPanel panel = this;
        this.view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                panel.onButtonClick(R.id.ok);
            }
        });

        this.view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                panel.onButtonClick(R.id.cancel);
            }
        });
	}

	@Override
	public final void hide(FrameLayout container) {
		container.removeView(this.view);
		this.view = null;
	}

	@Override
	public final void apply() {
        nono.camera.event.PanelHost host = this.host.getPlugin();
        if (host != null) {
            StickerLayer layer = getStickerLayer();
            if (layer != null) {
                Sticker sticker = layer.getSticker();
                if (sticker != null && (sticker instanceof AlphaColorSetting)) {
                    AlphaColorSetting setting = (AlphaColorSetting) sticker;
                    // Restores the color state captured when the panel was shown.
                    if (colorEnabled) {
                        setting.setColorEnabled(true);
                        setting.setColor(savedColor);
                        layer.refresh();
                    } else {
                        setting.setColorEnabled(false);
                        setting.setAlpha(Color.alpha(savedColor));
                        layer.refresh();
                    }
                    host.slideInEditor();
                }
            }
        }
	}

	@Override
	public final void onClick(View view) {
        onButtonClick(view.getId());
	}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            StickerLayer layer = getStickerLayer();
            if (layer != null) {
                Sticker sticker = layer.getSticker();
                if (sticker != null && (sticker instanceof AlphaColorSetting)) {
                    AlphaColorSetting setting = (AlphaColorSetting) sticker;
                    int alpha = BitmapScaleUtils.progressToAlpha(progress);
                    setting.setAlpha(alpha);
                    layer.refresh();
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, int position) {
        if (adapter != null) {
            Object item = adapter.getItemAtPosition(position);
            if (item != null && (item instanceof Integer)) {
                int color = ((Integer) item).intValue();
                StickerLayer layer = getStickerLayer();
                if (layer != null) {
                    Sticker sticker = layer.getSticker();
                    if (sticker != null && (sticker instanceof AlphaColorSetting)) {
                        AlphaColorSetting setting = (AlphaColorSetting) sticker;
                        setting.setColor(color);
                        layer.refresh();
                    }
                }
            }
        }
    }

	private StickerLayer getStickerLayer() {
		// Throws ClassCastException if the host is not an EditorController.
		EditorController controller = (EditorController) this.host;
		return controller.getStickerLayer();
	}

	private void onButtonClick(int id) {
		switch (id) {
		case R.id.ok:
			// OK only dismisses. Changes already pushed by the seekbar, palette or transparent
			// cell stay on the sticker.
			nono.camera.event.PanelHost plugin = this.host.getPlugin();
			if (plugin != null) {
				plugin.slideInEditor();
			}
			break;

		case R.id.cancel:
			apply();
			break;

		case R.id.border_tab_color_transparent:
			// Only clears the colour flag. The sticker's colour and alpha are not written here.
			StickerLayer layer = getStickerLayer();
			if (layer != null) {
				Sticker sticker = layer.getSticker();
				if (sticker != null && (sticker instanceof AlphaColorSetting)) {
					AlphaColorSetting setting = (AlphaColorSetting) sticker;
					setting.setColorEnabled(false);
					layer.refresh();
				}
			}
			break;

		default:
			break;
		}
	}
}
