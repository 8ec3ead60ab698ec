/*
 * Robolectric tests of the filter store fragment and the filter preview activity, with package
 * descriptions served from files in the ServerFolder rule. offer writes a package.json and its two
 * images, installedRow inserts a provider row for an already installed package, and row and list
 * read back the provider and a pager page. Each test clicks through the UI, waits on views with
 * StoreViews.waitFor, and then checks both the provider rows and the filter folder from
 * StorageRegistry. The tests cover listing, previewing and installing, deleting from the
 * downloaded page, refusing a zip entry that leads out of the package folder, and a package whose
 * file size is zero.
 */
package nono.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static nono.camera.fragment.StoreViews.shows;
import static nono.camera.fragment.StoreViews.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nono.camera.R;
import nono.camera.ServerFolder;
import nono.camera.activity.FilterPreviewActivity;
import nono.camera.model.PackageFilter;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.StorageRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The filter store (FilterFragment in its activity, as the resource centre adds it) and the
 * filter package preview, against the content-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterStoreTest {
    @Rule
    public ServerFolder data = new ServerFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // External storage is marked as mounted before each test, because the tests write and read
        // package files under the filter folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A package the server offers, zipped with its two images. */
    private void offer(String name, String category, String filterFile) throws IOException {
        // The literal ${server} token is written into the JSON unchanged. The feature and folder
        // image URLs point at the two files written below, while url_filter_file is taken as given
        // so that a test can point it at a zip of its own.
        String files = "${server}/files/filter/" + name;
        // url_filter_file_size is 300 here. The preview shows it as the install size, and
        // packageWithoutItsFileSizeIsNotOffered rewrites it to 0.
        data.write("filter/" + name + "/package.json", "{\"id\":1,\"package_name\":\"" + name + "\",\"package_title\":\"" + name
                + " pack\",\"package_category\":\"" + category + "\",\"url_feature_image_540x320\":\"" + files + "/540x320.png\","
                + "\"url_feature_image_1\":\"" + files + "/540x320.png\",\"url_feature_image_2\":\"\",\"url_feature_image_3\":\"\","
                + "\"url_feature_image_4\":\"\",\"url_feature_image_5\":\"\",\"url_feature_image_width\":540,"
                + "\"url_feature_image_height\":320,\"url_prefix_preview_filters\":\"" + files + "\",\"preview_filter_id_list\":\"1,2,3\","
                + "\"url_folder_image\":\"" + files + "/180x220.png\",\"url_filter_file\":\"" + filterFile + "\","
                + "\"url_filter_file_size\":300,\"ordering\":1}");
        data.write("filter/" + name + "/180x220.png", "image");
        data.write("filter/" + name + "/540x320.png", "image");
    }

    private void installedRow(String name, String category) {
        ContentValues values = new ContentValues();
        values.put("package_name", name);
        values.put("package_title", name + " pack");
        values.put("package_category", category);
        values.put("update_time", 1L);
        values.put("id_list", "1,2,3");
        // type 1, show_new 0 and deleted 0 are the values the install test later finds in the row
        // it creates, which has 1 at index 6 and 0 at index 8.
        values.put("type", 1);
        values.put("show_new", 0);
        values.put("deleted", 0);
        context.getContentResolver().insert(ProviderUris.filterUri, values);
    }

    private Cursor row(String name) {
        Cursor c = context.getContentResolver().query(ProviderUris.filterUri, ProviderUris.filterColumns,
                "package_name=?", new String[] {name}, null);
        // The cursor is returned open and positioned on its first row. Callers check getCount,
        // which is 0 when nothing matches, and close the cursor themselves.
        c.moveToFirst();
        return c;
    }

    private static ListView list(FilterFragment store, int page) {
        ViewPager pager = (ViewPager) store.getView().findViewById(R.id.filter_pager);
        // Selecting the page and then idling lets the pager create that page's fragment before the
        // child fragments are searched.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : store.getChildFragmentManager().getFragments()) {
            // Page 0 is a FilterListFragment2 whose view is itself the list. Any other page is a
            // FilterListFragment whose filter_fragment_position argument is 21 plus the page
            // index, so page 4 has 25 and page 1 has 22.
            boolean wanted = page == 0 ? f instanceof FilterListFragment2
                    : f instanceof FilterListFragment && f.getArguments().getInt("filter_fragment_position") == 21 + page;
            // A matching fragment whose view is not yet created is skipped. If nothing matches,
            // the error names the page.
            if (wanted && f.getView() != null) {
                return (ListView) (page == 0 ? f.getView() : f.getView().findViewById(R.id.listView));
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static String title(ListView list, int position, int titleId) {
        // Inflates a fresh row from the adapter instead of reading a laid-out child, so this works
        // before the list has been laid out.
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(titleId)).getText().toString();
    }

    private FilterFragment openStore(int position) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FilterFragment store = FilterFragment.newInstance(position);
        // commitNow attaches the store synchronously, and idling then runs any loads it posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    @Test
    public void storeListsTheDownloadedAndTheOnlinePackages() throws IOException {
        // Two packages are offered, one in the food category and one in portrait, and only veggie
        // is recorded as installed.
        offer("veggie", "food", "${server}/files/filter/veggie.zip");
        offer("faces", "portrait", "${server}/files/filter/faces.zip");
        installedRow("veggie", "food");

        // The store opens at position 25, the same number list expects for page 4.
        FilterFragment store = openStore(25);

        ListView food = list(store, 4);
        // Polls until the background load has filled the adapter past its footer.
        waitFor(() -> food.getAdapter().getCount() > 1);
        assertEquals(2, food.getAdapter().getCount()); // the package and the list's footer
        assertEquals("veggie pack", title(food, 0, R.id.tv_package_filter_title));
        assertTrue(((PackageFilter) food.getAdapter().getItem(0)).mInstalled);
        assertEquals(View.VISIBLE, food.getAdapter().getView(0, null, food)
                .findViewById(R.id.iv_package_filter_downloaded).getVisibility());
        // A click on the row starts FilterPreviewActivity with the package name as an extra.
        food.performItemClick(null, 0, 0);
        Intent next = shadowOf(store.getActivity()).getNextStartedActivity();
        assertEquals(FilterPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("veggie", next.getStringExtra("package_name"));

        // On page 1 the online package faces comes first and is not marked as installed.
        ListView all = list(store, 1);
        waitFor(() -> all.getAdapter().getCount() > 2);
        assertEquals("faces pack", title(all, 0, R.id.tv_package_filter_title));
        assertFalse(((PackageFilter) all.getAdapter().getItem(0)).mInstalled);

        // The downloaded page lists only the installed veggie, using the update row's title view.
        ListView downloaded = list(store, 0);
        waitFor(() -> downloaded.getAdapter().getCount() > 0);
        assertEquals(1, downloaded.getAdapter().getCount());
        assertEquals("veggie pack", title(downloaded, 0, R.id.tv_package_update_title));
    }

    @Test
    public void packagePreviewsInstallsAndIsMarkedDeleted() throws IOException {
        offer("veggie", "food", "${server}/files/filter/veggie.zip");

        FilterPreviewActivity preview = preview("veggie");
        View install = preview.findViewById(R.id.previewInstallButton);
        waitFor(() -> install.getVisibility() == View.VISIBLE);
        // The toolbar title joins the capitalised category and the package title, and the 300-byte
        // size is shown as 300 B.
        assertEquals("Food / veggie pack", preview.getToolbar().getTitle().toString());
        assertEquals("Install (300 B)", ((TextView) preview.findViewById(R.id.previewInstallText)).getText().toString());

        install.performClick();
        waitFor(() -> install.getVisibility() == View.GONE);

        // After installing, the package folder holds the two images and no copy of the zip.
        File folder = StorageRegistry.getFilter(context).getFile("veggie");
        assertTrue(new File(folder, "180x220.png").isFile());
        assertTrue(new File(folder, "540x320.png").isFile());
        assertFalse(new File(folder, "veggie.zip").exists());
        Cursor c = row("veggie");
        assertEquals(1, c.getCount());
        // The new row keeps food at index 3 and the id list at index 5. Indexes 6 and 7 hold 1,
        // and index 8 holds 0 until the deletion below sets it to 1.
        assertEquals("food", c.getString(3));
        assertEquals("1,2,3", c.getString(5));
        assertEquals(1, c.getInt(6));
        assertEquals(1, c.getInt(7));
        assertEquals(0, c.getInt(8));
        c.close();

        // A fresh store opened at position 0 lists the installed package on its downloaded page.
        ListView downloaded = list(openStore(0), 0);
        waitFor(() -> downloaded.getAdapter().getCount() > 0);
        // The row's action button opens a confirmation dialog. Its positive button deletes the
        // package, and the list then empties.
        downloaded.getAdapter().getView(0, null, downloaded).findViewById(R.id.iv_package_update_action).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> downloaded.getAdapter().getCount() == 0);

        c = row("veggie");
        // The row is kept with index 8 set to 1, while the package folder itself is removed.
        assertEquals(1, c.getInt(8));
        c.close();
        assertFalse(folder.exists());
    }

    private FilterPreviewActivity preview(String name) {
        Intent intent = new Intent(context, FilterPreviewActivity.class).putExtra("package_name", name);
        return Robolectric.buildActivity(FilterPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void zipEntryThatClimbsOutOfThePackageIsRefused() throws IOException {
        // Here the filter file URL points inside the package's server folder, where the hand-built
        // zip is written next.
        offer("sneaky", "food", "${server}/files/filter/sneaky/sneaky.zip");
        File zip = new File(data.getRoot(), "filter/sneaky/sneaky.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The zip's only entry has a name that starts with ../, so extracting it unchecked
            // would place it above the package folder.
            out.putNextEntry(new ZipEntry("../escaped.png"));
            out.write(1);
            out.closeEntry();
        }

        FilterPreviewActivity preview = preview("sneaky");
        View install = preview.findViewById(R.id.previewInstallButton);
        waitFor(() -> install.getVisibility() == View.VISIBLE);
        install.performClick();
        // The install must end with the dialog that shows promptInstallFailed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.promptInstallFailed)));

        // No file appears beside the packages, no row is written, and the install button stays
        // visible for another attempt.
        assertFalse(new File(StorageRegistry.getFilter(context).getPath(), "escaped.png").exists());
        Cursor c = row("sneaky");
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(View.VISIBLE, install.getVisibility());
    }

    @Test
    public void packageWithoutItsFileSizeIsNotOffered() throws IOException {
        offer("nosize", "food", "${server}/files/filter/nosize.zip");
        // Rewrites the served package.json so that its file size is 0, leaving every other field
        // unchanged.
        data.write("filter/nosize/package.json", new String(Files.readAllBytes(new File(data.getRoot(), "filter/nosize/package.json").toPath()),
                StandardCharsets.UTF_8).replace("\"url_filter_file_size\":300", "\"url_filter_file_size\":0"));

        FilterPreviewActivity preview = preview("nosize");
        View snackBar = preview.findViewById(R.id.previewSnackBar);
        // A size of 0 makes the preview show the no-filter-info snack bar with a Retry action and
        // keep the install button hidden.
        waitFor(() -> shows(snackBar, context.getString(R.string.text_no_filter_info)));
        assertTrue(shows(snackBar, "Retry"));
        assertEquals(View.GONE, preview.findViewById(R.id.previewInstallButton).getVisibility());
    }
}
