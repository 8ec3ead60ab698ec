/*
 * Checks the folders StorageRegistry hands out. The sticker dir is the external "sticker" files
 * dir, and its relative-path helpers mkdirs, resolvePath, exists, getFile and removeFile act under
 * it. The DCIM storage is a named subfolder of the public DCIM directory, present once getDcim
 * returns, and resolvePath joins a file name onto it.
 */
package nono.camera.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageRegistryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void packageFoldersLiveUnderTheAppFilesAndCanBeMadeAndRemoved() throws Exception {
        StickerDir dir = StorageRegistry.getSticker(context);
        assertEquals(context.getExternalFilesDir("sticker").getAbsolutePath(), dir.getPath());

        // Paths are relative to the sticker dir and may be nested, for example pkg/data.
        assertTrue(dir.mkdirs("pkg" + File.separator + "data"));
        assertTrue(new File(dir.resolvePath("pkg", "data"), "1.png").createNewFile());
        assertTrue(dir.exists("pkg"));
        assertEquals(new File(dir.getPath(), "pkg"), dir.getFile("pkg"));

        // The folder still holds data/1.png, so removeFile is expected to remove a non-empty
        // folder.
        dir.removeFile("pkg");
        assertFalse(dir.exists("pkg"));
    }

    @Test
    public void savedPhotosGoToTheDcimFolder() {
        DcimStorage dcim = StorageRegistry.getDcim();
        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Fonteee");
        assertEquals(expected.getAbsolutePath(), dcim.getPath());
        // The folder already exists after getDcim, without the test creating it.
        assertTrue(expected.isDirectory());
        assertEquals(expected.getAbsolutePath() + File.separator + "a.png", dcim.resolvePath("a.png"));
    }
}
