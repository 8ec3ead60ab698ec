package nono.camera.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import nono.camera.R;
import nono.camera.activity.filterpreview.FilterDownloader;
import nono.camera.activity.filterpreview.FilterPreviewPage;
import nono.camera.model.PackageFilter;

/**
 * Hosts the filter preview page and its downloader. Both are created in onCreate, then released
 * and nulled in onDestroy. The public methods check for null because they can be called after
 * that.
 */
public class FilterPreviewActivity extends BaseActivity
{
        private FilterPreviewPage presenter;
        private FilterDownloader overlay;
        @Override
        protected final int getContentView()
        {
                return R.layout.activity_filter_preview;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                presenter = new FilterPreviewPage(this);
                overlay = new FilterDownloader(this);
                presenter.init();
                ActionBar actionBar = getSupportActionBar();
                if(null != actionBar) actionBar.setDisplayHomeAsUpEnabled(true);
        }
        @Override
        protected void onDestroy()
        {
                // The superclass runs first. Then the page and downloader are released, and the
                // preview container is emptied of its child views.
                super.onDestroy();
                presenter.reset();
                presenter = null;
                overlay.release();
                overlay = null;
                FrameLayout container = (FrameLayout)findViewById(R.id.filter_preview);
                if(null != container) container.removeAllViews();
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
                boolean consumed;
                switch(item.getItemId())
                {
                        case android.R.id.home:
                                onBackPressed();
                                consumed = true;
                                break;
                        default:
                                consumed = super.onOptionsItemSelected(item);
                }
                return consumed;
        }
        @Override
        protected final void onAdsRemoved()
        {
        }
        /**
         * Returns null after onDestroy.
         */
        public final PackageFilter getSelectedFilter()
        {
                return null == presenter ? null : presenter.getFilter();
        }
        /**
         * Does nothing after onDestroy.
         */
        public final void refreshPreview()
        {
                if(null != overlay) overlay.startDownload();
        }
        public final void applyPreview()
        {
                if(null != presenter) presenter.refresh();
        }
}
