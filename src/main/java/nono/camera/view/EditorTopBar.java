/*
 * Wires the editor's top bar: a cancel button and an action button send clicks to the hosting
 * EditorActivity, and setMode switches the title, action text and action icon between two states.
 * Clicks do nothing when the bar lives in any other context. setMode must come after inflation
 * because it uses the views found in onFinishInflate.
 */
package nono.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import nono.camera.R;
import nono.camera.activity.EditorActivity;

public class EditorTopBar extends FrameLayout {

    private TextView titleView;
    private TextView actionView;

    public EditorTopBar(Context context) {
        super(context);
    }

    public EditorTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.edit_title);
        actionView = (TextView) findViewById(R.id.edit_action);

        // One listener serves both buttons and picks the action from the clicked view's id.
        final OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked rather than cast directly, so the bar does nothing when it is hosted by
                // another context.
                if (getContext() instanceof EditorActivity) {
                    EditorActivity activity = (EditorActivity) getContext();
                    switch (v.getId()) {
                        case R.id.btn_cancel:
                            activity.cancelEdit();
                            break;
                        case R.id.btn_action:
                            activity.saveEdit();
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        findViewById(R.id.btn_action).setOnClickListener(clickListener);
    }

    /**
     * Mode 0 shows the pick title with a done action and checkmark icon; mode 1 shows the done
     * title with a save action and save icon; any other value leaves the bar unchanged. The icon
     * goes in the right-hand compound drawable slot.
     */
    public final void setMode(int mode) {
        switch (mode) {
            case 0:
                titleView.setText(R.string.menu_pick);
                actionView.setText(R.string.edit_done);
                actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_custom_photo_checkmark_24dp, 0);
                break;
            case 1:
                titleView.setText(R.string.edit_done);
                actionView.setText(R.string.menu_save);
                actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_custom_save_24dp, 0);
                break;
            default:
                break;
        }
    }
}
