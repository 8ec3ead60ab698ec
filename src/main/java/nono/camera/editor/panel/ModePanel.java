/*
 * Shows five canvas-mode buttons for the editor's content layer, each setting a mode from 0 to 4
 * together with a matching background: modes 0 and 2 get solid white and modes 1, 3 and 4 get a
 * blur with value 4. show() records the layer's current mode in selectedMode, and the revert
 * button's apply() puts that mode back before sliding the editor in. updateSelection highlights
 * the button whose index equals the layer's mode and runs after each change. hide() drops the view
 * and resets selectedMode to 0.
 */
package nono.camera.editor.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import carbon.BitmapScaleUtils;

import com.balysv.materialripple.MaterialRippleLayout;

import nono.camera.R;
import nono.camera.application.DisplayConfig;
import nono.camera.text.ContentLayer;
import nono.camera.editor.EditorController;

public final class ModePanel extends PanelHost {

    /**
     * Mode captured in show(). It is 0 before the first show() and again after hide().
     */
    private int selectedMode = 0;

    public ModePanel(EditorController host) {
        super(host);
    }

    @Override
    public final void show(FrameLayout container) {
        view = LayoutInflater.from(host.getContext()).inflate(R.layout.editor_panel_canvas_mode, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayConfig.dimenLarge);
        container.addView(view, params);

        // Reads the mode straight from the layer, so it works before selectedMode is captured
        // below.
        updateSelection(view);

        ModePanel panel = this;
        // Captured after the highlight is drawn. With no content layer, mode 0 counts as the
        // original.
        ContentLayer layer = getContentLayer();
        if (layer != null) {
            selectedMode = layer.getMode();
        } else {
            selectedMode = 0;
        }

        // Each button applies its mode and the paired background together, then re-reads the layer
        // to move the highlight.
        view.findViewById(R.id.btn_canvas_01).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EditorController host = (EditorController) panel.host;
                host.applyContentMode(0);
                host.applyColorBackground(0xFFFFFFFF);
                panel.updateSelection(panel.view);
            }
        });
        view.findViewById(R.id.btn_canvas_02).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EditorController host = (EditorController) panel.host;
                host.applyContentMode(1);
                host.applyBlurBackground(4);
                panel.updateSelection(panel.view);
            }
        });
        view.findViewById(R.id.btn_canvas_03).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EditorController host = (EditorController) panel.host;
                host.applyContentMode(2);
                host.applyColorBackground(0xFFFFFFFF);
                panel.updateSelection(panel.view);
            }
        });
        view.findViewById(R.id.btn_canvas_04).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EditorController host = (EditorController) panel.host;
                host.applyContentMode(3);
                host.applyBlurBackground(4);
                panel.updateSelection(panel.view);
            }
        });
        view.findViewById(R.id.btn_canvas_05).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EditorController host = (EditorController) panel.host;
                host.applyContentMode(4);
                host.applyBlurBackground(4);
                panel.updateSelection(panel.view);
            }
        });
        // Revert restores the mode captured in show() and closes the panel.
        view.findViewById(R.id.btn_canvas_revert).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                panel.apply();
            }
        });
        // Close does not restore anything, so the last mode picked stays on the layer.
        view.findViewById(R.id.btn_canvas_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                nono.camera.event.PanelHost plugin = panel.host.getPlugin();
                if (plugin != null) {
                    plugin.slideInEditor();
                }
            }
        });
    }

    @Override
    public final void hide(FrameLayout container) {
        container.removeView(this.view);
        this.view = null;
        selectedMode = 0;
    }

    @Override
    public final void apply() {
        nono.camera.event.PanelHost plugin = this.host.getPlugin();
        EditorController host = (EditorController) this.host;
        if (plugin != null) {
            ContentLayer layer = getContentLayer();
            boolean changed = false;
            if (layer != null) {
                // Example: shown in mode 1, the user then picks 2, so changed is true and mode 1
                // is applied again with the blur background. With no layer, changed stays false
                // and only the editor slides in.
                if (selectedMode != layer.getMode()) {
                    changed = true;
                }
            }
            // Restores the mode that was active when the panel was shown.
            if (changed) {
                host.applyContentMode(selectedMode);
                // Same background pairing as the buttons: modes 0 and 2 get white, every other
                // mode gets the blur.
                if (selectedMode == 0 || selectedMode == 2) {
                    host.applyColorBackground(0xFFFFFFFF);
                } else {
                    host.applyBlurBackground(4);
                }
            }
            plugin.slideInEditor();
        }
    }

    private ContentLayer getContentLayer() {
        EditorController host = (EditorController) this.host;
        return host.getContentLayer();
    }

    /**
     * Marks only the button that matches the layer's mode, so a mode outside 0 to 4 leaves all
     * five unmarked. Skips the whole update when view is null or there is no layer.
     */
    private void updateSelection(View view) {
        if (view != null) {
            ContentLayer layer = getContentLayer();
            if (layer != null) {
                int selected = layer.getMode();
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout) view.findViewById(R.id.btn_canvas_01),
                        R.drawable.bg_canvas_mode_selector, selected == 0);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout) view.findViewById(R.id.btn_canvas_02),
                        R.drawable.bg_canvas_mode_selector2, selected == 1);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout) view.findViewById(R.id.btn_canvas_03),
                        R.drawable.bg_canvas_mode_selector3, selected == 2);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout) view.findViewById(R.id.btn_canvas_04),
                        R.drawable.bg_canvas_mode_selector4, selected == 3);
                BitmapScaleUtils.setToolIcon((MaterialRippleLayout) view.findViewById(R.id.btn_canvas_05),
                        R.drawable.bg_canvas_mode_selector5, selected == 4);
            }
        }
    }
}
