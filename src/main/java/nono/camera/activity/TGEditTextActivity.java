/*
 * Text-entry screen with a quote bar, which holds the input and consumes matching activity
 * results, and a bar of action buttons. getText returns the quote bar's current input. onCreate
 * hides the support action bar and resets the content's top margin, and only then adds both bars
 * to the layout.
 */
package nono.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import nono.camera.R;

import nono.camera.activity.editor.EditTextActionBar;
import nono.camera.activity.editor.QuoteBar;

public class TGEditTextActivity extends BaseActivity {

    private QuoteBar quoteBar;
    private EditTextActionBar buttonBar;

    @Override
    protected final int getContentView() {
        return R.layout.a_tg_edit_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BitmapScaleUtils.trackEvent(this, "tg_edit_text_enter", "enter", null);

        // Both bars are created before the layout changes below and attached only after them.
        quoteBar = new QuoteBar(this);
        buttonBar = new EditTextActionBar(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.tg_edit_text_layout_content);
        if (contentLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            if (params != null) {
                // Clearing the margin makes the content start at the top of its frame.
                params.topMargin = 0;

                contentLayout.setLayoutParams(params);
            }
        }

        quoteBar.addQuoteBar();
        buttonBar.addButtonBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        quoteBar = null;
        buttonBar = null;

        // The content is looked up again because no reference to it is kept; its children are
        // dropped with the bars.
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.tg_edit_text_layout_content);
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // quoteBar is set in onCreate; results it does not consume go to the superclass.
        if (!quoteBar.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onAdsRemoved() {

    }

    public final String getText() {
        // Returns an empty string, not null, once onDestroy has cleared the quote bar.
        return quoteBar != null ? quoteBar.getInputText() : "";
    }

}
