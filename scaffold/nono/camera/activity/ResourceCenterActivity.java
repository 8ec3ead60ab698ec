// Scaffold, not app code: a placeholder on branch issue14 (compiled by the pom's "scaffold"
// execution, outside the exclude list) for the app's own
// nono.camera.activity.ResourceCenterActivity (issue 12), which is still excluded from the build
// here. LocalQuoteFragment and QuoteListFragment test for it and call handleUri; the tests host
// the quote pages elsewhere. Delete this file when the real class joins the build.
package nono.camera.activity;

import android.net.Uri;

public class ResourceCenterActivity extends android.support.v4.app.FragmentActivity {

    public final void handleUri(Uri uri) {
    }
}
