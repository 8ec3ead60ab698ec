/*
 * Connects a CursorLoader to a PackageCursorAdapter shown in a ListView. onCreateView builds the
 * adapter, wires the row clicks and the trash-button clicks, and then starts loader 0.
 * onLoadFinished and onLoaderReset hand the cursor to the adapter or take it away, and
 * onDestroyView detaches everything. The adapter and deleteTask fields live only between
 * onCreateView and onDestroyView, so every loader callback checks the adapter for null. The empty
 * lifecycle overrides only call super.
 */
package nono.camera.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ListView;

import nono.camera.R;
import nono.camera.activity.FilterPreviewActivity;
import nono.camera.adapter.PackageCursorAdapter;
import nono.camera.loader.MarkPackageDeletedTask;
import nono.camera.provider.ProviderUris;

/**
 * Lists filter packages whose deleted column is "0", newest update_time first, through loader id
 * 0. Tapping a row opens FilterPreviewActivity for that package. The trash button on a row asks
 * for confirmation before PackageDeleteCallback acts.
 */
public final class FilterListFragment2 extends Fragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    /**
     * A new adapter is created for each view, and the field is null whenever no view exists.
     */
    private PackageCursorAdapter adapter;
    /**
     * This field is package-visible, not private; this class only clears it, in onDestroyView.
     */
    MarkPackageDeletedTask deleteTask;

    public FilterListFragment2() {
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

        // The inflated root is the ListView itself, and onDestroyView relies on this when it casts
        // getView().
        final ListView listView = (ListView) inflater.inflate(R.layout.filter_list_fragment, container, false);

        this.adapter = new PackageCursorAdapter(context);
        // This listener gets the clicked trash view, whose tag must be the package name String;
        // any other tag is ignored and no dialog is shown.
        this.adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    final Object tag = v.getTag();
                    if (tag != null && tag instanceof String) {
                        final String packageName = (String) tag;
                        // ask for confirmation before deleting the package
                        new com.afollestad.materialdialogs.MaterialDialog.Builder(FilterListFragment2.this.getActivity()).content(R.string.dialog_delete_package_content).positiveText(R.string.dialog_delete_package_positive)
                                .onPositive(new PackageDeleteCallback(FilterListFragment2.this, packageName))
                                .negativeText(R.string.dialog_delete_package_negative).show();
                    }
                }
            }
        });

        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);

        final LoaderManager loaderManager = getLoaderManager();
        // initLoader reuses an existing loader with id 0 if there is one, so a rebuilt view gets
        // that loader's cursor and no second query is set up.
        loaderManager.initLoader(0, null, this);

        return listView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        final View view = getView();
        if (view != null && view instanceof ListView) {
            ((ListView) view).setAdapter(null);
        }
        this.adapter = null;
        this.deleteTask = null;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // Any id other than 0 returns null; this class only ever initialises id 0.
        CursorLoader loader = null;
        switch (id) {
            case 0:
                // The value is bound through selectionArgs rather than written into the SQL
                // string.
                final String selection = "deleted=?";
                final String[] selectionArgs = {"0"};

                loader = new CursorLoader(getContext(),
                        ProviderUris.filterUri,
                        ProviderUris.filterColumns,
                        selection,
                        selectionArgs,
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
                // The adapter can be null if a load finishes after onDestroyView; the cursor is
                // then not kept.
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

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Object object = parent.getItemAtPosition(position);
        // When the item is a Cursor, column 1 of its current row is read as the package name, so
        // this depends on the column order in ProviderUris.filterColumns.
        if (object != null && object instanceof Cursor) {
            final String packageName = ((Cursor) object).getString(1);

            final Intent intent = new Intent(getActivity(), FilterPreviewActivity.class);
            // The package name is passed to the preview screen under "package_name".
            intent.putExtra("package_name", packageName);
            getActivity().startActivity(intent);
        }
    }
}
