package nono.camera.event;

import android.net.Uri;

/**
 * Receives the editor's tool and menu requests.
 */
public interface CameraCallback {
    void editText(String text);
    void editCrop(Uri uri);
    void editAdjust(Uri uri);
    void editFilter(Uri uri);
    void chooseSticker();
    void showAdPopup();
    void openPremium();
    void onOpen();
    void onClose();
}
