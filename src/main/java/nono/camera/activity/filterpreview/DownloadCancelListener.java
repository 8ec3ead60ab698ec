/*
 * Bridges the progress dialog to its FilterDownloader: cancelling the dialog, such as with the
 * back key, cancels the running download.
 */
package nono.camera.activity.filterpreview;

import android.content.DialogInterface;

final class DownloadCancelListener
	implements DialogInterface.OnCancelListener {

    private FilterDownloader downloader;

    DownloadCancelListener
            (FilterDownloader downloader) {
        this.downloader = downloader;
    }

	@Override
	public final void onCancel(DialogInterface d) {
		downloader.cancelDownload();
	}
}
