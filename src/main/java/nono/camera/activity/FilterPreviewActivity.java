/*
 * Shows a filter package preview with an up button. FilterPreviewPage builds the page and
 * FilterDownloader handles downloads; both are created in onCreate and released in onDestroy.
 * getSelectedFilter, startDownload and refreshInstallButton forward to them, and do nothing or
 * return null once onDestroy has cleared them.
 */
package nono.camera.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import nono.camera.R;
import nono.camera.activity.filterpreview.FilterDownloader;
import nono.camera.activity.filterpreview.FilterPreviewPage;
import nono.camera.model.PackageFilter;

public class FilterPreviewActivity extends BaseActivity
{
        private FilterPreviewPage page;
        private FilterDownloader downloader;
        @Override
        protected final int getContentView()
        {
                return R.layout.activity_filter_preview;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                page = new FilterPreviewPage(this);
                downloader = new FilterDownloader(this);
                page.init();
                ActionBar actionBar = getSupportActionBar();
                if(null != actionBar) actionBar.setDisplayHomeAsUpEnabled(true);
        }
        @Override
        protected void onDestroy()
        {
                super.onDestroy();
                // Both helpers are released and set to null so later public calls become no-ops.
                // The views under filter_preview are removed last.
                page.reset();
                page = null;
                downloader.release();
                downloader = null;
                FrameLayout container = (FrameLayout)findViewById(R.id.filter_preview);
                if(null != container) container.removeAllViews();
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
                boolean consumed;
                switch(item.getItemId())
                {
                        // The action bar's up arrow acts the same as back.
                        case android.R.id.home:
                                onBackPressed();
                                consumed = true;
                                break;
                        default:
                                consumed = super.onOptionsItemSelected(item);
                }
                return consumed;
        }
        /**
         * This screen shows no ads, so there is nothing to remove.
         */
        @Override
        protected final void onAdsRemoved()
        {
        }
        public final PackageFilter getSelectedFilter()
        {
                return null == page ? null : page.getFilter();
        }
        public final void startDownload()
        {
                if(null != downloader) downloader.startDownload();
        }
        public final void refreshInstallButton()
        {
                if(null != page) page.refreshInstallButton();
        }
}
