/*
 * Shows the preview screen for one PackageFont. onCreate builds a FontPreviewController and a
 * FontDownloader that both receive this activity, initializes the controller, adds the download
 * view, and turns on the up arrow. The font object belongs to the controller; the public accessors
 * below read or change its mInstalled flag. refreshInstalledState pushes that flag into the
 * downloader's button.
 */
package nono.camera.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import nono.camera.R;
import nono.camera.activity.fontpreview.FontDownloader;
import nono.camera.activity.fontpreview.FontPreviewController;
import nono.camera.model.PackageFont;

public class FontPreviewActivity extends BaseActivity {
    private FontPreviewController controller;
    private FontDownloader downloader;

    // lifecycle base methods
    @Override protected final int getContentView() {
        return R.layout.activity_font_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers are built before either is used, because getFont, isInstalled and
        // setInstalled all go through controller.
        controller = new FontPreviewController(this);  // state manager
        downloader = new FontDownloader(this);  // view manager

        // setup actions
        controller.init();
        downloader.addDownloadView();

        // home as up
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override protected final void onAdsRemoved() {
    }

    public final PackageFont getFont() {
        return controller.getFont();
    }

    public final boolean isInstalled() {
        PackageFont font = controller.getFont();
        // A missing font counts as not installed, so refreshInstalledState passes false while no
        // font is loaded.
        return font != null && font.mInstalled;
    }

    public final void setInstalled(boolean installed) {
        PackageFont font = controller.getFont();
        if (font != null) {
            // This changes the controller's own font object. A null font is ignored without error,
            // and the button keeps its old state until refreshInstalledState is called.
            font.mInstalled = installed;
        }
    }

    public final void refreshInstalledState() {
        downloader.updateDownloadButton(isInstalled());
    }
}
