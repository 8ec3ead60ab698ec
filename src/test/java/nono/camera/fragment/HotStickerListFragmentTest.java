/*
 * Tests the hot sticker page that the resource centre opens on, fed by sticker packages that
 * StickerPackages writes into ServerFolder. open brackets the activity setup between
 * Background.count and Background.finish, so the list is read only after that step. hotList finds
 * the page among StickerFragment's child fragments, and footer takes the adapter's last view as
 * the paging footer. The tests check a listed page and its item click, and the error footer that
 * retries.
 */
package nono.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import nono.camera.Background;
import nono.camera.R;
import nono.camera.ServerFolder;
import nono.camera.StickerPackages;
import nono.camera.activity.ResourceCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource centre opens on the hot stickers, which come from the content-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HotStickerListFragmentTest {
    @Rule
    public ServerFolder data = new ServerFolder();

    private ResourceCenterActivity open() {
        Background.count();
        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class).setup().get();
        Background.finish(activity);
        return activity;
    }

    private static ListView hotList(ResourceCenterActivity activity) {
        StickerFragment stickers = (StickerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.resource_layout_content);
        for (android.support.v4.app.Fragment page : stickers.getChildFragmentManager().getFragments()) {
            if (page instanceof HotStickerListFragment) {
                return (ListView) page.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no hot page");
    }

    private static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The footer is the last adapter position, at count minus 1.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    private static TextView footerText(ListView list) {
        // The footer is a FrameLayout whose first child is its text.
        return (TextView) ((FrameLayout) footer(list)).getChildAt(0);
    }

    @Test
    public void listsAPageAndAsksForTheNext() throws IOException {
        StickerPackages.write(data.getRoot(), "cat", "Cats", 1, "1");
        StickerPackages.write(data.getRoot(), "dog", "Dogs", 2, "1");

        ResourceCenterActivity activity = open();
        ListView list = hotList(activity);

        // Leaving out the footer views counts only the two packages.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Page 1 was asked for and came back empty: the footer is gone.
        assertEquals(View.GONE, footerText(list).getVisibility());

        // Position 1 is the dog package, so the preview is started for dog.
        list.performItemClick(null, 1, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("nono.camera.activity.StickerPreviewActivity", preview.getComponent().getClassName());
        assertEquals("dog", preview.getStringExtra("package_name"));
    }

    @Test
    public void aFailedPageShowsTheErrorFooterWhichRetries() throws IOException {
        // A package.json that is not JSON makes the first page fail to load.
        StickerPackages.write(new File(data.getRoot(), "sticker/cat/package.json"), "not json");

        ResourceCenterActivity activity = open();
        ListView list = hotList(activity);
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Loading failed. Tap to retry.", footerText(list).getText().toString());

        // Once the file is valid, a tap on the footer retries. Background.finish runs again so the
        // reload completes before the count of one package is checked.
        StickerPackages.write(data.getRoot(), "cat", "Cats", 1, "1");
        footer(list).performClick();
        Background.finish(activity);

        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
    }
}
