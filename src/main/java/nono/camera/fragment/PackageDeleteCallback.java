/*
 * Starts one MarkPackageDeletedTask for packageName and stores it in the fragment's deleteTask
 * field.
 */
package nono.camera.fragment;

import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import nono.camera.loader.MarkPackageDeletedTask;

/**
 * Dialog callback that marks packageName as deleted once its positive button is pressed.
 */
class PackageDeleteCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    final FilterListFragment2 fragment;
    final String packageName;
    
    PackageDeleteCallback(FilterListFragment2 fragment, String packageName) {
        this.fragment = fragment;
        this.packageName = packageName;
    }
    
    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // A click while the fragment's previous delete task is still running is ignored rather
        // than queued, and the which argument is not checked.
        if (!BitmapScaleUtils.isRunning(fragment.deleteTask)) {
            fragment.deleteTask = new MarkPackageDeletedTask(fragment.getActivity());
            fragment.deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {packageName});
        }
    }
    
}
