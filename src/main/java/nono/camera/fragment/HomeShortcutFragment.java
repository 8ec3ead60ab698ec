/*
 * Six buttons in the inflated layout share one static handler, onButtonClick, which switches on
 * the id of the clicked view. The handler does nothing unless the host is a HomeActivity, which it
 * uses both to start screens and, for the camera, to remember where the photo will be written. The
 * type, type-on-background, photo and camera cases use startActivityForResult with request codes 0
 * to 3. The quote and store cases use startActivity and expect no result.
 */
package nono.camera.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import java.io.File;

import nono.camera.R;
import nono.camera.activity.GalleryActivity;
import nono.camera.activity.HomeActivity;
import nono.camera.activity.ResourceCenterActivity;
import nono.camera.activity.WallpaperCenterActivity;

/**
 * Home screen shortcut buttons. Each one opens a screen and reports the click through
 * BitmapScaleUtils.trackEvent with its own label.
 */
public final class HomeShortcutFragment extends Fragment {

    public HomeShortcutFragment() {
        super();
    }

    public static HomeShortcutFragment newInstance() {
        return new HomeShortcutFragment();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment is captured so that the static handler calls getActivity when the button is
        // clicked, not when the layout is inflated.
        final HomeShortcutFragment fragment = this;

        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.home_shortcut_fragment, container, false);
        // Each listener passes on the clicked view, and its id selects the case in onButtonClick.
        layout.findViewById(R.id.buttonType).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                onButtonClick(fragment, v);
            }
        });
        layout.findViewById(R.id.buttonTypeOnBg).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                onButtonClick(fragment, v);
            }
        });
        layout.findViewById(R.id.buttonPhoto).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                onButtonClick(fragment, v);
            }
        });
        layout.findViewById(R.id.buttonCamera).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                onButtonClick(fragment, v);
            }
        });
        layout.findViewById(R.id.buttonQuote).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                onButtonClick(fragment, v);
            }
        });
        layout.findViewById(R.id.buttonStore).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                onButtonClick(fragment, v);
            }
        });

        return layout;
    }

    private static void onButtonClick(final HomeShortcutFragment fragment, final View v) {
        FragmentActivity activity = fragment.getActivity();
        // This returns when the fragment is detached or is hosted by any other activity;
        // instanceof also covers null.
        if (activity == null || !(activity instanceof HomeActivity)) {
            return;
        }

        final HomeActivity homeActivity = (HomeActivity) activity;
        Intent intent;

        switch (v.getId()) {
            case R.id.buttonType:
                // The type and photo buttons both open GalleryActivity, so only the request code,
                // 0 or 2, tells their results apart.
                intent = new Intent(homeActivity, GalleryActivity.class);
                homeActivity.startActivityForResult(intent, 0);
                BitmapScaleUtils.trackEvent(homeActivity, "home_click", "click", "typography");
                break;

            case R.id.buttonTypeOnBg:
                intent = new Intent(homeActivity, WallpaperCenterActivity.class);
                // The value 1 is passed to WallpaperCenterActivity under
                // "wallpaper_fragment_position".
                intent.putExtra("wallpaper_fragment_position", 1);
                homeActivity.startActivityForResult(intent, 1);
                BitmapScaleUtils.trackEvent(homeActivity, "home_click", "click", "typography_on_background");
                break;

            case R.id.buttonPhoto:
                homeActivity.startActivityForResult(new Intent(homeActivity, GalleryActivity.class), 2);
                BitmapScaleUtils.trackEvent(homeActivity, "home_click", "click", "photo");
                break;

            case R.id.buttonCamera:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no installed app handles ACTION_IMAGE_CAPTURE, nothing is launched, but the
                // click is still tracked below.
                if (intent.resolveActivity(homeActivity.getPackageManager()) != null) {
                    // The output path is built from a new session id and temp name, and it is
                    // stored on HomeActivity before launch because a capture started with
                    // EXTRA_OUTPUT need not return the path in its result.
                    final String path = BitmapScaleUtils.getSessionPath(homeActivity, BitmapScaleUtils.newSessionId(), BitmapScaleUtils.newTempName());

                    homeActivity.setCapturePath(path);
                    // EXTRA_OUTPUT is the key under which the camera app receives the file URI to
                    // write the picture to.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                    homeActivity.startActivityForResult(intent, 3);
                }
                BitmapScaleUtils.trackEvent(homeActivity, "home_click", "click", "camera");
                break;

            case R.id.buttonQuote:
                intent = new Intent(homeActivity, ResourceCenterActivity.class);
                // Quote and store both open ResourceCenterActivity with the drawer closed. They
                // differ only in their position extras: 30 with quote position 32, or 0 with
                // sticker position 2.
                intent.putExtra("open_drawer_on_launch", false);
                intent.putExtra("resource_center_fragment_position", 30);
                intent.putExtra("quote_fragment_position", 32);
                homeActivity.startActivity(intent);
                BitmapScaleUtils.trackEvent(homeActivity, "home_click", "click", "quote");
                break;

            case R.id.buttonStore:
                intent = new Intent(homeActivity, ResourceCenterActivity.class);
                intent.putExtra("open_drawer_on_launch", false);
                intent.putExtra("resource_center_fragment_position", 0);
                intent.putExtra("sticker_fragment_position", 2);
                homeActivity.startActivity(intent);
                BitmapScaleUtils.trackEvent(homeActivity, "home_click", "click", "store");
                break;
        }
    }
}
