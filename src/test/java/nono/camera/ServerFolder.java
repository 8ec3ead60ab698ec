/*
 * A JUnit TemporaryFolder that also runs a ContentServer over its root for each test. The server
 * listens on the port of the api_server string, so URLs built from that setting reach the folder's
 * files.
 */
package nono.camera;

import android.net.Uri;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/**
 * A temporary folder that the content-server stand-in serves, on the port of the api_server
 * setting, for the length of each test.
 */
public final class ServerFolder extends TemporaryFolder {

    private ContentServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        String api = RuntimeEnvironment.getApplication().getString(R.string.api_server);
        // Only the port is taken from api_server.
        server = new ContentServer(getRoot(), Uri.parse(api).getPort());
        server.start();
    }

    @Override
    protected void after() {
        // Stopped before super.after deletes the folder.
        server.stop();
        super.after();
    }

    /**
     * Writes text to a file of the folder, making its parent folders.
     */
    public void write(String path, String text) throws IOException {
        // Writing goes through StickerPackages.write.
        StickerPackages.write(new File(getRoot(), path), text);
    }

    public String getBaseUrl() {
        return server.getBaseUrl();
    }
}
