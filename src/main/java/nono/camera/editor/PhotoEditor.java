/*
 * Shows a photo in a workspace view with a layer of stickers drawn over it, and turns touches on
 * the parent into selecting, dragging, rotating, scaling, flipping or deleting the selected
 * sticker. A photo load runs in a LoadBitmapTask. When it finishes, the workspace is resized to
 * the scaled bitmap and three messages are posted to EditorHandler, 200 ms later, to replay
 * restored stickers, apply queued stickers, and create or resize the typography sticker. Stickers
 * asked for while a load is reported as running, or before the photo has a size, wait in
 * pendingStickers until that replay. attachView must run before anything can load, because it
 * creates the layers and the views that fitWorkspaceToBitmap sizes; the layers survive detachView
 * and are rebound on the next attach. A toolbar picks one of three panel tabs and passes crop,
 * adjust, filter, sticker and gift actions to the listener.
 */
package nono.camera.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import com.balysv.materialripple.MaterialRippleLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.editor.panel.PlaceholderPanel;
import nono.camera.editor.panel.TextColorPanel2;
import nono.camera.editor.panel.TypographyPanel;
import nono.camera.text.ContentLayer;
import nono.camera.text.ImageSticker;
import nono.camera.text.PendingSticker;
import nono.camera.text.PhotoSticker;
import nono.camera.text.Sticker;
import nono.camera.text.StickerLayer;
import nono.camera.text.TypographySticker;
import nono.camera.loader.BitmapCallback;
import nono.camera.loader.LoadBitmapTask;
import nono.camera.model.EditorSettings;
import nono.camera.view.DrawHookLayout;
import nono.camera.view.OverlayFrameLayout;

public final class PhotoEditor extends BasePlugin implements View.OnTouchListener, OverlayFrameLayout.OverlayListener {

    /**
     * Message codes for EditorHandler. onLoadContentFinished posts the first three together, and
     * attachView posts the last one 1.5 s after attaching while ready is false.
     */
    private static final int MSG_ON_RESTORED = 1001;
    private static final int MSG_ON_BITMAP_LOADED = 1002;
    private static final int MSG_EDIT_TYPOGRAPHY_DEBOUNCED = 1003;
    private static final int MSG_HIDE_WATERMARK = 1004;
    /**
     * Messages reach this editor through a weak reference. A delayed message that outlives the
     * editor therefore goes to the base Handler instead of touching a collected object.
     */
    private PhotoEditor.EditorHandler handler = new PhotoEditor.EditorHandler(this);
    /**
     * The latest photo load. handleUri cancels it when a new one starts. While
     * BitmapScaleUtils.isRunning reports it, addPhotoSticker and applyText queue their stickers
     * instead of placing them, and applyRestoredStickers does nothing.
     */
    private LoadBitmapTask photoLoader;
    /**
     * Created on the first attachView and kept across detach. While it is null, handleUri, start
     * and the sticker methods do nothing.
     */
    private ContentLayer photoLayer;
    /**
     * Scaled touch slop from ViewConfiguration, in pixels. A finger that stays closer than this to
     * its down point does not drag, and an up within 200 ms counts as a tap.
     */
    private float touchSlop;
    /**
     * Slots 0 and 1 hold the first finger's position from the previous step, and slots 2 and 3
     * hold the second finger's in two-finger mode. They are rewritten after every move, so each
     * move applies only the change since the last event.
     */
    private float[] touchStart = new float[4];
    /**
     * Only slots 0 and 1 are written: the ACTION_DOWN position. The slop and tap tests measure
     * from this point and ignore later updates to touchStart.
     */
    private float[] touchDown = new float[4];
    /**
     * Wall-clock time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a press.
     */
    private long downTime = 0L;
    /**
     * Null while the toolbar is hidden; showView inflates it only when null.
     */
    private LinearLayout toolbar = null;
    /**
     * 0 picks the typography panel, 1 the color panel and 2 the shadow panel. It also decides
     * which toolbar icon is drawn as selected.
     */
    private int activeTab = 0;
    private PlaceholderPanel shadowPanel;
    private TypographyPanel typographyPanel = new TypographyPanel(this);
    private TextColorPanel2 colorPanel = new TextColorPanel2(this);
    /**
     * Filled by restoreState from the saved Bundle. Emptied by applyRestoredStickers once a load
     * has finished and a view is attached.
     */
    private List<PendingSticker> restoredStickers = new ArrayList<>();
    /**
     * Stickers asked for before the photo could place them, in arrival order. applyPendingStickers
     * applies them and then clears the list.
     */
    private List<PendingSticker> pendingStickers = new ArrayList<>();
    private StickerLayer stickerLayer;
    /**
     * 0 means no gesture, 1 drag, 2 pressed on the delete handle, 3 pressed on the flip handle, 4
     * pressed on the rotate handle, and 5 two-finger gesture. It is reset to 0 on up, cancel and
     * any pointer up.
     */
    private int touchMode = 0;

    /**
     * The slop comes from the system configuration, so it scales with screen density. The shadow
     * panel is built here, while the other two panels are built in field initialisers.
     */
    public PhotoEditor(Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.shadowPanel = new PlaceholderPanel(this);
    }

    public final StickerLayer getStickerLayer() {
        return this.stickerLayer;
    }

    /**
     * Sets ready before calling the two helpers. Both helpers act only when ready is true, so this
     * order is what lets them hide the gift button and the watermark.
     */
    @Override
    public final void release() {
        this.ready = true;
        this.hideGiftButton();
        this.hideWatermark();
    }

    /**
     * Runs as the workspace view's draw listener. The photo is drawn first, so stickers paint on
     * top; either layer is skipped while it does not exist yet.
     */
    @Override
    public final void draw(Canvas canvas) {
        if (this.photoLayer != null) {
            this.photoLayer.draw(canvas);
        }

        if (this.stickerLayer != null) {
            this.stickerLayer.draw(canvas);
        }

    }

    /**
     * Both layers write into the same Bundle, which restoreState reads back in the same order.
     */
    @Override
    public final void saveState(Bundle state) {
        if (this.photoLayer != null) {
            this.photoLayer.saveState(state);
        }

        if (this.stickerLayer != null) {
            this.stickerLayer.saveState(state);
        }

    }

    /**
     * Before the first attachView both layers are null and nothing is restored. The photo layer
     * takes its state back and reloads its URI. Sticker entries only go into restoredStickers;
     * they are replayed when that load finishes and MSG_ON_RESTORED arrives.
     */
    @Override
    public final void restoreState(Bundle state) {
        if (this.photoLayer != null) {
            this.photoLayer.restoreState(state);
            this.handleUri(this.photoLayer.getUri());
        }

        if (this.stickerLayer != null) {
            // Clearing first keeps a second restore from replaying the entries of an earlier one.
            this.restoredStickers.clear();
            StickerLayer.loadStickers(state, this.restoredStickers);
        }

    }

    @Override
    public final void attachView(FrameLayout parent) {
        // New views are built on every attach, because detachView drops them.
        this.workspaceView = new DrawHookLayout(this.context);
        this.workspaceView.setWillNotDraw(false);
        // Makes the workspace call this editor's draw, which paints both layers into it.
        this.workspaceView.setDrawListener(this);
        this.watermarkView = new OverlayFrameLayout(this.context);
        this.watermarkView.setListener(this);
        this.watermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PhotoEditor.this.onWatermarkClick();
            }
        });
        // The size is replaced by the scaled bitmap size in fitWorkspaceToBitmap, which leaves the
        // photo centered.
        FrameLayout.LayoutParams wsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        wsParams.gravity = Gravity.CENTER;
        parent.addView(this.workspaceView, wsParams);
        // fitWorkspaceToBitmap sets the margins that pull the watermark onto the photo's corner.
        FrameLayout.LayoutParams wmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        parent.addView(this.watermarkView, wmParams);
        // Touches anywhere in the parent reach onTouch, not only those over the photo.
        parent.setOnTouchListener(this);
        // The layers are created only once. On a later attach, only their view binding changes.
        if (this.photoLayer == null) {
            this.photoLayer = new ContentLayer();
        }

        this.photoLayer.setView(this.workspaceView);
        // The layers outlive detach and attach, so StickerLayer.initialize runs only when a new layer is
        // created. Reattaching only rebinds the view.
        if (this.stickerLayer == null) {
            StickerLayer.initialize(this.context);
            this.stickerLayer = new StickerLayer();
        }

        this.stickerLayer.setView(this.workspaceView);
        // If already ready, the watermark hides at once. Otherwise one hide message is posted 1.5
        // s later, and none is added while one is still queued, so repeated attaches do not stack
        // them.
        if (this.ready) {
            this.hideWatermark();
        } else if (!this.handler.hasMessages(MSG_HIDE_WATERMARK)) {
            this.handler.sendEmptyMessageDelayed(MSG_HIDE_WATERMARK, 1500L);
        }

    }

    /**
     * Undoes attachView. It expects attachView to have run, since it uses both views and both
     * layers without null checks. The layers stay in place but lose their view, and a queued
     * watermark hide is dropped so it cannot fire while detached.
     */
    @Override
    public final void detachView(FrameLayout parent) {
        parent.removeView(this.workspaceView);
        parent.removeView(this.watermarkView);
        this.workspaceView.setDrawListener(null);
        this.workspaceView = null;
        this.watermarkView.setListener(null);
        this.watermarkView.setOnClickListener(null);
        this.watermarkView = null;
        parent.setOnTouchListener(null);
        this.photoLayer.setView(null);
        this.stickerLayer.setView(null);
        this.handler.removeMessages(MSG_HIDE_WATERMARK);
    }

    /**
     * A null URI, or a call before the first attach, does nothing. cancel(true) asks a running
     * earlier load to stop and may interrupt its thread. The new task's callback fits the
     * workspace to the bitmap and then schedules the sticker replays with the fitted size.
     */
    @Override
    public final void handleUri(Uri uri) {
        if (uri != null && this.photoLayer != null) {
            if (BitmapScaleUtils.isRunning(this.photoLoader)) {
                this.photoLoader.cancel(true);
            }

            // The URI is stored before loading starts. saveState and the crop, adjust and filter
            // actions therefore see the new photo even while it is still loading.
            this.photoLayer.setUri(uri);
            this.photoLoader = new LoadBitmapTask(this.context, new BitmapCallback() {
                @Override
                public final void onBitmapLoaded(Bitmap bitmap) {
                    int[] size = PhotoEditor.this.fitWorkspaceToBitmap(bitmap);
                    PhotoEditor.this.onLoadContentFinished(size[0], size[1]);
                }
            });
            // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            this.photoLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        }
    }

    /**
     * Reloads the photo layer's current URI; handleUri ignores the call if that URI is null.
     */
    @Override
    public final void start() {
        if (this.photoLayer != null) {
            this.handleUri(this.photoLayer.getUri());
        }
    }

    /**
     * Places a photo sticker at the centre of the photo. It is queued instead when a load is
     * running or when the photo has no positive size yet, and applyPendingStickers then places it
     * after the next load.
     */
    @Override
    public final void addPhotoSticker(Uri uri) {
        if (this.stickerLayer != null && this.photoLayer != null && uri != null) {
            if (BitmapScaleUtils.isRunning(this.photoLoader)) {
                PendingSticker ps = new PendingSticker();
                ps.type = 1;
                ps.uri = uri;
                this.queueSticker(ps);
            } else {
                float width = this.photoLayer.getContentWidth();
                float height = this.photoLayer.getContentHeight();
                if (width > 0.0F && height > 0.0F) {
                    PhotoSticker sticker = this.stickerLayer.createPhotoSticker(this.context, uri);
                    if (sticker != null) {
                        float sw = sticker.getWidth();
                        float sh = sticker.getHeight();
                        if (sw > 0.0F && sh > 0.0F) {
                            // The offset centres the sticker on the content. For example, a
                            // 1080x720 photo and a 400x300 sticker give (1080-400)/2 = 340 and
                            // (720-300)/2 = 210. A sticker with no positive size is left where
                            // createPhotoSticker put it.
                            sticker.translate(width, height, (width - sw) / 2.0F, (height - sh) / 2.0F);
                        }
                    }

                    // The layer is refreshed, and the workspace redrawn, even when
                    // createPhotoSticker returned null.
                    this.stickerLayer.refresh();
                    this.invalidateWorkspace();
                } else {
                    PendingSticker ps = new PendingSticker();
                    ps.type = 1;
                    ps.uri = uri;
                    this.queueSticker(ps);
                }
            }

        }
    }

    /**
     * A null text is ignored. Text goes straight into the existing typography sticker only when no
     * load is running and such a sticker exists. Otherwise it is queued as a type 3 entry with
     * template 0 and layer index -1, and it appears only after the next load finishes and
     * applyPendingStickers runs.
     */
    @Override
    public final void applyText(String text) {
        if (this.photoLayer != null && this.stickerLayer != null) {
            if (text != null) {
                if (BitmapScaleUtils.isRunning(this.photoLoader)) {
                    PendingSticker ps = new PendingSticker();
                    ps.type = 3;
                    ps.text = text;
                    ps.templateIndex = 0;
                    ps.layerIndex = -1;
                    this.queueSticker(ps);
                } else {
                    TypographySticker sticker = this.stickerLayer.getTypographySticker();
                    PendingSticker ps;
                    if (sticker == null) {
                        ps = new PendingSticker();
                        ps.type = 3;
                        ps.text = text;
                        ps.templateIndex = 0;
                        ps.layerIndex = -1;
                        this.queueSticker(ps);
                    } else {
                        // setText changes the content and commitTypography applies it. The refresh
                        // and redraw that follow make the change visible.
                        this.stickerLayer.setText(text);
                        this.stickerLayer.commitTypography();
                        this.stickerLayer.refresh();
                        this.invalidateWorkspace();
                    }
                }
            }

        }
    }

    /**
     * Renders the photo and stickers at the workspace view's size, which after fitting equals the
     * scaled photo size, such as 1080x720. It returns null when no view is attached, when
     * BitmapScaleUtils.isInvalidSize rejects the size, or when allocation throws.
     */
    @Override
    public final Bitmap captureBitmap() {
        Bitmap result = null;
        if (this.workspaceView != null) {
            int width = this.workspaceView.getWidth();
            int height = this.workspaceView.getHeight();
            if (!BitmapScaleUtils.isInvalidSize(new int[]{width, height})) {
                // Catching Error as well as Exception also covers an OutOfMemoryError from
                // createBitmap. If drawing throws after allocation succeeded, the partly drawn
                // bitmap is returned.
                try {
                    result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);

                    if (this.photoLayer != null) {
                        this.photoLayer.draw(canvas);
                    }

                    if (this.stickerLayer != null) {
                        // Unlike draw, this passes a flag to the sticker layer: true while ready
                        // is false and false once ready is set.
                        this.stickerLayer.draw(canvas, !this.ready);
                    }
                } catch (Error e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return result;
    }

    /**
     * The toolbar is inflated only once while shown; a second call does nothing. Every button
     * sends its own id to onToolbarClick, which handles tab switching and listener calls.
     */
    @Override
    public final void showView(FrameLayout parent) {
        if (this.toolbar == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            this.toolbar = (LinearLayout) inflater.inflate(R.layout.editor_toolbar, parent, false);
            parent.addView(this.toolbar, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.toolbar.findViewById(R.id.action_typography).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    PhotoEditor.this.onToolbarClick(R.id.action_typography);
                }
            });
            this.toolbar.findViewById(R.id.action_color).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    PhotoEditor.this.onToolbarClick(R.id.action_color);
                }
            });
            this.toolbar.findViewById(R.id.action_shadow).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    PhotoEditor.this.onToolbarClick(R.id.action_shadow);
                }
            });
            this.toolbar.findViewById(R.id.action_crop).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    PhotoEditor.this.onToolbarClick(R.id.action_crop);
                }
            });
            this.toolbar.findViewById(R.id.action_sticker).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    PhotoEditor.this.onToolbarClick(R.id.action_sticker);
                }
            });
            this.toolbar.findViewById(R.id.action_adjust).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    PhotoEditor.this.onToolbarClick(R.id.action_adjust);
                }
            });
            this.toolbar.findViewById(R.id.action_filter).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    PhotoEditor.this.onToolbarClick(R.id.action_filter);
                }
            });
            this.toolbar.findViewById(R.id.action_gift).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    PhotoEditor.this.onToolbarClick(R.id.action_gift);
                }
            });
            // Icons are set from activeTab, so a toolbar shown again after hideView marks the tab
            // that is already active. The gift button is hidden here only once ready is true.
            this.updateToolbarIcons();
            this.hideGiftButton();
        }
    }

    /**
     * Nulling the toolbar makes the next showView inflate a fresh one.
     */
    @Override
    public final void hideView(FrameLayout parent) {
        if (this.toolbar != null) {
            parent.removeView(this.toolbar);
            this.toolbar = null;
        }
    }

    /**
     * Adds the panel for activeTab to parent. Case 2 has no break but reaches the default break,
     * so exactly one panel is shown for tabs 0 to 2.
     */
    @Override
    public final void layoutView(FrameLayout parent) {
        switch (this.activeTab) {
            case 0:
                this.typographyPanel.show(parent);
                break;
            case 1:
                this.colorPanel.show(parent);
                break;
            case 2:
                this.shadowPanel.show(parent);
            default:
                break;
        }

    }

    /**
     * Removes the panel for activeTab from parent, mirroring layoutView. It must run before
     * activeTab changes, or it would hide a different panel from the one shown.
     */
    @Override
    public final void updateView(FrameLayout parent) {
        switch (this.activeTab) {
            case 0:
                this.typographyPanel.hide(parent);
                break;
            case 1:
                this.colorPanel.hide(parent);
                break;
            case 2:
                this.shadowPanel.hide(parent);
            default:
                break;
        }

    }

    /**
     * Does nothing while detached, so callers need not check the view first.
     */
    private void invalidateWorkspace() {
        if (this.workspaceView != null) {
            this.workspaceView.resetLayerType();
        }
    }

    /**
     * Fits the photo into the parent and returns its scaled size, or {0, 0} when the layer, the
     * bitmap or the view is missing. For example, with a 1080x1920 parent and a 3000x2000 bitmap
     * for which fitScale returns 0.36, the size is 1080x720. The centred workspace becomes
     * 1080x720, and the watermark gets a right margin of 0 and a bottom margin of 600, which puts
     * it on the photo's bottom-right corner.
     */
    private int[] fitWorkspaceToBitmap(Bitmap bitmap) {
        int[] size = new int[2];
        if (this.photoLayer != null && bitmap != null && this.workspaceView != null) {
            // Sizes come from the parent, because the workspace itself is about to be resized to
            // the photo.
            View parent = (View) this.workspaceView.getParent();
            int width = parent.getWidth();
            int height = parent.getHeight();
            float scale = BitmapScaleUtils.fitScale(bitmap, width, height);
            float bitmapWidth = bitmap.getWidth() * scale;
            float bitmapHeight = bitmap.getHeight() * scale;
            FrameLayout.LayoutParams wsParams = (FrameLayout.LayoutParams) this.workspaceView.getLayoutParams();
            if (wsParams != null) {
                // The casts truncate, so fractional pixels are dropped and the workspace may be up
                // to one pixel smaller than the float size.
                wsParams.width = (int) bitmapWidth;
                wsParams.height = (int) bitmapHeight;
                this.workspaceView.setLayoutParams(wsParams);
            }

            // watermarkView is not checked for null. attachView sets it and detachView clears it
            // together with workspaceView, which was checked above.
            FrameLayout.LayoutParams wmParams = (FrameLayout.LayoutParams) this.watermarkView.getLayoutParams();
            if (wmParams != null) {
                // The workspace is centred, so the gap on each side is half the unused space; this
                // margin moves the watermark in by that gap.
                wmParams.rightMargin = (int) ((width - bitmapWidth) / 2.0F);
                wmParams.bottomMargin = (int) ((height - bitmapHeight) / 2.0F);
                this.watermarkView.setLayoutParams(wmParams);
            }

            this.photoLayer.setBitmap(bitmap);
            // The matrix goes back to identity, so an earlier photo's transform does not carry
            // over; the scale is set separately.
            this.photoLayer.setMatrix(new Matrix());
            this.photoLayer.setScale(scale);
            size[0] = (int) bitmapWidth;
            size[1] = (int) bitmapHeight;
        }

        return size;
    }

    /**
     * A tab change sets activeTab between onClose and onOpen. layoutView and
     * updateView choose their panel from activeTab, and selecting the current tab again does
     * nothing.
     */
    private void onToolbarClick(int id) {
        // Tab buttons call onClose and onOpen only when the tab changes. The click event is
        // reported on every click, including repeat clicks on the active tab.
        switch (id) {
            case R.id.action_typography:
                if (this.activeTab != 0) {
                    this.listener.onClose();
                    this.activeTab = 0;
                    this.updateToolbarIcons();
                    this.listener.onOpen();
                }

                BitmapScaleUtils.trackEvent((Activity) this.context, "tg_editor_click", "click", "typography");
                break;
            case R.id.action_color:
                if (this.activeTab != 1) {
                    this.listener.onClose();
                    this.activeTab = 1;
                    this.updateToolbarIcons();
                    this.listener.onOpen();
                }

                BitmapScaleUtils.trackEvent((Activity) this.context, "tg_editor_click", "click", "color");
                break;
            case R.id.action_shadow:
                if (this.activeTab != 2) {
                    this.listener.onClose();
                    this.activeTab = 2;
                    this.updateToolbarIcons();
                    this.listener.onOpen();
                }

                BitmapScaleUtils.trackEvent((Activity) this.context, "tg_editor_click", "click", "shadow");
                break;
            // Crop, adjust and filter hand the photo's URI to the listener; before the first
            // attach, only the event is reported.
            case R.id.action_crop:
                if (this.photoLayer != null) {
                    this.listener.editCrop(this.photoLayer.getUri());
                }

                BitmapScaleUtils.trackEvent((Activity) this.context, "tg_editor_click", "click", "crop");
                break;
            case R.id.action_sticker:
                this.listener.chooseSticker();
                BitmapScaleUtils.trackEvent((Activity) this.context, "tg_editor_click", "click", "sticker");
                break;
            case R.id.action_adjust:
                if (this.photoLayer != null) {
                    this.listener.editAdjust(this.photoLayer.getUri());
                }

                BitmapScaleUtils.trackEvent((Activity) this.context, "tg_editor_click", "click", "adjust");
                break;
            case R.id.action_filter:
                if (this.photoLayer != null) {
                    this.listener.editFilter(this.photoLayer.getUri());
                }

                BitmapScaleUtils.trackEvent((Activity) this.context, "tg_editor_click", "click", "filter");
                break;
            // This is the last case, so no break is needed.
            case R.id.action_gift:
                this.listener.showAdPopup();
                BitmapScaleUtils.trackEvent((Activity) this.context, "tg_editor_click", "click", "gift");
        }

    }

    /**
     * Needs a non-null toolbar; it is called from showView and from tab clicks, which only come
     * from a shown toolbar. Only the three tab buttons can be drawn as selected, and the crop and
     * adjust buttons are not touched here.
     */
    private void updateToolbarIcons() {
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout) this.toolbar.findViewById(R.id.action_typography), R.drawable.ic_typography, this.activeTab == 0);
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout) this.toolbar.findViewById(R.id.action_color), R.drawable.ic_color, this.activeTab == 1);
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout) this.toolbar.findViewById(R.id.action_shadow), R.drawable.ic_shadow, this.activeTab == 2);
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout) this.toolbar.findViewById(R.id.action_sticker), R.drawable.ic_sticker, false);
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout) this.toolbar.findViewById(R.id.action_filter), R.drawable.ic_filter_2, false);
        BitmapScaleUtils.setToolIcon((MaterialRippleLayout) this.toolbar.findViewById(R.id.action_gift), R.drawable.ic_gift, false);
    }

    /**
     * All three messages use the same 200 ms delay and are posted in this order, so one looper
     * handles restored stickers, then queued stickers, then typography. Width and height travel as
     * arg1 and arg2. The typography message is not posted while one is still queued, but the other
     * two are posted on every load.
     */
    private void onLoadContentFinished(int width, int height) {
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_ON_RESTORED), 200L);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_ON_BITMAP_LOADED, width, height), 200L);
        if (this.stickerLayer != null && !this.handler.hasMessages(MSG_EDIT_TYPOGRAPHY_DEBOUNCED)) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_EDIT_TYPOGRAPHY_DEBOUNCED, width, height), 200L);
        }

    }

    /**
     * Entries keep their arrival order and are applied in that order.
     */
    private void queueSticker(PendingSticker ps) {
        this.pendingStickers.add(ps);
    }

    /**
     * Runs only with a positive content size and at least one queued entry. The size comes from
     * the message, the fitted size passed to onLoadContentFinished. Each entry is applied once and
     * the list is then cleared, even for entries whose sticker could not be created.
     */
    private void applyPendingStickers(float contentWidth, float contentHeight) {
        if (this.stickerLayer != null && this.photoLayer != null && contentWidth > 0.0F && contentHeight > 0.0F && this.pendingStickers.size() != 0) {
            for (PendingSticker ps : this.pendingStickers) {
                if (ps.type == 1) {
                    Uri uri = ps.uri;
                    if (uri != null) {
                        PhotoSticker sticker = this.stickerLayer.createPhotoSticker(this.context, uri);
                        if (sticker != null) {
                            float iw = sticker.getWidth();
                            float ih = sticker.getHeight();
                            if (iw > 0.0F && ih > 0.0F) {
                                // Centres the sticker the same way as addPhotoSticker, using the
                                // message size for the offset. For example, content 1080x720 and a
                                // 200x200 sticker give (440, 260).
                                sticker.translate(this.photoLayer.getContentWidth(), this.photoLayer.getContentHeight(), (contentWidth - iw) / 2.0F, (contentHeight - ih) / 2.0F);
                            }
                        }
                    }
                } else if (ps.type == 2) {
                    // Image stickers are built from settings filled by the queued entry.
                    EditorSettings settings = new EditorSettings();
                    ps.applyTo(settings);
                    ImageSticker imageSticker = this.stickerLayer.createImageSticker(this.context, settings);
                    if (imageSticker != null) {
                        Matrix matrix = ps.matrix;
                        if (matrix == null) {
                            float iw = imageSticker.getWidth();
                            float ih = imageSticker.getHeight();
                            // Without a saved matrix, the sticker is given half the content size,
                            // (540, 360) for 1080x720, instead of an offset that subtracts its own
                            // size. A saved matrix is used as it stands.
                            if (iw > 0.0F && ih > 0.0F) {
                                imageSticker.translate(this.photoLayer.getContentWidth(), this.photoLayer.getContentHeight(), contentWidth / 2.0F, contentHeight / 2.0F);
                            }
                        } else {
                            imageSticker.setMatrix(matrix);
                        }
                    }
                } else if (ps.type == 3) {
                    String text = ps.text;
                    int templateIndex = ps.templateIndex;
                    int layerIndex = ps.layerIndex;
                    if (text != null) {
                        // Editing ends first, so the sticker found next is no longer being edited
                        // when its text or template changes.
                        this.stickerLayer.endEditing();
                        TypographySticker typographySticker = this.stickerLayer.getTypographySticker();
                        if (typographySticker == null) {
                            this.stickerLayer.addTypography(this.getContext(), BitmapScaleUtils.getTemplate(templateIndex), text, contentWidth, contentHeight);
                        } else {
                            int prevTemplateIndex = typographySticker.getTemplateIndex();
                            // The template is replaced only when the queued index differs and is
                            // not -1; otherwise just the text changes. For example, a sticker on
                            // template 2 and an entry with 0 are rebuilt on template 0. The
                            // entries queued by applyText carry 0, so they switch a sticker on any
                            // other template back to template 0.
                            if (templateIndex != prevTemplateIndex && templateIndex != -1) {
                                this.stickerLayer.removeSticker(typographySticker);
                                this.stickerLayer.addTypography(this.getContext(), BitmapScaleUtils.getTemplate(templateIndex), text, contentWidth, contentHeight);
                            } else {
                                this.stickerLayer.setText(text);
                            }
                        }

                        // The layer index comes straight from the queued entry, including -1 from
                        // applyText.
                        this.stickerLayer.setLayerIndex(layerIndex);
                        this.stickerLayer.refresh();
                        // The typography panel is refreshed only while its tab is active, since
                        // only then is it on screen.
                        if (this.activeTab == 0) {
                            this.typographyPanel.refresh();
                        }
                    }
                }
            }

            this.pendingStickers.clear();
            // One final refresh and redraw cover every entry applied above.
            this.stickerLayer.refresh();
            this.invalidateWorkspace();
        }
    }

    /**
     * Replays stickers from saved state, but not while a load is still reported or no view is
     * attached; the load that follows the next attach replays them. Photo and image entries
     * without a matrix are dropped. The first sticker added is selected, and the list is cleared
     * afterwards.
     */
    private void applyRestoredStickers() {
        // This gate is what defers the replay to the load that follows the next attach.
        if (this.stickerLayer != null && this.photoLayer != null && !BitmapScaleUtils.isRunning(this.photoLoader) && this.workspaceView != null) {
            Sticker firstSticker = null;

            for (int i = 0; i < this.restoredStickers.size(); ++i) {
                PendingSticker ps = this.restoredStickers.get(i);
                if (ps.type == 1) {
                    Uri uri = ps.uri;
                    Matrix matrix = ps.matrix;
                    boolean flipped = ps.flipped;
                    if (uri != null && matrix != null) {
                        PhotoSticker sticker = this.stickerLayer.createPhotoSticker(this.context, uri);
                        // firstSticker takes the first non-null sticker: a null result leaves it
                        // null, so a later entry can fill it.
                        if (firstSticker == null) {
                            firstSticker = sticker;
                        }

                        if (sticker != null) {
                            sticker.setMatrix(matrix);
                            if (flipped) {
                                // The flip is applied after the matrix, so it acts on the restored
                                // transform.
                                sticker.flip();
                            }
                        }
                    }
                } else if (ps.type == 2) {
                    EditorSettings settings = new EditorSettings();
                    ps.applyTo(settings);
                    Matrix matrix = ps.matrix;
                    if (matrix != null) {
                        ImageSticker imageSticker = this.stickerLayer.createImageSticker(this.context, settings);
                        // Same rule as for photo stickers: the first non-null image sticker is
                        // kept if none has been found yet.
                        firstSticker = firstSticker == null ? imageSticker : firstSticker;
                        if (imageSticker != null) {
                            imageSticker.setMatrix(matrix);
                        }
                    }
                } else if (ps.type == 3) {
                    String text = ps.text;
                    int templateIndex = ps.templateIndex;
                    int layerIndex = ps.layerIndex;
                    if (text != null) {
                        this.stickerLayer.endEditing();
                        TypographySticker typographySticker = this.stickerLayer.getTypographySticker();
                        // Typography is sized from the workspace view's current size, not from the
                        // loaded size that applyPendingStickers receives.
                        float sx = this.workspaceView.getWidth();
                        float sy = this.workspaceView.getHeight();
                        if (typographySticker == null) {
                            this.stickerLayer.addTypography(this.getContext(), BitmapScaleUtils.getTemplate(templateIndex), text, sx, sy);
                        } else {
                            int prevTemplateIndex = typographySticker.getTemplateIndex();
                            // The same template rule as in applyPendingStickers: a different
                            // template other than -1 rebuilds the sticker, otherwise only the text
                            // changes.
                            if (templateIndex != prevTemplateIndex && templateIndex != -1) {
                                this.stickerLayer.removeSticker(typographySticker);
                                this.stickerLayer.addTypography(this.getContext(), BitmapScaleUtils.getTemplate(templateIndex), text, sx, sy);
                            } else {
                                this.stickerLayer.setText(text);
                            }
                        }

                        this.stickerLayer.setLayerIndex(layerIndex);
                        this.stickerLayer.refresh();
                        if (this.activeTab == 0) {
                            this.typographyPanel.refresh();
                        }
                    }
                }
            }

            if (firstSticker != null) {
                // Selecting the first restored sticker lets the user act on restored content
                // without tapping first.
                this.stickerLayer.selectSticker(firstSticker);
            }

            this.restoredStickers.clear();
            this.stickerLayer.refresh();
            this.invalidateWorkspace();
        }
    }

    /**
     * Once the sticker layer exists, every event is consumed. Consuming ACTION_DOWN is what lets
     * the parent receive the rest of the gesture. Before the first attach, it returns false and
     * the touch goes elsewhere.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.stickerLayer == null) {
            return false;
        } else {
            // Read once per event, so each event acts on the sticker that was selected when it
            // arrived.
            Sticker sticker = this.stickerLayer.getSticker();
            float curX = event.getX();
            float curY = event.getY();

            // Masking the action makes pointer-down and pointer-up of a second finger match their
            // cases whatever the pointer index.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    this.stickerLayer.clearFocus();
                    // With nothing selected, a press on a sticker selects it and starts a drag. A
                    // press on empty space leaves touchMode at 0, which was reset on the last up,
                    // so later moves do nothing.
                    if (sticker == null) {
                        Sticker found = this.stickerLayer.findStickerAt(curX, curY);
                        if (found != null) {
                            this.stickerLayer.selectSticker(found);
                            this.touchMode = 1;
                        }
                    } else {
                        // A press outside the selected sticker moves the selection to a sticker
                        // under the finger, if there is one.
                        if (!this.stickerLayer.hitSticker(sticker, curX, curY)) {
                            Sticker found = this.stickerLayer.findStickerAt(curX, curY);
                            if (found != null) {
                                this.stickerLayer.clearSelection();
                                this.stickerLayer.selectSticker(found);
                            }
                        }

                        // Handles are tested in a fixed order: delete, then flip, then rotate. The
                        // first hit decides the mode, and a touch on no handle means drag.
                        if (this.stickerLayer.isDeleteHandle(sticker, curX, curY)) {
                            this.touchMode = 2;
                        } else if (this.stickerLayer.isFlipHandle(sticker, curX, curY)) {
                            this.touchMode = 3;
                        } else if (this.stickerLayer.isRotateHandle(sticker, curX, curY)) {
                            this.touchMode = 4;
                        } else {
                            this.touchMode = 1;
                        }
                    }

                    // The down position and time are stored for every press, including presses on
                    // empty space, because ACTION_UP measures from them.
                    this.setTouchStart(curX, curY);
                    this.touchDown[0] = curX;
                    this.touchDown[1] = curY;
                    this.downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    if (sticker != null) {
                        // Deleting or flipping needs both the press and the release on the same
                        // handle. Pressing the delete handle and releasing elsewhere does neither
                        // and falls through to the tap test.
                        if (this.touchMode == 2 && this.stickerLayer.isDeleteHandle(sticker, curX, curY)) {
                            this.stickerLayer.removeSticker(sticker);
                            this.invalidateWorkspace();
                        } else if (this.touchMode == 3 && this.stickerLayer.isFlipHandle(sticker, curX, curY)) {
                            this.stickerLayer.flipSticker(sticker);
                        } else {
                            // A tap means under 200 ms and less than touchSlop from the down
                            // point. For example, with a slop of 24 px, a 150 ms press that moved
                            // 10 px is a tap, while one that moved 30 px, or lasted 250 ms, is
                            // not.
                            long span = System.currentTimeMillis() - this.downTime;
                            float distance = BitmapScaleUtils.distance(curX, curY, this.touchDown[0], this.touchDown[1]);
                            if (span < 200L && this.touchSlop > distance) {
                                if (this.stickerLayer.hitSticker(sticker, curX, curY)) {
                                    Sticker top = this.stickerLayer.getTopSticker();
                                    // Only a tap on the top sticker, when that sticker is
                                    // typography, asks the listener to edit text, using the
                                    // content of the layer's typography sticker.
                                    if (top == sticker && this.stickerLayer != null && sticker != null && sticker instanceof TypographySticker) {
                                        TypographySticker typoSticker = this.stickerLayer.getTypographySticker();
                                        if (typoSticker != null) {
                                            String text = typoSticker.getContent();
                                            if (text != null) {
                                                this.listener.editText(text);
                                            }
                                        }
                                    }
                                } else {
                                    // A tap outside the selected sticker deselects it.
                                    this.stickerLayer.clearSelection();
                                }
                            }
                        }
                    }

                    // Every up ends the gesture, so the next press starts again from a fresh
                    // touchMode.
                    this.touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (sticker != null) {
                        // The sticker moves only once the finger is at least touchSlop from the
                        // down point, but touchStart follows every move. For example, with a slop
                        // of 24 and a down at (100,100), a move to (110,100) does not move the
                        // sticker. A later move to (130,100) is 30 away, so the sticker moves by
                        // 20, from the last stored point, not by 30.
                        if (this.touchMode == 1) {
                            float distance = BitmapScaleUtils.distance(curX, curY, this.touchDown[0], this.touchDown[1]);
                            if (distance >= this.touchSlop) {
                                float dx = curX - this.touchStart[0];
                                float dy = curY - this.touchStart[1];
                                this.stickerLayer.moveSticker(sticker, dx, dy);
                            }

                            this.setTouchStart(curX, curY);
                        } else {
                            // Modes 2 and 3 ignore moves; only the release is tested for them.
                            if (this.touchMode == 4) {
                                // Rotate and scale are both computed around the sticker's centre,
                                // from the previous and current finger positions.
                                float rot = BitmapScaleUtils.rotationAround(this.touchStart[0], this.touchStart[1], curX, curY, this.stickerLayer.centerX(sticker), this.stickerLayer.centerY(sticker));
                                this.stickerLayer.rotateSticker(sticker, rot);
                                float scale = BitmapScaleUtils.scaleAround(this.touchStart[0], this.touchStart[1], curX, curY, this.stickerLayer.centerX(sticker), this.stickerLayer.centerY(sticker));
                                this.stickerLayer.scaleSticker(sticker, scale);
                                this.setTouchStart(curX, curY);
                            } else if (this.touchMode == 5) {
                                // Index 1 is the second pointer; mode 5 is entered only when
                                // exactly two pointers are down.
                                float secondX = event.getX(1);
                                float secondY = event.getY(1);
                                float startDist;
                                float dist;
                                // Photo stickers pan by the shift of the midpoint between the
                                // fingers, scale by the ratio of finger distances and rotate by
                                // the change in their angle. Typography stickers only scale. For
                                // example, fingers going from 200 px to 300 px apart scale by 1.5
                                // for that step.
                                if (sticker instanceof PhotoSticker) {
                                    PointF prevCenter = BitmapScaleUtils.midpoint(this.touchStart[0], this.touchStart[1], this.touchStart[2], this.touchStart[3]);
                                    PointF curCenter = BitmapScaleUtils.midpoint(curX, curY, secondX, secondY);
                                    float dx = curCenter.x - prevCenter.x;
                                    float dy = curCenter.y - prevCenter.y;
                                    this.stickerLayer.moveSticker(sticker, dx, dy);
                                    startDist = BitmapScaleUtils.distance(this.touchStart[0], this.touchStart[1], this.touchStart[2], this.touchStart[3]);
                                    dist = BitmapScaleUtils.distance(curX, curY, secondX, secondY);
                                    float scale = dist / startDist;
                                    this.stickerLayer.scaleSticker(sticker, scale);
                                    startDist = BitmapScaleUtils.angle(this.touchStart[0], this.touchStart[1], this.touchStart[2], this.touchStart[3]);
                                    dist = BitmapScaleUtils.angle(curX, curY, secondX, secondY);
                                    float rot = dist - startDist;
                                    this.stickerLayer.rotateSticker(sticker, rot);
                                } else if (sticker instanceof TypographySticker) {
                                    startDist = BitmapScaleUtils.distance(this.touchStart[0], this.touchStart[1], this.touchStart[2], this.touchStart[3]);
                                    dist = BitmapScaleUtils.distance(curX, curY, secondX, secondY);
                                    float scale = dist / startDist;
                                    this.stickerLayer.scaleSticker(sticker, scale);
                                }

                                // Both finger positions are stored after each step, so the next
                                // ratio and angle are measured from here and the changes build up
                                // step by step.
                                this.setTouchPoints(curX, curY, secondX, secondY);
                            }
                        }
                    }
                    break;
                // A cancelled gesture changes nothing; it only stops later moves from acting.
                case MotionEvent.ACTION_CANCEL:
                    this.touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Two-finger mode starts only with a selected sticker and exactly two
                    // pointers, so a third finger does not restart it. curX and curY are pointer
                    // 0's coordinates.
                    if (sticker != null && event.getPointerCount() == 2) {
                        this.setTouchPoints(curX, curY, event.getX(1), event.getY(1));
                        this.touchMode = 5;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. The finger still down does not drag
                    // until a new press, because mode 0 ignores moves.
                    this.touchMode = 0;
                    break;
            }

            return true;
        }
    }

    /**
     * Writes only the first finger's slots; slots 2 and 3 keep old values until setTouchPoints
     * runs.
     */
    private void setTouchStart(float curX, float curY) {
        this.touchStart[0] = curX;
        this.touchStart[1] = curY;
    }

    private void setTouchPoints(float x1, float y1, float x2, float y2) {
        this.touchStart[0] = x1;
        this.touchStart[1] = y1;
        this.touchStart[2] = x2;
        this.touchStart[3] = y2;
    }

    /**
     * Acts only once ready is set and the toolbar is shown. showView calls this too, so a toolbar
     * shown after release also hides the button.
     */
    private void hideGiftButton() {
        if (this.ready && this.toolbar != null) {
            View button = this.toolbar.findViewById(R.id.action_gift);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Opens the premium screen through the listener and reports a watermark click event.
     */
    private void onWatermarkClick() {
        this.listener.openPremium();
        BitmapScaleUtils.trackEvent((Activity) this.context, "tg_editor_click", "click", "watermark");
    }

    /**
     * Also drops a queued hide message, since the watermark is already gone; it does nothing until
     * ready is set or while detached.
     */
    private void hideWatermark() {
        if (this.ready && this.watermarkView != null) {
            this.handler.removeMessages(MSG_HIDE_WATERMARK);
            this.watermarkView.setVisibility(View.GONE);
        }

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the editor. The three load messages are therefore handled in posting order on that
     * thread.
     */
    static final class EditorHandler extends Handler {
        private WeakReference<PhotoEditor> ownerRef;

        public EditorHandler(PhotoEditor owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Once the editor has been collected, messages go to the base Handler instead.
            PhotoEditor owner = ownerRef.get();
            if (owner == null) {
                super.handleMessage(msg);
            } else {
                switch (msg.what) {
                    case MSG_ON_RESTORED:
                        // Replays restored stickers; applyRestoredStickers itself waits if a load
                        // is still reported or no view is attached.
                        owner.applyRestoredStickers();
                        break;
                    case MSG_ON_BITMAP_LOADED:
                        // arg1 and arg2 are the fitted photo width and height from
                        // onLoadContentFinished.
                        owner.applyPendingStickers(msg.arg1, msg.arg2);
                        break;
                    // Makes sure one typography sticker matches the current photo size. With none,
                    // an empty one on template 0 is created at that size. Otherwise its container
                    // is resized only when the size changed, for example from 1080x720 to 720x720
                    // after a new photo loads.
                    case MSG_EDIT_TYPOGRAPHY_DEBOUNCED: {
                        float width = msg.arg1;
                        float height = msg.arg2;
                        if (owner.stickerLayer != null) {
                            if (owner.stickerLayer.getTypographySticker() == null) {
                                owner.stickerLayer.addTypography(owner.getContext(), BitmapScaleUtils.getTemplate(0), "", width, height);
                            } else {
                                StickerLayer layer = owner.stickerLayer;
                                TypographySticker sticker = layer.getTypographySticker();
                                if (sticker != null && (width != sticker.getContainerWidth() || height != sticker.getContainerHeight())) {
                                    sticker.setContainerSize(width, height);
                                    layer.refresh();
                                }
                            }

                            // The extra refresh runs whether or not anything changed, and the
                            // typography panel follows only while its tab is active.
                            owner.stickerLayer.refresh();
                            if (owner.activeTab == 0) {
                                owner.typographyPanel.refresh();
                            }
                        }
                        break;
                    }
                    case MSG_HIDE_WATERMARK:
                        if (owner.watermarkView != null) {
                            OverlayFrameLayout watermark = owner.watermarkView;
                        }
                        break;
                    // Unknown message codes go to the base Handler.
                    default:
                        super.handleMessage(msg);
                }

            }
        }
    }
}
