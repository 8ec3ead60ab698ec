package nono.camera.fragment;

import com.afollestad.materialdialogs.f;

import nono.camera.model.PackageWallpaper;

final class InstallCallback implements f.e {

    private WallpaperFragment owner;
    private String packageName;

    InstallCallback(WallpaperFragment wallpaperFragment, String packageName) {
        this.owner = wallpaperFragment;
        this.packageName = packageName;
    }

    @Override
    public final void a() {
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
