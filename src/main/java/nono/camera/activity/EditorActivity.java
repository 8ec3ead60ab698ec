package nono.camera.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import carbon.BitmapScaleUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import nono.camera.R;
import nono.camera.ads.AdStatusListener;
import nono.camera.ads.MoPubAdController;
import nono.camera.application.DisplayConfig;
import nono.camera.event.PanelHost;
import nono.camera.editor.BaseLayer;
import nono.camera.editor.EditorController;
import nono.camera.loader.SaveBitmapCallback;
import nono.camera.loader.SaveBitmapTask;
import nono.camera.storage.DcimStorage;
import nono.camera.storage.StorageRegistry;
import nono.camera.model.EditorSettings;
import nono.camera.view.EditorResult;
import nono.camera.view.EditorTopBar;
import nono.camera.widget.LoadingPopup;

/**
 * Hosts the photo editor in two modes. Edit mode shows the edit area with the bottom bar under it.
 * Save switches to result mode, which lays an EditorResult view over the edit area and slides the
 * bottom bar off screen. Results from the crop, adjust, filter, sticker, quote and text activities
 * are posted to EditorHandler and reach editTool 300 ms later. The animating flag keeps slide
 * animations from overlapping.
 */
public class EditorActivity extends BaseActivity implements PopupWindow.OnDismissListener, AdStatusListener,
                PanelHost, SaveBitmapCallback
{

        /**
         * Each code must be distinct, because onActivityResult dispatches on it. Any other code
         * goes to the superclass.
         */
        private static final int REQ_EDIT_CROP = 0,
                        REQ_EDIT_ADJUST = 1,
                        REQ_EDIT_FILTER = 2,
                        REQ_STICKER = 3,
                        REQ_QUOTE = 4,
                        REQ_TEXT = 5,
                        REQ_TEXT_UPDATE = 6;
        /**
         * The same int is handed to topBar.setMode whenever the mode changes.
         */
        private static final int MODE_EDIT = 0,
                        MODE_RESULT = 1;
        private EditorHandler handler;
        private int animDuration;
        /**
         * Set to true just before a slide starts and cleared in that slide's onAnimationEnd. Every
         * method that starts a slide returns early while it is true, and so do cancelEdit and
         * saveEdit.
         */
        boolean animating;
        private int mode;
        private MoPubAdController sessionHelper;
        private FrameLayout topContainer;
        private EditorTopBar topBar;
        private FrameLayout editContainer;
        FrameLayout bottomContainer;
        private FrameLayout toolContainer;
        private EditorResult resultView;
        private LoadingPopup popup;
        private String editSession;
        BaseLayer editTool;
        /**
         * Set together with pendingMatrix, and only when both are non-null. Both non-null means
         * the text editor edits an existing text (REQ_TEXT_UPDATE) instead of adding a new one.
         * launchTextEditor clears both once the editor is launched.
         */
        private EditorSettings pendingState;
        private Matrix pendingMatrix;
        @Override
        protected final int getContentView()
        {
                return R.layout.activity_editor;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                handler = new EditorHandler(this);
                // This is the platform's medium animation time. The staggered slides below run at
                // half of it.
                animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
                animating = false;
                mode = MODE_EDIT;
                sessionHelper = new MoPubAdController(this);
                sessionHelper.setAdUnitIds("AD_UNIT_ID_PLACEHOLDER_1","AD_UNIT_ID_PLACEHOLDER_2");
                sessionHelper.setLargeLayout(true);
                sessionHelper.setListener(this);
                popup = null;
                editSession = null;
                ActionBar actionBar = getSupportActionBar();
                if(actionBar != null) actionBar.hide();
                topContainer = (FrameLayout)findViewById(R.id.editor_container);
                // Without the container nothing else is built, and every view field and editTool
                // stay null.
                if(null == topContainer) return;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)topContainer.getLayoutParams();
                if(null != lp)
                {
                        lp.topMargin = 0;
                        topContainer.setLayoutParams(lp);
                }
                // The view is inflated with attachToRoot false and then added with an explicit
                // height of dimenSmall.
                topBar = (EditorTopBar)LayoutInflater.from(this).inflate(R.layout.view_editor_topbar, topContainer, false);
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayConfig.dimenSmall);
                topContainer.addView(topBar, lp);
                editContainer = new FrameLayout(this);
                // The edit area fills the gap between the top bar (dimenSmall high) and the bottom
                // bar (dimenMedium high).
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = DisplayConfig.dimenSmall;
                lp.bottomMargin = DisplayConfig.dimenMedium;
                topContainer.addView(editContainer, lp);
                bottomContainer = new FrameLayout(this);
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayConfig.dimenMedium);
                // Puts the bottom bar flush with the screen bottom. For example, screenHeight 1920
                // and dimenMedium 160 give topMargin 1760.
                lp.topMargin = DisplayConfig.screenHeight - DisplayConfig.dimenMedium;
                topContainer.addView(bottomContainer, lp);
                toolContainer = new FrameLayout(this);
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayConfig.dimenLarge);
                // The tool container starts just below the visible screen. slideOutEditor raises
                // it by dimenLarge.
                lp.topMargin = DisplayConfig.screenHeight;
                topContainer.addView(toolContainer, lp);
                topBar.setMode(mode);
                Intent intent = getIntent();
                if(null == intent) return;
                Bundle extras = intent.getExtras();
                if(null != extras && extras.containsKey("edit_session")) editSession = extras.getString("edit_session");
                // The editor is only built when the intent carries a non-empty edit_session and
                // the exact EditPhoto action. Otherwise editTool stays null, and every later use
                // checks for that.
                if(TextUtils.isEmpty(editSession)) return;
                String action = intent.getAction();
                if(TextUtils.isEmpty(action) || !action.contentEquals("com.calnodor.on.photoeditor.editor.EditPhoto")) return;
                // This activity is passed in as the plugin. It implements the PanelHost callbacks
                // below, such as editCropPhoto, pickSticker and setPendingText.
                editTool = new EditorController(this);
                editTool.setReady(true);
                editTool.setPlugin(this);
                editTool.attachView(editContainer);
                editTool.showView(bottomContainer);
                Uri data = intent.getData();
                editTool.handleUri(data);
                // A sticker_quote extra is parsed and sent to onUriDeleted. A REQ_QUOTE result
                // takes the same call through MSG_ON_STICKER_DELETED.
                if(null != extras && extras.containsKey("sticker_quote"))
                {
                        String quote = extras.getString("sticker_quote");
                        editTool.onUriDeleted(Uri.parse(quote));
                }
                BitmapScaleUtils.trackEvent(this, "editor_enter", "enter", null);
        }
        @Override
        protected void onResume()
        {
                super.onResume();
                // An ad is only requested when none is ready, so coming back to the screen does
                // not fetch a loaded ad again.
                if(!sessionHelper.isReady()) sessionHelper.loadAd();
        }
        @Override
        protected void onPause()
        {
                super.onPause();
        }
        @Override
        protected void onDestroy()
        {
                // Dismissing may run onDismiss, which calls sessionHelper.loadAd. Destroying
                // sessionHelper afterwards keeps destroy as the last call on it.
                if(null != popup && popup.isShowing()) popup.dismiss();
                sessionHelper.destroy();
                super.onDestroy();
        }
        /**
         * Results are applied only on RESULT_OK. Each one is posted to the handler with a 300 ms
         * delay instead of being applied here, and the handler drops it if the activity is gone by
         * then.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
                Uri uri;
                Message msg;
                switch(requestCode)
                {
                        // Crop, adjust and filter all send back an edited image, and
                        // editTool.handleUri loads it in place of the current input.
                        case REQ_EDIT_CROP:
                                if(resultCode == RESULT_OK)
                                {
                                        uri = data.getData();
                                        msg = handler.obtainMessage(EditorHandler.MSG_HANDLE_URI, uri);
                                        handler.sendMessageDelayed(msg, 300L);
                                }
                                break;
                        case REQ_EDIT_ADJUST:
                                if(resultCode == RESULT_OK)
                                {
                                        uri = data.getData();
                                        msg = handler.obtainMessage(EditorHandler.MSG_HANDLE_URI, uri);
                                        handler.sendMessageDelayed(msg, 300L);
                                }
                                break;
                        case REQ_EDIT_FILTER:
                                if(resultCode == RESULT_OK)
                                {
                                        uri = data.getData();
                                        msg = handler.obtainMessage(EditorHandler.MSG_HANDLE_URI, uri);
                                        handler.sendMessageDelayed(msg, 300L);
                                }
                                break;
                        case REQ_STICKER:
                                if(resultCode == RESULT_OK)
                                {
                                        uri = data.getData();
                                        msg = handler.obtainMessage(EditorHandler.MSG_ON_STICKER_SAVED, uri);
                                        handler.sendMessageDelayed(msg, 300L);
                                }
                                break;
                        case REQ_QUOTE:
                                if(resultCode == RESULT_OK)
                                {
                                        uri = data.getData();
                                        // A quote result is handed to onUriDeleted, the same call
                                        // onCreate makes for a sticker_quote extra.
                                        msg = handler.obtainMessage(EditorHandler.MSG_ON_STICKER_DELETED, uri);
                                        handler.sendMessageDelayed(msg, 300L);
                                }
                                break;
                        case REQ_TEXT:
                        {
                                if(resultCode == RESULT_OK)
                                {
                                        Bundle extras = data.getExtras();
                                        if(null != extras)
                                        {
                                                EditorSettings state = new EditorSettings();
                                                state.loadFromBundle(extras);
                                                msg = handler.obtainMessage(EditorHandler.MSG_STICKER_ADDED, state);
                                                handler.sendMessageDelayed(msg, 300L);
                                        }
                                }
                                // This runs for any result code, so the slide done by
                                // launchTextEditor is undone even when the text editor was
                                // cancelled.
                                animateEditIn();
                        }
                        break;
                        case REQ_TEXT_UPDATE:
                        {
                                if(resultCode == RESULT_OK)
                                {
                                        Bundle extras = data.getExtras();
                                        if(null != extras)
                                        {
                                                EditorSettings state = new EditorSettings();
                                                state.loadFromBundle(extras);
                                                Matrix matrix = new Matrix();
                                                // The matrix stays identity when text_matrix is
                                                // absent or null. Otherwise it takes the 9 values
                                                // that launchTextEditor wrote with getValues.
                                                if(extras.containsKey("text_matrix"))
                                                {
                                                        float values[] = extras.getFloatArray("text_matrix");
                                                        if(null != values) matrix.setValues(values);
                                                }
                                                // EditorHandler reads index 0 as the state and index
                                                // 1 as the matrix, so this order must not change.
                                                Object params[] = new Object[] {state, matrix};
                                                msg = handler.obtainMessage(EditorHandler.MSG_STICKER_MOVED, params);
                                                handler.sendMessageDelayed(msg, 300L);
                                        }
                                }
                                animateEditIn();
                        }
                        break;
                        default:
                                super.onActivityResult(requestCode, resultCode, data);
                }
        }
        @Override
        protected void onSaveInstanceState(Bundle outState)
        {
                super.onSaveInstanceState(outState);
                // editTool is null whenever onCreate returned early, so there is then nothing to
                // save or restore.
                if(null != editTool) editTool.saveState(outState);
        }
        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState)
        {
                super.onRestoreInstanceState(savedInstanceState);
                if(null != editTool) editTool.restoreState(savedInstanceState);
        }
        @Override
        public void onBackPressed()
        {
                // Back is swallowed while the editor reports itself active. Otherwise the session
                // is cleared before the activity finishes.
                if(null != editTool && editTool.isActive()) return;
            BitmapScaleUtils.clearSession(this, editSession);
                super.onBackPressed();
        }
        /**
         * In edit mode this discards the session and finishes. In result mode it returns to
         * editing: it removes the result view, reattaches the edit area, slides the bottom bar
         * back up by dimenMedium and requests a new ad.
         */
        public final void cancelEdit()
        {
                if(animating) return;
                switch(mode)
                {
                        case MODE_EDIT:
                            BitmapScaleUtils.clearSession(this, editSession);
                                finish();
                                break;
                        case MODE_RESULT:
                                mode = MODE_EDIT;
                                if(null != resultView && null != resultView.getParent())
                                {
                                        FrameLayout shareContainer = resultView.getShareContainer();
                                        if(null != shareContainer)
                                        {
                                                if(shareContainer.getChildCount() > 0) shareContainer.removeAllViews();
                                                // resultView is nulled once removed, so the next
                                                // saveEdit inflates a fresh one.
                                                topContainer.removeView(resultView);
                                                resultView = null;
                                        }
                                }
                                topBar.setMode(mode);
                                editContainer.setVisibility(View.VISIBLE);
                                if(null != editTool)
                                {
                                        editTool.attachView(editContainer);
                                        editTool.stop();
                                }
                                if(!animating)
                                {
                                        animating = true;
                                        // A negative value moves the bar up. This reverses the
                                        // dimenMedium slide down done in saveEdit.
                                        float translation = -1 * DisplayConfig.dimenMedium;
                                        bottomContainer.animate().translationYBy(translation).yBy(translation)
                                                        .setDuration(animDuration).setListener(new Animator.AnimatorListener()
                                        {
                                                @Override
                                                public void onAnimationStart(Animator animation)
                                                {
                                                        // The panel content is shown when the slide starts,
                                                        // so it is already in place while the bar moves in.
                                                        if(null != editTool) editTool.showView(bottomContainer);
                                                }
                                                @Override
                                                public void onAnimationEnd(Animator animation)
                                                {
                                                        animating = false;
                                                }
                                                @Override
                                                public void onAnimationCancel(Animator animation)
                                                {
                                                }
                                                @Override
                                                public void onAnimationRepeat(Animator animation)
                                                {
                                                }
                                        });
                                }
                                sessionHelper.loadAd();
                                break;
                }
        }
        /**
         * In edit mode this captures the image, switches to result mode and writes a PNG in the
         * background. In result mode the same button clears the session and finishes.
         */
        public final void saveEdit()
        {
                if(animating) return;
                switch(mode)
                {
                        case MODE_EDIT:
                                Bitmap bitmap = null;
                                if(null != editTool) bitmap = editTool.captureBitmap();
                                // A null capture leaves the mode, the views and the animations
                                // untouched.
                                if(null == bitmap) break;
                                mode = MODE_RESULT;
                                topBar.setMode(mode);
                                // INVISIBLE, unlike GONE, keeps the edit area's place in the
                                // layout while the result view covers it.
                                editContainer.setVisibility(View.INVISIBLE);
                                if(null != editTool) editTool.detachView(editContainer);
                                if(!animating)
                                {
                                        animating = true;
                                        // This moves the bar down by its own height, which takes
                                        // it below the screen bottom.
                                        float translation = DisplayConfig.dimenMedium;
                                        bottomContainer.animate().translationYBy(translation).yBy(translation)
                                                        .setDuration(animDuration).setListener(new Animator.AnimatorListener()
                                        {
                                                @Override
                                                public void onAnimationStart(Animator animation)
                                                {
                                                }
                                                @Override
                                                public void onAnimationEnd(Animator animation)
                                                {
                                                        // The panel content is hidden only after the slide
                                                        // ends, so it stays visible while the bar moves.
                                                        if(null != editTool) editTool.hideView(bottomContainer);
                                                        animating = false;
                                                }
                                                @Override
                                                public void onAnimationCancel(Animator animation)
                                                {
                                                }
                                                @Override
                                                public void onAnimationRepeat(Animator animation)
                                                {
                                                }
                                        });
                                }
                                // An existing result view is reused. It is added to the layout
                                // only when it has no parent.
                                if(null == resultView)
                                {
                                        resultView = (EditorResult)LayoutInflater.from(this).inflate(
                                                R.layout.view_editor_result, topContainer, false);
                                }
                                if(null != resultView && null == resultView.getParent())
                                {
                                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);
                                        // The top margin leaves the top bar uncovered.
                                        lp.topMargin = DisplayConfig.dimenSmall;
                                        topContainer.addView(resultView, lp);
                                        FrameLayout shareContainer = resultView.getShareContainer();
                                        // An ad is shown here only if one is ready now. Otherwise
                                        // onAdLoaded puts it into the share container later.
                                        if(null != shareContainer && sessionHelper.isReady())
                                        {
                                                if(shareContainer.getChildCount() > 0)
                                                        shareContainer.removeAllViews();
                                                sessionHelper.showAd(shareContainer);
                                        }
                                }
                                DcimStorage storage = StorageRegistry.getDcim();
                                // The DCIM directory is created before the path is built, because
                                // the task writes straight to that file.
                                storage.createDirs();
                                String savePath = storage.getPath() + File.separator + BitmapScaleUtils.newFileName() + ".png";
                                SaveBitmapTask task = new SaveBitmapTask(this, this, Uri.fromFile(new File(savePath)), true);
                                // THREAD_POOL_EXECUTOR lets the save run alongside other
                                // AsyncTasks instead of queuing behind them on the serial default
                                // executor. Progress comes back through onSaveStart, onProgress
                                // and onSaved.
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
                            BitmapScaleUtils.trackEvent(this, "save_click", "click", null);
                                break;
                        case MODE_RESULT:
                            BitmapScaleUtils.clearSession(this, editSession);
                                finish();
                                break;
                }
        }
        /**
         * The save runs asynchronously and cancelEdit can null resultView meanwhile, so each
         * callback checks for it.
         */
        @Override
        public final void onSaveStart()
        {
                if(null != resultView)
                {
                        resultView.showProgressButton(0);
                        resultView.setProgress(0);
                }
        }
        @Override
        public final void onProgress(int progress)
        {
                if(null != resultView)
                {
                        resultView.showProgressButton(0);
                        resultView.setProgress(progress);
                }
        }
        @Override
        public final void onSaved(Uri uri)
        {
                if(null != resultView)
                {
                        resultView.showFilePath(uri);
                        resultView.showStatusView();
                }
        }
        /**
         * The input goes in as the intent data. The output target is a fresh temp file in the edit
         * session, passed as a file Uri string in EXTRA_TEXT. The edited Uri comes back under
         * REQ_EDIT_CROP. A null input starts nothing.
         */
        @Override
        public final void editCropPhoto(Uri input)
        {
                if(null != input)
                {
                        String path = BitmapScaleUtils.getSessionPath(this, editSession, BitmapScaleUtils.newTempName());
                        Intent intent = new Intent(this, EditCropActivity.class);
                        intent.setData(input);
                        intent.putExtra(Intent.EXTRA_TEXT, Uri.fromFile(new File(path)).toString());
                        startActivityForResult(intent, REQ_EDIT_CROP);
                }
        }
        @Override
        public final void editAdjustPhoto(Uri input)
        {
                if(null != input)
                {
                        String path = BitmapScaleUtils.getSessionPath(this, editSession, BitmapScaleUtils.newTempName());
                        Intent intent = new Intent(this, EditAdjustActivity.class);
                        intent.setData(input);
                        intent.putExtra(Intent.EXTRA_TEXT, Uri.fromFile(new File(path)).toString());
                        startActivityForResult(intent, REQ_EDIT_ADJUST);
                }
        }
        @Override
        public final void editFilterPhoto(Uri input)
        {
                if(null != input)
                {
                        String path = BitmapScaleUtils.getSessionPath(this, editSession, BitmapScaleUtils.newTempName());
                        Intent intent = new Intent(this, EditFilterActivity.class);
                        intent.setData(input);
                        intent.putExtra(Intent.EXTRA_TEXT, Uri.fromFile(new File(path)).toString());
                        startActivityForResult(intent, REQ_EDIT_FILTER);
                }
        }
        @Override
        public final void pickSticker()
        {
                Intent intent = new Intent(this, ResourceCenterActivity.class);
                intent.setAction("com.calnodor.on.photoeditor.sticker.local.Select");
                intent.putExtra("resource_center_fragment_position", 0);
                intent.putExtra("sticker_fragment_position", 1);
                startActivityForResult(intent, REQ_STICKER);
        }
        @Override
        public final void pickQuote()
        {
                Intent intent = new Intent(this, ResourceCenterActivity.class);
                intent.setAction("com.calnodor.on.photoeditor.quote.local.Select");
                intent.putExtra("resource_center_fragment_position", 30);
                intent.putExtra("quote_fragment_position", 31);
                startActivityForResult(intent, REQ_QUOTE);
        }
        /**
         * Dropping any pending text makes launchTextEditor open the editor for a new text
         * (REQ_TEXT).
         */
        @Override
        public final void clearPendingText()
        {
                pendingState = null;
                pendingMatrix = null;
                launchTextEditor();
        }
        @Override
        public final void setPendingText(EditorSettings state, Matrix matrix)
        {
                // State and matrix are required together. If either is null the editor is not
                // launched at all.
                if(null == state || null == matrix) return;
                pendingState = state;
                pendingMatrix = matrix;
                launchTextEditor();
        }
        /**
         * Only one popup exists at a time. With an ad ready, the spinner runs 1000 ms before
         * MSG_POPUP_READY shows it. Otherwise loadAd is called, and onAdLoaded or onAdFailed
         * completes the popup.
         */
        @Override
        public final void showPopupMenu()
        {
                if(null != popup && popup.isShowing()) return;
                popup = new LoadingPopup(this);
                popup.setAnchor(topContainer);
                popup.setOnDismissListener(this);
                popup.show();
                popup.startLoading();
                if(sessionHelper.isReady()) handler.sendEmptyMessageDelayed(EditorHandler.MSG_POPUP_READY, 1000L);
                else sessionHelper.loadAd();
        }
        @Override
        public final void openPremium()
        {
                Intent premium = new Intent(this, PremiumActivity.class);
                startActivity(premium);
        }
        @Override
        public final boolean isAnimating()
        {
                return animating;
        }
        /**
         * The top bar and edit area rise by dimenSmall over the full duration. The bottom bar
         * drops during the first half, and the tool container rises by dimenLarge during the
         * second half. For example, with animDuration 400 the bottom bar moves during 0–200 ms and
         * the tools during 200–400 ms.
         */
        @Override
        public final void slideOutEditor()
        {
                if(animating) return;
                animating = true;
                float translation = -1 * DisplayConfig.dimenSmall;
                topBar.animate().translationYBy(translation).yBy(translation).setDuration(animDuration);
                editContainer.animate().translationYBy(translation).yBy(translation).setDuration(animDuration);
                translation = DisplayConfig.dimenMedium;
                bottomContainer.animate().setStartDelay(0).translationYBy(translation).yBy(translation).setDuration(
                        animDuration / 2).setListener(null);
                final EditorActivity activity = this;
                translation = -1 * DisplayConfig.dimenLarge;
                toolContainer.animate().setStartDelay(animDuration / 2).translationYBy(translation).yBy(
                        translation).setDuration(animDuration / 2).setListener(
                                        new Animator.AnimatorListener()
                                        {
                                                @Override
                                                public void onAnimationStart(Animator animation)
                                                {
                                                        // The tools are laid out as the container starts
                                                        // rising, so they are visible while it moves in.
                                                        if(null != activity.editTool)
                                                                activity.editTool.layoutView(toolContainer);
                                                }
                                                @Override
                                                public void onAnimationEnd(Animator animation)
                                                {
                                                        activity.animating = false;
                                                }
                                                @Override
                                                public void onAnimationCancel(Animator animation)
                                                {
                                                }
                                                @Override
                                                public void onAnimationRepeat(Animator animation)
                                                {
                                                }
                                        });
        }
        /**
         * This reverses slideOutEditor. The tools drop during the first half, and the bottom bar
         * rises during the second half.
         */
        @Override
        public final void slideInEditor()
        {
                if(animating) return;
                animating = true;
                float translation = DisplayConfig.dimenSmall;
                topBar.animate().translationYBy(translation).yBy(translation).setDuration(animDuration);
                editContainer.animate().translationYBy(translation).yBy(translation).setDuration(animDuration);
                translation = DisplayConfig.dimenLarge;
                toolContainer.animate().setStartDelay(0).translationYBy(translation).yBy(translation).setDuration(
                        animDuration / 2).setListener(null);
                final EditorActivity activity = this;
                translation = -1 * DisplayConfig.dimenMedium;
                bottomContainer.animate().setStartDelay(animDuration / 2).translationYBy(translation).yBy(
                        translation).setDuration(animDuration / 2).setListener(
                        new Animator.AnimatorListener()
                        {
                                @Override
                                public void onAnimationStart(Animator animation)
                                {
                                }
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                        // The tool container is updated only after it has left the
                                        // screen.
                                        if(null != activity.editTool)
                                                activity.editTool.updateView(toolContainer);
                                        activity.animating = false;
                                }
                                @Override
                                public void onAnimationCancel(Animator animation)
                                {
                                }
                                @Override
                                public void onAnimationRepeat(Animator animation)
                                {
                                }
                        });
        }
        @Override
        public final void onAdLoaded(MoPubAdController session)
        {
                // An open popup takes the ad first. Only without a popup does the ad go into the
                // result view's share container.
                if(null != popup && popup.isShowing())
                {
                        if(popup.isLoading()) popup.stopLoading();
                        popup.showContent(session);
                }
                else if(null != resultView)
                {
                        FrameLayout shareContainer = resultView.getShareContainer();
                        if(null != shareContainer)
                        {
                                if(shareContainer.getChildCount() > 0)
                                        shareContainer.removeAllViews();
                                session.showAd(shareContainer);
                        }
                }
        }
        @Override
        public final void onAdFailed()
        {
                // onDismiss then nulls popup and requests another ad. A second failure therefore
                // finds no popup to dismiss.
                if(null != popup && popup.isShowing()) popup.dismiss();
        }
        @Override
        public void onDismiss()
        {
                // Clearing the field lets showPopupMenu build a new popup next time.
                popup = null;
                sessionHelper.loadAd();
        }
        @Override
        protected final void onAdsRemoved()
        {
                if(null != editTool) editTool.start();
                if(null != resultView && null != resultView.getParent())
                {
                        FrameLayout shareContainer = resultView.getShareContainer();
                        if(null != shareContainer && shareContainer.getChildCount() > 0)
                                shareContainer.removeAllViews();
                }
        }
        /**
         * This undoes launchTextEditor. It restores the margins set in onCreate, centres the
         * image, shows the controls, and brings the top and bottom bars back. If a slide is still
         * running it returns without restoring any of this.
         */
        private void animateEditIn()
        {
                if(animating) return;
                animating = true;
                if(null != editContainer)
                {
                        // The cast relies on the FrameLayout params that onCreate gave
                        // editContainer.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)editContainer.getLayoutParams();
                        lp.topMargin = DisplayConfig.dimenSmall;
                        lp.bottomMargin = DisplayConfig.dimenMedium;
                        editContainer.setLayoutParams(lp);
                }
                if(null != editTool)
                {
                        editTool.setGravity(Gravity.CENTER);
                        editTool.setControlVisibility(View.VISIBLE);
                }
                float translation = DisplayConfig.dimenSmall;
                topBar.animate().translationYBy(translation).yBy(translation).setDuration(animDuration);
                final EditorActivity activity = this;
                translation = -1 * DisplayConfig.dimenMedium;
                bottomContainer.animate().translationYBy(translation).yBy(translation).setDuration(
                        animDuration).setListener(new Animator.AnimatorListener()
                {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                                activity.animating = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }
                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                });
        }
        /**
         * The top bar slides up and the bottom bar slides down. When the slide ends, the edit area
         * goes full screen and EditTextActivity starts. A pending state and matrix select
         * REQ_TEXT_UPDATE, and otherwise REQ_TEXT starts with no extras.
         */
        private void launchTextEditor()
        {
                if(animating) return;
                animating = true;
                float translation = -1 * DisplayConfig.dimenSmall;
                topBar.animate().translationYBy(translation).yBy(translation).setDuration(animDuration);
                final EditorActivity activity = this;
                translation = DisplayConfig.dimenMedium;
                bottomContainer.animate().translationYBy(translation).yBy(translation).setDuration(
                        animDuration).setListener(new Animator.AnimatorListener()
                {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                                // the text editor covers the whole screen, so the edit area drops its margins
                                if(null != activity.editContainer)
                                {
                                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)activity.editContainer.getLayoutParams();
                                        lp.topMargin = 0;
                                        lp.bottomMargin = 0;
                                        activity.editContainer.setLayoutParams(lp);
                                }
                                if(null != activity.editTool)
                                {
                                        activity.editTool.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                        activity.editTool.setControlVisibility(View.INVISIBLE);
                                }
                                if(null != activity.pendingState && null != activity.pendingMatrix)
                                {
                                        Intent intent = new Intent(activity, EditTextActivity.class);
                                        Bundle extras = new Bundle();
                                        activity.pendingState.saveToBundle(extras);
                                        // Matrix.getValues fills exactly 9 floats, the 3x3 matrix.
                                        // onActivityResult reads them back with setValues.
                                        float values[] = new float[9];
                                        activity.pendingMatrix.getValues(values);
                                        extras.putFloatArray("text_matrix", values);
                                        intent.putExtras(extras);
                                        activity.startActivityForResult(intent, REQ_TEXT_UPDATE);
                                }
                                else
                                {
                                        Intent intent = new Intent(activity, EditTextActivity.class);
                                        activity.startActivityForResult(intent, REQ_TEXT);
                                }
                                // The pending text is cleared after either launch, so a later
                                // launch starts a new text unless setPendingText runs again.
                                activity.pendingState = null;
                                activity.pendingMatrix = null;
                                activity.animating = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }
                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                });
        }
        /**
         * The activity is held through a weak reference, so delayed messages (up to 1000 ms) do
         * not keep a finished activity alive. The no-argument constructor binds to the looper of
         * the creating thread, which is the main thread because onCreate creates this handler.
         */
        static final class EditorHandler extends Handler
        {
                /**
                 * These values must stay distinct, because handleMessage switches on them.
                 */
                private static final int MSG_HANDLE_URI = 0x03,
                  MSG_STICKER_ADDED = 0x04, MSG_STICKER_MOVED = 0x05, MSG_ON_STICKER_SAVED = 0x01,
                  MSG_ON_STICKER_DELETED = 0x02, MSG_POPUP_READY = 0x06;
                private WeakReference<EditorActivity> activityRef;
                public EditorHandler(EditorActivity activity)
                {
                        super();
                        activityRef = new WeakReference<EditorActivity>(activity);
                }
                @Override
                public final void handleMessage(Message msg)
                {
                        EditorActivity activity = activityRef.get();
                        // Once the activity is collected, every message gets only the default
                        // handling and is otherwise dropped.
                        if(null == activity) super.handleMessage(msg);
                        else switch(msg.what)
                        {
                                case MSG_HANDLE_URI:
                                        Uri uri = (Uri)msg.obj;
                                        if(null != activity.editTool) activity.editTool.handleUri(uri);
                                        break;
                                case MSG_STICKER_ADDED:
                                        EditorSettings state = (EditorSettings)msg.obj;
                                        if(null != activity.editTool) activity.editTool.addSticker(state);
                                        break;
                                case MSG_STICKER_MOVED:
                                        Object params[] = (Object[])msg.obj;
                                        if(null != activity.editTool && null != params)
                                                activity.editTool.transformSticker(
                                                        (EditorSettings)params[0], (Matrix)params[1]);
                                        break;
                                case MSG_ON_STICKER_DELETED:
                                        uri = (Uri)msg.obj;
                                        if(null != activity.editTool) activity.editTool.onUriDeleted(uri);
                                        break;
                                case MSG_ON_STICKER_SAVED:
                                        uri = (Uri)msg.obj;
                                        if(null != activity.editTool) activity.editTool.onUriSaved(uri);
                                        break;
                                case MSG_POPUP_READY:
                                        // The popup may have been dismissed, or the activity may
                                        // have started finishing, during the 1000 ms delay. If the
                                        // ad is no longer ready, dismissing the popup leads to
                                        // onDismiss, which requests a new one.
                                        if(activity.isFinishing()) break;
                                        LoadingPopup popup = activity.popup;
                                        if(null == popup || !popup.isShowing()) break;
                                        if(popup.isLoading()) popup.stopLoading();
                                        MoPubAdController session = activity.sessionHelper;
                                        if(session.isReady()) popup.showContent(session);
                                        else popup.dismiss();
                                        break;
                                default:
                                        super.handleMessage(msg);
                        }
                }
        }
}
