/*
 * Shows one image from a URI that newInstance stores in the arguments as a string, so a fragment
 * the system recreates shows the same image. The view is a plain ImageView created in code and
 * filled by Glide.
 */
package nono.camera.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageFragment extends Fragment {

    public static ImageFragment newInstance(@NonNull final Uri uri) {
        Bundle args = new Bundle();
        args.putString("url_image", uri.toString());

        final ImageFragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = getContext();
        final ImageView imageView = new ImageView(context);

        final String url = getArguments().getString("url_image");
        // No placeholder or crop is set here, so the image keeps ImageView's default fit-center
        // scaling.
        Glide.with(this)
                .load(Uri.parse(url))
                .crossFade()
                .into(imageView);

        return imageView;
    }
}
