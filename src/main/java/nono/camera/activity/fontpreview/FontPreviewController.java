/*
 * Drives the font preview screen: it reads the package name from the launching intent, inflates
 * and sizes the preview layout, and asks loader 0 for that package's PackageFont. When the load
 * finishes, it either fills the title, image, size hint and download bar, or shows a network
 * snackbar whose action restarts the same loader. The loaded font is kept and exposed through
 * getFont for the rest of the screen.
 */
package nono.camera.activity.fontpreview;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.bumptech.glide.Glide;
import com.rey.material.widget.SnackBar;

import nono.camera.R;
import nono.camera.activity.FontPreviewActivity;
import nono.camera.application.DisplayConfig;
import nono.camera.loader.PackageFontLoader;
import nono.camera.model.PackageFont;

public final class FontPreviewController implements LoaderManager.LoaderCallbacks, SnackBar.OnActionClickListener {
	FontPreviewActivity activity;
	private String packageName;
	private PackageFont font;

	public FontPreviewController(FontPreviewActivity activity) {
		this.activity = activity;
	}

	public final void init() {
		// Defaults to an empty name when the intent has no package_name extra, so the loader
		// always receives a non-null string.
		packageName = "";
		Intent intent = activity.getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey("package_name")) {
				packageName = extras.getString("package_name");
			}
		}
		FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.container);
		ScrollView scrollView = (ScrollView) LayoutInflater.from(activity).inflate(R.layout.preview_view, frameLayout, false);
		// Index 0 puts the preview beneath the container's other children, such as the snackbar.
		frameLayout.addView(scrollView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// keep the feature image at its 540x240 aspect ratio
		int imageHeight = (int) (DisplayConfig.screenWidth * 240.0f / 540.0f);
		ImageView imageView = (ImageView) scrollView.findViewById(R.id.font_image);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = imageHeight;
			imageView.setLayoutParams(layoutParams);
		}
		scrollView.findViewById(R.id.download_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Tapping the preview layout's download_bar opens the store page with an empty
				// argument.
				BitmapScaleUtils.openStorePage(activity, "");
			}
		});
		((SnackBar) frameLayout.findViewById(R.id.snackbar)).actionClickListener(this);
		// Loader id 0 must match the case in onCreateLoader, the case in onLoadFinished and the
		// restart in onActionClick.
		activity.getLoaderManager().initLoader(0, null, this);
		BitmapScaleUtils.trackEvent(activity, "font_preview_enter", "enter", packageName);
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle bundle) {
		PackageFontLoader loader;
		switch (id) {
			case 0:
				// Ids other than 0 get a null loader.
				loader = new PackageFontLoader(activity, packageName);
				break;
			default:
				loader = null;
				break;
		}
		return loader;
	}

	@Override
	public final void onLoadFinished(Loader loader, Object o) {
		switch (loader.getId()) {
			case 0:
				// The font is stored before it is validated, so getFont can return a font with
				// empty fields; FontDownloader checks those fields again before it downloads.
				font = (PackageFont) o;
				SnackBar snackbar = (SnackBar) activity.findViewById(R.id.snackbar);
				// A null result and a font with any required field missing both lead to the same
				// network-unavailable snackbar, and the views stay unfilled.
				if (font == null) {
					snackbar.text(R.string.network_not_available).duration(0).show();
					return;
				} else if (TextUtils.isEmpty(font.mPackageName) ||
						TextUtils.isEmpty(font.mPackageTitle) ||
						TextUtils.isEmpty(font.mFeatureImage540x240) ||
						TextUtils.isEmpty(font.mFontIconFile) ||
						TextUtils.isEmpty(font.mFontFile)) {
					snackbar.text(R.string.network_not_available).duration(0).show();
					return;
				} else {
					if (font != null) {
						activity.getToolbar().setTitle(font.mPackageTitle);
						LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.font_info);
						ImageView imageView = (ImageView) linearLayout.findViewById(R.id.font_image);
						if (!TextUtils.isEmpty(font.mFeatureImage540x240)) {
							Glide.with(activity).load(font.mFeatureImage540x240).centerCrop().placeholder(R.drawable.default_image_bg).crossFade().into(imageView);
						}
						((TextView) linearLayout.findViewById(R.id.font_title)).setText(font.mPackageTitle);
						TextView textView = (TextView) linearLayout.findViewById(R.id.file_size_hint);
						// The font file size is inserted into the file_size_hint format string.
						textView.setText(String.format(activity.getString(R.string.file_size_hint), font.mFontFileSize));
						View fontPreview = linearLayout.findViewById(R.id.font_preview);
						if (fontPreview != null) {
							fontPreview.setVisibility(View.VISIBLE);
						}
						View downloadBar = linearLayout.findViewById(R.id.download_bar);
						downloadBar.setVisibility(View.VISIBLE);
					}
					// The installed state is refreshed only after a valid font has filled the
					// views.
					activity.refreshInstalledState();
					return;
				}
			default:
				return;
		}
	}

	@Override
	public final void onLoaderReset(Loader loader) {
	}

	@Override
	public final void onActionClick(SnackBar snackBar, int actionId) {
		switch (actionId) {
			case 0:
				// The snackbar action restarts loader 0 so the font is fetched again.
				activity.getLoaderManager().restartLoader(0, null, this);
				break;
		}
	}

	/**
	 * Returns null until a load has finished, and also after a load that returned null.
	 */
	public final PackageFont getFont() {
		return font;
	}
}
