package nono.camera.fragment;

import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import nono.camera.loader.DeleteStickerRecordTask;

/**
 * Positive-button callback of the delete dialog. It starts a DeleteStickerRecordTask for the
 * chosen package name.
 */
final class DeleteConfirmListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    private PackageListFragment fragment;
    private String packageName;

    DeleteConfirmListener(final PackageListFragment fragment, final String packageName) {
        super();

        this.fragment = fragment;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // A new task starts only when BitmapScaleUtils.isRunning returns false for the task stored
        // on the fragment. Storing the new task there makes the next confirmation check against it.
        if (!BitmapScaleUtils.isRunning(fragment.deleteTask)) {
            fragment.deleteTask = new DeleteStickerRecordTask(fragment.getActivity());
            // The thread pool executor lets this run alongside other AsyncTasks instead of queuing
            // on the default serial executor.
            fragment.deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {packageName});
        }
    }
}
