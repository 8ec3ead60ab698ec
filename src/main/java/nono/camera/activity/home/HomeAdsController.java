/*
 * Builds a native-ad carousel inside the home screen's main layout and loads the carousel's rows
 * from a content provider through the activity's LoaderManager. The carousel wires a MoPub stream
 * ad placer into an auto-scrolling pager with a dot indicator. setUp creates the placer and pager,
 * so it must run before resume, pause and destroy, which use them without null checks. Loader 0
 * supplies the adapter's cursor, and the placer's callbacks refresh the pager as ads arrive or
 * leave. destroy releases the placer and removeViews detaches the views; the callbacks check for
 * null because they can still arrive after removeViews.
 */
package nono.camera.activity.home;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.mopub.nativeads.ViewBinder;
import com.viewpagerindicator.CirclePageIndicator;

import nono.camera.R;
import nono.camera.adapter.AdPagerAdapter;
import nono.camera.activity.HomeActivity;
import nono.camera.activity.PreferenceActivity;
import nono.camera.application.DisplayConfig;
import nono.camera.loader.HomeAdLoader;
import nono.camera.provider.ProviderUris;
import nono.camera.widget.AutoScrollViewPager;

/**
 * 主页的广告控制类
 * 
 */
public final class HomeAdsController implements LoaderManager.LoaderCallbacks,
        MoPubNativeAdLoadedListener {

    /**
     * Package-private; it supplies the context for the inflater, the placer, the loaders and the
     * close button's intent.
     */
    HomeActivity activity;

    /**
     * Created in setUp around the shared ad placer and fed the loader-0 cursor. It is nulled in
     * removeViews, so every use checks it first.
     */
    private AdPagerAdapter adapter;

    private AutoScrollViewPager pager;

    /**
     * 广告放置器(MoPub)
     */
    private MoPubStreamAdPlacer adPlacer;

    public HomeAdsController(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置广告
     */
    public void setUp() {
        // If the main layout is missing, no views or placer are made. Loader 0 is still started
        // below, but its cursor is dropped because adapter stays null.
        final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.home_main_layout);
        if (layout != null) {
            // native ad layout
            final FrameLayout adLayout = (FrameLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.nativead_carousel, layout, false);
            // Appended as the last child of the main layout, full width and only as tall as its
            // content.
            layout.addView(adLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // mopub native ad
            final ViewBinder binder = new ViewBinder.Builder(R.layout.mopub_native_ad)
                    .titleId(R.id.native_title).textId(R.id.native_text)
                    .mainImageId(R.id.native_main_image).iconImageId(R.id.native_icon_image)
                    .callToActionId(R.id.native_cta)
                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                    .build();
            final MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(binder);

            // The placer is registered with the renderer and with this controller as listener
            // before any loadAds call, so loaded ads can be rendered and reported.
            adPlacer = new MoPubStreamAdPlacer(activity);
            adPlacer.registerAdRenderer(renderer);
            adPlacer.setAdLoadedListener(this);

            pager = (AutoScrollViewPager) adLayout.findViewById(R.id.ad_pager);
            // The adapter gets the same placer, so its pages can reach the ads the placer loads.
            adapter = new AdPagerAdapter(activity.getSupportFragmentManager(), adPlacer);
            pager.setAdapter(adapter);
            // 设置自动滚动间隔为5秒
            pager.setInterval(5000L);
            // 设置pager高度
            final ViewGroup.LayoutParams params = pager.getLayoutParams();
            if (params != null) {
                // The pager's height is taken from DisplayConfig.bannerWidth, and only when the
                // pager already has layout params.
                params.height = DisplayConfig.bannerWidth;
                pager.setLayoutParams(params);
            }
            // 将pager添加到圆点页面指示器
            final CirclePageIndicator indicator =
                    (CirclePageIndicator) adLayout.findViewById(R.id.ad_indicator);
            // The indicator tracks the pager's current page, including pages changed by
            // auto-scroll.
            indicator.setViewPager(pager);

            // 设置按钮点击
            final View closeView = adLayout.findViewById(R.id.ad_close_btn);
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The listener is only set on ad_close_btn, so the first case is the only
                        // one that acts; the button opens PreferenceActivity.
                        switch (v.getId()) {
                            case R.id.ad_close_btn: {
                                // 点击按钮跳转到Preference界面
                                final Intent intent = new Intent();
                                intent.setClass(activity, PreferenceActivity.class);
                                activity.startActivity(intent);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
            }
        }

        // initLoader reuses an existing loader with id 0 instead of starting a new query. Loader 0
        // reads homeAdsUri sorted by "ordering" ascending, and onLoadFinished hands the cursor to
        // the adapter.
        activity.getLoaderManager().initLoader(0, null, this);
    }

    public void resume() {
        // Ads are requested on every resume, and results come back through onAdLoaded and
        // onAdRemoved.
        adPlacer.loadAds("YOUR_MOPUB_AD_UNIT_ID");
        // restartLoader drops any earlier loader 1 and starts a fresh HomeAdLoader on each resume;
        // onLoadFinished ignores that loader's result.
        activity.getLoaderManager().restartLoader(1, null, this);
        pager.startAutoScroll();
    }

    public void pause() {
        pager.stopAutoScroll();
    }

    public void destroy() {
        // The listener is detached before clearAds, so ads removed during teardown no longer call
        // back into this controller.
        adPlacer.setAdLoadedListener(null);
        adPlacer.clearAds();
        adPlacer.destroy();
        // After this, resume and destroy need a new setUp, because they dereference the placer
        // without a check.
        adPlacer = null;
    }

    public void removeViews() {
        try {
            // Any exception from detaching the adapter is printed and teardown continues.
            pager.setAdapter(null);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        pager = null;
        adapter = null;
        final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.home_main_layout);
        // The carousel is looked up by home_ad_layout in the activity, and it is removed only when
        // both it and the main layout are found.
        final FrameLayout adLayout = (FrameLayout) activity.findViewById(R.id.home_ad_layout);
        if (layout != null && adLayout != null) {
            layout.removeView(adLayout);
        }
    }

    // loader
    @Override
    public Loader onCreateLoader(final int id, final Bundle bundle) {

        // Unknown ids fall through and return null.
        AsyncTaskLoader loader = null;
        switch (id) {
            case 0: {
                loader = new CursorLoader(activity, ProviderUris.homeAdsUri,
                        ProviderUris.homeAdsColumns, null, null, "ordering ASC");
                break;
            }
            case 1: {
                loader = new HomeAdLoader(activity);
                break;
            }
            default:
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        // Only loader 0's result is used, cast to the Cursor that its CursorLoader produces.
        final int id = loader.getId();

        switch (id) {
            case 0: {
                if (adapter != null) {
                    adapter.setCursor((Cursor) data);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        final int id = loader.getId();

        // On reset of loader 0, the adapter's cursor is cleared so the adapter stops reading a
        // cursor the loader is about to release.
        switch (id) {
            case 0: {
                if (adapter != null) {
                    adapter.setCursor(null);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * 广告加载完成
     * 
     * @param position 广告放置的位置
     */
    @Override
    public void onAdLoaded(final int position) {
        // Both the pager redraw and the adapter refresh are guarded, because this can fire after
        // removeViews has nulled them.
        if (pager != null) {
            pager.invalidate();
        }
        // Any exception raised by the adapter refresh is printed and swallowed, so a failed
        // refresh does not propagate to the caller.
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告卸载
     * 
     * @param position 广告放置的位置
     */
    @Override
    public void onAdRemoved(final int position) {
        // Same refresh as onAdLoaded, for an ad the placer has taken out.
        if (pager != null) {
            pager.invalidate();
        }

        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
