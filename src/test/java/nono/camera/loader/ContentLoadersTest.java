/*
 * Runs HomeAdLoader, PackageStickerLoader and PackageFontLoader synchronously through
 * loadInBackground, against JSON files written into the ServerFolder rule. The home loader's
 * result is read back from the provider through homeAds. The package loaders return model objects
 * that are checked field by field. URLs written with the ${server} prefix are expected back as
 * data.getBaseUrl() followed by the path.
 */
package nono.camera.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;

import nono.camera.ServerFolder;
import nono.camera.model.PackageFont;
import nono.camera.model.PackageSticker;
import nono.camera.provider.ProviderUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The loaders against the content-server stand-in, started on the port of the api_server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLoadersTest {
    @Rule
    public ServerFolder data = new ServerFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private Cursor homeAds() {
        // Cursor columns follow homeAdsColumns. The tests read by index, so index 1 is the id, 2
        // the image URL and 3 the action.
        return context.getContentResolver().query(ProviderUris.homeAdsUri, ProviderUris.homeAdsColumns, null, null, null);
    }

    @Test
    public void homeListIsMirroredIntoTheProvider() throws IOException {
        data.write("home.json", "[{\"id\":7,\"url_image\":\"${server}/files/home/7.png\","
                + "\"url_action\":\"package_sticker://cat\",\"ordering\":1}]");

        // A successful fetch returns true.
        assertTrue(new HomeAdLoader(context).loadInBackground());

        Cursor c = homeAds();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(7, c.getInt(1));
        assertEquals(data.getBaseUrl() + "/files/home/7.png", c.getString(2));
        assertEquals("package_sticker://cat", c.getString(3));
        c.close();
    }

    @Test
    public void failedHomeAnswerLeavesTheRows() throws IOException {
        data.write("home.json", "[{\"id\":7,\"url_image\":\"i.png\",\"url_action\":\"\",\"ordering\":1}]");
        // The first load stores one row. Deleting home.json then makes the server fail the next
        // request.
        new HomeAdLoader(context).loadInBackground();
        new File(data.getRoot(), "home.json").delete();

        assertFalse(new HomeAdLoader(context).loadInBackground());

        // The failed second load returned false and left the earlier row in place, so a failed
        // fetch does not clear the table.
        Cursor c = homeAds();
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void stickerPackageByName() throws IOException {
        data.write("sticker/cat/package.json", "{\"id\":3,\"package_name\":\"cat\",\"package_title\":\"Cats\","
                + "\"package_label\":\"animal\",\"url_feature_image_560x168\":\"${server}/files/sticker/cat/f.png\","
                + "\"url_feature_image_600x600\":\"${server}/files/sticker/cat/g.png\","
                + "\"url_prefix_preview_stickers\":\"${server}/files/sticker/cat/preview\",\"package_id_list\":\"1,2\","
                + "\"url_sticker_file\":\"${server}/files/sticker/cat.zip\",\"url_sticker_file_size\":120,\"ordering\":1}");

        // The cast is needed because loadInBackground is declared with a broader return type.
        PackageSticker sticker = (PackageSticker) new PackageStickerLoader(context, "cat").loadInBackground();

        assertEquals("cat", sticker.mPackageName);
        assertEquals("1,2", sticker.mPackageIdList);
        assertEquals(data.getBaseUrl() + "/files/sticker/cat.zip", sticker.mStickerFile);
        assertEquals(120, sticker.mStickerFileSize);
        // Nothing in this test installs "cat", so the package reads as not installed.
        assertFalse(sticker.mInstalled);
    }

    @Test
    public void missingFontPackageGivesAnEmptyResult() {
        // A package the server does not have yields an empty object with a null name, not a null
        // result.
        PackageFont font = new PackageFontLoader(context, "nothing").loadInBackground();

        assertNull(font.mPackageName);
        assertFalse(font.mInstalled);
    }
}
