package nono.camera.loader;

import android.net.Uri;

public interface SaveBitmapCallback {
	/**
	 * Called on the main thread before saving starts. onProgress then gets 10, 95 and 100.
	 */
	void onSaveStart();
	void onProgress(int progress);
	void onSaved(Uri outputUri);
}
