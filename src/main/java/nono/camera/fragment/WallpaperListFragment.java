/*
 * Lists the wallpaper packs stored in a content provider and lets the user pick one, returning its
 * file URI to the calling activity, or delete one after confirmation. A CursorLoader queries
 * ProviderUris.wallpaperUri sorted by type, then update time, both descending, and hands the
 * cursor to LocalWallpaperAdapter. Row views report clicks to onClick, which finds the pack by a
 * package name kept in a view tag. It then either sets the activity result and finishes, or starts
 * a DeletePackageRecordTask. The adapter exists only between onCreateView and onDestroyView, and
 * the callbacks check it for null.
 */
package nono.camera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import java.io.File;

import nono.camera.R;
import nono.camera.adapter.LocalWallpaperAdapter;
import nono.camera.loader.DeletePackageRecordTask;
import nono.camera.manager.FontResourceLoader;
import nono.camera.model.WallpaperLocalObject;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.StorageRegistry;

public final class WallpaperListFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener
{
    /**
     * No arguments bundle is set; the list comes entirely from the loader.
     */
    public static WallpaperListFragment newInstance() { return new WallpaperListFragment(); }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FontResourceLoader.getInstance().load(getActivity());
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_list_wallpaper, container, false);
        ListView listView = (ListView) view.findViewById(R.id.wallpaperListView);
        adapter = new LocalWallpaperAdapter(getContext());
        // Clicks on views inside each row reach onClick through this listener.
        adapter.setOnItemClickListener(WallpaperListFragment.this);
        listView.setAdapter(adapter);
        // Each new view starts with no deletion task recorded.
        deleteTask = null;

        // initLoader reuses an existing loader and its last cursor when the view is recreated,
        // instead of querying again; results arrive through onLoadFinished.
        getLoaderManager().initLoader(GetWallpaperLoaderId, null, this);

        return view;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        View view = getView();
        if (null != view && view instanceof ListView)
        {
            ((ListView) view).setAdapter(null);
        }
        // After this, the loader and click callbacks see a null adapter and do nothing.
        adapter.setOnItemClickListener(null);
        adapter = null;
        deleteTask = null;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args)
    {
        Loader loader = null;
        switch (id)
        {
            case GetWallpaperLoaderId:
                // The sort order becomes "type DESC, update_time DESC", so within one type the
                // most recently updated pack comes first.
                loader = new CursorLoader(getContext(), ProviderUris.wallpaperUri,
                    ProviderUris.wallpaperColumns, null, null,
                    String.format("%s DESC, %s DESC", "type", "update_time"));
                break;
            default:;
        }
        return loader;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data)
    {
        int loaderId = loader.getId();
        switch (loaderId)
        {
            case GetWallpaperLoaderId:
                if (null != adapter)
                {
                    // The loader owns the cursor; the adapter only receives it here.
                    adapter.setCursor((Cursor) data);
                }
                break;
            default:;
        }
    }

    @Override
    public final void onLoaderReset(Loader loader)
    {
        int loaderId = loader.getId();
        switch (loaderId)
        {
            case GetWallpaperLoaderId:
                if (null != adapter)
                {
                    // Reset comes before the loader closes its cursor, so the adapter's reference
                    // is cleared here.
                    adapter.setCursor(null);
                }
                break;
            default:;
        }
    }

    @Override
    public final void onClick(View view)
    {
        TextView textView = null;
        int viewId = view.getId();
        // every clickable view of a row resolves to the text view whose tag holds the package name
        switch (viewId)
        {
            case R.id.txtWallpaper:
            case R.id.btnDotWallpaper:
                textView = (TextView) view;
                break;
            case R.id.rowSub:
            case R.id.btnUse:
                // This assumes the clicked view's parent is a RelativeLayout that also holds the
                // txtWallpaper text view.
                textView = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.txtWallpaper);
                break;
            case R.id.rowWallpaper:
            case R.id.btnDel:
                // For the row and the delete button, the tag is read from btnDotWallpaper in the
                // same parent, which is cast to TextView.
                textView = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.btnDotWallpaper);
                break;
            default:;
        }
        // Views with other ids leave textView null, and the click is ignored.
        Object tag = null != textView ? textView.getTag() : null;
        if (null != tag && tag instanceof String)
        {
            String packName = (String) tag;
            if (null == adapter)
            {
                return;
            }
            // Returns null for a tag with no matching pack, in which case neither branch acts.
            WallpaperLocalObject wallpaper = adapter.findByPackage(packName);
            switch (viewId)
            {
                case R.id.txtWallpaper:
                case R.id.btnDotWallpaper:
                case R.id.btnUse:
                case R.id.rowWallpaper:
                    if (null != wallpaper)
                    {
                        Activity activity = getActivity();
                        if (null != activity)
                        {
                            // Resolves the wallpaper file from the pack name and file name in
                            // wallpaper storage; Uri.fromFile turns that path into a file URI.
                            String filePath = StorageRegistry.getWallpaper(activity).resolvePath(wallpaper.mPackageName, wallpaper.mWallpaperFile);
                            Intent intent = new Intent();
                            intent.setData(Uri.fromFile(new File(filePath)));
                            activity.setResult(Activity.RESULT_OK, intent);
                            // The host activity is finished after the result is set; the tracking
                            // call below still runs during this click.
                            activity.finish();
                            // report
                            BitmapScaleUtils.trackEvent(getActivity(), "quote_click", "click", wallpaper.mPackageName);
                        }
                    }
                    break;
                case R.id.btnDel:
                case R.id.rowSub:
                    // The row's sub area and the delete button share this path; the confirmation
                    // dialog appears only for a pack with a non-empty package name.
                    if (null != wallpaper)
                    {
                        if (!TextUtils.isEmpty(wallpaper.mPackageName))
                        {
                            // Copied to a final local so the dialog callback can capture it.
                            final String packageName = wallpaper.mPackageName;
                            new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                                .content(R.string.s_delete_dialog_title)
                                .positiveText(R.string.s_delete_dialog_content)
                                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback()
                                {
                                    @Override
                                    public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which)
                                    {
                                        // deletion
                                        if (!BitmapScaleUtils.isRunning(deleteTask))
                                        {
                                            // A confirmation while the previous deletion task
                                            // still runs is ignored; otherwise the package name is
                                            // the task's only argument on the shared thread pool.
                                            deleteTask = new DeletePackageRecordTask(getActivity());
                                            deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { packageName });
                                        }
                                    }
                                })
                                .negativeText(R.string.dlg_cancel)
                                .show();
                        }
                    }
                    break;
                default:;
            }
        }
    }

    private LocalWallpaperAdapter adapter;
    private static final int GetWallpaperLoaderId = 0;
    /**
     * The last deletion task started, reset to null whenever the view is created or destroyed.
     */
    DeletePackageRecordTask deleteTask;
}
