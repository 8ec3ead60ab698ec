/*
 * Shows the settings menu as a list of strings from the pref_menu_array resource. Each tap is
 * dispatched by its position to feedback, rate, share, or an about dialog with the version name
 * and code. The up arrow acts like the back button.
 */
package nono.camera.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import carbon.BitmapScaleUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import nono.camera.R;

public class PreferenceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // lifecycle base methods
    @Override protected final int getContentView() {
        return R.layout.activity_pref;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapScaleUtils.trackEvent(this, "preference_enter", "enter", null);

        // list view
        ListView listView = (ListView) findViewById(R.id.view_menu_list);
        // Positions in this array must stay in step with the switch in onItemClick; that mapping
        // goes by index, not by text.
        String[] menuItems = getResources().getStringArray(R.array.pref_menu_array);
        if (listView != null) {
            // adapter & listener
            listView.setAdapter(new ArrayAdapter<String>(this, R.layout.menu_list_item_ripple, R.id.view_menu_text, menuItems));
            listView.setOnItemClickListener(this);
        }

        // home as up
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    // OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is feedback, 1 is rate, 2 is share, and 3 is about. Any position past 3 does
        // nothing.
        switch (position) {

            case 0:
                BitmapScaleUtils.sendFeedback(this);
                break;

            case 1:
                BitmapScaleUtils.rateApp(this);
                break;

            case 2:
                BitmapScaleUtils.shareApp(this);
                break;

            // about dialog
            case 3:
                // The format string receives the version name and then the version code, in that
                // order.
                String versionContent = String.format(
                        getString(R.string.app_version_description_with_name),
                        BitmapScaleUtils.getVersionName(this), BitmapScaleUtils.getVersionCode(this)
                );
                new MaterialDialog.Builder(this)
                        .title(R.string.app_name)
                        .content(versionContent)
                        .positiveText(R.string.prefs_ok)
                        .show();
                break;
        }
    }

    @Override protected final void onAdsRemoved() {
        // no ui to notify
    }
}
