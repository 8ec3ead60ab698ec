/*
 * Shows the locally stored quote packages in a list fed by a cursor loader and turns taps on list
 * items into actions. onClick finds the item's package-name tag and looks up the matching
 * QuoteLocalObject in the adapter. It then uses the quote, opens a QuotePopup for it, or confirms
 * and starts a background delete task. Using a quote, directly or through the popup's
 * onQuoteSelected callback, resolves its file and either returns it as the activity result in
 * select mode or hands it to the ResourceCenterActivity editor.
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
import android.support.v4.app.FragmentActivity;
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
import nono.camera.activity.ResourceCenterActivity;
import nono.camera.adapter.LocalQuoteGridAdapter;
import nono.camera.loader.DeleteStickerRecordLegacyTask;
import nono.camera.manager.ResourceLoader;
import nono.camera.model.PackageQuote;
import nono.camera.model.QuoteLocalObject;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.QuoteDir;
import nono.camera.storage.StorageRegistry;
import nono.camera.widget.OnQuoteSelectedListener;
import nono.camera.widget.QuotePopup;

public final class LocalQuoteFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, OnQuoteSelectedListener {

    /**
     * Created in onCreateView and set to null in onDestroyView, so loader callbacks and onClick
     * check it for null.
     */
    private LocalQuoteGridAdapter adapter;
    /**
     * A new popup is built only when this is null or no longer showing, so only one popup at a
     * time is opened from here.
     */
    private QuotePopup dialog;
    DeleteStickerRecordLegacyTask deleteTask;

    public LocalQuoteFragment() {
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs once per fragment instance, before onCreateView, with the hosting activity as
        // context.
        ResourceLoader.getInstance().load(this.getActivity());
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
    public final void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_local_quote, container, false);

        final ListView listView = (ListView) view.findViewById(R.id.local_quotes);
        this.adapter = new LocalQuoteGridAdapter(this.getContext());
        this.adapter.setClickListener(this);
        listView.setAdapter(this.adapter);

        // Each new view starts with no popup or delete task, so state from an earlier view of this
        // same instance is not reused.
        this.dialog = null;
        this.deleteTask = null;

        final LoaderManager loaderManager = this.getLoaderManager();
        // Id 0 is the only id the loader callbacks handle; initLoader reuses an existing loader
        // with that id, so a recreated view gets the last cursor again.
        loaderManager.initLoader(0, null, this);

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        final View view = this.getView();
        // The adapter is detached from the list only when the root view is itself a ListView; the
        // adapter field is cleared in either case.
        if (view != null && view instanceof ListView) {
            ((ListView) view).setAdapter(null);
        }

        this.adapter.setClickListener(null);
        this.adapter = null;

        // The popup is dismissed and its listener removed only if it is still showing; the field
        // is cleared either way.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog.setListener(null);
        }
        this.dialog = null;
        this.deleteTask = null;
    }

    @Override
    public final Loader onCreateLoader(final int id, final Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case 0:
                final Context context = this.getContext();
                loader = new CursorLoader(context, ProviderUris.quoteUri,
                        ProviderUris.quoteColumns, null, null,
                        String.format("%s DESC, %s DESC", "type", "update_time"));
                break;
        }

        return loader;
    }

    @Override
    public final void onLoadFinished(final Loader loader, final Object data) {
        final int id = loader.getId();

        switch (id) {
            case 0:
                if (this.adapter != null) {
                    // The null check covers a result delivered after onDestroyView has cleared the
                    // adapter.
                    this.adapter.setCursor((Cursor) data);
                }
                break;
        }
    }

    @Override
    public final void onLoaderReset(final Loader loader) {
        final int id = loader.getId();

        switch (id) {
            case 0:
                if (this.adapter != null) {
                    // Null drops the adapter's hold on the cursor, which the loader is about to
                    // make unavailable.
                    this.adapter.setCursor(null);
                }
                break;
        }
    }

    @Override
    public final void onClick(final View view) {
        // 重新精确定位view
        TextView textViewPackageName = null;
        // Maps each clickable view to the TextView whose tag holds the package name: root and tag
        // views carry it themselves, the image and delete buttons use the sibling root view, and
        // the more and second trash buttons use the sibling tag view. Any other id returns.
        switch (view.getId()) {
            case R.id.local_quote_item_root:
            case R.id.local_quote_item_tag:
                textViewPackageName = (TextView) view;
                break;
            case R.id.local_quote_item_image:
                textViewPackageName = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.local_quote_item_root);
                break;
            case R.id.local_quote_item_more:
            case R.id.quote_local_fragment_list_item_trash_2:
                textViewPackageName = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.local_quote_item_tag);
                break;
            case R.id.local_quote_item_delete:
                textViewPackageName = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.local_quote_item_root);
                break;
        }
        if (textViewPackageName == null) {
            return;
        }

        // 提取包名
        final Object tagObject = textViewPackageName.getTag();
        if (tagObject == null || !(tagObject instanceof String)) {
            return;
        }
        final String packageName = (String) tagObject;

        if (this.adapter == null) {
            return;
        }
        // Null when the adapter has no row with this package name; useQuote and the delete branch
        // test for that.
        final QuoteLocalObject quoteObject = this.adapter.findQuoteByPackageName(packageName);

        // Root or tag taps use the quote at once, the delete buttons ask first, and the image or
        // more buttons open the popup.
        switch (view.getId()) {
            case R.id.local_quote_item_root:
            case R.id.local_quote_item_tag:
                this.useQuote(quoteObject);
                break;
            case R.id.local_quote_item_delete:
            case R.id.quote_local_fragment_list_item_trash_2:
                if (quoteObject != null) {
                    // No dialog is shown for an empty package name, since that name is the only
                    // argument the delete task receives.
                    if (!TextUtils.isEmpty(quoteObject.mPackageName)) {
                        final String packageName0 = quoteObject.mPackageName;
                        new com.afollestad.materialdialogs.MaterialDialog.Builder(this.getActivity())
                                .content(R.string.delete)
                                .positiveText(R.string.confirm_delete_item)
                                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                        // A new task is created and started only when
                                        // BitmapScaleUtils.isRunning returns false for the current
                                        // one. It runs on the thread pool executor, so it is not
                                        // queued behind other AsyncTasks.
                                        if (!BitmapScaleUtils.isRunning(LocalQuoteFragment.this.deleteTask)) {
                                            LocalQuoteFragment.this.deleteTask =
                                                    new DeleteStickerRecordLegacyTask(LocalQuoteFragment.this.getActivity());
                                            LocalQuoteFragment.this.deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { packageName0 });
                                        }
                                    }
                                }).negativeText(R.string.ok).show();
                    }
                }
                break;
            case R.id.local_quote_item_image:
            case R.id.local_quote_item_more:
                // The popup is anchored to the fragment's root view and reports the user's choice
                // back through onQuoteSelected.
                final FragmentActivity activity = this.getActivity();
                if (activity != null && (this.dialog == null || !this.dialog.isShowing())) {
                    final View parent = this.getView();
                    this.dialog = new QuotePopup(activity);
                    this.dialog.setAnchor(parent);
                    this.dialog.setListener(this);
                    this.dialog.setLocalQuote(quoteObject);
                    this.dialog.show();
                }
                break;
        }
    }

    @Override
    public final void onQuoteSelected(final PackageQuote packageQuote, final QuoteLocalObject localQuote) {
        // The PackageQuote argument is ignored; only a non-null local quote leads to useQuote.
        if (localQuote != null) {
            this.useQuote(localQuote);
        }
    }

    /**
     * Does nothing when the quote or the activity is null. The path is resolved by the quote
     * directory from the package name and quote file, then turned into a file Uri.
     */
    private void useQuote(final QuoteLocalObject quoteObject) {
        if (quoteObject != null) {
            final Activity activity = this.getActivity();
            if (activity != null) {
                final QuoteDir quoteDir = StorageRegistry.getQuote(activity);
                final String quoteFilePath = quoteDir.resolvePath(quoteObject.mPackageName, quoteObject.mQuoteFile);

                // 判断模式
                boolean select = false;
                final Activity thisActivity = this.getActivity();
                if (thisActivity != null) {
                    final Intent intent = thisActivity.getIntent();
                    if (intent != null) {
                        final String action = intent.getAction();
                        if (!TextUtils.isEmpty(action)) {
                            // Select mode holds only for this exact action string; a missing or
                            // empty action means edit mode.
                            select = action.equals("com.calnodor.on.photoeditor.quote.local.Select");
                        }
                    }
                }

                // 开始处理
                if (select) {
                    final Intent data = new Intent();
                    data.setData(Uri.fromFile(new File(quoteFilePath)));
                    // The result is set on any host, but only a ResourceCenterActivity is
                    // finished.
                    activity.setResult(Activity.RESULT_OK, data);
                    if (activity instanceof ResourceCenterActivity) {
                        activity.finish();
                    }
                } else {
                    // Outside select mode, hosts other than ResourceCenterActivity do nothing
                    // here, yet the event below is still tracked.
                    if (activity instanceof ResourceCenterActivity) {
                        final ResourceCenterActivity resourceCenterActivity = (ResourceCenterActivity) activity;
                        resourceCenterActivity.editWithStickerQuote(Uri.fromFile(new File(quoteFilePath)));
                    }
                }

                // Tracked for each used quote in both modes, with the package name as the last
                // argument.
                BitmapScaleUtils.trackEvent(this.getActivity(), "quote_click", "click", quoteObject.mPackageName);
            }
        }
    }
}
