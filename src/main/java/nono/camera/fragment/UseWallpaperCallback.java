/*
 * Confirm-button handler for the dialog that offers a wallpaper: it keeps the fragment and the
 * package name, and on click applies that package's wallpaper through the fragment.
 */
package nono.camera.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import nono.camera.model.PackageWallpaper;

final class UseWallpaperCallback implements MaterialDialog.SingleButtonCallback {

    private WallpaperFragment owner;
    private String packageName;

    UseWallpaperCallback(WallpaperFragment wallpaperFragment, String packageName) {
        this.owner = wallpaperFragment;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // While the fragment has no adapter, the click does nothing.
        if (this.owner.adapter != null) {
            // The wallpaper is looked up again when the dialog is confirmed, so an item already
            // gone from the adapter is ignored.
            final PackageWallpaper wallpaper = this.owner.adapter.findByPackage(this.packageName);
            if (wallpaper != null) {
                this.owner.useWallpaper(wallpaper);
            }
        }
    }

}
