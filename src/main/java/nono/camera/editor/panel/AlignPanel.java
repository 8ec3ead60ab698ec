/*
 * Builds the alignment and line-spacing panel and wires five buttons to the text being edited.
 * Each listener reads the activity's shared EditorSettings and its edit text on every click. A
 * single assignment expression stores the new value in the settings and passes the same value to
 * the view, so the two stay in step. show adds the inflated view to the container at a fixed
 * height, and hide empties the container.
 */
package nono.camera.editor.panel;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import nono.camera.R;
import nono.camera.activity.EditTextActivity;
import nono.camera.model.EditorSettings;
import nono.camera.view.CustomEditText;

public final class AlignPanel extends BasePanel {

    public AlignPanel(final EditTextActivity activity) {
        super(activity);
    }

    @Override
    public final void show(final FrameLayout layout) {
        // The anonymous listeners reach the activity through this captured reference, as
        // panel.activity.
        final AlignPanel panel = this;
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_panel_align, layout, false);

        view.findViewById(R.id.AlignLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Settings and edit text are fetched at click time, not cached when the panel is
                // shown, so each click acts on the activity's current objects.
                final EditorSettings settings = panel.activity.getTextSettings();
                final CustomEditText editText = panel.activity.getEditText();
                // Left alignment is combined with vertical centering; centre and right use the
                // same pattern, so switching alignment never changes the vertical position.
                editText.setGravity(settings.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        });

        view.findViewById(R.id.AlignCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final EditorSettings settings = panel.activity.getTextSettings();
                final CustomEditText editText = panel.activity.getEditText();
                editText.setGravity(settings.gravity = Gravity.CENTER);
            }
        });

        view.findViewById(R.id.AlignRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final EditorSettings settings = panel.activity.getTextSettings();
                final CustomEditText editText = panel.activity.getEditText();
                editText.setGravity(settings.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        });

        view.findViewById(R.id.LineSpaceUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final EditorSettings settings = panel.activity.getTextSettings();
                final CustomEditText editText = panel.activity.getEditText();
                // Each press adds 0.1 to the multiplier, and the result is capped at 2.5; for
                // example, 2.45 becomes 2.55, which min reduces to 2.5. The extra spacing argument
                // is always 0, so only the multiplier changes line height.
                editText.setLineSpacing(0f, settings.lineSpacingMultiplier = Math.min(settings.lineSpacingMultiplier + 0.1f, 2.5f));
            }
        });

        view.findViewById(R.id.LineSpaceDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final EditorSettings settings = panel.activity.getTextSettings();
                final CustomEditText editText = panel.activity.getEditText();
                // Each press subtracts 0.1, and the result is floored at 1, so lines are never
                // tighter than normal; for example, 1.05 becomes 0.95, which max raises to 1.
                editText.setLineSpacing(0f, settings.lineSpacingMultiplier = Math.max(settings.lineSpacingMultiplier - 0.1f, 1f));
            }
        });

        // The height comes from a dimension resource in pixels, and the width fills the container.
        final int height = activity.getResources().getDimensionPixelSize(R.dimen.panelHeightSmall);
        layout.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public final void hide(final FrameLayout layout) {
        // This removes every child of the container, not only this panel's view.
        layout.removeAllViews();
    }
}
