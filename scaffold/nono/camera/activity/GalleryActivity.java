// Scaffold, not app code: a placeholder on branch issue14 (compiled by the pom's "scaffold"
// execution, outside the exclude list) for the app's own
// nono.camera.activity.GalleryActivity (issue 10), which is still excluded from the build here.
// QuoteEditController only names its class in an Intent. Delete this file when the real class
// joins the build.
package nono.camera.activity;

public class GalleryActivity extends android.app.Activity {
}
