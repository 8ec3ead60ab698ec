/*
 * Runs when the success dialog for a download is dismissed, but only when onPostExecute attaches
 * it. It then asks AdHelper to show its dialog and raises the count of these prompts kept in
 * preferences.
 */
package nono.camera.activity.sticker;

import android.content.DialogInterface;

import nono.camera.manager.AdHelper;
import nono.camera.prefs.PrefsManager;

final class DismissListener implements DialogInterface.OnDismissListener {
    private StickerDownloader downloader;

    DismissListener(StickerDownloader downloader){
        this.downloader = downloader;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AdHelper.showDialog(downloader.activity);
        PrefsManager prefs = PrefsManager.getInstance();
        // onPostExecute attaches this listener only while this count is below 3, so each dismissal
        // here moves closer to ending the prompts.
        prefs.setDownloadStickerRateCount(prefs.getDownloadStickerRateCount() + 1);
    }
}
