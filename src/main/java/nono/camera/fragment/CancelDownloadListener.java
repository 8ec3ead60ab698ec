/*
 * Passes a cancel of the download progress dialog on to the fragment, which stops its running
 * DownloadTask and clears it.
 */
package nono.camera.fragment;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnCancelListener {

    private QuoteListFragment owner;

    CancelDownloadListener(QuoteListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) { owner.cancelDownload(); }
}
