/*
 * Shows a paged font picker with a circle page indicator and left and right arrows. show attaches
 * a FontPagerAdapter to the pager and starts loader 0, which queries the font provider with the
 * most recently updated fonts first. When the cursor arrives, it is handed to the adapter and the
 * arrows are updated, and page selection updates them again. hide removes the views, detaches the
 * page listener, clears view and adapter, and destroys the loader, so hide expects show to have
 * run first.
 */
package nono.camera.editor.panel;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;

import nono.camera.R;
import nono.camera.activity.EditTextActivity;
import nono.camera.adapter.FontPagerAdapter;
import nono.camera.provider.ProviderUris;

public final class ImagePanel extends BasePanel implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener {

    /**
     * view and adapter are set only between show and hide; updateArrows checks both before using
     * them.
     */
    private View view;
    private FontPagerAdapter adapter;

    public ImagePanel(final EditTextActivity activity) {
        super(activity);
    }

    @Override
    public final void show(final FrameLayout layout) {
        view = LayoutInflater.from(activity).inflate(R.layout.layout_panel_image, layout, false);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.ViewPager);
        adapter = new FontPagerAdapter(activity.getSupportFragmentManager(), activity);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        final CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.PageIndicator);
        indicator.setViewPager(pager);

        final int height = activity.getResources().getDimensionPixelSize(R.dimen.panelHeightSmall);
        layout.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, height);

        // Id 0 matches the only case handled in onCreateLoader and onLoadFinished.
        activity.getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final void hide(final FrameLayout layout) {
        layout.removeAllViews();

        // view is dereferenced here, so show must have run before this call.
        final ViewPager pager = (ViewPager) view.findViewById(R.id.ViewPager);
        pager.removeOnPageChangeListener(this);

        view = null;
        adapter = null;

        // Destroying the loader stops any further onLoadFinished calls, which would otherwise
        // reach the now-null adapter.
        activity.getLoaderManager().destroyLoader(0);
    }

    @Override
    public final Loader onCreateLoader(final int id, final Bundle bundle) {
        CursorLoader cursorLoader = null;

        // Only id 0 creates a loader; any other id returns null.
        switch (id) {
            case 0 : // Fonts
                // The sort order is " update_time DESC", so the newest fonts come first; there is
                // no selection, so every row is returned.
                cursorLoader = new CursorLoader(activity, ProviderUris.fontUri, ProviderUris.fontColumns, null, null, String.format(" %s DESC", "update_time"));
                break;
        }

        return cursorLoader;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onLoadFinished(final Loader loader, final Object data) {
        final int id = loader.getId();
        switch (id) {
            case 0 : // Fonts
                final Cursor cursor = (Cursor) data;
                String.format("cursor count: %d", cursor.getCount());
                // The adapter receives the cursor, which changes its page count.
                adapter.loadFonts(cursor);
                final ViewPager pager = (ViewPager) view.findViewById(R.id.ViewPager);
                pager.invalidate();
                // The arrows are recomputed because the number of pages may have changed.
                updateArrows();
                break;
        }
    }

    @Override
    public final void onLoaderReset(final Loader loader) {
    }

    @Override
    public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
    }

    @Override
    public final void onPageSelected(final int index) {
        updateArrows();
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last page, and hides both
     * when there is at most one page. With 3 pages, index 0 shows only the right arrow, index 1
     * shows both, and index 2 shows only the left arrow.
     */
    private void updateArrows() {
        if (null != view && null != adapter) {
            final int count = adapter.getCount();

            final ViewPager pager = (ViewPager) view.findViewById(R.id.ViewPager);
            final int index = pager.getCurrentItem();

            final ImageView left = (ImageView) view.findViewById(R.id.Left);
            final ImageView right = (ImageView) view.findViewById(R.id.Right);

            if (count > 1) {
                if (0 == index) {
                    left.setVisibility(View.INVISIBLE);
                    right.setVisibility(View.VISIBLE);
                } else if (index >= (count - 1)) {
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.INVISIBLE);
                } else {
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                }
            } else {
                left.setVisibility(View.INVISIBLE);
                right.setVisibility(View.INVISIBLE);
            }
        }
    }
}
