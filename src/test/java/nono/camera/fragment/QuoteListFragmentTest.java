/*
 * Drives QuoteFragment2 inside a bare FragmentActivity whose intent action asks for a quote to be
 * picked, with quote packages served from the ServerFolder rule. serve writes each package's
 * description and preview under quote/<pkg>, and row reads a package's provider row back. The test
 * clicks rows, idles the main looper, then checks the provider row, the files in the QuoteDir from
 * StorageRegistry, and the activity result set by the success dialog. Because setUp runs AsyncTask
 * bodies inline, one idle after a click is enough for the triggered work to settle.
 */
package nono.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nono.camera.R;
import nono.camera.ServerFolder;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.QuoteDir;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 37: the online quotes page, opened to pick a quote (QuoteFragment2 at position 32 with the
 * quote-select action, hosted by a plain activity), against the content-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteListFragmentTest {
    @Rule
    public ServerFolder data = new ServerFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Running AsyncTask work on the calling thread makes downloads complete within the click
        // and idle. Without it, the provider and file checks would race the background work.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reports external storage as mounted, so code that checks the storage state treats it as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes the description the server returns for pkg, using ordering as both id and ordering.
     * The ${server} prefix comes back as the server's base URL, as ContentLoadersTest checks.
     */
    private void serve(String pkg, int ordering, String quoteFile) throws IOException {
        File dir = new File(data.getRoot(), "quote/" + pkg);
        dir.mkdirs();
        // For example, serve("q", 1, "q.es") writes quote/q/package.json with a quote file URL
        // ending in /files/quote/q/q.es.
        Files.write(new File(dir, "package.json").toPath(), ("{\"id\":" + ordering + ",\"package_name\":\"" + pkg
                + "\",\"url_preview_image\":\"${server}/files/quote/" + pkg + "/p.png\",\"url_quote_file\":\"${server}/files/quote/"
                + pkg + "/" + quoteFile + "\",\"ordering\":" + ordering + "}").getBytes(StandardCharsets.UTF_8));
        // Only the preview is written here. The quote file itself is left to the caller, so a
        // package can name a file the server lacks, as "gone" does.
        Files.write(new File(dir, "p.png").toPath(), new byte[] {1});
    }

    /**
     * With no matching row, moveToFirst leaves the cursor before the first row and getCount is 0.
     * Callers close the cursor.
     */
    private Cursor row(String pkg) {
        Cursor c = context.getContentResolver().query(ProviderUris.quoteUri, null, "package_name=?", new String[] {pkg}, null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void onlineQuoteIsDownloadedAndUsed() throws IOException {
        // "q" gets a three-byte quote file. "gone" names missing.es, which is never written, so
        // fetching it must fail.
        serve("q", 1, "q.es");
        Files.write(new File(data.getRoot(), "quote/q/q.es").toPath(), new byte[] {7, 7, 7});
        serve("gone", 2, "missing.es");

        // The action string puts the fragment in pick mode. setup() drives the activity to resumed
        // before the fragment is added.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class,
                new Intent("com.calnodor.on.photoeditor.quote.local.Select")).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QuoteFragment2.newInstance(32)).commitNow();
        // Lets the list load and lay out its rows before child views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) activity.findViewById(R.id.list_view)).getChildAt(0);
        // The first child is expected to be package q, the one with the lower ordering value.
        assertEquals("q", row.findViewById(R.id.ad_title).getTag());

        // a quote whose file the server lacks: the failure leaves no row
        row.findViewById(R.id.download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty cursor here means no row was recorded for "gone".
        Cursor c = row("gone");
        assertEquals(0, c.getCount());
        c.close();

        row.findViewById(R.id.ad_title).performClick();
        // After this click and idle, the checks below expect q's row, both files, and a dialog to
        // exist.
        shadowOf(Looper.getMainLooper()).idle();

        c = row("q");
        // The provider keeps file names relative to the package folder, not the served URLs. Type
        // is expected to be 1.
        assertEquals("p.png", c.getString(c.getColumnIndex("quote_preview_file")));
        assertEquals("q.es", c.getString(c.getColumnIndex("quote_file")));
        assertEquals(1, c.getInt(c.getColumnIndex("type")));
        c.close();
        QuoteDir dir = StorageRegistry.getQuote(context);
        assertEquals(3, new File(dir.resolvePath("q", "q.es")).length());
        assertTrue(new File(dir.resolvePath("q", "p.png")).isFile());

        // the success dialog's "use" returns the quote file
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result data is a file Uri of the downloaded quote in the QuoteDir, not the server
        // URL.
        assertEquals(Uri.fromFile(new File(dir.resolvePath("q", "q.es"))), shadowOf(activity).getResultIntent().getData());
    }
}
