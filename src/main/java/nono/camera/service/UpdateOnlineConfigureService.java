/*
 * Refreshes the online config in the background. start queues an intent, and IntentService runs
 * onHandleIntent on its own worker thread, one intent at a time, then stops itself once the queue
 * is empty.
 */
package nono.camera.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import carbon.BitmapScaleUtils;

import java.io.IOException;

import nono.camera.manager.OnlineConfigManager;
import nono.camera.manager.UrlFetcher;

/**
 * Fetches the online config from the content server and hands it to OnlineConfigManager, which
 * keeps it only when it parses. A failed fetch keeps the config there was.
 */
public class UpdateOnlineConfigureService extends IntentService {

    public UpdateOnlineConfigureService() {
        super("UpdateOnlineConfigureService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, UpdateOnlineConfigureService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // An IOException from the fetch skips the save; other exceptions are not caught here.
            String json = UrlFetcher.getInstance().fetchBody(BitmapScaleUtils.buildApiUrl(this, "/fonteee/api/config"));
            OnlineConfigManager.getInstance().saveOnlineConfig(this, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
