/*
 * Lists every template from TextTemplates.TEMPLATES in a horizontal list and restyles the layer's
 * typography sticker with the one tapped. The adapter keeps a selected index and tints that
 * template's icon; show() and refresh() take the index from the sticker's template index. Tapping
 * the selected template resets the typography, while tapping another replaces the sticker with a
 * new one built from that template, keeping its text and container size. Each applied tap is
 * logged through BitmapScaleUtils.trackEvent.
 */
package nono.camera.editor.panel;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import carbon.BitmapScaleUtils;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.AdapterView;

import nono.camera.R;
import nono.camera.text.StickerLayer;
import nono.camera.text.TypographySticker;
import nono.camera.editor.BasePlugin;
import nono.camera.editor.PhotoEditor;
import nono.camera.text.template.TextTemplates;
import nono.camera.text.typography.template.TextTemplate;

public final class TypographyPanel extends ListPanel implements AdapterView.OnItemClickListener {

    public TypographyPanel(BasePlugin plugin) {
        super(plugin);
    }

    @Override
    public final void show(FrameLayout container) {
        this.view = LayoutInflater.from(this.host.getContext()).inflate(R.layout.editor_panel_typographies, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(this.view, params);

        StickerLayer stickerLayer = getStickerLayer();
        TypographySticker sticker = stickerLayer != null ? stickerLayer.getTypographySticker() : null;
        // Falls back to index 0 when there is no layer or no typography sticker.
        int templateIndex = sticker != null ? sticker.getTemplateIndex() : 0;

        // The inflated root is itself the HListView. onItemClick and refresh rely on this same
        // cast.
        HListView listView = (HListView) view;
        listView.setAdapter(new TypographyAdapter(templateIndex));
        // The transparent selector means the tinted icon is the only mark of selection.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);
    }

    @Override
    public final void hide(FrameLayout container) {
        container.removeAllViews();
        view = null;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, int position) {

        StickerLayer stickerLayer = getStickerLayer();
        if (stickerLayer != null) {
            TypographySticker typographySticker = stickerLayer.getTypographySticker();
            if (typographySticker != null) {
                // Editing on the layer ends before any change is made to the sticker.
                stickerLayer.endEditing();
                TypographyAdapter typographyAdapter = (TypographyAdapter) ((HListView) view).getAdapter();
                TextTemplate template = (TextTemplate) typographyAdapter.getItem(position);

                // Example: with selectedIndex 2, a tap on 2 resets the typography, while a tap on
                // 5 rebuilds the sticker from template 5.
                if (position == typographyAdapter.getSelectedIndex()) {
                    stickerLayer.resetTypography();
                    stickerLayer.refresh();
                } else {
                    String content = typographySticker.getContent();
                    // Null content stops here, after endEditing, with no rebuild and no tracking
                    // event.
                    if (content == null) {
                        return;
                    }
                    // Content and container size are read before removal so they carry over to the
                    // new sticker.
                    float containerWidth = typographySticker.getContainerWidth();
                    float containerHeight = typographySticker.getContainerHeight();
                    stickerLayer.removeSticker(typographySticker);
                    stickerLayer.addTypography(host.getContext(), template, content, containerWidth, containerHeight);
                    stickerLayer.refresh();
                    // Reads the new sticker's template index so that the tint moves to the tapped
                    // row.
                    refresh();
                }
                // The reset case is tracked too, using the tapped template's name.
                BitmapScaleUtils.trackEvent((Activity) host.getContext(), "tg_editor_typography_click", "click", template.name);
            }
        }
    }

    private StickerLayer getStickerLayer() {
        PhotoEditor plugin = (PhotoEditor) this.host;
        return plugin.getStickerLayer();
    }

    /**
     * Syncs the adapter's tint with the sticker's template index, and rebinds only when the index
     * differs. Does nothing while the panel is hidden.
     */
    public final void refresh() {
        if (view != null) {
            StickerLayer stickerLayer = getStickerLayer();
            TypographySticker sticker = stickerLayer != null ? stickerLayer.getTypographySticker() : null;
            int templateIndex = sticker != null ? sticker.getTemplateIndex() : 0;

            HListView listView = (HListView) view;
            TypographyAdapter typographyAdapter = (TypographyAdapter) listView.getAdapter();
            if (templateIndex != typographyAdapter.getSelectedIndex()) {
                typographyAdapter.setSelectedIndex(templateIndex);
            }
        }
    }

    /**
     * An inner class so that getView can reach the host's context and resources.
     */
    final class TypographyAdapter extends BaseAdapter {

        private int selectedIndex;

        public final int getSelectedIndex() {
            return this.selectedIndex;
        }

        /**
         * notifyDataSetChanged makes the list rebind its rows so the tint moves to the new index.
         */
        public final void setSelectedIndex(int value) {
            this.selectedIndex = value;
            notifyDataSetChanged();
        }

        public TypographyAdapter(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return TextTemplates.TEMPLATES.length;
        }

        @Override
        public Object getItem(int position) {
            return TextTemplates.TEMPLATES[position];
        }

        @Override
        public long getItemId(int id) {
            // The position doubles as the id.
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused. The icon is still loaded anew for each row, so an untinted
            // row never shows an earlier tint.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(host.getContext());
                view = inflater.inflate(R.layout.item_text_template, viewGroup, false);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            TextTemplate template = (TextTemplate) getItem(position);
            Resources resources = host.getContext().getResources();
            Drawable drawable = resources.getDrawable(template.iconResId);
            // Used only as the tint for the selected row's icon.
            int normalColor = resources.getColor(R.color.text);

            // Tint the icon of the selected template.
            if (position == selectedIndex && drawable != null) {
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // uses of the same icon resource.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), normalColor);
            }
            imageView.setImageDrawable(drawable);
            return view;
        }
    }
}
