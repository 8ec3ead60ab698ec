/*
 * Drives a photo editor workspace built from three layers: a background (solid color or blurred
 * copy of the photo), the content photo, and stickers. Each layer is drawn in that order, both on
 * screen and into captured bitmaps. Loading a photo Uri runs an asynchronous bitmap load. Its
 * callback sizes the workspace for the content mode, then posts messages to EditorHandler that set
 * the background, rebuild stickers read from saved state, and place stickers queued while the load
 * ran or before the content had a size. Touches on the wrapper select, drag, rotate, scale, flip,
 * delete or reopen stickers through touchMode and the stored touch points. secondMenuIndex records
 * which second panel (mode or color) is open; layoutView, updateView and onBackPressed act on it.
 */
package nono.camera.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import carbon.BitmapScaleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.application.DisplayConfig;
import nono.camera.text.BackgroundLayer;
import nono.camera.text.ContentLayer;
import nono.camera.text.ImageSticker;
import nono.camera.text.PendingSticker;
import nono.camera.text.PhotoSticker;
import nono.camera.editor.layer.QuoteSticker;
import nono.camera.text.Sticker;
import nono.camera.text.StickerLayer;
import nono.camera.editor.panel.ColorPanel;
import nono.camera.editor.panel.ModePanel;
import nono.camera.loader.BitmapCallback;
import nono.camera.loader.BlurCallback;
import nono.camera.loader.BlurTask;
import nono.camera.loader.LoadBitmapTask;
import nono.camera.blur.BlurParams;
import nono.camera.blur.BlurResult;
import nono.camera.model.EditorSettings;
import nono.camera.view.LayerFrameLayout;
import nono.camera.view.OverlayFrameLayout;

public final class EditorController extends BaseLayer implements View.OnTouchListener, OverlayFrameLayout.OverlayListener {
    /**
     * Milliseconds before the delayed WHAT_HIDE_WATERMARK message that attachView schedules when
     * the controller is not yet ready.
     */
    private static final long DELAY_HIDE_WATERMARK = 1500;
    /**
     * Package-private, unlike its sibling layers, and created only in attachView, so it is null
     * until the first attach.
     */
    BackgroundLayer backgroundLayer;
    private ContentLayer contentLayer;
    /**
     * Position of the last ACTION_DOWN. Only entries 0 and 1 are used, as the fixed origin for the
     * tap test and the drag slop test.
     */
    private float[] downPoints;
    /**
     * Wall-clock time of the last ACTION_DOWN, used with a 200 ms limit to tell a tap from a
     * press.
     */
    private long downTime;
    private EditorHandler handler;
    private ColorPanel colorPanel;
    /**
     * 0 means no second panel, 1 the mode panel opened by the fit button, 2 the color panel opened
     * by a sticker's edit handle.
     */
    private int secondMenuIndex;
    /**
     * Content photo load. While it runs, every sticker request is queued as a PendingSticker
     * instead of being placed.
     */
    private LoadBitmapTask loadTask;
    /**
     * First stage of the blur background: a second load of the content Uri whose result is fed to
     * blurMaskTask.
     */
    private LoadBitmapTask blurTask;
    /**
     * Second stage of the blur background. It is replaced inside blurTask's callback, so it may
     * belong to a newer request than the one that started it.
     */
    BlurTask blurMaskTask;
    private ModePanel modePanel;
    /**
     * Filled by restoreState and turned into real stickers only by WHAT_APPLY_RESTORED_STICKERS
     * after a content load finishes.
     */
    private List<PendingSticker> restoredStickers;
    /**
     * Requests made while loadTask runs or before the content has a size. Drained in insertion
     * order by WHAT_APPLY_PENDING_STICKERS.
     */
    private List<PendingSticker> pendingStickers;
    /**
     * Content mode captured when a load starts and passed to applyContentBitmap when the bitmap
     * arrives.
     */
    private int contentType;
    private StickerLayer stickerLayer;
    /**
     * Gesture in progress: 0 none, 1 drag, 2 delete, 3 flip, 4 rotate/scale, 5 tap edit, 6
     * two-finger zoom.
     */
    private int touchMode;
    /**
     * Previous pointer positions: [0..1] first finger, [2..3] second finger during a zoom.
     * Rewritten after every move, so each move applies only the change since the last event.
     */
    private float[] touchPoints;
    /**
     * Movement in pixels below which a touch still counts as a tap and a drag does not move the
     * sticker.
     */
    private float touchSlop;

    /**
     * Sets up an idle state: no gesture, no open panel, empty sticker queues. The layers are not
     * created here; attachView creates them.
     */
    public EditorController(Context context) {
        super(context);
        restoredStickers = new ArrayList<PendingSticker>();
        pendingStickers = new ArrayList<PendingSticker>();
        touchMode = 0; // NONE
        touchPoints = new float[4];
        downPoints = new float[4];
        downTime = 0;
        // The system touch slop is scaled for screen density, so the tap and drag limits are in
        // the same pixel units as MotionEvent coordinates.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        secondMenuIndex = 0; // no second menu

        modePanel = new ModePanel(this);
        colorPanel = new ColorPanel(this);

        // The Handler binds to the Looper of the constructing thread, so the controller must be
        // built on a thread that has one for delayed and posted messages to be delivered.
        handler = new EditorHandler(this);
    }

    public final ContentLayer getContentLayer() {
        return contentLayer;
    }

    public final StickerLayer getStickerLayer() {
        return stickerLayer;
    }

    @Override
    public final void start() {
        // ready must be set first, because both helpers below return early while it is false.
        ready = true;

        hideToolbarButtons();
        hideWatermark();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Drawn back to front, so stickers paint over the photo and the photo over the background.
        if (null != backgroundLayer) {
            backgroundLayer.draw(canvas);
        }

        if (null != contentLayer) {
            contentLayer.draw(canvas);
        }

        if (null != stickerLayer) {
            stickerLayer.draw(canvas);
        }
    }

    @Override
    public final void saveState(Bundle outState) {
        // All three layers write into the same Bundle, so they must use distinct keys. Layers that
        // were never attached are skipped.
        if (null != contentLayer) {
            contentLayer.saveState(outState);
        }

        if (null != backgroundLayer) {
            backgroundLayer.saveState(outState);
        }

        if (null != stickerLayer) {
            stickerLayer.saveState(outState);
        }
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        // The content layer is restored first so handleUri can reload its Uri and contentType can
        // follow its restored mode.
        if (null != contentLayer) {
            contentLayer.restoreState(savedInstanceState);

            handleUri(contentLayer.getUri());
            contentType = contentLayer.getMode();
        }

        if (null != backgroundLayer) {
            backgroundLayer.restoreState(savedInstanceState);
        }

        // Stickers are only parsed into restoredStickers here. They are created after the reloaded
        // photo arrives, when WHAT_APPLY_RESTORED_STICKERS runs. The list is cleared first so a
        // second restore does not duplicate entries.
        if (null != stickerLayer) {
            restoredStickers.clear();
            StickerLayer.loadStickers(savedInstanceState, restoredStickers);
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Back closes an open second panel by applying it. Returning false when no panel is open
        // lets the caller handle back itself.
        boolean handled = true;
        switch (secondMenuIndex) {
            case 1:
                modePanel.apply();
                break;

            case 2:
                colorPanel.apply();
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public final void attachView(FrameLayout wrapper) {
        // A new workspace and watermark view are built on every attach. The layers below are
        // created only when still null, so their content survives a detach and re-attach.
        workspaceView = new LayerFrameLayout(context);
        workspaceView.setWillNotDraw(false);
        workspaceView.setCanvasDrawer(this);

        watermarkView = new OverlayFrameLayout(context);
        watermarkView.setListener(this);
        // Clicking the watermark opens the premium flow and records an analytics event.
        watermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                plugin.openPremium();
                BitmapScaleUtils.trackEvent((Activity) context, "editor_click", "click", "watermark");
            }
        });

        // The workspace starts full size and centered. applyContentBitmap later shrinks it to the
        // photo's fitted size or to a square.
        FrameLayout.LayoutParams paramsWorkspace = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsWorkspace.gravity = Gravity.CENTER;
        wrapper.addView(workspaceView, paramsWorkspace);

        FrameLayout.LayoutParams paramsWatermark = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom-right gravity plus the margins set in applyContentBitmap keep the watermark at
        // the workspace's lower-right corner.
        paramsWatermark.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        wrapper.addView(watermarkView, paramsWatermark);

        // The listener is on the wrapper, not on the workspace, so onTouch receives coordinates in
        // the wrapper's space.
        wrapper.setOnTouchListener(this);

        if (null == contentLayer) {
            contentLayer = new ContentLayer();
        }
        contentLayer.setView(workspaceView);

        // A first attach gets an opaque white color background until a photo load chooses blur or
        // color.
        if (null == backgroundLayer) {
            backgroundLayer = new BackgroundLayer();
            backgroundLayer.setMode(1); // color
            backgroundLayer.setColor(0xFFFFFFFF);
        }
        backgroundLayer.setView(workspaceView);

        if (null == stickerLayer) {
            // StickerLayer.initialize runs only when a new sticker layer is created, so it runs
            // once per controller, before the first StickerLayer is built.
            StickerLayer.initialize(context);
            stickerLayer = new StickerLayer();
        }
        stickerLayer.setView(workspaceView);

        // Once ready, the watermark is hidden at once. Otherwise one delayed hide is queued; the
        // hasMessages check stops repeated attaches from stacking duplicates.
        if (ready) {
            hideWatermark();
        } else {
            if (!handler.hasMessages(EditorHandler.WHAT_HIDE_WATERMARK)) {
                handler.sendEmptyMessageDelayed(EditorHandler.WHAT_HIDE_WATERMARK, DELAY_HIDE_WATERMARK);
            }
        }
    }

    /**
     * Undoes attachView. It dereferences the views and all three layers without null checks, so it
     * may only follow a completed attachView.
     */
    @Override
    public final void detachView(FrameLayout wrapper) {
        wrapper.removeView(workspaceView);
        wrapper.removeView(watermarkView);

        workspaceView.setCanvasDrawer(null);
        workspaceView = null;

        watermarkView.setListener(null);
        watermarkView.setOnClickListener(null);
        watermarkView = null;

        wrapper.setOnTouchListener(null);

        // Layers keep their bitmaps and state but lose their view, so they no longer invalidate a
        // detached workspace.
        contentLayer.setView(null);
        backgroundLayer.setView(null);
        stickerLayer.setView(null);

        // Drops a queued watermark hide so it is not handled after the views are gone.
        handler.removeMessages(EditorHandler.WHAT_HIDE_WATERMARK);
    }

    @Override
    public final void handleUri(Uri uri) {

        // Does nothing for a null Uri or before attachView has created the layers.
        if (null == uri || null == contentLayer || null == backgroundLayer) {
            return;
        }

        // Cancels a load that is still running before starting a new one, so the older request's
        // callback should not lay out a stale bitmap.
        if (BitmapScaleUtils.isRunning(loadTask)) {
            loadTask.cancel(true);
        }

        contentLayer.setUri(uri);
        // The mode is read after setUri and kept in contentType for the callback. A mode change
        // made later through applyContentMode does not affect this load.
        contentType = contentLayer.getMode();

        loadTask = new LoadBitmapTask(context, new BitmapCallback() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap) {
                // sizes is {0, 0} when the bitmap is null or the views are gone, and the
                // pending-sticker step then does nothing.
                int[] sizes = applyContentBitmap(bitmap, contentType);

                if (null != contentLayer) {
                    Message msg = handler.obtainMessage(EditorHandler.WHAT_APPLY_BACKGROUND);
                    int type = contentLayer.getMode();
                    // Modes other than 0 and 2 get a blur background with blur type 4. Modes 0 and
                    // 2 get a color background where -1 is the ARGB int 0xFFFFFFFF, opaque white.
                    if (type != 0 && type != 2) {
                        // blur background
                        msg.arg1 = 0;
                        msg.arg2 = 4;
                    } else {
                        // color background
                        msg.arg1 = 1;
                        msg.arg2 = -1;
                    }
                    handler.sendMessage(msg);
                }

                // Sent after the background message and before the pending one. Messages on one
                // handler are handled in the order sent, so restored stickers are created before
                // queued ones.
                Message msgStickers = handler.obtainMessage(EditorHandler.WHAT_APPLY_RESTORED_STICKERS);
                handler.sendMessage(msgStickers);

                // The laid-out width and height travel in arg1 and arg2. The handler skips the
                // queue when either is 0 or less.
                Message msgPending = handler.obtainMessage(EditorHandler.WHAT_APPLY_PENDING_STICKERS, sizes[0], sizes[1]);
                handler.sendMessage(msgPending);
            }
        });
        // The thread pool executor lets this load run alongside blur tasks instead of waiting
        // behind them on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);

        // The old background is cleared immediately. The new one arrives through
        // WHAT_APPLY_BACKGROUND once the load finishes.
        backgroundLayer.clear();
    }

    @Override
    public final void stop() {
        // Reloads the current content Uri, which also re-applies layout, background and any queued
        // stickers through the load callback.
        if (null != contentLayer) {
            handleUri(contentLayer.getUri());
            contentType = contentLayer.getMode();
        }
    }

    public final void applyContentMode(int mode) {

        // Re-lays out the bitmap already held by the content layer under a new mode without
        // reloading it. Does nothing before the first load has delivered a bitmap.
        if (null == contentLayer) {
            return;
        }

        Bitmap bitmap = contentLayer.getBitmap();
        if (null != bitmap) {
            applyContentBitmap(bitmap, mode);
        }
    }

    /**
     * Returns {0, 0} when a layer or view is missing, the bitmap is null, or workspaceView has no
     * parent. Otherwise it returns the laid-out size.
     */
    public final int[] applyContentBitmap(Bitmap bitmap, int mode) {

        // Stays {0, 0} on every early return, which callers treat as no usable size.
        int[] sizes = new int[2];
        if (null == contentLayer || null == bitmap || null == workspaceView || null == watermarkView) {
            return sizes;
        }

        // The container is the wrapper from attachView. Its size bounds the fitted workspace in
        // mode 0 and sets the watermark margins in every mode.
        View container = (View) workspaceView.getParent();
        if (null == container) {
            return sizes;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // update size
        {
            // Mode 0 shrinks the workspace to the scaled photo. If fitScale gives 0.54 for a
            // 2000x1000 bitmap, then w = 1080 and h = 540.
            if (mode == 0) { // fit into the container
                float scale = BitmapScaleUtils.fitScale(bitmap, container.getWidth(), container.getHeight());
                int w = (int) (width * scale);
                int h = (int) (height * scale);

                FrameLayout.LayoutParams paramsWorkspace = (FrameLayout.LayoutParams) workspaceView.getLayoutParams();
                if (null != paramsWorkspace) {
                    paramsWorkspace.width = w;
                    paramsWorkspace.height = h;
                    workspaceView.setLayoutParams(paramsWorkspace);
                }

                FrameLayout.LayoutParams paramsWatermark = (FrameLayout.LayoutParams) watermarkView.getLayoutParams();
                if (null != paramsWatermark) {
                    // Because the workspace is centered, half the leftover space on each axis puts
                    // the watermark on the workspace's bottom-right corner. A 1080x1500 container
                    // with a 1080x540 workspace gives right 0 and bottom 480.
                    paramsWatermark.rightMargin = (int) ((container.getWidth() - w) / 2.f);
                    paramsWatermark.bottomMargin = (int) ((container.getHeight() - h) / 2.f);
                    watermarkView.setLayoutParams(paramsWatermark);
                }

                contentLayer.setBitmap(bitmap);
                // A fresh Matrix drops any earlier translation, so only the new scale applies. In
                // mode 0 the photo fills the workspace and needs no offset.
                contentLayer.setMatrix(new Matrix());
                contentLayer.setScale(scale);

                sizes[0] = (int) (width * scale);
                sizes[1] = (int) (height * scale);
            } else {
                // The other modes share one square workspace whose side is getWrapperSize(),
                // whatever the photo's proportions.
                int wrapperSize = getWrapperSize();

                float scale;
                // Mode 2 uses fillScale, so the photo covers the whole square and overflows on one
                // axis. Modes 1, 3 and 4 use fitScale, so the photo fits inside with bands.
                if (mode == 2) { // fill the square
                    scale = BitmapScaleUtils.fillScale(bitmap, wrapperSize, wrapperSize);
                } else {
                    scale = BitmapScaleUtils.fitScale(bitmap, wrapperSize, wrapperSize);
                }

                int w = (int) (width * scale);
                int h = (int) (height * scale);

                FrameLayout.LayoutParams paramsWorkspace = (FrameLayout.LayoutParams) workspaceView.getLayoutParams();
                if (null != paramsWorkspace) {
                    paramsWorkspace.width = wrapperSize;
                    paramsWorkspace.height = wrapperSize;
                    // Gravity is set again because the square must be centered even though mode 0
                    // leaves it alone.
                    paramsWorkspace.gravity = Gravity.CENTER;
                    workspaceView.setLayoutParams(paramsWorkspace);
                }

                FrameLayout.LayoutParams paramsWatermark = (FrameLayout.LayoutParams) watermarkView.getLayoutParams();
                if (null != paramsWatermark) {
                    paramsWatermark.rightMargin = (int) ((container.getWidth() - wrapperSize) / 2.f);
                    paramsWatermark.bottomMargin = (int) ((container.getHeight() - wrapperSize) / 2.f);
                    watermarkView.setLayoutParams(paramsWatermark);
                }

                contentLayer.setBitmap(bitmap);
                contentLayer.setMatrix(new Matrix());
                contentLayer.setScale(scale);

                // update location
                {
                    // Centered by default. The subtraction and division are integer math before
                    // conversion to float, so a 281-pixel gap gives 140, not 140.5.
                    float x = (wrapperSize - w) / 2;
                    float y = (wrapperSize - h) / 2;

                    // Mode 3 pushes a portrait photo (width < height) to the left edge and any
                    // other photo to the top edge. The other axis stays centered.
                    if (mode == 3) { // align to top / left
                        if (width < height) {
                            x = 0;
                            y = (wrapperSize - h) / 2;

                        } else {
                            x = (wrapperSize - w) / 2;
                            y = 0;
                        }
                    } else if (mode == 4) { // align to bottom / right
                        if (width < height) {
                            x = wrapperSize - w;
                            y = (wrapperSize - h) / 2;

                        } else {
                            x = (wrapperSize - w) / 2;
                            y = wrapperSize - h;
                        }
                    }

                    contentLayer.setTranslation(x, y);
                }

                // In square modes the reported size is the square, not the scaled photo, because
                // stickers are placed within the whole workspace.
                sizes[0] = wrapperSize;
                sizes[1] = wrapperSize;
            }
        }

        // update mode
        {
            // The mode is stored only after a successful layout. Early returns leave the previous
            // mode in place.
            contentLayer.setMode(mode);
        }

        return sizes;
    }

    /**
     * Side of the square workspace: screen height minus (dimenSmall - dimenMedium), capped at
     * screen width. With a 1920 height, 1080 width and a difference of 80, maxSize is 1840 and the
     * result is 1080.
     */
    static int getWrapperSize() {
        int maxSize = DisplayConfig.screenHeight - (DisplayConfig.dimenSmall - DisplayConfig.dimenMedium);
        return Math.min(maxSize, DisplayConfig.screenWidth);
    }

    public final void applyBlurBackground(int blurType) {

        // Skips while the content load runs. The load callback requests the background itself
        // through WHAT_APPLY_BACKGROUND when it finishes.
        if (null == contentLayer || null == backgroundLayer) {
            return;
        }
        if (BitmapScaleUtils.isRunning(loadTask)) {
            return;
        }

        // Earlier blur work is cancelled first so two blur chains do not both feed the background
        // layer.
        if (BitmapScaleUtils.isRunning(blurTask)) {
            blurTask.cancel(true);
        }

        if (BitmapScaleUtils.isRunning(blurMaskTask)) {
            blurMaskTask.cancel(true);
        }

        // already got blur bitmap
        if (null != backgroundLayer.getBlurBitmap()) {
            backgroundLayer.setMode(0); // blur
            backgroundLayer.setBlurType(blurType);
            return;
        }

        Uri uri = contentLayer.getUri();
        if (null == uri) {
            return;
        }

        // Mode and type are set before the async work starts. The blurred bitmap is attached only
        // when the second stage finishes.
        backgroundLayer.setMode(0); // blur
        backgroundLayer.setBlurType(blurType);

        // Two stages: this task decodes the content Uri again, and its callback starts
        // blurMaskTask on the decoded bitmap.
        blurTask = new LoadBitmapTask(context, new BitmapCallback() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap) {
                if (null == bitmap) {
                    return;
                }

                if (null == backgroundLayer) {
                    return;
                }

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Any blur started by an earlier callback is cancelled so only the latest decoded
                // bitmap is blurred.
                if (BitmapScaleUtils.isRunning(blurMaskTask)) {
                    blurMaskTask.cancel(true);
                }

                blurMaskTask = new BlurTask(context, new BlurCallback() {
                    @Override
                    public final void onBlurred(BlurResult result) {
                        if (null == result || null == result.bitmap) {
                            return;
                        }

                        Bitmap bitmap = result.bitmap;

                        if (null == bitmap || null == backgroundLayer) {
                            return;
                        }

                        int wrapperSize = getWrapperSize();

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // scale the blurred bitmap to cover the square wrapper
                        float scale;
                        {
                            // Scaling by the shorter side makes it equal the square's side and
                            // lets the longer side overflow, so the blur covers the square. A
                            // 400x300 result in a 1080 square gets scale 3.6, size 1440x1080, x =
                            // -180 and y = 0.
                            float rateBitmap = (float) width / height;

                            if (1.f < rateBitmap) {
                                scale = (float) wrapperSize / height;

                            } else if (1.f == rateBitmap) {
                                scale = (float) wrapperSize / height;

                            } else {
                                scale = (float) wrapperSize / width;
                            }
                        }

                        backgroundLayer.setBitmap(bitmap);
                        backgroundLayer.setMatrix(new Matrix());
                        backgroundLayer.setScale(scale);

                        float x = (wrapperSize - width * scale) / 2.f;
                        float y = (wrapperSize - height * scale) / 2.f;
                        backgroundLayer.setTranslation(x, y);
                    }
                });

                BlurParams params = new BlurParams();
                params.width = width;
                params.height = height;
                // The blur task receives the source size and a matrix taken from
                // BitmapScaleUtils.copyMatrix of the background's current matrix, read when this
                // callback runs.
                params.matrix = BitmapScaleUtils.copyMatrix(backgroundLayer.getMatrix());
                blurMaskTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap, params);
            }
        });
        // blurMaskTask is reset before the load starts and assigned again only inside the load
        // callback.
        blurMaskTask = null;
        blurTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
    }

    public final void applyColorBackground(int color) {

        // Cancels both blur stages before clearing, then switches the background to color mode
        // with the given ARGB color.
        if (null == backgroundLayer) {
            return;
        }

        if (BitmapScaleUtils.isRunning(blurTask)) {
            blurTask.cancel(true);
        }

        if (BitmapScaleUtils.isRunning(blurMaskTask)) {
            blurMaskTask.cancel(true);
        }

        backgroundLayer.clear();
        backgroundLayer.setMode(1); // color
        backgroundLayer.setColor(color);
    }

    @Override
    public final void addPhotoSticker(Uri uri) {

        // Needs the sticker and content layers, so it does nothing before attachView.
        if (null == stickerLayer || null == contentLayer || null == uri) {
            return;
        }

        // While the photo is loading, the request is queued with type 1 and placed by
        // WHAT_APPLY_PENDING_STICKERS after layout.
        if (BitmapScaleUtils.isRunning(loadTask)) {
            PendingSticker params = new PendingSticker();
            params.type = 1; // photo sticker
            params.uri = uri;
            addPendingSticker(params);
            return;
        }

        float width = contentLayer.getContentWidth();
        float height = contentLayer.getContentHeight();

        // A content size of 0 or less means no photo has been laid out yet, so the request is
        // queued as if a load were running.
        if (width <= 0 || height <= 0) {
            PendingSticker params = new PendingSticker();
            params.type = 1; // photo sticker
            params.uri = uri;
            addPendingSticker(params);
            return;
        }

        Sticker sticker = stickerLayer.createPhotoSticker(context, uri);
        if (null != sticker) {
            float w = sticker.getWidth();
            float h = sticker.getHeight();

            if (w > 0 && h > 0) {
                // Centers the sticker in the content area. A 300x200 sticker in 1080x1080 content
                // gets x = 390 and y = 440. Stickers with no size yet are left where
                // createPhotoSticker put them.
                float x = (width - w) / 2.f;
                float y = (height - h) / 2.f;
                sticker.translate(width, height, x, y);
            }
        }
        // Redraws the sticker layer and re-checks whether the workspace needs a software layer for
        // the new sticker.
        stickerLayer.refresh();
        refreshWrapperLayerType();
    }

    @Override
    public final void addQuoteSticker(Uri uri) {

        if (null == stickerLayer || null == contentLayer || null == uri) {
            return;
        }

        // Same queuing rules as photo stickers, with type 4.
        if (BitmapScaleUtils.isRunning(loadTask)) {
            PendingSticker params = new PendingSticker();
            params.type = 4; // quote sticker
            params.uri = uri;
            addPendingSticker(params);
            return;
        }

        float width = contentLayer.getContentWidth();
        float height = contentLayer.getContentHeight();

        if (width <= 0 || height <= 0) {
            PendingSticker params = new PendingSticker();
            params.type = 4; // quote sticker
            params.uri = uri;
            addPendingSticker(params);
            return;
        }

        Sticker sticker = stickerLayer.createQuoteSticker(context, uri);
        if (null != sticker) {
            float w = sticker.getWidth();
            float h = sticker.getHeight();

            if (w > 0 && h > 0) {
                // Quote stickers larger than 80% of the content on either axis are scaled down
                // evenly. A 1200x400 sticker in 1000x1000 content gets scale min(800/1200,
                // 800/400) = 0.667, size 800x267, x = 100 and y about 367.
                float maxWidth = width * 0.8f;
                float maxHeight = height * 0.8f;

                if (w > maxWidth || h > maxHeight) {
                    float scale = Math.min(maxWidth / w, maxHeight / h);
                    sticker.scale(scale);

                    w *= scale;
                    h *= scale;
                }

                float x = (width - w) / 2.f;
                float y = (height - h) / 2.f;
                sticker.translate(width, height, x, y);
            }
        }
        stickerLayer.refresh();
        refreshWrapperLayerType();
    }

    /**
     * Appends in call order. The handler later creates the stickers in this same order.
     */
    private void addPendingSticker(PendingSticker params) {
        pendingStickers.add(params);
    }

    /**
     * Renders the workspace off screen at its current size by drawing the same three layers as
     * draw. The sticker layer gets !ready as an extra flag. Returns null when there is no view or
     * the size is rejected.
     */
    @Override
    public final Bitmap captureBitmap() {
        Bitmap bitmap = null;
        if (null == workspaceView) {
            return bitmap;
        }

        int width = workspaceView.getWidth();
        int height = workspaceView.getHeight();
        if (BitmapScaleUtils.isInvalidSize(new int[]{width, height})) {
            return bitmap;
        }

        // Error is caught as well as Exception so an OutOfMemoryError from createBitmap returns
        // null. A failure after creation returns the partly drawn bitmap.
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            if (null != backgroundLayer) {
                backgroundLayer.draw(canvas);
            }
            if (null != contentLayer) {
                contentLayer.draw(canvas);
            }
            if (null != stickerLayer) {
                stickerLayer.draw(canvas, !ready);
            }

        } catch (Error | Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public final void addSticker(EditorSettings settings) {
        if (null == stickerLayer || null == contentLayer || null == settings) {
            return;
        }

        // Image stickers are queued with type 2 and their settings copied into the PendingSticker
        // through applyTo.
        if (BitmapScaleUtils.isRunning(loadTask)) {
            PendingSticker params = new PendingSticker();
            params.type = 2; // image sticker
            settings.applyTo(params);
            addPendingSticker(params);
            return;
        }

        float width = contentLayer.getContentWidth();
        float height = contentLayer.getContentHeight();

        if (width <= 0 || height <= 0) {
            PendingSticker params = new PendingSticker();
            params.type = 2; // image sticker
            settings.applyTo(params);
            addPendingSticker(params);
            return;
        }

        ImageSticker sticker = stickerLayer.createImageSticker(context, settings);
        if (null != sticker) {
            float w = sticker.getWidth();
            float h = sticker.getHeight();

            if (w > 0 && h > 0) {
                // Unlike photo and quote stickers, the content center itself is passed, not the
                // top-left offset (width - w) / 2.
                float x = width / 2.f;
                float y = height / 2.f;
                sticker.translate(width, height, x, y);
            }
        }
        stickerLayer.refresh();
        refreshWrapperLayerType();
    }

    /**
     * Like addSticker, but the new sticker takes the given matrix instead of being centered.
     * Queued entries keep the matrix so the handler can apply it later.
     */
    @Override
    public final void transformSticker(EditorSettings settings, Matrix matrix) {
        if (null == stickerLayer || null == settings || null == matrix) {
            return;
        }

        if (BitmapScaleUtils.isRunning(loadTask)) {
            PendingSticker params = new PendingSticker();
            params.type = 2; // image sticker
            settings.applyTo(params);
            params.matrix = matrix;
            addPendingSticker(params);
            return;
        }

        // Unlike the other add methods, contentLayer is not checked for null here, so this relies
        // on attachView having run.
        float width = contentLayer.getContentWidth();
        float height = contentLayer.getContentHeight();

        if (width <= 0 || height <= 0) {
            PendingSticker params = new PendingSticker();
            params.type = 2; // image sticker
            settings.applyTo(params);
            params.matrix = matrix;
            addPendingSticker(params);
            return;
        }

        ImageSticker sticker = stickerLayer.createImageSticker(context, settings);
        if (null != sticker) {
            sticker.setMatrix(matrix);
        }
        stickerLayer.refresh();
        refreshWrapperLayerType();
    }

    /**
     * The workspace switches to a software layer when the sticker layer reports it needs one and
     * returns to its normal layer type otherwise. It is called after every sticker add or remove.
     */
    private void refreshWrapperLayerType() {
        boolean useSoftware = false;
        if (null != stickerLayer) {
            useSoftware = stickerLayer.needsSoftwareLayer();
        }
        if (null == workspaceView) {
            return;
        }

        if (useSoftware) {
            workspaceView.useSoftwareLayer();
        } else {
            workspaceView.restoreLayerType();
        }
    }

    @Override
    public final void showView(FrameLayout wrapper) {
        // Inflates the first-level menu into the wrapper. Every button ignores taps while the
        // plugin is animating, and events are tracked only for taps that act.
        View root = LayoutInflater.from(context).inflate(R.layout.editor_pad, wrapper, false);
        wrapper.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        root.findViewById(R.id.menu_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!plugin.isAnimating()) {
                    if (null != contentLayer) {
                        // Crop, adjust and filter each hand the current content Uri to the plugin;
                        // when there is no content layer only the event is tracked.
                        plugin.editCropPhoto(contentLayer.getUri());
                    }
                    BitmapScaleUtils.trackEvent((Activity) context, "editor_click", "click", "crop");
                }
            }
        });

        root.findViewById(R.id.menu_adjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!plugin.isAnimating()) {
                    if (null != contentLayer) {
                        plugin.editAdjustPhoto(contentLayer.getUri());
                    }
                    BitmapScaleUtils.trackEvent((Activity) context, "editor_click", "click", "adjust");
                }
            }
        });

        root.findViewById(R.id.menu_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!plugin.isAnimating()) {
                    if (null != contentLayer) {
                        plugin.editFilterPhoto(contentLayer.getUri());
                    }
                    BitmapScaleUtils.trackEvent((Activity) context, "editor_click", "click", "filter");
                }
            }
        });

        root.findViewById(R.id.menu_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!plugin.isAnimating()) {
                    plugin.pickSticker();
                    BitmapScaleUtils.trackEvent((Activity) context, "editor_click", "click", "sticker");
                }
            }
        });

        root.findViewById(R.id.menu_quote).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!plugin.isAnimating()) {
                    plugin.pickQuote();
                    BitmapScaleUtils.trackEvent((Activity) context, "editor_click", "click", "quote");
                }
            }
        });

        root.findViewById(R.id.menu_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!plugin.isAnimating()) {
                    // The text button only clears any pending text through the plugin.
                    plugin.clearPendingText();
                    BitmapScaleUtils.trackEvent((Activity) context, "editor_click", "click", "text");
                }
            }
        });

        root.findViewById(R.id.menu_fit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!plugin.isAnimating()) {
                    // The index is set before the slide-out so layoutView shows the mode panel
                    // once the transition reaches it.
                    secondMenuIndex = 1;
                    plugin.slideOutEditor();
                    BitmapScaleUtils.trackEvent((Activity) context, "editor_click", "click", "fit");
                }
            }
        });

        root.findViewById(R.id.menu_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!plugin.isAnimating()) {
                    plugin.showPopupMenu();
                    BitmapScaleUtils.trackEvent((Activity) context, "editor_click", "click", "gift");
                }
            }
        });

        // Runs after inflation so the gift button just added is hidden when the controller is
        // already ready.
        hideToolbarButtons();
    }

    @Override
    public final void hideView(FrameLayout wrapper) {
        // Removes every child of the wrapper, including the menu inflated by showView.
        wrapper.removeAllViews();
    }

    @Override
    public final void layoutView(FrameLayout wrapper) {
        // Shows the panel chosen by secondMenuIndex. With index 0 nothing is shown.
        switch (secondMenuIndex) {
            case 1:
                modePanel.show(wrapper);
                break;

            case 2:
                colorPanel.show(wrapper);
                break;

            default:
                break;
        }
    }

    @Override
    public final void updateView(FrameLayout wrapper) {
        // Hides the open panel and resets the index to 0, so later back presses and layouts see no
        // panel.
        switch (secondMenuIndex) {
            case 1:
                modePanel.hide(wrapper);
                secondMenuIndex = 0;
                break;

            case 2:
                colorPanel.hide(wrapper);
                secondMenuIndex = 0;
                break;

            default:
                break;
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returns false, leaving the event unconsumed, before stickers exist or while the color
        // panel is open. Otherwise every event is consumed.
        boolean ret = false;
        if (null == stickerLayer) {
            return ret;
        }

        if (2 == secondMenuIndex) {
            return ret;
        }

        ret = true;

        // The selection at the start of this event. Selecting another sticker below does not
        // change this local, so later checks in the same event still use the earlier one.
        Sticker sticker = stickerLayer.getSticker();
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                stickerLayer.clearFocus();
                // With nothing selected, a touch on a sticker selects it and starts a drag. A
                // touch on empty space leaves touchMode as it was, which is 0 after the previous
                // up or cancel.
                if (null == sticker) {
                    Sticker newSticker = stickerLayer.findStickerAt(x, y);
                    if (null != newSticker) {
                        stickerLayer.selectSticker(newSticker);
                        touchMode = 1; // DRAG;
                    }
                } else {
                    // A touch outside the selected sticker moves the selection to whatever sticker
                    // lies under the finger. The handle tests that follow still test the earlier
                    // sticker.
                    if (!stickerLayer.hitSticker(sticker, x, y)) {
                        Sticker newSticker = stickerLayer.findStickerAt(x, y);
                        if (null != newSticker) {
                            stickerLayer.clearSelection();
                            stickerLayer.selectSticker(newSticker);
                        }
                    }

                    // Handles are checked in a fixed order, so where they overlap delete wins over
                    // flip, flip over rotate, and rotate over edit. Anywhere else is a drag.
                    if (stickerLayer.isDeleteHandle(sticker, x, y)) {
                        touchMode = 2; // DELETE;
                    } else if (stickerLayer.isFlipHandle(sticker, x, y)) {
                        touchMode = 3; // FLIP;
                    } else if (stickerLayer.isRotateHandle(sticker, x, y)) {
                        touchMode = 4; // ROTATE_SCALE;
                    } else if (stickerLayer.isEditHandle(sticker, x, y)) {
                        touchMode = 5; // TAP_EDIT;
                    } else {
                        touchMode = 1; // DRAG;
                    }
                }

                // touchPoints is the moving reference for incremental deltas, while downPoints and
                // downTime stay fixed for the tap and slop tests.
                setTouchPoint(x, y);
                downPoints[0] = x;
                downPoints[1] = y;
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                if (null != sticker) {
                    // Delete, flip and edit fire only if the finger lifts on the same handle it
                    // went down on. Sliding off the handle turns the release into the tap check
                    // below.
                    if (2 == touchMode // DELETE
                            && stickerLayer.isDeleteHandle(sticker, x, y)) {
                        stickerLayer.removeSticker(sticker);
                        refreshWrapperLayerType();
                    } else if (3 == touchMode // FLIP
                            && stickerLayer.isFlipHandle(sticker, x, y)) {
                        stickerLayer.flipSticker(sticker);
                    } else if (5 == touchMode // TAP_EDIT
                            && stickerLayer.isEditHandle(sticker, x, y)) {
                        // The edit handle opens the color panel. Index 2 also makes onTouch ignore
                        // touches while that panel is open.
                        secondMenuIndex = 2;
                        plugin.slideOutEditor();
                    } else {
                        long span = System.currentTimeMillis() - downTime;
                        float distance = BitmapScaleUtils.distance(x, y, downPoints[0], downPoints[1]);

                        // A tap is under 200 ms and under the touch slop. A 150 ms press that
                        // moved 5 pixels with an 8-pixel slop counts as a tap.
                        boolean isTap = (200 > span && touchSlop > distance);
                        if (isTap) {
                            if (stickerLayer.hitSticker(sticker, x, y)) {
                                // a tap on the active image sticker reopens it for editing
                                if (stickerLayer.getTopSticker() == sticker) {
                                    if (null != stickerLayer && null != sticker && !plugin.isAnimating() && sticker instanceof ImageSticker) {
                                        ImageSticker imageSticker = (ImageSticker) sticker;
                                        EditorSettings settings = imageSticker.getSettings();
                                        Matrix matrix = imageSticker.getMatrix();
                                        plugin.setPendingText(settings, matrix);
                                        stickerLayer.removeSticker(sticker);
                                        refreshWrapperLayerType();
                                    }
                                }
                            } else {
                                // A tap outside the selected sticker deselects it.
                                stickerLayer.clearSelection();
                            }
                        }
                    }
                }
                touchMode = 0; // NONE;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends without acting on any handle.
                touchMode = 0; // NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger going down starts a zoom, and only with a sticker
                // selected. Both fingers are stored as the baseline.
                if (null != sticker && event.getPointerCount() == 2) {
                    float secondX = event.getX(1);
                    float secondY = event.getY(1);
                    setTouchPoints(x, y, secondX, secondY);
                    touchMode = 6; // ZOOM;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any extra finger ends the gesture. The remaining finger does not drag
                // again until a new ACTION_DOWN.
                touchMode = 0; // NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (null != sticker) {
                    if (touchMode == 1) { // DRAG
                        // only move once the finger left the touch slop
                        float distance = BitmapScaleUtils.distance(x, y, downPoints[0], downPoints[1]);
                        // The slop is measured from the down point, not the last point. The
                        // reference point is updated even inside the slop, so movement inside it
                        // is never applied later.
                        if (distance >= touchSlop) {
                            float dx = x - touchPoints[0];
                            float dy = y - touchPoints[1];
                            stickerLayer.moveSticker(sticker, dx, dy);
                        }
                        setTouchPoint(x, y);

                    } else if (touchMode == 4) { // ROTATE_SCALE
                        // Rotation and scale are both derived from the step from the previous
                        // point to the current one around the sticker's center, then applied to
                        // it.
                        float rotation = BitmapScaleUtils.rotationAround(touchPoints[0], touchPoints[1], x, y, stickerLayer.centerX(sticker), stickerLayer.centerY(sticker));
                        stickerLayer.rotateSticker(sticker, rotation);

                        float scale = BitmapScaleUtils.scaleAround(touchPoints[0], touchPoints[1], x, y, stickerLayer.centerX(sticker), stickerLayer.centerY(sticker));
                        stickerLayer.scaleSticker(sticker, scale);

                        setTouchPoint(x, y);

                    } else if (touchMode == 6) { // ZOOM
                        float secondX = event.getX(1);
                        float secondY = event.getY(1);

                        // Only photo and quote stickers respond to pinch. For other types the
                        // points are still updated, so the gesture has no effect.
                        if (sticker instanceof PhotoSticker || sticker instanceof QuoteSticker) {
                            // Translation follows the midpoint of the two fingers, scale is the
                            // ratio of finger distances, and rotation is the change in their
                            // angle. Fingers moving from 100 to 150 pixels apart scale the sticker
                            // by 1.5.
                            PointF startPoint = BitmapScaleUtils.midpoint(touchPoints[0], touchPoints[1], touchPoints[2], touchPoints[3]);
                            PointF endPoint = BitmapScaleUtils.midpoint(x, y, secondX, secondY);
                            float dx = endPoint.x - startPoint.x;
                            float dy = endPoint.y - startPoint.y;
                            stickerLayer.moveSticker(sticker, dx, dy);

                            float oldScale = BitmapScaleUtils.distance(touchPoints[0], touchPoints[1], touchPoints[2], touchPoints[3]);
                            float newScale = BitmapScaleUtils.distance(x, y, secondX, secondY);
                            stickerLayer.scaleSticker(sticker, newScale / oldScale);

                            float oldRotation = BitmapScaleUtils.angle(touchPoints[0], touchPoints[1], touchPoints[2], touchPoints[3]);
                            float newRotation = BitmapScaleUtils.angle(x, y, secondX, secondY);
                            stickerLayer.rotateSticker(sticker, newRotation - oldRotation);
                        }

                        setTouchPoints(x, y, secondX, secondY);
                    }
                }
                break;
        }
        return ret;
    }

    private void hideToolbarButtons() {
        // Acts only once ready. plugin is cast to Activity to look up the editor menu views, and
        // any missing view stops the method quietly.
        if (!ready) {
            return;
        }

        RelativeLayout container = (RelativeLayout) ((Activity) plugin).findViewById(R.id.editor_pad_container);
        if (null == container) {
            return;
        }

        HorizontalScrollView scroller = (HorizontalScrollView) container.findViewById(R.id.menu_pad_container);
        if (null == scroller) {
            return;
        }

        // update pad
        RelativeLayout.LayoutParams paramsPad = (RelativeLayout.LayoutParams) scroller.getLayoutParams();
        if (null != paramsPad) {
            // Dropping the right margin lets the menu scroller use the space the hidden gift
            // button and its shadow had.
            paramsPad.rightMargin = 0;
            scroller.setLayoutParams(paramsPad);
        }

        View giftShadow = container.findViewById(R.id.photo_edit_first_menu_gift_shadow);
        if (null != giftShadow) {
            giftShadow.setVisibility(View.GONE);
        }

        View btnGift = container.findViewById(R.id.menu_gift);
        if (null != btnGift) {
            btnGift.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts once `ready` is set and the watermark view exists. It also drops any pending delayed
     * hide.
     */
    private void hideWatermark() {
        if (ready && null != watermarkView) {
            handler.removeMessages(EditorHandler.WHAT_HIDE_WATERMARK);
            watermarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates only the first finger's entries. The second finger's entries keep their last values
     * until setTouchPoints runs.
     */
    private void setTouchPoint(float x, float y) {
        touchPoints[0] = x;
        touchPoints[1] = y;
    }

    private void setTouchPoints(float x1, float y1, float x2, float y2) {
        touchPoints[0] = x1;
        touchPoints[1] = y1;
        touchPoints[2] = x2;
        touchPoints[3] = y2;
    }

    /**
     * Runs the follow-up steps of a content load on the handler's thread. The weak reference lets
     * the controller be collected while messages are still queued; messages for a collected
     * controller go to the default handling.
     */
    static final class EditorHandler extends Handler {
        private WeakReference<EditorController> editorRef;
        public EditorHandler(EditorController editor) {
            editorRef = new WeakReference<EditorController>(editor);
        }

        /**
         * Message codes. The three apply messages are posted in handleUri's load callback, and the
         * watermark hide is scheduled from attachView.
         */
        final static int WHAT_APPLY_RESTORED_STICKERS = 1001;
        final static int WHAT_APPLY_PENDING_STICKERS = 1002;
        final static int WHAT_APPLY_BACKGROUND = 1003;
        final static int WHAT_HIDE_WATERMARK = 1004;

        @Override
        public final void handleMessage(Message msg) {
            EditorController editor = editorRef.get();
            if (editor == null) {
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {
                case WHAT_APPLY_RESTORED_STICKERS:

                    if (null == editor.stickerLayer || null == editor.contentLayer) {
                        return;
                    }

                    // If a newer load is running, the restored list is kept for that load's own
                    // message instead of being applied to a photo about to change.
                    if (BitmapScaleUtils.isRunning(editor.loadTask)) {
                        return;
                    }

                    // The first sticker created, in list order, gets selected at the end. A null
                    // creation result leaves topSticker unset so a later entry can take its place.
                    Sticker topSticker = null;
                    for (int i = 0; i < editor.restoredStickers.size(); i++) {
                        PendingSticker params = editor.restoredStickers.get(i);
                        if (params.type == 1) { // photo sticker
                            Uri uri = params.uri;
                            Matrix matrix = params.matrix;
                            boolean flipped = params.flipped;

                            // Entries without a Uri or matrix are skipped. They are still dropped
                            // when the list is cleared below.
                            if (uri == null || matrix == null) {
                                continue;
                            }

                            PhotoSticker sticker = editor.stickerLayer.createPhotoSticker(editor.context, uri);
                            if (null == topSticker) {
                                topSticker = sticker;
                            }

                            if (sticker != null) {
                                sticker.setMatrix(matrix);
                                // The saved matrix is applied first and the flip after it,
                                // matching the order the state was saved in.
                                if (flipped) {
                                    sticker.flip();
                                }
                            }
                        } else if (params.type == 2) { // image sticker
                            EditorSettings settings = new EditorSettings();
                            params.applyTo(settings);
                            Matrix matrix = params.matrix;
                            if (matrix == null) {
                                continue;
                            }

                            ImageSticker imageSticker = editor.stickerLayer.createImageSticker(editor.context, settings);
                            if (null == topSticker) {
                                topSticker = imageSticker;
                            }
                            if (imageSticker != null) {
                                imageSticker.setMatrix(matrix);
                            }
                        } else if (params.type == 4) { // quote sticker
                            Uri uri = params.uri;
                            Matrix matrix = params.matrix;
                            boolean useColor = params.useColor;
                            int colorValue = params.colorValue;

                            if (uri == null || matrix == null) {
                                continue;
                            }

                            QuoteSticker sticker = editor.stickerLayer.createQuoteSticker(editor.context, uri);
                            if (null == topSticker) {
                                topSticker = sticker;
                            }

                            if (sticker != null) {
                                sticker.setMatrix(matrix);

                                // Colored quotes get their saved color back. Otherwise only the
                                // alpha byte of colorValue is used, so 0x80FFFFFF restores alpha
                                // 128.
                                if (useColor) {
                                    sticker.setColorEnabled(true);
                                    sticker.setColor(colorValue);
                                } else {
                                    sticker.setColorEnabled(false);
                                    int alpha = Color.alpha(colorValue);
                                    sticker.setAlpha(alpha);
                                }
                            }
                        }
                    }
                    if (null != topSticker) {
                        editor.stickerLayer.selectSticker(topSticker);
                    }
                    // Cleared so the restored stickers are created only once, even if another load
                    // finishes later.
                    editor.restoredStickers.clear();

                    editor.stickerLayer.refresh();
                    editor.refreshWrapperLayerType();
                    break;

                case WHAT_APPLY_PENDING_STICKERS:
                    // The laid-out size from applyContentBitmap. For square modes it is the
                    // square's side.
                    int width = msg.arg1;
                    int height = msg.arg2;

                    if (null == editor.stickerLayer || null == editor.contentLayer) {
                        return;
                    }

                    // A zero size means the layout failed, so the queue is kept for a later load.
                    if (width <= 0 || height <= 0) {
                        return;
                    }

                    // An empty queue returns before the refresh below.
                    if (editor.pendingStickers.size() == 0) {
                        return;
                    }

                    for (PendingSticker params : editor.pendingStickers) {
                        if (params.type == 1) { // photo sticker
                            Uri uri = params.uri;
                            if (uri != null) {
                                PhotoSticker sticker = editor.stickerLayer.createPhotoSticker(editor.context, uri);
                                if (sticker != null) {
                                    float w = sticker.getWidth();
                                    float h = sticker.getHeight();

                                    if (w > 0 && h > 0) {
                                        // The offset is centered in the size from the message,
                                        // while translate receives the content layer's own width
                                        // and height.
                                        float x = (width - w) / 2.f;
                                        float y = (height - h) / 2.f;
                                        sticker.translate(editor.contentLayer.getContentWidth(), editor.contentLayer.getContentHeight(), x, y);
                                    }
                                }
                            }
                        } else if (params.type == 2) { // image sticker
                            EditorSettings settings = new EditorSettings();
                            params.applyTo(settings);

                            ImageSticker sticker = editor.stickerLayer.createImageSticker(editor.context, settings);
                            if (sticker != null) {
                                // Entries from addSticker have no matrix and are centered. Entries
                                // from transformSticker keep their saved matrix.
                                if (null == params.matrix) {
                                    float w = sticker.getWidth();
                                    float h = sticker.getHeight();

                                    if (w > 0 && h > 0) {
                                        float x = width / 2.f;
                                        float y = height / 2.f;
                                        sticker.translate(editor.contentLayer.getContentWidth(), editor.contentLayer.getContentHeight(), x, y);
                                    }
                                } else {
                                    sticker.setMatrix(params.matrix);
                                }
                            }
                        } else if (params.type == 4) { // quote sticker
                            Uri uri = params.uri;
                            float contentWidth = editor.contentLayer.getContentWidth();
                            float contentHeight = editor.contentLayer.getContentHeight();
                            if (uri != null) {
                                QuoteSticker sticker = editor.stickerLayer.createQuoteSticker(editor.context, uri);
                                if (sticker != null) {
                                    float w = sticker.getWidth();
                                    float h = sticker.getHeight();

                                    if (w > 0 && h > 0) {
                                        // The same 80% limit as addQuoteSticker, measured against
                                        // the content layer's size.
                                        float maxWidth = contentWidth * 0.8f;
                                        float maxHeight = contentHeight * 0.8f;

                                        if (w > maxWidth || h > maxHeight) {
                                            float scale = Math.min(maxWidth / w, maxHeight / h);
                                            sticker.scale(scale);

                                            w *= scale;
                                            h *= scale;
                                        }

                                        float x = (width - w) / 2.f;
                                        float y = (height - h) / 2.f;
                                        sticker.translate(editor.contentLayer.getContentWidth(), editor.contentLayer.getContentHeight(), x, y);
                                    }
                                }
                            }
                        }
                    }
                    // Cleared after the loop so every queued request is handled exactly once.
                    editor.pendingStickers.clear();

                    editor.stickerLayer.refresh();
                    editor.refreshWrapperLayerType();
                    break;

                case WHAT_APPLY_BACKGROUND:
                    // arg1 selects the background kind: 0 blurs with arg2 as the blur type, and 1
                    // fills with arg2 as an ARGB color.
                    if (msg.arg1 == 0) {
                        editor.applyBlurBackground(msg.arg2);
                    } else if (msg.arg1 == 1) {
                        editor.applyColorBackground(msg.arg2);
                    }
                    break;

                case WHAT_HIDE_WATERMARK:
                    if (null != editor.watermarkView) {
                        OverlayFrameLayout watermarkView = editor.watermarkView;
                    }
                    break;

                default:
                    // Unknown message codes go to the default Handler handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
