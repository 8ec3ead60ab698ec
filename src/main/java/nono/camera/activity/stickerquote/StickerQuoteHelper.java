/*
 * Carries a sticker quote from the resource center screen into the photo editor.
 * startEditWithStickerQuote keeps the quote URI and opens the gallery for result with request code
 * 0. handleActivityResult then turns a successful pick into an editor launch that carries the
 * photo, the quote and an edit session id. saveState and restoreState keep the pending URI under
 * "sticker_quote_uri", so it survives the activity being recreated while the gallery is open.
 */
package nono.camera.activity.stickerquote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import carbon.BitmapScaleUtils;

import nono.camera.activity.EditorActivity;
import nono.camera.activity.GalleryActivity;
import nono.camera.activity.ResourceCenterActivity;

public final class StickerQuoteHelper
{
    private ResourceCenterActivity activity;
    /**
     * The pending quote. It is set by startEditWithStickerQuote and cleared after every request-0
     * result, whether the pick succeeded or not.
     */
    private Uri stickerQuoteUri;

    public StickerQuoteHelper(ResourceCenterActivity activity) {
        this.activity = activity;
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing or empty value leaves the field as it was, so parse never sees an empty
            // string.
            String uriString = savedInstanceState.getString("sticker_quote_uri", "");
            if (!TextUtils.isEmpty(uriString))
                stickerQuoteUri = Uri.parse(uriString);
        }
    }
    public final void saveState(Bundle outState) {
        if (outState != null && stickerQuoteUri != null && !TextUtils.isEmpty(stickerQuoteUri.toString()))
            outState.putString("sticker_quote_uri", stickerQuoteUri.toString());
    }

    /**
     * Returns true only for request code 0, so the caller can pass any other code on to its own
     * handling.
     */
    public final boolean handleActivityResult(int requestCode, int result, Intent data)
    {
        boolean handled = false;

        switch (requestCode) {
            case 0: // photo picked from the gallery for editing with a sticker quote
                handled = true;
                // A cancelled pick opens no editor.
                if (result == Activity.RESULT_OK) {
                    Uri editPhotoUri = data.getData();
                    Intent editorIntent = new Intent(activity, EditorActivity.class);
                    editorIntent.setAction("com.calnodor.on.photoeditor.editor.EditPhoto");
                    editorIntent.setData(editPhotoUri);
                    if (stickerQuoteUri != null) {
                        editorIntent.putExtra("sticker_quote", stickerQuoteUri.toString());
                    }
                    // When isSessionPath accepts the picked photo's path, the editor gets that
                    // path's session id. Otherwise newSessionId supplies a fresh one.
                    String path = BitmapScaleUtils.getPath(activity, editPhotoUri);
                    if (BitmapScaleUtils.isSessionPath(activity, path)) {
                        editorIntent.putExtra("edit_session", BitmapScaleUtils.getSessionId(activity, path));
                    } else {
                        editorIntent.putExtra("edit_session", BitmapScaleUtils.newSessionId());
                    }

                    activity.startActivity(editorIntent);
                }
                // Clearing here keeps a later, unrelated result from reusing this quote.
                stickerQuoteUri = null;
                break;
        }
        return handled;
    }

    /**
     * Request code 0 here must match case 0 in handleActivityResult.
     */
    public final void startEditWithStickerQuote(Uri stickerQuoteUri)
    {
        this.stickerQuoteUri = stickerQuoteUri;
        Intent intent = new Intent(activity, GalleryActivity.class);
        activity.startActivityForResult(intent, 0);
    }
}
