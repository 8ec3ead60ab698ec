/*
 * Builds a tabbed pager of quote categories, with one QuoteFragment for each title in the
 * quotes_sections string array, and opens it on the page named by the 1-based
 * "quote_fragment_position" extra. Page changes come back through onPageSelected, which records an
 * analytics event using a category label fixed to each page index. Quote editing, its saved state
 * and the activity results it consumes are handed to a QuoteEditController created at the end of
 * onCreate. The public addQuote methods forward quotes to that controller.
 */
package nono.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import com.astuetz.PagerSlidingTabStrip;
import nono.camera.R;

import java.util.ArrayList;
import java.util.List;

import nono.camera.activity.quote.QuoteEditController;
import nono.camera.adapter.QuotePagerAdapter;
import nono.camera.fragment.QuoteFragment;
import nono.camera.model.QuoteCenterViewPagerItem;

public class QuoteCenterActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Created at the end of onCreate and never cleared, so it is non-null for the later lifecycle
     * callbacks and for result handling.
     */
    private QuoteEditController quoteEditor;

    @Override
    protected final int getContentView() {
        return R.layout.a_quotes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.quote_layout_body);
        if (contentLayout != null) {
            ViewPager viewPager = (ViewPager) contentLayout.findViewById(R.id.quote_view_pager);
            // Registered before the adapter and the starting page are set, so the initial
            // setCurrentItem below already reaches onPageSelected.
            viewPager.addOnPageChangeListener(this);

            List<QuoteCenterViewPagerItem> dataList = new ArrayList<QuoteCenterViewPagerItem>();

            String[] titles = getResources().getStringArray(R.array.quotes_sections);
            for (int i = 0; i < titles.length; i++) {
                QuoteCenterViewPagerItem dataItem = new QuoteCenterViewPagerItem();
                dataItem.mTitle = titles[i];
                // Category numbers passed to the fragments are 1-based: the first title gets 1 and
                // the third gets 3.
                dataItem.mFragment = QuoteFragment.newInstance(i + 1);
                dataList.add(dataItem);
            }

            viewPager.setAdapter(new QuotePagerAdapter(
                    getSupportFragmentManager(), dataList));

            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) contentLayout
                    .findViewById(R.id.quote_layout_tabs);
            // Makes the tabs share the full width of the strip.
            tabs.setShouldExpand(true);
            // A single section needs no tabs, so the strip is hidden instead of being bound to the
            // pager.
            if (dataList.size() > 1) {
                tabs.setViewPager(viewPager);
            } else {
                tabs.setVisibility(View.GONE);
            }

            // Without the extra, position 1 is used, which leaves the pager on its first page.
            int fragmentPosition = 1;
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null
                        && bundle.containsKey("quote_fragment_position")) {
                    fragmentPosition = bundle
                            .getInt("quote_fragment_position");
                }
            }

            // positions are 1-based, pages are 0-based
            switch (fragmentPosition) {
                // Each case maps position n to page n - 1; for example, 4 opens page 3. Moving off
                // page 0 fires onPageSelected, which records that page's category.
                case 2:
                    viewPager.setCurrentItem(1);
                    break;

                case 3:
                    viewPager.setCurrentItem(2);
                    break;

                case 4:
                    viewPager.setCurrentItem(3);
                    break;

                case 5:
                    viewPager.setCurrentItem(4);
                    break;

                case 6:
                    viewPager.setCurrentItem(5);
                    break;

                case 7:
                    viewPager.setCurrentItem(6);
                    break;

                // Position 1 and any value outside 2 to 7 keep the first page. No page change
                // happens there, so the "love" event for that page is recorded here directly.
                default:
                    BitmapScaleUtils.trackEvent(this, "quote_center_category_enter", "enter", "love");

                    break;
            }
        }

        quoteEditor = new QuoteEditController(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow shown here is handled as a back press in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // No view references are kept, so the views are looked up again to remove the listener
        // added in onCreate and to drop the body's children.
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.quote_layout_body);
        if (contentLayout != null) {
            ViewPager viewPager = (ViewPager) contentLayout.findViewById(R.id.quote_view_pager);
            viewPager.removeOnPageChangeListener(this);
            contentLayout.removeAllViews();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // onCreate runs before this callback, so the editor normally exists; the bundle check
        // keeps a null state from reaching it.
        if (quoteEditor != null && savedInstanceState != null) {
            quoteEditor.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (quoteEditor != null) {
            quoteEditor.saveState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the quoteEditor does not consume go to the superclass.
        if (!quoteEditor.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // The up arrow behaves like the back key and always counts as handled.
            case android.R.id.home:
                handled = true;
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Labels follow page indexes, not the titles read from the string array, so reordering
        // that array changes which label each page reports. Indexes above 6 record nothing.
        switch (position) {
            case 0:
                BitmapScaleUtils.trackEvent(this, "quote_center_category_enter", "enter", "love");
                break;

            case 1:
                BitmapScaleUtils.trackEvent(this, "quote_center_category_enter", "enter",
                        "inspirational");
                break;

            case 2:
                BitmapScaleUtils.trackEvent(this, "quote_center_category_enter", "enter", "motivational");
                break;

            case 3:
                BitmapScaleUtils.trackEvent(this, "quote_center_category_enter", "enter", "life");
                break;

            case 4:
                BitmapScaleUtils.trackEvent(this, "quote_center_category_enter", "enter", "funny");
                break;

            case 5:
                BitmapScaleUtils.trackEvent(this, "quote_center_category_enter", "enter", "friendship");
                break;

            case 6:
                BitmapScaleUtils.trackEvent(this, "quote_center_category_enter", "enter", "success");
                break;
        }
    }

    @Override
    protected final void onAdsRemoved() {

    }

    /**
     * Does nothing until onCreate has created the quoteEditor.
     */
    public final void addQuoteToPhoto(String quote) {
        if (quoteEditor != null) {
            quoteEditor.editWithQuote(quote);
        }
    }

    /**
     * Like addQuoteToPhoto, this does nothing before onCreate has created the editor, but it sends
     * the quote to the background edit path.
     */
    public final void addQuoteToBackground(String quote) {
        if (quoteEditor != null) {
            quoteEditor.editWithQuoteToBackground(quote);
        }
    }

}
