/*
 * Robolectric tests of the font store fragment and the font preview activity, with package
 * descriptions served from files in ServerFolder. setUp reads the Roboto-Light.ttf asset once, so
 * offer can serve real font bytes and an install can be compared byte for byte. Each test writes
 * server files or provider rows, opens the UI, and waits on views with StoreViews.waitFor. It then
 * checks the font folder from StorageRegistry and the rows returned by the text editor's query.
 * The tests cover listing and deleting, installing, a package name that is a path, and a package
 * with no font file.
 */
package nono.camera.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nono.camera.R;
import nono.camera.ServerFolder;
import nono.camera.activity.FontPreviewActivity;
import nono.camera.model.PackageFont;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.FontDir;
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
 * The font store (FontFragment in its activity, as the resource centre adds it) and the font
 * package preview, against the content-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FontStoreTest {
    @Rule
    public ServerFolder data = new ServerFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private byte[] ttf;

    @Before
    public void setUp() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These bytes serve both as the served a.ttf and as the local scribble font.
        try (InputStream in = context.getAssets().open("Roboto-Light.ttf")) {
            ttf = in.readAllBytes();
        }
    }

    private void write(String path, byte[] bytes) throws IOException {
        File file = new File(data.getRoot(), path);
        // Missing parent folders are created, since every served path nests under font/ and a
        // package folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** A font the server offers under the folder name, its object naming the package given. */
    private void offer(String folder, String packageName) throws IOException {
        String files = "${server}/files/font/" + folder;
        // The folder name sets the served URLs and the title, while packageName goes only into
        // package_name, so a test can make the two differ.
        write("font/" + folder + "/package.json", ("{\"id\":1,\"package_name\":\"" + packageName + "\",\"package_title\":\""
                + folder + " font\",\"package_label\":\"script\",\"url_feature_image_540x240\":\"" + files + "/feature.png\","
                + "\"url_font_icon_file\":\"" + files + "/icon.png\",\"url_font_file\":\"" + files + "/a.ttf\","
                + "\"url_font_file_size\":\"20 KB\",\"ordering\":1}").getBytes(StandardCharsets.UTF_8));
        write("font/" + folder + "/icon.png", new byte[] {1, 2, 3});
        write("font/" + folder + "/a.ttf", ttf);
    }

    private Cursor fonts() {
        // the query of the text editor's font list (ImagePanel), which FontPagerAdapter reads
        Cursor c = context.getContentResolver().query(ProviderUris.fontUri, ProviderUris.fontColumns, null, null,
                String.format(" %s DESC", "update_time"));
        c.moveToFirst();
        return c;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private FontPreviewActivity preview(String name) {
        Intent intent = new Intent(context, FontPreviewActivity.class).putExtra("package_name", name);
        return Robolectric.buildActivity(FontPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void storeListsLocalAndOnlineFontsAndDeletesADownloadedOne() throws IOException {
        offer("brush", "brush");
        FontDir dir = StorageRegistry.getFont(context);
        // A locally installed font is made of its folder, its s.ttf file and a provider row that
        // names them.
        dir.mkdirs("scribble");
        Files.write(new File(dir.resolvePath("scribble", "s.ttf")).toPath(), ttf);
        ContentValues values = new ContentValues();
        values.put("package_name", "scribble");
        values.put("package_title", "Scribble");
        values.put("font_icon_file", "icon.png");
        values.put("font_file", "s.ttf");
        values.put("update_time", 1L);
        values.put("show_new", 1);
        context.getContentResolver().insert(ProviderUris.fontUri, values);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FontFragment store = FontFragment.newInstance(10);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // newInstance(10) still opens the pager on page 0.
        assertEquals(0, ((ViewPager) store.getView().findViewById(R.id.font_pager)).getCurrentItem());
        ListView local = null;
        ListView online = null;
        for (android.support.v4.app.Fragment f : store.getChildFragmentManager().getFragments()) {
            // PackageListFragment holds the local list under listView and FontListFragment holds
            // the online list under paginationListView. Each variable stays null if its fragment
            // is absent.
            if (f instanceof PackageListFragment) {
                local = (ListView) f.getView().findViewById(R.id.listView);
            } else if (f instanceof FontListFragment) {
                online = (ListView) f.getView().findViewById(R.id.paginationListView);
            }
        }

        // Copied into effectively final locals so that the waitFor lambdas can read them.
        ListView localList = local;
        // The 15 rows are the downloaded scribble plus the built-in fonts, and deleting scribble
        // leaves 14.
        waitFor(() -> localList.getAdapter().getCount() == 15);
        View first = localList.getAdapter().getView(0, null, localList);
        assertEquals("Scribble", text(first, R.id.activity_main_drawer_font_item_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.activity_main_drawer_font_item_remover).getVisibility());
        // Row 1 is a built-in font titled ROBOTO, filed in the locale section, with its remover
        // INVISIBLE rather than GONE.
        View builtIn = localList.getAdapter().getView(1, null, localList);
        assertEquals("ROBOTO", text(builtIn, R.id.activity_main_drawer_font_item_title));
        assertEquals(context.getString(R.string.activity_font_section_locale),
                text(builtIn, R.id.activity_main_drawer_font_item_category));
        assertEquals(View.INVISIBLE, builtIn.findViewById(R.id.activity_main_drawer_font_item_remover).getVisibility());

        ListView onlineList = online;
        waitFor(() -> onlineList.getAdapter().getCount() > 1);
        assertEquals(2, onlineList.getAdapter().getCount()); // the font and the list's footer
        assertNotNull(onlineList.getDivider()); // the list view style of the theme
        PackageFont brush = (PackageFont) onlineList.getAdapter().getItem(0);
        assertEquals("brush font", brush.mPackageTitle);
        assertFalse(brush.mInstalled);
        // A click on the online row starts FontPreviewActivity for brush.
        onlineList.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FontPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("brush", next.getStringExtra("package_name"));

        // Confirming the remover's dialog drops the row from the list, deletes the scribble folder
        // and leaves no provider rows.
        first.findViewById(R.id.activity_main_drawer_font_item_remover).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> localList.getAdapter().getCount() == 14);
        assertFalse(dir.exists("scribble"));
        Cursor c = fonts();
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void fontPreviewsInstallsAndIsOfferedToTheTextEditor() throws IOException {
        offer("brush", "brush");

        FontPreviewActivity preview = preview("brush");
        TextView button = (TextView) preview.findViewById(R.id.download_button_display);
        // The download button is shown once the preview has fetched the package.
        waitFor(() -> button.isShown());
        assertEquals("brush font", preview.getToolbar().getTitle().toString());
        assertEquals(context.getString(R.string.download), button.getText().toString());

        preview.findViewById(R.id.download_button_click).performClick();
        // The button text changes from download to open when the install finishes.
        waitFor(() -> context.getString(R.string.open).equals(button.getText().toString()));

        FontDir dir = StorageRegistry.getFont(context);
        assertArrayEquals(ttf, Files.readAllBytes(new File(dir.resolvePath("brush", "a.ttf")).toPath()));
        assertTrue(new File(dir.resolvePath("brush", "icon.png")).isFile());
        Cursor c = fonts();
        assertEquals(1, c.getCount());
        // The row holds the package name at index 1, the icon file at 3, the font file at 4 and 1
        // at index 6. resolvePath joins the name and the font file into the installed path.
        assertEquals("brush", c.getString(1));
        assertEquals("icon.png", c.getString(3));
        assertEquals("a.ttf", c.getString(4));
        assertEquals(1, c.getInt(6));
        assertTrue(new File(dir.resolvePath(c.getString(1), c.getString(4))).isFile());
        c.close();
    }

    @Test
    public void packageNameThatIsAPathIsNotInstalled() throws IOException {
        // package_name is ../climber, while the served folder is plain climber.
        offer("climber", "../climber");

        FontPreviewActivity preview = preview("climber");
        View click = preview.findViewById(R.id.download_button_click);
        waitFor(() -> click.isShown());
        click.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.download_dialog_fail)));

        // ../climber would resolve to a climber folder beside the font folder, inside the font
        // folder's parent, so that is where the check looks.
        assertFalse(new File(StorageRegistry.getFont(context).getPath()).getParentFile().toPath().resolve("climber").toFile().exists());
        Cursor c = fonts();
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void fontWithoutItsFileIsNotOffered() throws IOException {
        offer("broken", "broken");
        // Blanks the url_font_file value in the served JSON.
        write("font/broken/package.json", new String(Files.readAllBytes(new File(data.getRoot(), "font/broken/package.json").toPath()),
                StandardCharsets.UTF_8).replace("${server}/files/font/broken/a.ttf", "").getBytes(StandardCharsets.UTF_8));

        FontPreviewActivity preview = preview("broken");
        // A package with an empty font URL is reported through the network_not_available snack bar
        // with Retry, and the download button stays hidden.
        waitFor(() -> shows(preview.findViewById(R.id.snackbar), context.getString(R.string.network_not_available)));
        assertTrue(shows(preview.findViewById(R.id.snackbar), "Retry"));
        assertFalse(preview.findViewById(R.id.download_button_click).isShown());
    }
}
