/*
 * Lets the user pick photos from the device's image store, or take a new photo with the camera. A
 * CursorLoader queries MediaStore for all non-GIF images, newest first, and hands the cursor to
 * GalleryPhotoAdapter. The grid shows three photos per list row, and a drawer lists folders
 * through GalleryFolderAdapter. Title and folder list are always rebuilt from the photo adapter's
 * state after it changes. A pick ends the activity with RESULT_OK and either a file Uri as the
 * intent data (single pick or camera) or a "selected_paths" string array (multi-select mode). A
 * capture sets capturePhotoPath, which is kept across instance-state saves so onActivityResult can
 * still find the file.
 */
package nono.camera.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import carbon.BitmapScaleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.adapter.GalleryFolderAdapter;
import nono.camera.adapter.GalleryPhotoAdapter;
import nono.camera.model.GalleryFolder;
import nono.camera.model.GalleryPhotoRowPositions;
import nono.camera.view.GalleryPhotoRow;

public class GalleryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, DrawerLayout.DrawerListener {
    /**
     * Set only in onCreate, from the intent action. When true, taps toggle a selection instead of
     * returning at once, and the text finish button is shown.
     */
    boolean multiSelect;
    private boolean cameraEnabled;
    /**
     * Target file for the camera app, created fresh for each capture. It is saved in
     * onSaveInstanceState because the activity may be recreated while the camera app is in front.
     */
    String capturePhotoPath;

    // UI components
    GalleryPhotoAdapter photoAdapter;
    GalleryFolderAdapter folderAdapter;

    // lifecycle base methods
    @Override protected final int getContentView() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapScaleUtils.trackEvent(this, "gallery_enter", "enter", null);
        // Defaults are single pick with the camera cell shown; only the multi-select action below
        // changes them.
        multiSelect = false;
        cameraEnabled = true;

        // adjust multi select
        final Intent intent = getIntent();
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Multi-select mode also turns off the camera cell, because the photo adapter is
                // built with cameraEnabled false.
                if (action.equals("com.calnodor.on.photoeditor.gallery.MultiSelect")) {
                    multiSelect = true;
                    cameraEnabled = false;
                }
            }
        }

        // hide action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_top_container);
        if (layout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (params != null) {
                // Removes any top margin on the container, so the layout sits at the very top once
                // the action bar is hidden.
                params.topMargin = 0;
                layout.setLayoutParams(params);
            }

            // pick finish action
            layout.findViewById(R.id.action_finished).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A tap on this action first closes an open drawer; it leaves the activity
                    // only when the drawer is already closed.
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.layout_drawer_container);
                    if (drawer != null) {
                        if (drawer.isDrawerOpen(Gravity.START)) {
                            drawer.closeDrawers();
                        } else {
                            finish();
                        }
                    }
                }
            });

            // pick change action
            layout.findViewById(R.id.action_change).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.layout_drawer_container);
                    if (drawer != null) {
                        if (drawer.isDrawerOpen(Gravity.START)) {
                            drawer.closeDrawers();
                        } else {
                            drawer.openDrawer(Gravity.START);
                        }
                    }
                }
            });

            // multi photo finish action
            layout.findViewById(R.id.action_text_finished).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();
                    // An empty selection does not finish. It shows a toast and keeps the user on
                    // the screen.
                    if (selectedPaths.size() > 0) {
                        Intent data = new Intent();
                        // The paths are returned as a String array, not a list, under the
                        // "selected_paths" key.
                        data.putExtra("selected_paths", selectedPaths.toArray(new String[selectedPaths.size()]));
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        Toast.makeText(
                                GalleryActivity.this,
                                R.string.photo_multiselect_empty, Toast.LENGTH_LONG
                        ).show();
                    }
                }
            });
            // Only multi-select mode needs an explicit confirm button; in single mode a tap
            // already returns.
            layout.findViewById(R.id.action_text_finished).setVisibility(
                    multiSelect? View.VISIBLE : View.GONE
            );

            DrawerLayout drawerLayout = (DrawerLayout) layout.findViewById(R.id.layout_drawer_container);
            // Registers this activity for drawer callbacks; only onDrawerOpened does any work,
            // logging an event.
            drawerLayout.setDrawerListener(this);

            // photo grid view
            ListView lvPhotos = (ListView) drawerLayout.findViewById(R.id.view_photo_grid);
            lvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Only GalleryPhotoRow views report the last touch X, which is needed to tell
                    // which of the three cells was hit.
                    if (!(view instanceof GalleryPhotoRow)) return;

                    if (photoAdapter != null) {
                        int column = 0;

                        // pick the column from the touch position inside the row
                        GalleryPhotoRow photoRow = (GalleryPhotoRow) view;
                        float pos = photoRow.getLastTouchX();
                        int width = photoRow.getWidth();

                        // The row is split into thirds by touch X. With width 300: x=100 gives
                        // column 0 (the bound is inclusive), x=150 gives column 1, and x=200 gives
                        // column 2 because the middle band's upper bound is exclusive.
                        if (pos <= (width / 3.f)) {
                            column = 0;
                        } else if ((width / 3.f) < pos && pos < (width * 2.f) / 3) {
                            column = 1;
                        } else {
                            column = 2;
                        }

                        // click on special item
                        Object item = parent.getItemAtPosition(position);
                        // Each list item holds up to three adapter positions, one per column. The
                        // chosen column picks which one is used.
                        if (item != null && item instanceof GalleryPhotoRowPositions) {
                            GalleryPhotoRowPositions rowPositions = (GalleryPhotoRowPositions) item;

                            int rowPosition = -1;
                            switch (column) {
                                case 1:
                                    rowPosition = rowPositions.mPosition1;
                                    break;
                                case 2:
                                    rowPosition = rowPositions.mPosition2;
                                    break;
                                default:
                                    rowPosition = rowPositions.mPosition0;
                                    break;
                            }
                            // A position of -1 means no action for that cell.
                            if (rowPosition == -1) return;

                            // camera item
                            if (rowPosition == -2) {
                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The capture starts only if some app can handle
                                // ACTION_IMAGE_CAPTURE; otherwise the tap does nothing.
                                if (captureIntent.resolveActivity(getPackageManager()) != null) {

                                    // capture photo
                                    capturePhotoPath = BitmapScaleUtils.getSessionPath(
                                            GalleryActivity.this,
                                            BitmapScaleUtils.newSessionId(), BitmapScaleUtils.newTempName()
                                    );
                                    // The camera app writes the full image into this session file.
                                    // The Uri goes in EXTRA_OUTPUT, so the result intent is not
                                    // read in onActivityResult.
                                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePhotoPath)));

                                    // start capture activity for result
                                    startActivityForResult(captureIntent, 0);
                                }

                            // photo picker
                            } else {
                                // Any other position is an index into the photo adapter's cursor
                                // and is turned into a file path.
                                String photoPath = photoAdapter.getPath(rowPosition);

                                // multi selection
                                if (multiSelect) {
                                    // A tap on a path that is already selected removes it, so the
                                    // same photo is never added twice.
                                    if (photoAdapter.isSelected(photoPath)) {
                                        photoAdapter.deselectPath(photoPath);
                                    } else {
                                        // The adapter decides the selection limit. When it is
                                        // reached, a toast is shown and the selection does not
                                        // change.
                                        if (photoAdapter.canSelectMore()) {
                                            photoAdapter.selectPath(photoPath);
                                        } else {
                                            Toast.makeText(
                                                    GalleryActivity.this,
                                                    R.string.photo_select_too_much, Toast.LENGTH_LONG
                                            ).show();
                                        }
                                    }

                                // single selection, return to caller
                                } else {
                                    Intent data = new Intent();
                                    // Single pick returns the chosen photo as a file Uri in the
                                    // intent data, then ends the activity.
                                    data.setData(Uri.fromFile(new File(photoPath)));
                                    setResult(Activity.RESULT_OK, data);
                                    finish();
                                }
                            }
                        }
                    }
                }
            });

            // init photo adapter
            photoAdapter = new GalleryPhotoAdapter(this, cameraEnabled);
            // The adapter is set on the grid before initLoader runs at the end of onCreate, so
            // onLoadFinished always finds photoAdapter non-null.
            lvPhotos.setAdapter(photoAdapter);

            // folder picker
            ListView lvFolders = (ListView) drawerLayout.findViewById(R.id.view_folder_list);
            lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer_container);
                    // Taps count only while the drawer is open, so a folder row cannot be picked
                    // while it is sliding shut.
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START) && parent != null) {

                        Object item = parent.getItemAtPosition(position);
                        if (item != null && item instanceof GalleryFolder) {
                            GalleryFolder folder = (GalleryFolder) item;

                            // select another folder
                            if (!folderAdapter.isSelected(folder.mPath)) {
                                // The selection is changed on the photo adapter first, because
                                // updateTitle and updateFolderList both read their state back from
                                // it.
                                photoAdapter.setSelectedFolder(folder.mPath);

                                // update content
                                updateTitle();
                                updateFolderList();

                                // close drawer after selection
                                drawerLayout.closeDrawers();
                            }
                        }
                    }
                }
            });

            // init folder adapter
            folderAdapter = new GalleryFolderAdapter(this);
            lvFolders.setAdapter(folderAdapter);
        }

        // load photos
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it can leave the activity, matching the finish action.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.layout_drawer_container);
        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // capture action
            case 0: {
                // Request code 0 is the camera capture started from the grid; other codes go to
                // the superclass.
                if (resultCode == RESULT_OK) {

                    // after take photo, return to caller
                    if (TextUtils.isEmpty(capturePhotoPath)) {
                        // Turns a null path into an empty string before it is wrapped in a File
                        // Uri and returned to the caller.
                        capturePhotoPath = "";
                    }
                    Intent result = new Intent();
                    result.setData(Uri.fromFile(new File(capturePhotoPath)));
                    setResult(Activity.RESULT_OK, result);
                    finish();

                // cancel capture, revoke capture photo
                } else {
                    // On cancel or failure, the whole capture session is cleared, but only when
                    // the path really belongs to a session. This also covers a path that is null
                    // or was never set.
                    if (BitmapScaleUtils.isSessionPath(this, capturePhotoPath)) {
                        BitmapScaleUtils.clearSession(
                                this,
                                BitmapScaleUtils.getSessionId(this, capturePhotoPath)
                        );
                    }
                }
            } break;

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // restore capturePhotoPath
        if (savedInstanceState != null) {
            // Restores only a non-empty path, so a path that is already set is not overwritten by
            // the "" default.
            String entry = savedInstanceState.getString("capture_photo_path", "");
            if (!TextUtils.isEmpty(entry)) {
                capturePhotoPath = entry;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save capturePhotoPath
        if (!TextUtils.isEmpty(capturePhotoPath) && outState != null) {
            // Nothing is written when there is no capture path, which is why restore treats a
            // missing key as "keep the current value".
            outState.putString("capture_photo_path", capturePhotoPath);
        }
    }

    // load photos
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;

        switch (id) {

            // load all photos
            case 0: {

                // filter images which is not support
                String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "!=?";
                // GIF files are excluded by MIME type through the selection argument.
                String[] selectionArgs = new String[]{
                        "image/gif"
                };
                // A null projection returns all columns. The sort puts the most recently modified
                // images first.
                loader = new CursorLoader(
                        this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, selection, selectionArgs,
                        MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC"
                );
            } break;
        }
        // Any loader id other than 0 returns null here; only id 0 is started, in onCreate.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int id = loader.getId();

        switch (id) {

            // apply all photos
            case 0: {
                // changeCursor replaces the adapter's previous cursor with the new one; title and
                // folders are then rebuilt from it.
                photoAdapter.changeCursor((Cursor) data);

                // update ui components
                updateTitle();
                updateFolderList();
            } break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        int id = loader.getId();

        switch (id) {

            // reset all photos
            case 0: {
                // On reset the adapter drops its cursor, and title and folder list are refreshed
                // to match the empty data.
                photoAdapter.changeCursor(null);

                // update ui components
                updateTitle();
                updateFolderList();
            } break;
        }
    }

    // DrawerListener
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Fires each time the drawer finishes opening, whether by swipe or by the change action.
        BitmapScaleUtils.trackEvent(this, "gallery_click", "click", "open_drawer");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override protected final void onAdsRemoved() {
        // do nothing
    }

    // ui update methods
    final void updateTitle() {
        // The title comes from the photo adapter's currently selected folder, so it must be called
        // after any folder change.
        String title = photoAdapter.getFolderTitle();
        TextView tvTitle = (TextView) findViewById(R.id.view_title_text);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    final void updateFolderList() {
        // The folder list and the highlighted folder are both taken from the photo adapter, so the
        // drawer always matches the grid.
        List<GalleryFolder> folders = photoAdapter.getFolders();
        String selectedFolder = photoAdapter.getSelectedFolder();

        // reload folders
        folderAdapter.setFolders(folders, selectedFolder);
    }
}
