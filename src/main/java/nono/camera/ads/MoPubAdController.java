/*
 * Loads one ad for a container, trying a MoPub native ad first and falling back to a banner when
 * the native request fails, then places whichever loaded into a view group. The state field orders
 * the work: loadAd sets 1, native callbacks move 1 to 2, the fallback sets 3 and banner callbacks
 * move 3 to 4, and each callback acts only in its expected state. Callers set ad unit ids and
 * layout before the first loadAd, wait for AdStatusListener or isReady, call showAd, and end with
 * destroy.
 */
package nono.camera.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import java.lang.ref.WeakReference;

import nono.camera.R;

public final class MoPubAdController {
    // 0: idle, 1: loading native, 2: native done, 3: loading banner, 4: banner done
    int state;

    /**
     * Chooses the layout, view binder and image id; it is read when the loader is first built and
     * again in every showAd.
     */
    private boolean useLargeLayout;
    String bannerAdUnitId;
    private String nativeAdUnitId;

    // banner
    MoPubView bannerView;
    boolean bannerLoaded;

    // native ad
    private MoPubNative nativeLoader;
    NativeAd nativeAd;
    boolean nativeLoaded;

    AdStatusListener listener;

    /**
     * Widest native ad in pixels, read once from resources by the first instance and shared by
     * all; 0 means it has not been read yet.
     */
    private static int maxAdWidth = 0;

    /**
     * Held weakly, so the controller does not keep the context alive; once the context is
     * collected, getContext returns null and loadAd and showAd do nothing.
     */
    private WeakReference<Context> contextRef;

    public MoPubAdController(Context context) {
        if (maxAdWidth == 0) {
            maxAdWidth = context.getResources().getDimensionPixelSize(R.dimen.mopub_ad_max_size);
        }

        contextRef = new WeakReference<>(context);
        state = 0;
        useLargeLayout = false;

        bannerView = null;
        bannerLoaded = false;

        nativeLoader = null;
        nativeAd = null;
        nativeLoaded = false;

        listener = null;
    }

    final Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    public final void setAdUnitIds(String bannerAdUnitId, String nativeAdUnitId) {
        this.bannerAdUnitId = bannerAdUnitId;
        this.nativeAdUnitId = nativeAdUnitId;
    }

    public final void setLargeLayout(boolean useLargeLayout) {
        this.useLargeLayout = useLargeLayout;
    }

    public final void setListener(AdStatusListener listener) {
        this.listener = listener;
    }

    public final void loadAd() {
        // A call while a native or banner request is pending is ignored.
        if (!isLoading()) {
            Context context = getContext();

            if (context != null) {
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }

                // Only an Activity context can load; any other context makes loadAd do nothing,
                // including the banner fallback.
                if (activity != null) {
                    // Loader, callbacks and renderer are built once, so ids and layout set after
                    // the first loadAd do not reach the native request.
                    if (nativeLoader == null) {
                        nativeLoader = new MoPubNative(activity, nativeAdUnitId, new MoPubNative.MoPubNativeNetworkListener() {
                            @Override
                            public final void onNativeLoad(NativeAd ad) {
                                // Acts only while the native request is pending in state 1.
                                if (state == 1) {
                                    state = 2;

                                    nativeAd = ad;
                                    nativeLoaded = true;
                                    if (listener != null) {
                                        listener.onAdLoaded(MoPubAdController.this);
                                    }
                                }

                            }

                            @Override
                            public final void onNativeFail(NativeErrorCode errorCode) {
                                // A native failure alone does not call onAdFailed; the caller
                                // hears of failure only if the banner also fails. Without a
                                // context, it stops in state 2 with no callback.
                                if (state == 1) {
                                    state = 2;
                                    nativeAd = null;
                                    nativeLoaded = false;

                                    // fall back to a banner ad
                                    Context context = getContext();
                                    if (context != null) {
                                        // The banner view is made once and reused; its ad unit id
                                        // is read here, at the first fallback.
                                        if (bannerView == null) {
                                            bannerView = new MoPubView(context);
                                            bannerView.setAdUnitId(bannerAdUnitId);
                                            bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                                                @Override
                                                public final void onBannerClicked(MoPubView view) {

                                                }

                                                @Override
                                                public final void onBannerLoaded(MoPubView view) {
                                                    if (state == 3) {
                                                        state = 4;
                                                        bannerLoaded = true;
                                                        if (listener != null) {
                                                            listener.onAdLoaded(MoPubAdController.this);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public final void onBannerFailed(MoPubView view, MoPubErrorCode bannerErrorCode) {
                                                    if (state == 3) {
                                                        state = 4;
                                                        bannerLoaded = false;
                                                        if (listener != null) {
                                                            listener.onAdFailed();
                                                        }
                                                    }
                                                }


                                                @Override
                                                public final void onBannerExpanded(MoPubView view) {

                                                }

                                                @Override
                                                public final void onBannerCollapsed(MoPubView view) {

                                                }
                                            });
                                        }

                                        // Clears any earlier banner result and moves to state 3
                                        // before the request, so the banner callbacks pass their
                                        // guard and isReady stays false until one of them fires.
                                        bannerLoaded = false;
                                        state = 3;
                                        bannerView.loadAd();
                                    }
                                }
                            }
                        });

                        // The large layout has no text view. showAd must look up the main image by
                        // the same id.
                        ViewBinder viewBinder;
                        if (useLargeLayout) {
                            viewBinder = new ViewBinder.Builder(R.layout.ad_unit_large)
                                    .titleId(R.id.hybrid_medium_compact_ad_native_ad_title)
                                    .mainImageId(R.id.hybrid_medium_compact_ad_native_ad_main_image)
                                    .iconImageId(R.id.hybrid_medium_compact_ad_native_ad_icon_image)
                                    .callToActionId(R.id.hybrid_medium_compact_ad_native_ad_cta)
                                    .privacyInformationIconImageId(R.id.hybrid_medium_compact_ad_native_ad_privacy_information_icon_image)
                                    .build();
                        } else {
                            viewBinder = new ViewBinder.Builder(R.layout.ad_unit)
                                    .titleId(R.id.native_ad_title)
                                    .textId(R.id.native_ad_text)
                                    .mainImageId(R.id.native_ad_image)
                                    .iconImageId(R.id.native_ad_icon_image)
                                    .callToActionId(R.id.native_ad_call_to_action)
                                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                                    .build();
                        }

                        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
                        nativeLoader.registerAdRenderer(adRenderer);
                    }

                    // Clears the previous native result; state 1 is set before makeRequest so the
                    // native callbacks accept the reply.
                    nativeAd = null;
                    nativeLoaded = false;

                    state = 1;
                    nativeLoader.makeRequest();
                }
            }
        }
    }

    private boolean isLoading() {
        return state == 1 || state == 3;
    }

    public final boolean isReady() {
        // A loaded native ad or banner counts only while no request is pending.
        return !isLoading() && (hasNativeAd() || bannerLoaded);
    }

    private boolean hasNativeAd() {
        return nativeLoaded && nativeAd != null;
    }

    public final void showAd(ViewGroup container) {
        Context context = getContext();

        if (context != null && isReady()) {
            // The native ad wins over the banner when both are loaded.
            if (hasNativeAd()) {
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }

                if (activity != null) {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    int adWidth;
                    // Portrait uses 85% of the screen width and landscape 65%, each capped at
                    // maxAdWidth; the main image is 1.91 times wider than tall. For example, a
                    // 1080 by 1920 portrait screen gives width 918 and image height (int) (918 /
                    // 1.91) = 480 px, when maxAdWidth is at least 918.
                    if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                        adWidth = (int) (0.85f * displayMetrics.widthPixels);
                        adWidth = Math.min(adWidth, maxAdWidth);
                    } else {
                        adWidth = (int) (0.65f * displayMetrics.widthPixels);
                        adWidth = Math.min(adWidth, maxAdWidth);
                    }
                    int adHeight = (int) (adWidth / 1.91f);

                    FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(adWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                    vlp.gravity = Gravity.CENTER;

                    // The view is inflated from the binder's layout, filled with the ad's assets,
                    // then prepared by the SDK before it is added.
                    View adView = nativeAd.createAdView(activity, container);
                    nativeAd.renderAdView(adView);
                    nativeAd.prepare(adView);

                    ImageView imageView;
                    if (useLargeLayout) {
                        imageView = (ImageView) adView.findViewById(R.id.hybrid_medium_compact_ad_native_ad_main_image);
                    } else {
                        imageView = (ImageView) adView.findViewById(R.id.native_ad_image);
                    }

                    // The image view must exist in the chosen layout; its height is set to
                    // adHeight so it keeps the 1.91 ratio.
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    if (lp != null) {
                        lp.height = adHeight;
                        imageView.setLayoutParams(lp);
                    }

                    container.addView(adView, vlp);
                }
            } else if (bannerLoaded) {
                Resources res = context.getResources();
                int width = res.getDimensionPixelSize(R.dimen.mopub_banner_ad_width);
                int height = res.getDimensionPixelSize(R.dimen.mopub_banner_ad_height);

                // Fixed banner size from resources, centered by gravity when the container is a
                // FrameLayout.
                FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(width, height);
                vlp.gravity = Gravity.CENTER;

                // bannerView must not already sit in a parent, since a view can have only one;
                // showing it twice without removing it throws.
                container.addView(bannerView, vlp);
            }
        }
    }

    public final void destroy() {
        // Cleared first so that no callback reaches the caller once destroy starts.
        listener = null;

        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (nativeLoader != null) {
            nativeLoader.destroy();
            nativeLoader = null;
        }
    }
}
