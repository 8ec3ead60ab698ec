/*
 * Photo editor screen with two modes. In home mode a top bar sits over an editor area, a bottom
 * bar and a footer, all filled by editorPresenter. The action button captures a bitmap, switches
 * to share mode, swaps those views for an EditorResult view and saves the bitmap as a png in DCIM
 * storage in the background, with progress reported through the SaveBitmapCallback methods. Crop,
 * adjust, filter, sticker and text edits run as separate activities whose results return through
 * onActivityResult and are applied later by EditorHandler. Ads appear either in a loading popup or
 * in the result view's share container.
 */
package nono.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import nono.camera.R;
import nono.camera.ads.AdStatusListener;
import nono.camera.ads.MoPubAdController;
import nono.camera.event.CameraCallback;
import nono.camera.editor.BasePlugin;
import nono.camera.editor.PhotoEditor;
import nono.camera.loader.SaveBitmapCallback;
import nono.camera.loader.SaveBitmapTask;
import nono.camera.storage.DcimStorage;
import nono.camera.storage.StorageRegistry;
import nono.camera.view.EditorResult;
import nono.camera.widget.LoadingPopup;

public class TGEditorActivity extends BaseActivity implements PopupWindow.OnDismissListener,
		AdStatusListener, CameraCallback, SaveBitmapCallback {

	/**
	 * Package-private fields are read directly by the click listeners and by EditorHandler.
	 */
	FrameLayout rootLayout;
	private FrameLayout topBar;
	FrameLayout editorLayout;
	FrameLayout bottomLayout;
	FrameLayout footerLayout;
	MoPubAdController adManager;
	private LoadingPopup popup;
	BasePlugin editorPresenter;
	EditorResult resultView;
	/**
	 * Created first in onCreate, so onActivityResult and showAdPopup always have it to post to.
	 */
	private EditorHandler handler;
	/**
	 * Session key from the launching intent; the edit activities write temp files under it, and
	 * every exit path clears it through BitmapScaleUtils.clearSession.
	 */
	String editSession;
	/**
	 * Holds MODE_HOME or MODE_SHARE; both top-bar buttons and updateModeViews branch on it.
	 */
	int mode;

	@Override
	protected final int getContentView() {
		return R.layout.ac_tg_editor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new EditorHandler(this);
		this.mode = MODE_HOME;
		adManager = new MoPubAdController(this);
		adManager.setAdUnitIds("AD_UNIT_ID_PLACEHOLDER_1", "AD_UNIT_ID_PLACEHOLDER_2");
		adManager.setLargeLayout(true);
		adManager.setListener(this);
		popup = null;
		editSession = null;
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		rootLayout = (FrameLayout) findViewById(R.id.layout_editor_root);
		if (rootLayout != null) {
			FrameLayout.LayoutParams rootLayoutParams =
					(FrameLayout.LayoutParams) rootLayout.getLayoutParams();
			if (rootLayoutParams != null) {
				// Removes any top margin so the top bar added below sits at the very top of the
				// root.
				rootLayoutParams.topMargin = 0;
				rootLayout.setLayoutParams(rootLayoutParams);
			}
			LayoutInflater inflater = LayoutInflater.from(this);
			Resources res = getResources();

			topBar = (FrameLayout) inflater.inflate(
					R.layout.captionsbar, rootLayout, false);
			int topBarHeight = res.getDimensionPixelSize(R.dimen.size_48dp);
			FrameLayout.LayoutParams topBarLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
			rootLayout.addView(topBar, topBarLayoutParams);
			topBar.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// In home mode back discards the session and closes; in share mode it undoes
					// what the action button did.
					switch(mode) {
						case MODE_HOME:
							BitmapScaleUtils.clearSession(TGEditorActivity.this, editSession);
							finish();
							break;
						case MODE_SHARE:
							// Leave the result view and bring the editor back.
							mode = MODE_HOME;
							// The result view is detached only when its share container exists;
							// otherwise it stays attached and resultView keeps pointing at it.
							if (resultView != null && resultView.getParent() != null) {
								FrameLayout shareContainer = resultView.getShareContainer();
								if (shareContainer != null) {
									if (shareContainer.getChildCount() > 0) {
										shareContainer.removeAllViews();
									}
									rootLayout.removeView(resultView);
									resultView = null;
								}
							}
							// Restores the editor in the reverse order of the action button:
							// reattach and restart the presenter, refill the bottom bar and
							// footer, then load an ad for the next time.
							updateModeViews(mode);
							editorLayout.setVisibility(View.VISIBLE);
							if (editorPresenter != null) {
								editorPresenter.attachView(editorLayout);
								editorPresenter.start();
							}
							bottomLayout.setVisibility(View.VISIBLE);
							setupBottomBar();
							footerLayout.setVisibility(View.VISIBLE);
							onOpen();
							adManager.loadAd();
							break;
					}
				}
			});
			topBar.findViewById(R.id.button_action).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					switch(mode) {
						case MODE_HOME:
							// A null capture, for example when no presenter was built, leaves the
							// screen in home mode and does nothing.
							Bitmap bitmap = (editorPresenter != null) ? editorPresenter.captureBitmap() : null;
							if (bitmap !=null) {
								// Swap the editor for the result view and save the bitmap as a png.
								mode = MODE_SHARE;
								updateModeViews(mode);
								editorLayout.setVisibility(View.INVISIBLE);
								if (editorPresenter != null) {
									editorPresenter.detachView(editorLayout);
								}
								if (editorPresenter != null) {
									editorPresenter.hideView(bottomLayout);
								}
								bottomLayout.setVisibility(View.INVISIBLE);
								onClose();
								footerLayout.setVisibility(View.INVISIBLE);
								// The result view is inflated once and reused; it is added only
								// when it has no parent, with the top bar height as its top margin
								// so the top bar stays visible.
								if (resultView == null) {
									resultView = (EditorResult) LayoutInflater.from(TGEditorActivity.this).inflate(R.layout.view_tg_editor_result, rootLayout, false);
								}
								if (resultView != null && resultView.getParent() == null) {
									Resources res = getResources();
									FrameLayout.LayoutParams resultViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
									resultViewLayoutParams.topMargin = res.getDimensionPixelSize(R.dimen.size_48dp);
									rootLayout.addView(resultView, resultViewLayoutParams);
									FrameLayout shareContainer = resultView.getShareContainer();
									// An ad that is already loaded is shown at once; otherwise
									// onAdLoaded fills the container when loading finishes.
									if (shareContainer != null && adManager.isReady()) {
										if (shareContainer.getChildCount() > 0) {
											shareContainer.removeAllViews();
										}
										adManager.showAd(shareContainer);
									}
								}
								// The directories are created first so the save task can write the
								// new png directly under the DCIM path.
								DcimStorage dcim = StorageRegistry.getDcim();
								dcim.createDirs();
								String path = dcim.getPath() + File.separator + BitmapScaleUtils.newFileName() + ".png";
								SaveBitmapTask task = new SaveBitmapTask(TGEditorActivity.this, TGEditorActivity.this, Uri.fromFile(new File(path)), true);
								// Runs on the shared thread pool so saving does not block the UI;
								// progress returns through onSaveStart, onProgress and onSaved.
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
								BitmapScaleUtils.trackEvent(TGEditorActivity.this, "tg_save_click", "click", null);
							}
							break;
						case MODE_SHARE:
							BitmapScaleUtils.clearSession(TGEditorActivity.this, editSession);
							finish();
							break;
					}
				}
			});

			// The editor fills the space between the 48dp top bar and the two bars stacked at the
			// bottom. Its bottom margin is therefore toolbar_layout_height plus
			// footerbar_layout_height; for example 56 px and 48 px give 104 px.
			editorLayout = new FrameLayout(this);
			editorLayout.setBackgroundColor(res.getColor(R.color.bg_tx_editor_main));
			FrameLayout.LayoutParams editorLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			topBarHeight = res.getDimensionPixelSize(R.dimen.size_48dp);
			editorLayoutParams.topMargin = topBarHeight;
			int bottomMargin = res.getDimensionPixelSize(R.dimen.toolbar_layout_height);
			int footerHeight = res.getDimensionPixelSize(R.dimen.footerbar_layout_height);
			bottomMargin += footerHeight;
			editorLayoutParams.bottomMargin = bottomMargin;
			rootLayout.addView(editorLayout, editorLayoutParams);

			bottomLayout = new FrameLayout(this);
			bottomLayout.setBackgroundColor(res.getColor(R.color.bg_tx_editor_bottom));
			// bottomLayout takes the lowest strip and is footerbar_layout_height tall.
			FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, footerHeight);
			bottomLayoutParams.gravity = Gravity.BOTTOM;
			rootLayout.addView(bottomLayout, bottomLayoutParams);

			footerLayout = new FrameLayout(this);
			footerLayout.setBackgroundColor(res.getColor(R.color.bg_tx_editor_bottom));
			int toolbarHeight = res.getDimensionPixelSize(R.dimen.toolbar_layout_height);
			// footerLayout is toolbar_layout_height tall and raised by footerHeight, so it sits
			// directly above bottomLayout.
			FrameLayout.LayoutParams footerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
			footerLayoutParams.gravity = Gravity.BOTTOM;
			footerLayoutParams.bottomMargin = footerHeight;
			rootLayout.addView(footerLayout, footerLayoutParams);
			// Sets the top-bar texts for home mode; this must come after topBar is inflated,
			// because updateModeViews reads it.
			updateModeViews(mode);

			Intent intent = getIntent();
			String quoteText = null;
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("edit_session")) {
					editSession = bundle.getString("edit_session");
				}
				// With no edit session the bars stay but no presenter is built, so editorPresenter
				// remains null and every later call on it is skipped.
				if (TextUtils.isEmpty(editSession)) {
					return;
				}
				if (bundle != null && bundle.containsKey("quote_text")) {
					quoteText = bundle.getString("quote_text");
				}
			}
			// The presenter reports back to this activity, draws into the editor area and is given
			// the intent's image before any quote text is laid over it.
			editorPresenter = new PhotoEditor(this);
			editorPresenter.setReady(true);
			editorPresenter.setListener(this);
			editorPresenter.attachView(editorLayout);
			editorPresenter.handleUri(getIntent().getData());
			if (!TextUtils.isEmpty(quoteText)) {
				editorPresenter.applyText(quoteText);
			}

			// Fills the bottom bar and footer only after the presenter has its image.
			setupBottomBar();
			onOpen();

			BitmapScaleUtils.trackEvent(this, "tg_editor_enter", "enter", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tries to load an ad again each time the screen returns, unless one is already waiting.
		if (!adManager.isReady()) {
			adManager.loadAd();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes a showing popup before adManager is destroyed.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		adManager.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only RESULT_OK results are used. Each is posted to EditorHandler and applied 300 ms
		// later on the main thread. Crop, adjust and filter return an image Uri that replaces the
		// current one, stickers return a Uri to add, and text returns a string in EXTRA_TEXT.
		switch (requestCode) {
			case CAMERA_EDIT_CROP: {
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					Message message = handler.obtainMessage(MSG_APPLY_RESULT, uri);
					handler.sendMessageDelayed(message, 300);
				}
				break;
			}
			case CAMERA_EDIT_ADJUST: {
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					Message message = handler.obtainMessage(MSG_APPLY_RESULT, uri);
					handler.sendMessageDelayed(message, 300);
				}
				break;
			}
			case CAMERA_EDIT_FILTER: {
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					Message message = handler.obtainMessage(MSG_APPLY_RESULT, uri);
					handler.sendMessageDelayed(message, 300);
				}
				break;
			}
			case CAMERA_EDIT_STICKER: {
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					Message message = handler.obtainMessage(MSG_APPLY_STICKER, uri);
					handler.sendMessageDelayed(message, 300);
				}
				break;
			}
			case CAMERA_EDIT_TEXT: {
				if (resultCode == Activity.RESULT_OK) {
					String text = data.getStringExtra(Intent.EXTRA_TEXT);
					Message message = handler.obtainMessage(MSG_APPLY_TEXT, text);
					handler.sendMessageDelayed(message, 300);
				}
				break;
			}
			default: {
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only when a presenter exists, matching the restore below.
		if (editorPresenter != null) {
			editorPresenter.saveState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (editorPresenter != null) {
			editorPresenter.restoreState(savedInstanceState);
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with the system back key also clears the session's temp files.
		BitmapScaleUtils.clearSession(this, editSession);
		super.onBackPressed();
	}

	@Override
	public final void editCrop(Uri photoUri) {
		if (photoUri != null) {
			// The edit activity gets the source Uri as its data and, in EXTRA_TEXT, a file Uri for
			// a fresh temp name inside the session folder where it writes its output.
			String name = BitmapScaleUtils.newTempName();
			String path = BitmapScaleUtils.getSessionPath(this, editSession, name);
			Intent intent = new Intent(this, EditCropActivity.class);
			intent.setData(photoUri);
			Uri uri = Uri.fromFile(new File(path));
			intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
			startActivityForResult(intent, CAMERA_EDIT_CROP);
		}
	}

	@Override
	public final void editAdjust(Uri photoUri) {
		if (photoUri != null) {
			// Same hand-off as editCrop, with its own request code so onActivityResult can route
			// the result.
			String name = BitmapScaleUtils.newTempName();
			String path = BitmapScaleUtils.getSessionPath(this, editSession, name);
			Intent intent = new Intent(this, EditAdjustActivity.class);
			intent.setData(photoUri);
			Uri uri = Uri.fromFile(new File(path));
			intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
			startActivityForResult(intent, CAMERA_EDIT_ADJUST);
		}
	}

	@Override
	public final void editFilter(Uri photoUri) {
		if (photoUri != null) {
			// Same hand-off as editCrop, with its own request code so onActivityResult can route
			// the result.
			String name = BitmapScaleUtils.newTempName();
			String path = BitmapScaleUtils.getSessionPath(this, editSession, name);
			Intent intent = new Intent(this, EditFilterActivity.class);
			intent.setData(photoUri);
			Uri uri = Uri.fromFile(new File(path));
			intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
			startActivityForResult(intent, CAMERA_EDIT_FILTER);
		}
	}

	@Override
	public final void chooseSticker() {
		// Opens the resource center at its first page and second sticker tab in select mode; the
		// chosen sticker Uri returns under CAMERA_EDIT_STICKER.
		Intent intent = new Intent(this, ResourceCenterActivity.class);
		intent.setAction("com.calnodor.on.photoeditor.sticker.local.Select");
		intent.putExtra("resource_center_fragment_position", 0);
		intent.putExtra("sticker_fragment_position", 1);
		startActivityForResult(intent, CAMERA_EDIT_STICKER);
	}

	@Override
	public final void editText(String text) {
		if (text != null) {
			Intent intent = new Intent(this, TGEditTextActivity.class);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			startActivityForResult(intent, CAMERA_EDIT_TEXT);
		}
	}

	@Override
	public final void showAdPopup() {
		// A popup that is already showing is left alone. A new one starts its spinner. If an ad is
		// ready, MSG_POPUP_START replaces the spinner with the ad after one second; otherwise
		// loading starts and onAdLoaded or onAdFailed finishes the popup.
		if (popup == null || !popup.isShowing()) {
			popup = new LoadingPopup(this);
			popup.setAnchor(rootLayout);
			popup.setOnDismissListener(this);
			popup.show();
			popup.startLoading();
			if (adManager.isReady()) {
				handler.sendEmptyMessageDelayed(MSG_POPUP_START, 1000);
			} else {
				adManager.loadAd();
			}
		}
	}

	@Override
	public final void openPremium() {
		startActivity(new Intent(this, PremiumActivity.class));
	}

	final void setupBottomBar() {
		if (editorPresenter != null) {
			editorPresenter.showView(bottomLayout);
		}
	}

	/**
	 * The presenter lays out or refreshes the footer; the activity calls onOpen and onClose itself
	 * when it enters and leaves home mode.
	 */
	@Override
	public final void onOpen() {
		if (editorPresenter != null) {
			editorPresenter.layoutView(footerLayout);
		}
	}

	@Override
	public final void onClose() {
		if (editorPresenter != null) {
			editorPresenter.updateView(footerLayout);
		}
	}

	@Override
	public final void onAdLoaded(MoPubAdController adController) {
		// A showing popup takes priority; the ad goes to the result view only when no popup is up,
		// and it replaces any earlier ad there.
		if (popup != null && popup.isShowing()) {
			if (popup.isLoading()) {
				popup.stopLoading();
			}
			popup.showContent(adController);
		} else if (resultView != null) {
			FrameLayout shareContainer = resultView.getShareContainer();
			if (shareContainer != null) {
				if (shareContainer.getChildCount() > 0) {
					shareContainer.removeAllViews();
				}
				adController.showAd(shareContainer);
			}
		}
	}

	@Override
	public final void onAdFailed() {
		// Only a showing popup is closed; the result view keeps whatever it already shows.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public void onDismiss() {
		// Clearing popup lets showAdPopup build a new one next time, and a fresh ad is loaded to
		// replace the one just used.
		popup = null;
		adManager.loadAd();
	}

	@Override
	public final void onSaveStart() {
		if (resultView != null) {
			// Resets the progress display to 0 at the start of each save.
			resultView.showProgressButton(0);
			resultView.setProgress(0);
		}
	}

	@Override
	public final void onProgress(int progress) {
		if (resultView != null) {
			resultView.showProgressButton(0);
			resultView.setProgress(progress);
		}
	}

	@Override
	public final void onSaved(Uri uri) {
		if (resultView != null) {
			// When the save ends, the result view shows where the file was written.
			resultView.showFilePath(uri);
			resultView.showStatusView();
		}
	}

	@Override
	protected final void onAdsRemoved() {
		// Releases the presenter and empties the share container, but leaves resultView attached.
		if (editorPresenter != null) {
			editorPresenter.release();
		}
		if (resultView != null && resultView.getParent() != null) {
			FrameLayout shareContainer = resultView.getShareContainer();
			if (shareContainer != null && shareContainer.getChildCount() > 0) {
				shareContainer.removeAllViews();
			}
		}
	}

	private void updateModeViews(int mode) {
		// Looks the text views up in topBar on every call, so it must not run before onCreate
		// inflates topBar.
		TextView titleView = (TextView) topBar.findViewById(R.id.text_title);
		TextView actionView = (TextView) topBar.findViewById(R.id.text_action);
		switch(mode) {
			case MODE_HOME:
				titleView.setText(R.string.photo_text_title);
				actionView.setText(R.string.menu_save);
				actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_save_editor, 0);
				break;
			case MODE_SHARE:
				titleView.setText(R.string.menu_save);
				actionView.setText(R.string.photo_text_share);
				actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_share_editor, 0);
				break;
		}
	}

	/**
	 * Mode values and request codes must each stay distinct, because the switches above branch on
	 * them.
	 */
	private static final int MODE_HOME = 0;
	private static final int MODE_SHARE = 1;

	private static final int CAMERA_EDIT_CROP = 0;
	private static final int CAMERA_EDIT_ADJUST = 1;
	private static final int CAMERA_EDIT_FILTER = 2;
	private static final int CAMERA_EDIT_STICKER = 3;
	private static final int CAMERA_EDIT_TEXT = 4;

	/**
	 * These codes share one switch in EditorHandler and must differ from one another.
	 */
	private static final int MSG_POPUP_START = 3;

	private static final int MSG_APPLY_RESULT = 2;
	private static final int MSG_APPLY_STICKER = 1;
	private static final int MSG_APPLY_TEXT = 4;

	static final class EditorHandler extends Handler {

		/**
		 * Held weakly so a message still queued after the activity is gone does not keep it alive;
		 * such a message goes to Handler's default handling and is dropped.
		 */
		private WeakReference<TGEditorActivity> activityRef;

		public EditorHandler(TGEditorActivity activity) {
			this.activityRef = new WeakReference<TGEditorActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			TGEditorActivity activity = activityRef.get();
			if (activity == null) {
				super.handleMessage(msg);
				return;
			}
			switch (msg.what) {
				case MSG_APPLY_STICKER: {
					Uri uri = (Uri) msg.obj;
					if (activity.editorPresenter != null) {
						activity.editorPresenter.addPhotoSticker(uri);
					}
					break;
				}
				case MSG_APPLY_RESULT: {
					Uri uri = (Uri) msg.obj;
					if (activity.editorPresenter != null) {
						activity.editorPresenter.handleUri(uri);
					}
					break;
				}
				case MSG_APPLY_TEXT: {
					String text = (String) msg.obj;
					if (activity.editorPresenter != null) {
						activity.editorPresenter.applyText(text);
					}
					break;
				}
				// Fires one second after showAdPopup. It shows the ad if one is still ready and
				// otherwise closes the popup.
				case MSG_POPUP_START: {
					LoadingPopup popup = activity.popup;
					if (popup != null && popup.isShowing()) {
						if (popup.isLoading()) {
							popup.stopLoading();
						}
						if (activity.adManager.isReady()) {
							popup.showContent(activity.adManager);
						} else {
							popup.dismiss();
						}
					}
					break;
				}
			}
		}
	}
}
