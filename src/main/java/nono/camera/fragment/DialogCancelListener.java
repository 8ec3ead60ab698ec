/*
 * Relays cancellation of the wallpaper download progress dialog to the owning WallpaperFragment,
 * which stops any running download task.
 */
package nono.camera.fragment;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    private WallpaperFragment owner;

    DialogCancelListener(WallpaperFragment wallpaperFragment) {
        this.owner = wallpaperFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.cancelDownload();
    }
}
