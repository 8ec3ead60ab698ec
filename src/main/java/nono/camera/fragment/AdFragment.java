/*
 * Shows one native ad taken from a MoPubStreamAdPlacer at a given position. newInstance keeps the
 * placer in a field and the position in the arguments. onCreateView asks the placer to place ads
 * around that position, takes the ad view and resizes its image, and onDestroyView drops the
 * placer. The placer is held only in a field, so a fragment the system recreates has no placer and
 * shows no view.
 */
package nono.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mopub.nativeads.MoPubStreamAdPlacer;

import nono.camera.R;
import nono.camera.application.DisplayConfig;

public final class AdFragment extends Fragment {

    private MoPubStreamAdPlacer adPlacer;

    public static AdFragment newInstance(MoPubStreamAdPlacer placer, int position) {
        final Bundle args = new Bundle();
        args.putInt("ad_position", position);

        final AdFragment fragment = new AdFragment();
        fragment.setArguments(args);
        fragment.adPlacer = placer;
        return fragment;
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is null after onDestroyView, or when the instance was not built by newInstance.
        if (this.adPlacer == null) {
            return null;
        }

        final int position = getArguments().getInt("ad_position");
        // For position 12 this asks for ads from 7 to 17, so ads near the shown one are placed
        // before getAdView asks for it.
        this.adPlacer.placeAdsInRange(position - 5, position + 5);

        final View adView = this.adPlacer.getAdView(position, null, container);
        if (adView != null) {
            // The cast requires the ad layout to hold an ImageView with id image.
            final ImageView imageView = (ImageView) adView.findViewById(R.id.image);

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                params.height = DisplayConfig.bannerWidth;
                imageView.setLayoutParams(params);
            }
        }
        return adView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // After this, a later onCreateView on the same instance returns null.
        this.adPlacer = null;
    }
}
