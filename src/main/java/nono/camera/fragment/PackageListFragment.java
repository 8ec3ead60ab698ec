/*
 * Lists every row of the local font provider, newest update_time first, passing it through loader
 * 0 into a FontAdapter. Each row's delete control opens a confirmation dialog whose positive
 * button goes to DeleteConfirmListener. That listener reads and replaces this fragment's
 * package-visible deleteTask, starting a new DeleteStickerRecordTask only when the stored one is
 * not running. The adapter and deleteTask exist only between onCreateView and onDestroyView.
 */
package nono.camera.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import nono.camera.R;
import nono.camera.adapter.FontAdapter;
import nono.camera.loader.DeleteStickerRecordTask;
import nono.camera.provider.ProviderUris;

public final class PackageListFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * This field is null while no view exists, which the loader callbacks check for.
     */
    private FontAdapter adapter;
    /**
     * DeleteConfirmListener assigns this field; it is cleared together with the view in
     * onDestroyView.
     */
    DeleteStickerRecordTask deleteTask;

    public PackageListFragment() {
        super();
    }

    // lifecycle
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    // view
    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();

        // Unlike FilterListFragment2, the ListView is the child R.id.listView of the inflated
        // root, and onDestroyView looks it up the same way.
        final View v = inflater.inflate(R.layout.package_list_fragment, container, false);
        final ListView listView = (ListView) v.findViewById(R.id.listView);

        this.adapter = new FontAdapter(context);
        // The clicked view's tag must be the package name String. After confirmation it goes to
        // DeleteConfirmListener, which passes it to DeleteStickerRecordTask.
        this.adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    final Object tag = v.getTag();
                    if (tag != null && tag instanceof String) {
                        final String packageName = (String) tag;
                        // ask for confirmation before deleting the package
                        new com.afollestad.materialdialogs.MaterialDialog.Builder(PackageListFragment.this.getActivity()).content(R.string.dialog_delete_package_content).positiveText(R.string.dialog_delete_package_positive)
                                .onPositive(new DeleteConfirmListener(PackageListFragment.this, packageName))
                                .negativeText(R.string.dialog_delete_package_negative).show();
                    }
                }
            }
        });

        listView.setAdapter(this.adapter);
        // If a loader with id 0 already exists, it is reused, so a rebuilt view receives its
        // cursor without setting up a new query.
        getLoaderManager().initLoader(0, null, this);

        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // getView() may be null, so the child list is looked up only when a root view exists.
        final View view = getView() == null ? null : getView().findViewById(R.id.listView);
        if (view != null && view instanceof ListView) {
            ((ListView) view).setAdapter(null);
        }
        this.adapter = null;
        this.deleteTask = null;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case 0:
                // There is no selection, so every font row is listed, including any a deleted
                // column would mark.
                loader = new CursorLoader(getContext(),
                        ProviderUris.fontUri,
                        ProviderUris.fontColumns,
                        null,
                        null,
                        "update_time DESC"
                );
                break;
        }
        return loader;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        int id = loader.getId();

        switch (id) {
            case 0:
                // The adapter is null when the load finishes after onDestroyView, and the cursor
                // is then ignored.
                if (adapter != null) {
                    adapter.setCursor((Cursor) data);
                }
                break;
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        int id = loader.getId();

        switch (id) {
            case 0:
                if (adapter != null) {
                    // Passing null lets the adapter release the cursor the loader is resetting.
                    adapter.setCursor(null);
                }
                break;
        }
    }
}
