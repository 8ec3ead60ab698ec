/*
 * Holds a quote while the user picks a background image, then opens TGEditorActivity with both.
 * editWithQuote launches GalleryActivity with request code 0, and editWithQuoteToBackground
 * launches WallpaperCenterActivity at fragment position 1 with request code 1. Both results go
 * through onActivityResult, which attaches the stored quote and an edit_session id. The quote
 * survives recreation under "quote_text" through saveState and restoreState.
 */
package nono.camera.activity.quote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import carbon.BitmapScaleUtils;

import nono.camera.activity.GalleryActivity;
import nono.camera.activity.QuoteCenterActivity;
import nono.camera.activity.TGEditorActivity;
import nono.camera.activity.WallpaperCenterActivity;

/**
 * 短语编辑控制
 * 
 */
public final class QuoteEditController {

    private QuoteCenterActivity activity;

    /**
     * Set by both launch methods and read when the result arrives; it stays null if nothing set
     * it.
     */
    private String quote;

    public QuoteEditController(QuoteCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * 保存实例状态
     * 
     * @param savedInstanceState 输出的实例状态
     */
    public void saveState(final Bundle savedInstanceState) {
        // The null check is covered again by isEmpty, so a null or empty quote is never saved.
        if (savedInstanceState != null && quote != null && !TextUtils.isEmpty(quote)) {
            savedInstanceState.putString("quote_text", quote);
        }
    }

    public void restoreState(final Bundle savedInstanceState) {
        // The current quote is the default, so a bundle without "quote_text" leaves it unchanged.
        quote = savedInstanceState.getString("quote_text", quote);
    }

    /**
     * 活动结果的回调方法
     * 
     * @param requestCode 请求活动码
     * @param resultCode 结果活动码
     * @param data 返回的意图
     * @return 是否已经处理请求码
     */
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The result is true for codes 0 and 1 even when the pick was cancelled.
        boolean handled = false;
        switch (requestCode) {
        // REQUEST_CODE_GALLERY（图库）、REQUEST_CODE_WALLPAPER（壁纸）
            case 0:
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    final Uri uri = data.getData();
                    if (uri != null) {
                        final Intent intent = new Intent(activity, TGEditorActivity.class);
                        intent.setData(uri);

                        // The picked URI is resolved to a file path, and that path decides between
                        // reusing a session id and making a new one.
                        final String path = BitmapScaleUtils.getPath(activity, uri);
                        if (BitmapScaleUtils.isSessionPath(activity, path)) {
                            intent.putExtra("edit_session", BitmapScaleUtils.getSessionId(activity, path));
                        } else {
                            // edit_session is always attached; BitmapScaleUtils.isSessionPath on
                            // the resolved path picks the value.
                            intent.putExtra("edit_session", BitmapScaleUtils.newSessionId());
                        }
                        // The quote is passed as "quote_text" and may be null if neither a launch
                        // method nor a restore has set it.
                        intent.putExtra("quote_text", quote);
                        activity.startActivity(intent);
                    }
                }
                handled = true;
                break;
            }

            default:
                break;
        }
        return handled;
    }

    /**
     * 编辑短语
     * 
     * @param quote 短语
     */
    public void editWithQuote(final String quote) {
        this.quote = quote;
        final Intent intent = new Intent(activity, GalleryActivity.class);
        // Request code 0 brings the picked image back to the shared case in onActivityResult.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 编辑背景
     * 
     * @param quote 短语
     */
    public void editWithQuoteToBackground(final String quote) {
        this.quote = quote;
        final Intent intent = new Intent(activity, WallpaperCenterActivity.class);
        // Opens the wallpaper center at fragment position 1; its result returns under request code
        // 1.
        intent.putExtra("wallpaper_fragment_position", 1);
        activity.startActivityForResult(intent, 1);
    }
}
