package nono.camera.fragment;

import android.os.AsyncTask;

import carbon.b_2;

import nono.camera.loader.MarkPackageDeletedTask;

/**
 * Dialog callback that marks packageName as deleted once a() is invoked.
 */
class PackageDeleteCallback implements com.afollestad.materialdialogs.f.e {

    final FilterListFragment2 fragment;
    final String packageName;
    
    PackageDeleteCallback(FilterListFragment2 fragment, String packageName) {
        this.fragment = fragment;
        this.packageName = packageName;
    }
    
    @Override
    public void a() {
        // While an earlier delete task is still running, this call starts nothing and the package
        // is not marked.
        if (!b_2.a(fragment.deleteTask)) {
            fragment.deleteTask = new MarkPackageDeletedTask(fragment.getActivity());
            fragment.deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName);
        }
    }
    
}
