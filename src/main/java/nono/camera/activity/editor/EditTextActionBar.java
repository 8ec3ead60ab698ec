/*
 * Adds a cancel/OK button row to the text-editing activity and turns the buttons into that
 * activity's result. addButtonBar looks up the action bar wrapper by id, so it must run after the
 * activity's content view is set. OK hands the activity's current text back as EXTRA_TEXT with
 * RESULT_OK, while cancel only finishes.
 */
package nono.camera.activity.editor;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import nono.camera.R;
import nono.camera.activity.TGEditTextActivity;

public final class EditTextActionBar {
    /**
     * Owning activity, used for view lookup, inflation and setting the result.
     */
    TGEditTextActivity activity;

    public EditTextActionBar(TGEditTextActivity activity) {
        this.activity = activity;
    }

    public final void addButtonBar() {
        LinearLayout actionWrapView = (LinearLayout) activity.findViewById(R.id.action_bar_wrap_view);
        if (actionWrapView != null) {
            // Inflated without attaching, so addView can apply full-width, wrap-height params.
            // Nothing is added when the wrapper view is missing.
            View buttonBarView = LayoutInflater.from(activity).inflate(R.layout.edit_text_button_bar, actionWrapView, false);
            actionWrapView.addView(buttonBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            buttonBarView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // No result is set here, so the caller gets whatever result the activity last
                    // set, or RESULT_CANCELED if none was set.
                    activity.finish();
                }
            });
            buttonBarView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(Intent.EXTRA_TEXT, activity.getText());
                    // setResult must come before finish, or the caller would not receive the text.
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
            });
        }
    }
}
