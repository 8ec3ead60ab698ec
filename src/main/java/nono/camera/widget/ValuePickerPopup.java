/*
 * A wrap-content popup dropped below its anchor that returns two caller-set strings when its
 * confirm button is tapped. setAnchor, setValues and setListener come before show. The strings go
 * back unchanged, and both are null if setValues was never called.
 */
package nono.camera.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nono.camera.R;

/**
 * Usage:
 * mValuePickerPopup = new ValuePickerPopup(mContext);
 * mValuePickerPopup.setAnchor(mEditLayout);
 * mValuePickerPopup.show();
 *
 */
public final class ValuePickerPopup extends BasePopupWindow implements View.OnClickListener {

    private String firstValue;
    private String secondValue;

    private OnValuesSelectedListener listener;

    public ValuePickerPopup(Context context) {
        super(context);
    }

    @Override
    public final int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public final void show() {
        View view = anchorView.get();
        if (view == null) {
            return;
        }

        View container = LayoutInflater.from(context).inflate(R.layout.value_picker_popup_layout, null);

        container.findViewById(R.id.value_picker_popup_sure).setOnClickListener(this);

        contentContainer.addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentContainer.requestFocus();

        update();

        try {
            // showAsDropDown places the popup below the anchor, aligned to its left edge.
            showAsDropDown(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setValues(String first, String second) {
        firstValue = first;
        secondValue = second;
    }

    public final void setListener(OnValuesSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Any click dismisses first. Only the confirm button then notifies the listener with the
        // stored pair.
        dismiss();

        switch (v.getId()) {
            case R.id.value_picker_popup_sure: {
                if (listener != null) {
                    listener.onValuesSelected(firstValue, secondValue);
                }
                break;
            }
        }
    }
}
