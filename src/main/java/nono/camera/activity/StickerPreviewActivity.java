/*
 * Hosts a sticker package preview, pairing a presenter that builds the view and holds the
 * PackageSticker with a downloader that installs it. Other classes reach both through the public
 * methods. A background cleanup task starts at creation. Once onDestroy clears the fields, those
 * methods do nothing and getSticker returns null.
 */
package nono.camera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import carbon.BitmapScaleUtils;

import nono.camera.R;

import nono.camera.activity.sticker.StickerDownloader;
import nono.camera.activity.sticker.StickerPreviewPresenter;
import nono.camera.loader.CleanupDeletedPackagesTask;
import nono.camera.model.PackageSticker;

public class StickerPreviewActivity extends BaseActivity {

	private StickerPreviewPresenter presenter;
	private StickerDownloader downloader;
	private CleanupDeletedPackagesTask cleanupTask;

	@Override
	protected final int getContentView() {
		return R.layout.a_sticker_preview;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new StickerPreviewPresenter(this);
		downloader = new StickerDownloader(this);

		presenter.setup();

		cleanupTask = new CleanupDeletedPackagesTask(this);
		// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
		// queuing on the default serial executor.
		cleanupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		presenter.clear();
		presenter = null;

		downloader.dispose();
		downloader = null;

		// The task is cancelled, with interruption allowed, only if it is still running, and is
		// then released.
		if (BitmapScaleUtils.isRunning(cleanupTask)) {
			cleanupTask.cancel(true);
		}
		cleanupTask = null;

		FrameLayout contentLayout = (FrameLayout) findViewById(R.id.sticker_preview_layout_content);
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		// The up arrow acts like back and counts as handled.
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
	protected final void onAdsRemoved() {

	}

	public final PackageSticker getSticker() {
		// Returns null instead of failing when called after onDestroy.
		return presenter == null ? null : presenter.getPackageSticker();
	}

	public final void startDownload() {
		if (downloader != null) {
			downloader.startDownload();
		}
	}

	public final void refreshInstallButton() {
		if (presenter != null) {
			presenter.refreshInstallButton();
		}
	}

}
