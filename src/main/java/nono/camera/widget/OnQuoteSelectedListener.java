/*
 * Receives the package or local quote applied in QuotePopup.
 */
package nono.camera.widget;

import nono.camera.model.PackageQuote;
import nono.camera.model.QuoteLocalObject;

/**
 * 语录弹出窗口的应用事件监听器
 */
public interface OnQuoteSelectedListener {

    void onQuoteSelected(PackageQuote apply, QuoteLocalObject local);
}
