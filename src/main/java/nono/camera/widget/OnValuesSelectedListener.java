/*
 * Receives the two strings ValuePickerPopup returns on confirm.
 */
package nono.camera.widget;

/**
 * 值选择
 */
public interface OnValuesSelectedListener {

    void onValuesSelected(String firstValue, String secondValue);
}
