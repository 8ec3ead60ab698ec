/*
 * Adds a quote picker to the text-editing activity and fills its text field from three sources: a
 * random quote from a string array, a quote chosen in QuoteCenterActivity, and text passed in
 * through the launching intent. addQuoteBar wires the buttons and preloads the intent text. The
 * activity must forward its results to onActivityResult for chosen quotes to arrive, and
 * getInputText reads the field back.
 */
package nono.camera.activity.editor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import java.util.Random;

import nono.camera.activity.QuoteCenterActivity;
import nono.camera.R;
import nono.camera.activity.TGEditTextActivity;

public final class QuoteBar {
    TGEditTextActivity activity;

    public QuoteBar(TGEditTextActivity activity) {
        this.activity = activity;
    }

    public final void addQuoteBar() {
        LinearLayout actionWrapView = (LinearLayout) activity.findViewById(R.id.action_bar_wrap_view);
        if (actionWrapView != null) {
            View quoteBarView = LayoutInflater.from(activity).inflate(R.layout.edit_text_quote_bar, actionWrapView, false);
            // Zero height with weight 1 lets the quote bar take the wrapper's leftover height in a
            // vertical layout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1.0f;
            actionWrapView.addView(quoteBarView, lp);

            quoteBarView.findViewById(R.id.random_quote_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EditText textInputField = (EditText) activity.findViewById(R.id.text_input_field);
                    if (textInputField != null) {
                        String[] quotes = activity.getResources().getStringArray(R.array.quotes);
                        // R.array.quotes must not be empty, since nextInt(0) throws; with 5
                        // quotes, nextInt(5) yields an index from 0 to 4.
                        String selectedQuote = quotes[new Random().nextInt(quotes.length)];
                        textInputField.setText(selectedQuote);
                        // Puts the cursor after the last character, as the other setText calls
                        // here also do.
                        textInputField.setSelection(selectedQuote.length());

                        BitmapScaleUtils.trackEvent(activity, "tg_edit_text_click",
                                "click", "random_quote");
                    }
                }
            });

            quoteBarView.findViewById(R.id.choose_quote_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(activity, QuoteCenterActivity.class);
                    intent.setAction("com.calnodor.on.photoeditor.quote.local.Select");
                    // Request code 0 is the code onActivityResult matches to take the chosen
                    // quote.
                    activity.startActivityForResult(intent, 0);

                    BitmapScaleUtils.trackEvent(activity, "tg_edit_text_click",
                            "click", "choose_quote");
                }
            });
        }

        // Runs even when the wrapper is missing, so text passed in by the caller is still shown;
        // an empty or missing extra leaves the field as it is.
        Intent intent = activity.getIntent();
        if (intent != null) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                EditText textInputField = (EditText) activity.findViewById(R.id.text_input_field);
                if (textInputField != null) {
                    textInputField.setText(text);
                    textInputField.setSelection(text.length());
                }
            }
        }
    }

    /**
     * Returns true for request code 0 whatever the result code, telling the caller the result was
     * consumed. The field changes only on RESULT_OK with a non-empty EXTRA_TEXT. Any other request
     * code returns false.
     */
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;

        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    String chosenQuote = data.getStringExtra(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(chosenQuote)) {
                        EditText textInputField = (EditText) activity.findViewById(R.id.text_input_field);
                        if (textInputField != null) {
                            textInputField.setText(chosenQuote);
                            textInputField.setSelection(chosenQuote.length());
                        }
                    }
                }
                handled = true;
                break;
        }

        return handled;
    }

    /**
     * Returns the field's text with surrounding whitespace trimmed, or an empty string when the
     * field is not found.
     */
    public final String getInputText() {
        String text = "";
        EditText textInputField = (EditText) activity.findViewById(R.id.text_input_field);
        if (textInputField != null) {
            text = textInputField.getText().toString().trim();
        }
        return text == null ? "" : text;
    }
}
