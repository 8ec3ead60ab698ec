/*
 * Callback that receives the BlurResult a BlurTask produces, on the main thread.
 */
package nono.camera.loader;

import nono.camera.blur.BlurResult;

public interface BlurCallback {
    void onBlurred(BlurResult result);
}
