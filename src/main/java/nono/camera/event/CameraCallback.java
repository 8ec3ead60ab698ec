package nono.camera.event;

import android.net.Uri;

/**
 * Receives camera messages, saved or deleted media, and the editor's tool and menu requests.
 */
public interface CameraCallback {
    void onMessage(String msg);
    void onImageSaved(Uri uri);
    void onVideoSaved(Uri uri);
    void onFileDeleted(Uri uri);
    void chooseSticker();
    void showAdPopup();
    void openPremium();
    void onOpen();
    void onClose();
}
