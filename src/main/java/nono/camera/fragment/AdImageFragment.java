/*
 * Shows one ad image in a pager page and runs the ad's action when it is tapped. newInstance
 * stores the image URI and the action as strings in the arguments, so they survive recreation of
 * the fragment. onCreateView loads the image through Glide into the inflated ImageView and
 * registers the fragment itself as the click listener. onClick reads the action back from the same
 * arguments.
 */
package nono.camera.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import carbon.BitmapScaleUtils;

import com.bumptech.glide.Glide;

import nono.camera.R;

public final class AdImageFragment extends Fragment implements View.OnClickListener {

    public static AdImageFragment newInstance(@NonNull final Uri uri, final String action) {
        Bundle args = new Bundle();
        args.putString("url_image", uri.toString());
        args.putString("url_action", action);

        final AdImageFragment fragment = new AdImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of this layout must be an ImageView, because the result is cast directly.
        final ImageView imageView = (ImageView) inflater.inflate(R.layout.ad_image_pager_fragment, container, false);

        final String url = getArguments().getString("url_image", "");
        // centerCrop fills the view and crops whatever overflows, and bg_preview stays visible
        // until the load completes.
        Glide.with(this).load(Uri.parse(url)).centerCrop().placeholder(R.drawable.bg_preview).crossFade().into(imageView);
        imageView.setOnClickListener(this);

        return imageView;
    }

    @Override
    public final void onClick(final View v) {
        final String action = getArguments().getString("url_action", "");
        // The action string is handed to BitmapScaleUtils.runAction, then the click is reported
        // under "home_ad_click" with no label.
        BitmapScaleUtils.runAction(getActivity(), action);
        BitmapScaleUtils.trackEvent(getActivity(), "home_ad_click", "click", null);
    }
}
