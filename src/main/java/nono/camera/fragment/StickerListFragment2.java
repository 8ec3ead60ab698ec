/*
 * Shows the locally installed sticker packs in a list with native ads mixed in. From the list the
 * user can expand packs, pick a sticker to return to the calling activity, or delete a pack. A
 * StickerLocalLoader fills the StickerLocalAdapter through the loader callbacks, and the ListView
 * shows a MoPubAdAdapter that wraps that adapter. The adapters and the package broadcast receiver
 * are created in onCreateView and released in onDestroyView, so outside that span adapter and
 * adAdapter are null and the callbacks check for that. onResume and the receiver restart the
 * loader and start a cleanup task, while deletions run as a separate background task.
 */
package nono.camera.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import carbon.BitmapScaleUtils;

import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.activity.ResourceCenterActivity;
import nono.camera.adapter.StickerLocalAdapter;
import nono.camera.loader.CleanupDeletedPackagesTask;
import nono.camera.loader.StickerLocalLoader;
import nono.camera.loader.UpsertDeletedRecordTask;
import nono.camera.manager.FilterResourceLoader;
import nono.camera.model.StickerLocalLoaderData;
import nono.camera.model.StickerLocalMint;
import nono.camera.model.StickerLocalObject;
import nono.camera.model.StickerLocalStickers;
import nono.camera.model.StickerLocalTitle;
import nono.camera.widget.OnValuesSelectedListener;
import nono.camera.widget.ValuePickerPopup;

/**
 * Serves as its own loader callbacks, as the click listener for sticker images (set on the
 * adapter), as the item click listener for list rows and as the listener for the delete popup, so
 * each of these is given this fragment.
 */
public final class StickerListFragment2 extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener, OnValuesSelectedListener
{
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FilterResourceLoader.getInstance().load(getContext());
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // restartLoader rather than initLoader, so the list is queried again on every resume and
        // shows packs installed, removed or deleted while the fragment was paused.
        getLoaderManager().restartLoader(GetStickerLoaderId, null, this);
        // adAdapter only exists between onCreateView and onDestroyView; ads are requested again on
        // each resume.
        if (null != adAdapter) { adAdapter.loadAds(nativeAdUnitId); }
        // Also starts the cleanup task, unless the previous one is still running.
        refreshStickers();
    }

    @Override
    public final void onPause() { super.onPause(); }

    @Override
    public final void onDestroy() { super.onDestroy(); }

    @Override
    public final void onAttach(Context context) { super.onAttach(context); }

    @Override
    public final void onDetach() { super.onDetach(); }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_list_sticker2, container, false);
        ListView listView = (ListView) view.findViewById(R.id.localStickerList);
        adapter = new StickerLocalAdapter(getContext());
        // Image clicks inside sticker rows reach onClick through this listener.
        adapter.setClickListener(StickerListFragment2.this);
        // The list is given the MoPub wrapper, not the sticker adapter, so positions seen by
        // onItemClick include ad rows and are resolved through the wrapper.
        adAdapter = new MoPubAdAdapter(getActivity(), adapter);
        // Maps the native ad's title, icon, call-to-action and privacy icon onto views of the ad
        // row layout; the renderer is registered here, before onResume calls loadAds.
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mopub_nativeads_listview_item)
            .titleId(R.id.mopub_ad_title)
            .iconImageId(R.id.mopub_ad_icon)
            .callToActionId(R.id.mopub_ad_cta)
            .privacyInformationIconImageId(R.id.mopub_ad_privacy)
            .build();
        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        adAdapter.registerAdRenderer(adRenderer);
        listView.setAdapter(adAdapter);
        listView.setOnItemClickListener(StickerListFragment2.this);
        // broadcast receiver
        if (null == receiver) { receiver = new PackageReceiver(); }
        // The package data scheme is needed because install and removal broadcasts carry the
        // package as a package URI, and a filter without a scheme would not match them.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        // Registered on the activity here and unregistered in onDestroyView, so each view lifetime
        // registers one receiver.
        getActivity().registerReceiver(receiver, intentFilter);

        return view;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // list view
        View view = getView();
        ListView listView = view != null ? (ListView) view.findViewById(R.id.localStickerList) : null;
        // Detaches the MoPub wrapper from the list before it is destroyed below.
        if (null != listView) { listView.setAdapter(null); }
        // Clearing the listener and data drops the adapter's references to this fragment and to
        // the loaded result.
        adapter.setClickListener(null);
        adapter.setLoaderData(null);
        adapter = null;
        // ad
        adAdapter.setAdLoadedListener(null);
        adAdapter.clearAds();
        adAdapter.destroy();
        adAdapter = null;
        // task
        deleteTask = null;
        cleanupTask = null;
        // broadcast receiver
        if (null != receiver) { getActivity().unregisterReceiver(receiver); }
        receiver = null;
        // ad layout
        FrameLayout adView = view != null ? (FrameLayout) view.findViewById(R.id.advertisementView) : null;
        // Empties the advertisement container of any views placed in it.
        if (null != adView) { adView.removeAllViews(); }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (null != adapter && null != adapterView)
        {
            Object item = null != adapter ? adapterView.getItemAtPosition(position) : null;
            // Rows that are not StickerLocalObject, such as ad rows supplied by the wrapper, are
            // ignored.
            if (null != item && item instanceof StickerLocalObject)
            {
                if (item instanceof StickerLocalTitle)
                {
                    StickerLocalTitle title = (StickerLocalTitle) item;
                    // An expandable title toggles between expanded and collapsed; a title that
                    // cannot expand runs the package_sticker action for its pack instead, if it
                    // has a package name.
                    if (title.mExpandable)
                    {
                        if (title.mExpanded)
                        {
                            adapter.collapseTitle(title);
                        }
                        else
                        {
                            adapter.expandTitle(title);
                        }
                    }
                    else if (!TextUtils.isEmpty(title.mPackageName))
                    {
                        BitmapScaleUtils.runAction(getActivity(), "package_sticker://" + title.mPackageName);
                    }
                }
                else if (item instanceof StickerLocalMint)
                {
                    // Mint rows run the same package action as titles that cannot expand.
                    StickerLocalMint mint = (StickerLocalMint) item;
                    if (!TextUtils.isEmpty(mint.mPackageName))
                    {
                        BitmapScaleUtils.runAction(getActivity(), "package_sticker://" + mint.mPackageName);
                    }
                }
                else if (item instanceof StickerLocalStickers)
                {
                    // Tapping a sticker row only expands its owning title when that title is
                    // collapsed; it never collapses, and does nothing under non-expandable titles.
                    StickerLocalTitle title = adapter.findTitleFor((StickerLocalObject) item);
                    if (null != title && title.mExpandable && !title.mExpanded)
                    {
                        adapter.expandTitle(title);
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(View view)
    {
        int btnId = view.getId();
        switch (btnId)
        {
            // Title image: the tag carries the package name, and the deletion popup opens only
            // when the adapter also has a title for that package.
            case R.id.sticker_local_title_image:
                Object tag = view.getTag();
                if (null != tag && tag instanceof String)
                {
                    String packageName = (String) tag;
                    String packageTitle = null != adapter ? adapter.getPackageTitle(packageName) : null;
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageTitle))
                    {
                        ValuePickerPopup pop = new ValuePickerPopup(getActivity());
                        pop.setAnchor(view);
                        pop.setValues(packageName, packageTitle);
                        // The popup reports the chosen package through onValuesSelected.
                        pop.setListener(StickerListFragment2.this);
                        pop.show();
                    }
                }
                break;
            default:
                // Any other clicked view is treated as a sticker ImageView from the adapter.
                Activity activity = getActivity();
                if (null != activity)
                {
                    boolean isSelectSticker = false;
                    if (null != activity)
                    {
                        Intent intent = activity.getIntent();
                        if (null != intent)
                        {
                            String action = intent.getAction();
                            // A click returns a sticker only when the hosting activity was started
                            // with this select action; otherwise a message dialog is shown.
                            if (!TextUtils.isEmpty(action) && "com.calnodor.on.photoeditor.sticker.local.Select".contentEquals(action))
                            {
                                isSelectSticker = true;
                            }
                        }
                    }

                    if (isSelectSticker)
                    {
                        ImageView imageView = (ImageView) view;
                        // The adapter maps the image view back to its sticker URI; if it gives
                        // null, nothing is returned and no event is tracked.
                        Uri uri = adapter != null ? adapter.getUriForView(imageView) : null;
                        if (null != uri)
                        {
                            // result
                            Intent intent = new Intent();
                            intent.setData(uri);
                            activity.setResult(Activity.RESULT_OK, intent);
                            // The result is set for any hosting activity, but only a
                            // ResourceCenterActivity is finished here.
                            if (activity instanceof ResourceCenterActivity)
                            {
                                activity.finish();
                            }
                            // report
                            File file = new File(uri.toString());
                            // The package is the grandparent directory of the sticker file. For
                            // example, ".../com.calnodor.on.photoeditor.stickers.cat/img/01.png" gives
                            // "com.calnodor.on.photoeditor.stickers.cat". A path with fewer levels
                            // reports "".
                            File parentFile = file.getParentFile();
                            File grandFile = null != parentFile ? parentFile.getParentFile() : null;
                            String pkgParent = null != grandFile ? grandFile.getName() : "";
                            BitmapScaleUtils.trackEvent(getActivity(), "sticker_click", "click", pkgParent);
                        }
                    }
                    else
                    {
                        try
                        {
                            // Any exception while building or showing the dialog is only printed,
                            // so the click does not propagate it.
                            new com.afollestad.materialdialogs.MaterialDialog.Builder(activity).content(R.string.app_name).positiveText(R.string.msg_stickercheck).show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    // delete
    @Override
    public final void onValuesSelected(final String packageName, final String packageTitle)
    {
        // Asks for confirmation, and only the positive button starts a deletion; the package name
        // is final so the anonymous callback can capture it.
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
                        // Only one deletion task runs at a time, so a confirmation while the
                        // previous one runs is ignored; the package name is its only argument on
                        // the shared thread pool, beside tasks such as the cleanup.
                        deleteTask = new UpsertDeletedRecordTask(getActivity());
                        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { packageName });
                    }
                }
            })
            .negativeText(R.string.dlg_cancel)
            .show();
    }

    // data loading
    @Override
    public final Loader onCreateLoader(int id, Bundle args)
    {
        // Unknown ids yield null; GetStickerLoaderId is the only id this fragment requests.
        Loader loader = null;
        switch (id)
        {
            case GetStickerLoaderId:
                // The loader receives this fragment as well as the activity.
                loader = new StickerLocalLoader(getActivity(), this);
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
            case GetStickerLoaderId:
                if (null != adapter)
                {
                    // The result is a StickerLocalLoaderData; one arriving after onDestroyView is
                    // dropped because adapter is null.
                    adapter.setLoaderData((StickerLocalLoaderData) data);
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
            case GetStickerLoaderId:
                if (null != adapter)
                {
                    // On reset the adapter lets go of the previous result.
                    adapter.setLoaderData(null);
                }
                break;
            default:;
        }
    }

    // pack names
    public final List<String> getPackageNames()
    {
        // When no view exists, callers get a new empty list instead of the adapter's expanded
        // package names.
        return null != adapter ? adapter.getExpandedPackageNames() : new ArrayList<String>();
    }

    /**
     * Reloads the sticker list when a package whose name starts with
     * "com.calnodor.on.photoeditor.stickers." is installed or removed.
     */
    final class PackageReceiver extends BroadcastReceiver
    {
        PackageReceiver()
        {
            // Keeps the enclosing fragment, so the loader restart and refresh target the fragment
            // that registered this receiver.
            fragment = StickerListFragment2.this;
        }

        private StickerListFragment2 fragment;

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The data URI has the form package:name, so its scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();
            // Updating an installed package sends a removal and an install with EXTRA_REPLACING
            // set; skipping those avoids reloading for upgrades.
            boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (!isReplacing && !TextUtils.isEmpty(packageName) && packageName.startsWith("com.calnodor.on.photoeditor.stickers."))
            {
                if (Intent.ACTION_PACKAGE_ADDED.equals(action))
                {
                    // A newly installed pack only needs the list reloaded.
                    fragment.getLoaderManager().restartLoader(StickerListFragment2.GetStickerLoaderId, null, fragment);
                }
                else if (Intent.ACTION_PACKAGE_REMOVED.contentEquals(action))
                {
                    fragment.getLoaderManager().restartLoader(StickerListFragment2.GetStickerLoaderId, null, fragment);
                    // A removal also starts the cleanup task alongside the reload.
                    fragment.refreshStickers();
                }
            }
        }
    }

    // data
    private StickerLocalAdapter adapter;
    private MoPubAdAdapter adAdapter;
    /**
     * The id shared by onResume, the receiver and the loader callbacks; onCreateLoader builds a
     * loader only for this value.
     */
    private static final int GetStickerLoaderId = 0;
    /**
     * The last deletion task started, checked with isRunning so that only one runs at a time.
     */
    private UpsertDeletedRecordTask deleteTask;

    // receiver
    private PackageReceiver receiver;

    // task
    private CleanupDeletedPackagesTask cleanupTask;

    /**
     * Starts a cleanup task through the thread pool executor, gated by BitmapScaleUtils.isRunning
     * on the current one.
     */
    private void refreshStickers()
    {
        if (!BitmapScaleUtils.isRunning(cleanupTask))
        {
            cleanupTask = new CleanupDeletedPackagesTask(getActivity());
            cleanupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The ad unit id passed to loadAds on every resume.
     */
    final static private String nativeAdUnitId = "YOUR_MOPUB_AD_UNIT_ID";
}
