/*
 * Tests the local quotes page of QuoteFragment2, hosted in a plain FragmentActivity started with
 * the quote-select action. setUp makes AsyncTasks run inline and mounts external storage, so quote
 * files can be written under StorageRegistry's quote folder. The test inserts one downloaded
 * quote, as a row and a file. It then checks that the six built-in packages bb1 to bb6 exist as
 * rows and images and that taps return quote file URIs as the activity result. Finally it checks
 * that deleting the downloaded quote removes both its row and its folder.
 */
package nono.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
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
import java.nio.file.Files;

import nono.camera.R;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.QuoteDir;
import nono.camera.storage.StorageRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 36: the local quotes page of the quote section, opened to pick a quote (the resource centre
 * opens QuoteFragment2 at position 31 with the quote-select action; here a plain activity hosts it).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalQuoteFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final QuoteDir dir = StorageRegistry.getQuote(context);

    @Before
    public void setUp() {
        // With Runnable::run as the executor, each AsyncTask body runs at once on the calling
        // thread instead of waiting on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private Uri quoteFile(String pkg, String file) {
        // Builds the file URI expected in the result intent from the quote folder path.
        return Uri.fromFile(new File(dir.resolvePath(pkg, file)));
    }

    private int rows(String where) {
        // The projection is null because only the row count matters, and the cursor is closed
        // before the count is returned.
        Cursor c = context.getContentResolver().query(ProviderUris.quoteUri, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void builtInQuotesAreSetUpAndAQuoteIsUsedAndDeleted() throws IOException {
        // a downloaded quote, listed first (type 1)
        dir.mkdirs("mine");
        // A one-byte file is enough, because only the file's existence and path are checked.
        Files.write(new File(dir.resolvePath("mine", "q.es")).toPath(), new byte[] {1});
        ContentValues values = new ContentValues();
        values.put("package_name", "mine");
        values.put("quote_preview_file", "p.png");
        values.put("quote_file", "q.es");
        values.put("update_time", 1L);
        values.put("type", 1);
        context.getContentResolver().insert(ProviderUris.quoteUri, values);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class,
                new Intent("com.calnodor.on.photoeditor.quote.local.Select")).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QuoteFragment2.newInstance(31)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.local_quotes);
        // the cursor loads in the background: run the main looper until the 7 quotes are shown
        long end = System.currentTimeMillis() + 10000;
        // The loop keeps idling until the adapter has at least 4 items and the list has a laid-out
        // child, and the 10-second deadline stops a stalled load from hanging the test.
        while ((list.getAdapter().getCount() < 4 || list.getChildCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (int i = 1; i <= 6; i++) {
            // Each built-in package bb1 to bb6 has exactly one type 0 row and a 1.png image.
            assertEquals(1, rows("type=0 AND package_name='bb" + i + "'"));
            assertTrue(new File(dir.resolvePath("bb" + i, "1.png")).isFile());
        }
        View row = list.getChildAt(0);
        // The first row's root is tagged with the downloaded package mine, while its caption
        // view's tag names a built-in package.
        assertEquals("mine", row.findViewById(R.id.local_quote_item_root).getTag());

        // tap a built-in quote's caption: its quote file is returned
        String builtIn = (String) row.findViewById(R.id.local_quote_item_tag).getTag();
        row.findViewById(R.id.local_quote_item_tag).performClick();
        // The caption tap returns RESULT_OK with that built-in package's 2.es file.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(quoteFile(builtIn, "2.es"), shadowOf(activity).getResultIntent().getData());

        // tap the downloaded quote's image: the popup's apply returns it
        row.findViewById(R.id.local_quote_item_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.quote_popup_apply).performClick();
        // Apply in the popup replaces the result with mine's q.es.
        assertEquals(quoteFile("mine", "q.es"), shadowOf(activity).getResultIntent().getData());

        // only a downloaded quote shows the delete badge; confirming removes its folder and row
        assertEquals(View.VISIBLE, row.findViewById(R.id.local_quote_item_delete).getVisibility());
        // The row's second trash badge stays INVISIBLE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.quote_local_fragment_list_item_trash_2).getVisibility());
        row.findViewById(R.id.local_quote_item_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Idling lets the work that the confirmed delete posted run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, rows("package_name='mine'"));
        assertFalse(dir.exists("mine"));
        // Only the six built-in rows remain.
        assertEquals(6, rows(null));
    }
}
