/*
 * Base for the app's screens: each instance starts the online-configuration service and, from
 * onCreate to onDestroy, listens for a fixed remove-ads broadcast and hands it to the subclass
 * through onAdsRemoved. It also fixes the action-bar handler for every subclass.
 */
package nono.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.blunderer.materialdesignlibrary.activities.Activity;

import nono.camera.service.UpdateOnlineConfigureService;

public abstract class BaseActivity extends Activity {

	/**
	 * Created and registered in onCreate and unregistered in onDestroy; the same instance must be
	 * used both times.
	 */
	private RemoveAdsReceiver receiver;

	@Override
	protected final com.blunderer.materialdesignlibrary.handlers.ActionBarHandler getActionBarHandler() {
		return new com.blunderer.materialdesignlibrary.handlers.ActionBarDefaultHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateOnlineConfigureService.start(this);
		receiver = new RemoveAdsReceiver();
		IntentFilter filter = new IntentFilter("com.calnodor.on.photoeditor.billing.RemoveAds");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must pair with the registration in onCreate, or the receiver would keep this activity
		// reachable after it is destroyed.
		unregisterReceiver(receiver);
		receiver = null;
	}

	/**
	 * Called when the remove-ads broadcast arrives while this activity is alive; subclasses drop
	 * their ad views here.
	 */
	protected abstract void onAdsRemoved();

	// Forwards the remove-ads broadcast to the activity.
	final class RemoveAdsReceiver extends BroadcastReceiver {

		private BaseActivity activity;

		private RemoveAdsReceiver() {
			this.activity = BaseActivity.this;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			activity.onAdsRemoved();
		}
	}
}
