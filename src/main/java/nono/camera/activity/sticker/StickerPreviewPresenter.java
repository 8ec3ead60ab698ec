/*
 * Builds the sticker package detail screen for its hosting activity. setup reads the package name
 * from the launch intent, inflates the detail layout into the root frame, makes this object the
 * snack bar's action listener and starts loader 0. The loader's result arrives in onLoadFinished,
 * which stores it and either shows an invalid-data snack bar or fills in the toolbar title, the
 * feature image, a three-column grid of preview stickers and the install button. Tapping snack bar
 * action 0 restarts the same loader as a retry. refreshInstallButton redraws the button from the
 * stored result, and clear drops the name and the result.
 */
package nono.camera.activity.sticker;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import carbon.DisplayUtils;
import carbon.BitmapScaleUtils;

import com.bumptech.glide.Glide;
import com.rey.material.widget.SnackBar;

import nono.camera.R;
import nono.camera.activity.StickerPreviewActivity;
import nono.camera.application.DisplayConfig;
import nono.camera.loader.PackageStickerLoader;
import nono.camera.model.PackageSticker;

public final class StickerPreviewPresenter
	implements LoaderManager.LoaderCallbacks, SnackBar.OnActionClickListener
{
	/**
	 * Left package-visible and read inside the anonymous click listeners below.
	 */
	StickerPreviewActivity activity;
	/**
	 * Null before setup and after clear. setup sets it to the intent extra, or to an empty string
	 * when the extra is absent, and the loader and both tracking events use it.
	 */
	String packageName;
	private PackageSticker packageSticker;

    public StickerPreviewPresenter(StickerPreviewActivity activity)
	{
		this.activity = activity;
		packageName = null;
        packageSticker = null;
	}

	public final void setup()
	{
		// The empty default means the loader and the tracking event still get a non-null name when
		// the intent or the extra is missing.
		packageName = "";

		Intent intent = activity.getIntent();
		if (intent != null)
		{
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				if (extras.containsKey("package_name"))
				{
					packageName = extras.getString("package_name");
				}
			}
		}

		// Without the root frame there is no detail layout and no snack bar listener, but the
		// loader still starts. onLoadFinished then stores the result and fills nothing, because it
		// finds no snack bar.
		FrameLayout parent = (FrameLayout) activity.findViewById(R.id.layout_sticker_preview_root);
		if (parent != null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			ScrollView layout = (ScrollView) inflater.inflate(R.layout.layout_sticker_detail, parent, false);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Index 0 puts the detail layout below the parent's other children, such as the snack
			// bar.
			parent.addView(layout, 0, layoutParams);

			SnackBar snackBar = (SnackBar) parent.findViewById(R.id.snack_bar);
			snackBar.actionClickListener(this);
        }

		// Loader id 0 must match onCreateLoader, onLoadFinished and the retry in onActionClick.
		activity.getLoaderManager().initLoader(0, null, this);
		BitmapScaleUtils.trackEvent(activity, "sticker_preview_enter", "enter", packageName);
    }

	public final void clear()
	{
		packageName = null;
        packageSticker = null;
    }

	@Override
	public final Loader onCreateLoader(int id, Bundle args)
	{
		// Any id other than 0 yields a null loader.
		Loader loader = null;
		switch (id)
		{
			case 0:
				loader = new PackageStickerLoader(activity, packageName);
				break;
		}
		return loader;
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data)
	{
		int id = loader.getId();
		switch (id) {
			case 0:
				// The result is stored before it is validated, so getPackageSticker and
				// refreshInstallButton also see an incomplete package.
				packageSticker = (PackageSticker) data;
				SnackBar snackBar = (SnackBar) activity.findViewById(R.id.snack_bar);
				// Every visible update, including the error message, needs the snack bar to be
				// present.
				if (snackBar != null) {
					if (packageSticker == null) {
						snackBar.text(R.string.offline_data_invalid)
								.duration(0)
								.show();
					} else {
						// If any one of these five fields is empty, the screen shows the same
						// message as for a null result and fills no view.
						if (TextUtils.isEmpty(packageSticker.mPackageName) ||
								TextUtils.isEmpty(packageSticker.mPackageTitle) ||
								TextUtils.isEmpty(packageSticker.mFeatureImage560x168) ||
								TextUtils.isEmpty(packageSticker.mPrefixPreviewStickers) ||
								TextUtils.isEmpty(packageSticker.mPackageIdList)) {
							snackBar.text(R.string.offline_data_invalid)
									.duration(0)
									.show();
						} else {
							PackageSticker stickerDetail = (PackageSticker) data;
							Toolbar toolbar = activity.getToolbar();
							if (toolbar != null)
								toolbar.setTitle(stickerDetail.mPackageTitle);
							// Feature
							ImageView featureImage = (ImageView) activity.findViewById(R.id.image_feature);
							if (featureImage != null) {
								if (!TextUtils.isEmpty(stickerDetail.mFeatureImage560x168)) {
									ViewGroup.LayoutParams layoutParams = featureImage.getLayoutParams();
									if (layoutParams != null) {
										// Keeps the 560:168 aspect of the feature image at full
										// screen width; with a width of 1080 this gives 1080 * 168
										// / 560 = 324.
										int h = (int) (DisplayConfig.screenWidth * 168.0f / 560.0f);
										layoutParams.height = h;
										featureImage.setLayoutParams(layoutParams);
									}
									Glide.with(activity)
											.load(stickerDetail.mFeatureImage560x168)
											.crossFade()
											.into(featureImage);
								}
							}
							View squareButton = activity.findViewById(R.id.square_image_button);
							if (squareButton != null) {
								// The square button is shown only after a valid load, since it
								// starts hidden or unbound.
								squareButton.setVisibility(View.VISIBLE);
								squareButton.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public final void onClick(View v) {
										BitmapScaleUtils.openStorePage(activity, "");
									}
								});
							}

							// Preview stickers, three per row
							LinearLayout container = (LinearLayout) activity.findViewById(R.id.ly_preview_sticker);
							if (container != null) {
								// Clearing the container first keeps a retry or a repeated load
								// from adding a second grid below the first.
								container.removeAllViews();
								// Each preview path is the prefix, a slash, the id and ".png"; a
								// prefix "p" and an id "7" give "p/7.png".
								String[] stickerIds = BitmapScaleUtils.splitList(stickerDetail.mPackageIdList);
								LayoutInflater inflater = LayoutInflater.from(activity);
								int i = 0;
								// Each pass uses three ids for one row. With 7 ids there are 3
								// rows: the last row loads id 6 and hides cells 7 and 8.
								while (i < stickerIds.length) {
									LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.sticker_item_c, container, false);
									// col 1
                                    ImageView image = (ImageView) itemLayout.findViewById(R.id.image_sticker_c_1);
                                    if (i < stickerIds.length) {
										String imagePath = stickerDetail.mPrefixPreviewStickers + "/" + stickerIds[i] + ".png";
										Glide.with(activity)
												.load(imagePath)
												.fitCenter()
												.crossFade()
												.into(image);
									} else {
										// INVISIBLE rather than GONE keeps the empty cell's space,
										// so a partial last row stays aligned with the rows above
										// it.
										image.setVisibility(View.INVISIBLE);
									}
									// col 2
									i++;
                                    image = (ImageView) itemLayout.findViewById(R.id.image_sticker_c_2);
                                    if (i < stickerIds.length) {
										String imagePath = stickerDetail.mPrefixPreviewStickers + "/" + stickerIds[i] + ".png";
										Glide.with(activity)
												.load(imagePath)
												.fitCenter()
												.crossFade()
												.into(image);
									} else {
										image.setVisibility(View.INVISIBLE);
									}
									// col 3
									i++;
                                    image = (ImageView) itemLayout.findViewById(R.id.image_sticker_c_3);
                                    if (i < stickerIds.length) {
										String imagePath = stickerDetail.mPrefixPreviewStickers + "/" + stickerIds[i] + ".png";
										Glide.with(activity)
												.load(imagePath)
												.fitCenter()
												.crossFade()
												.into(image);
									} else {
										image.setVisibility(View.INVISIBLE);
									}
									i++;

									// If DisplayUtils.dpToPx returned 72 for 24 and 48 for 16 on a 1080 screen,
									// the row height would be (1080 - 144 - 96) / 4 + 72 = 282.
									int buttonSize = (int)((DisplayConfig.screenWidth - (DisplayUtils.dpToPx(activity, 24) << 1) - (DisplayUtils.dpToPx(activity, 16) << 1))/4f) + DisplayUtils.dpToPx(activity, 24);
                                    // Each row gets the full container width and the fixed height
                                    // computed above, whatever the row layout itself declares.
                                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSize);
									container.addView(itemLayout, lp);
								}
							}
							// Show install button
							showInstallButton(stickerDetail);
						}
					}
				}
				break;
		}
	}

	/**
	 * The stored packageSticker and the filled views are left as they are when the loader resets.
	 */
	@Override
	public final void onLoaderReset(Loader loader)
	{
	}

	@Override
	public final void onActionClick(SnackBar snackBar, int actionId)
	{
		switch (actionId) {
			case 0:
				// restartLoader drops the earlier loader's data and loads again with the current
				// packageName.
				activity.getLoaderManager().restartLoader(0, null, this);
				break;
		}
	}

	/**
	 * Null until a load delivers data, after clear, or when the loader delivered null.
	 */
	public final PackageSticker getPackageSticker()
	{
		return packageSticker;
	}

	/**
	 * Does nothing before a result has been stored. Otherwise it reapplies showInstallButton so
	 * the button matches the stored mInstalled value.
	 */
	public final void refreshInstallButton()
	{
		if (packageSticker != null) {
			showInstallButton(packageSticker);
		}
	}

	/**
	 * Hides the button for an installed package. Otherwise it shows the button, sets a new click
	 * listener that replaces any earlier one and starts the download and a tracking event, and
	 * labels it with install_now followed by the formatted file size in parentheses.
	 */
	private void showInstallButton(PackageSticker stickerDetail) {
		View installButton = activity.findViewById(R.id.install_preview_button);
        if (installButton != null) {
			if (stickerDetail.mInstalled) {
				installButton.setVisibility(View.GONE);
			} else {
				installButton.setVisibility(View.VISIBLE);
				installButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public final void onClick(View v) {
						activity.startDownload();
						BitmapScaleUtils.trackEvent(activity, "sticker_preview_click", "click", packageName);
					}
				});
				TextView installTextView = (TextView) installButton.findViewById(R.id.install_text);
				if (installTextView != null) {
					String text = activity.getString(R.string.install_now) + " (" + BitmapScaleUtils.formatSize((long) stickerDetail.mStickerFileSize) + ")";
					installTextView.setText(text);
				}
            }
        }
    }
}
