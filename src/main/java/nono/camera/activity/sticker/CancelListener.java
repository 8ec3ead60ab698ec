/*
 * Connects the download progress dialog's cancel event to the sticker download, so that cancelling
 * the dialog also stops the running task.
 */
package nono.camera.activity.sticker;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    private StickerDownloader downloader;

    CancelListener(StickerDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A cancelled dialog has already closed itself, so stopping the task is the only step left
        // to do here.
        downloader.cancelDownload();
    }
}
