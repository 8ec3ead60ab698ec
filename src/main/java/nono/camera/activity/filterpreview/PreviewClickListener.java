/*
 * Handles clicks on the more button by asking BitmapScaleUtils.openStorePage to open a store page
 * from the page's host activity.
 */
package nono.camera.activity.filterpreview;

import android.view.View;

import carbon.BitmapScaleUtils;

final class PreviewClickListener
	implements View.OnClickListener {

    private FilterPreviewPage page;

    PreviewClickListener(FilterPreviewPage page) {
        this.page = page;
    }

	@Override
	public final void onClick(View v) {
		BitmapScaleUtils.openStorePage
				(page.activity, "");
	}
}
