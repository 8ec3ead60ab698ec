/*
 * Exercises the local tab of ResourceCenterActivity, opened with sticker_fragment_position 1. It
 * works against three sources: sticker rows in the provider, package folders under the external
 * "sticker" files dir, and installed apps whose package name ends in a sticker package name.
 * insert and rows write provider rows and count them by name and deleted flag. Every test calls
 * Background.finish(activity) after an action and before asserting. The tests cover deleting
 * through a popup and a dialog, picking up a row inserted while open, opening a preview for an
 * installed app, and pruning deleted rows.
 */
package nono.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;

import nono.camera.Background;
import nono.camera.R;
import nono.camera.StickerPackages;
import nono.camera.activity.ResourceCenterActivity;
import nono.camera.activity.StickerPreviewActivity;
import nono.camera.provider.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The local tab of the resource centre's sticker section.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerListFragment2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheInstalledPackageAndDeletesIt() throws IOException {
        // The package folder is on external storage, so the test marks that storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives package "cat" one data image and one preview image, then a live row (deleted 0).
        File dir = new File(context.getExternalFilesDir("sticker"), "cat");
        StickerPackages.write(new File(dir, "data/1.png"), "png");
        StickerPackages.write(new File(dir, "preview/1.png"), "png");
        insert("cat", 0);

        ResourceCenterActivity activity = openLocalTab();

        ListView list = (ListView) activity.findViewById(R.id.localStickerList);
        // titleRow looks up the list row by title. Every insert uses "Cats", so this matches the
        // cat package.
        View title = StickerPackages.titleRow(list, "Cats");
        // The deletion path: tap the title image, confirm in the popup, then confirm in the
        // dialog.
        title.findViewById(R.id.sticker_local_title_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.value_picker_popup_sure).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Background.finish(activity);

        // After deletion the folder is gone, but the provider row stays, flagged deleted=1, and
        // the title leaves the list.
        assertFalse(dir.exists());
        assertEquals(1, rows("cat", 1));
        assertNull(StickerPackages.titleRow(list, "Cats"));
    }

    @Test
    public void showsAPackageInsertedWhileOpen() {
        ResourceCenterActivity activity = openLocalTab();
        // The row is inserted after the tab is open, so the list must update without reopening.
        insert("cat", 0);
        Background.finish(activity);

        assertNotNull(StickerPackages.titleRow((ListView) activity.findViewById(R.id.localStickerList), "Cats"));
    }

    @Test
    public void showsAnInstalledStickerAppAndOpensItsPreview() {
        PackageInfo app = new PackageInfo();
        // The preview intent is expected to carry "owl", the last segment of this package name.
        app.packageName = "com.calnodor.on.photoeditor.stickers.owl";
        shadowOf(context.getPackageManager()).installPackage(app);

        ResourceCenterActivity activity = openLocalTab();
        ListView list = (ListView) activity.findViewById(R.id.localStickerList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows holding the mint image view are clicked. These are the rows the test
            // expects for installed apps.
            if (row.findViewById(R.id.sticker_local_mint_image) != null) {
                list.performItemClick(row, list.getPositionForView(row), 0);
            }
        }

        // Returns the first intent started and not yet consumed by the shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("owl", started.getStringExtra("package_name"));
    }

    @Test
    public void deletedRowsGoWhenNoStickerAppHoldsThem() {
        // Both rows are flagged deleted. Only "kept" has an installed app with a matching package
        // name.
        insert("old", 1);
        insert("kept", 1);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.calnodor.on.photoeditor.stickers.kept";
        shadowOf(context.getPackageManager()).installPackage(app);

        openLocalTab();

        // Opening the tab alone removes "old" and keeps the deleted row that an app still holds.
        assertEquals(0, rows("old", 1));
        assertEquals(1, rows("kept", 1));
    }

    private ResourceCenterActivity openLocalTab() {
        Background.count();
        // Position 1 selects the local tab. Background.count runs before the build and
        // Background.finish after it.
        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class,
                new Intent().putExtra("sticker_fragment_position", 1)).setup().get();
        Background.finish(activity);
        return activity;
    }

    /**
     * Every row gets the title "Cats", type 2, update_time 1 and id_list "1". The deleted flag is
     * passed in: 0 for live, 1 for deleted.
     */
    private void insert(String name, int deleted) {
        ContentValues row = new ContentValues();
        row.put("package_name", name);
        row.put("package_title", "Cats");
        row.put("update_time", 1L);
        row.put("id_list", "1");
        row.put("type", 2);
        row.put("deleted", deleted);
        context.getContentResolver().insert(ProviderUris.stickerUri, row);
    }

    private int rows(String name, int deleted) {
        // Selection arguments are strings, so the deleted flag is sent as its decimal text.
        Cursor c = context.getContentResolver().query(ProviderUris.stickerUri, ProviderUris.stickerColumns,
                "package_name=? AND deleted=?", new String[] { name, String.valueOf(deleted) }, null);
        int count = c.getCount();
        c.close();
        return count;
    }
}
