/*
 * Builds the detail page FilterPreviewActivity shows for one filter package. init reads the
 * package name from the launching intent, adds the text frame, hooks up the snack bar and starts
 * loader 0, whose PackageFilterLoader result comes back in onLoadFinished. A missing or incomplete
 * result shows a snack bar whose action restarts the loader. A valid result fills in the toolbar
 * title, the auto-scrolling feature slides, the more button, the preview grid and the install
 * button. The loaded filter is kept for refreshInstallButton and getFilter until reset clears it.
 */
package nono.camera.activity.filterpreview;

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

import carbon.BitmapScaleUtils;
import carbon.DisplayUtils;

import com.bumptech.glide.Glide;
import com.rey.material.widget.SnackBar;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.activity.FilterPreviewActivity;
import nono.camera.adapter.FilterPagerAdapter;
import nono.camera.application.DisplayConfig;
import nono.camera.loader.PackageFilterLoader;
import nono.camera.model.PackageFilter;
import nono.camera.widget.AutoScrollViewPager;

/**
 * In charge of activity lifecycle while the FilterPreviewActivity
 * displays the detail page of a certain filter package
 * */
public final class FilterPreviewPage 
	implements LoaderManager.LoaderCallbacks, SnackBar.OnActionClickListener {

	// host activity reference
	FilterPreviewActivity activity;

	// current filter package name
	String packageName;

	// package information for detail page's display
	private PackageFilter filter;

	/**
	 * Does no view work; init must run before the loader starts, because onCreateLoader reads the
	 * packageName that init sets.
	 */
	public FilterPreviewPage(FilterPreviewActivity activity) {
		this.activity = activity;
		this.packageName = null;
		this.filter = null;
	}

	/**
	 * packageName becomes an empty string when the intent has no package_name extra, and is then
	 * passed on to the loader and to analytics.
	 */
	public final void init() {
		// get package name
		packageName = "";
		Intent intent = activity.getIntent();
		if (intent != null) {
			Bundle args = intent.getExtras();
			if (args != null) {
				if (args.containsKey("package_name")) {
					packageName = args.getString("package_name");
				}
			}
		}

		// add text frame and snack bar
		FrameLayout previewFrame = (FrameLayout) activity.findViewById(R.id.previewFrame);
		if (previewFrame != null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			ScrollView textFrame  =
				(ScrollView) inflater.inflate(R.layout.frame_preview_text, previewFrame, false);
			// Index 0 makes the text frame the first child of the FrameLayout, so it is drawn
			// beneath the views already there.
			previewFrame.addView(textFrame, 0, new ViewGroup.LayoutParams
		            		(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// listen to snack bar actions
			SnackBar snackBar = (SnackBar) previewFrame.findViewById(R.id.previewSnackBar);
			snackBar.actionClickListener(this);
		}

		// start loader
		activity.getLoaderManager().initLoader
				(0, null, this);

		// analytics
		BitmapScaleUtils.trackEvent
				(activity, "filter_preview_enter",
				 "enter", packageName);
	}

	/**
	 * After a reset, refreshInstallButton() does nothing until another load delivers a filter.
	 */
	public final void reset() {
		this.packageName = null;
		this.filter = null;
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		Loader loader = null;
		switch (id) {
			case 0:
				loader = new PackageFilterLoader(activity, packageName);
				break;
		}
		return loader;
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		// nothing to do
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		// The result is stored before any view work, so getFilter and refreshInstallButton see it
		// even when no snack bar is found.
		int id = loader.getId();
		switch (id) {
			case 0:
				filter = (PackageFilter) data;
                SnackBar snackBar =
	                (SnackBar) activity.findViewById(R.id.previewSnackBar);
                if (snackBar != null) {
                	if (this.filter == null) {
	                    // filter not found
                        snackBar
		                        .text(R.string.text_no_filter_info)
		                        .duration(0)
		                        .show();
	                } else if (!isPackageFilterValid(this.filter)) {
		                // filter info not valid
		                snackBar
				                .text(R.string.text_no_filter_info)
				                .duration(0)
				                .show();
	                } else {
		                this.showText(this.filter);
		                this.showSlides(this.filter);
		                this.showMoreButton();
		                this.showPreviews(this.filter);
		                this.showInstallButton(this.filter);
                	}
                }
				break;
		}
	}

	// snack bar action click listener
	@Override
	public final void onActionClick(SnackBar snackBar, int id) {
		switch (id) {
			// Action id 0 restarts loader 0, dropping the old result and creating a new
			// PackageFilterLoader with the current packageName.
			case 0:
				activity.getLoaderManager().restartLoader
						(0, null, this);
				break;
		}
	}

	// start showing text info
	private void showText(PackageFilter filter) {
		Toolbar toolbar = activity.getToolbar();
		if (toolbar != null) {
			// For example, category "nature" and title "Sunset" give the toolbar title "Nature /
			// Sunset".
			String title = String.valueOf(Character.toUpperCase(filter.mPackageCategory.charAt(0)));
			title += filter.mPackageCategory.substring(1);
			title += " / " + filter.mPackageTitle;
			toolbar.setTitle(title);
		}
	}

	// start showing slide images
	private void showSlides(PackageFilter filter) {
		// image slides
		AutoScrollViewPager imagePager =
				(AutoScrollViewPager) activity.findViewById(R.id.previewImagePager);
		CirclePageIndicator circleIndicator =
				(CirclePageIndicator) activity.findViewById(R.id.previewCircleIndicator);
		if (imagePager != null && circleIndicator != null) {
			// build slide images
			List<String> imageUrls = new ArrayList<String>();
			String url = "";
			if (!TextUtils.isEmpty(filter.mFeatureImage1)) {
				url = filter.mFeatureImage1;
				imageUrls.add(url);
			}
			if (!TextUtils.isEmpty(filter.mFeatureImage2)) {
				url = filter.mFeatureImage2;
				imageUrls.add(url);
			}
			if (!TextUtils.isEmpty(filter.mFeatureImage3)) {
				url = filter.mFeatureImage3;
				imageUrls.add(url);
			}
			if (!TextUtils.isEmpty(filter.mFeatureImage4)) {
				url = filter.mFeatureImage4;
				imageUrls.add(url);
			}
			if (!TextUtils.isEmpty(filter.mFeatureImage5)) {
				url = filter.mFeatureImage5;
				imageUrls.add(url);
			}
			FilterPagerAdapter pagerAdapter = new FilterPagerAdapter
					(activity.getSupportFragmentManager(),
							imageUrls.toArray(new String[imageUrls.size()]));
			imagePager.setAdapter(pagerAdapter);
			// Slides advance every 5000 milliseconds.
			imagePager.startAutoScroll(5000L);

			// adjust the slide pager height
			// with respect to screen width
			ViewGroup.LayoutParams params = imagePager.getLayoutParams();
			if (params != null) {
				// Keeps the feature image aspect ratio at full screen width: a 1080 px screen with
				// a 600 by 400 image gives a height of 1080 × 400 / 600 = 720 px.
				params.height = (int)
						((float) DisplayConfig.screenWidth
								* filter.mFeatureImageHeight
								/ filter.mFeatureImageWidth);
				imagePager.setLayoutParams(params);
			}

			// circle indicator
			circleIndicator.setViewPager(imagePager);
		}
	}

	// start showing the more button
	private void showMoreButton() {
		View buttonMore = activity.findViewById(R.id.previewMoreButton);
		if (buttonMore != null) {
			buttonMore.setVisibility(View.VISIBLE);
			buttonMore.setOnClickListener(new PreviewClickListener(this));
		}
	}

	// start showing preview images
	private void showPreviews(PackageFilter filter) {
		LinearLayout layoutPreviews =
				(LinearLayout) activity.findViewById(R.id.previewPreviewLayout);
		if (layoutPreviews == null) {
			return;
		}

		// Clearing first stops a repeated load from adding a second set of rows.
		layoutPreviews.removeAllViews();
		String[] previewIds = BitmapScaleUtils.splitList(filter.mPackageIdList);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Each pass fills one row with two ids, because i is also advanced inside the body. With
		// three ids, row one shows ids 0 and 1, and row two shows id 2 with its right image
		// hidden.
		for (int i = 0; i < previewIds.length; i++) {
			// preview row
			LinearLayout itemPreviewRow =
					(LinearLayout) inflater.inflate
							(R.layout.item_preview_row, layoutPreviews, false);

			// first preview image item
			ImageView imagePreviewLeft =
					(ImageView) itemPreviewRow.findViewById(R.id.previewLeftImage);
			if (i < previewIds.length) {
				// Each preview image URL is the prefix, a slash, the id and ".png", so id 7 with
				// prefix P loads P/7.png.
				String previewImage = filter.mPrefixPreviewFilters + "/" + previewIds[i] + ".png";
				Glide.with(activity)
						.load(previewImage)
						.centerCrop()
						.crossFade()
						.into(imagePreviewLeft);
			} else {
				imagePreviewLeft.setVisibility(View.INVISIBLE);
			}

			// NOTE:
			// currently two items per row

			// second preview image item
			i++;
			ImageView imagePreviewRight =
					(ImageView) itemPreviewRow.findViewById(R.id.previewRightImage);
			if (i < previewIds.length) {
				String previewImage = filter.mPrefixPreviewFilters + "/" + previewIds[i] + ".png";
				Glide.with(activity)
						.load(previewImage)
						.centerCrop()
						.crossFade()
						.into(imagePreviewRight);
			} else {
				imagePreviewRight.setVisibility(View.INVISIBLE);
			}

			// NOTE:
			// preview image size configuration:
			//
			// screen width (DisplayConfig.screenWidth)
			// minus padding in layout (16dp * 3)
			// divided by preview items per row (2.0f)

			// pack into current preview list view
			layoutPreviews.addView
					(itemPreviewRow,
					 LinearLayout.LayoutParams.MATCH_PARENT,
					 (int) ((DisplayConfig.screenWidth - DisplayUtils.dpToPx(activity, 16) * 3) / 2.0f));
		}
	}

	// start showing install button
	private void showInstallButton(PackageFilter filter) {
		// install button
		View buttonInstall = activity.findViewById(R.id.previewInstallButton);
		if (buttonInstall != null) {
			// An installed package hides the button entirely (GONE), so it takes up no space in
			// the layout.
			if (filter.mInstalled) {
				// hide button if installed
				buttonInstall.setVisibility(View.GONE);
			} else {
				// set install button visible
				buttonInstall.setVisibility(View.VISIBLE);
				// Each refreshInstallButton() replaces this listener. packageName is read when the button is
				// clicked, not when the listener is set.
				buttonInstall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startDownload();

						// analytics
						BitmapScaleUtils.trackEvent(activity,
						                           "filter_preview_click", "click", packageName);
					}
				});
				TextView installText =
						(TextView) buttonInstall.findViewById(R.id.previewInstallText);
				if (installText != null) {
					String installString = activity.getString(R.string.string_action_install);
					// The label reads as the install string followed by the file size in
					// parentheses, formatted by BitmapScaleUtils.formatSize.
					String fileSizeString = BitmapScaleUtils.formatSize((long) filter.mFilterFileSize);
					installString += " (" + fileSizeString + ")";
					installText.setText(installString);
				}
			}
		}
	}

	// refresh install button display
	// if install status changes
	public final void refreshInstallButton() {
		if ( this.filter != null ) {
			this.showInstallButton(this.filter);
		}
	}

    /**
     * Requires every field that the page's show methods and the downloader read, so a filter that
     * passes can be displayed and downloaded.
     */
    private boolean isPackageFilterValid(PackageFilter filter) {
        return !TextUtils.isEmpty(filter.mPackageName)
				&& !TextUtils.isEmpty(filter.mPackageTitle)
				&& !TextUtils.isEmpty(filter.mPackageCategory)
				&& !TextUtils.isEmpty(filter.mFeatureImage1)
				&& filter.mFeatureImageWidth != 0
				&& filter.mFeatureImageHeight != 0
				&& !TextUtils.isEmpty(filter.mPrefixPreviewFilters)
				&& !TextUtils.isEmpty(filter.mPackageIdList)
				&& !TextUtils.isEmpty(filter.mFolderImage)
				&& !TextUtils.isEmpty(filter.mFilterFile)
				&& filter.mFilterFileSize != 0;
    }

    /**
     * Returns null until a load delivers a filter, and again after reset.
     */
    public final PackageFilter getFilter() {
        return this.filter;
    }
}
