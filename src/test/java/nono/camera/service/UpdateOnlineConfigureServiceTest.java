/*
 * Calls UpdateOnlineConfigureService.onHandleIntent directly, twice. The first call runs with no
 * server, so the shared OnlineConfigManager keeps the bundled 3000 ms. The second runs after a
 * ContentServer started on 18089 serves online_configure.json from a temporary folder, and the
 * value becomes 1500. The server is stopped in @After even when an assertion fails.
 */
package nono.camera.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import contentserver.ContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nono.camera.manager.OnlineConfigManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateOnlineConfigureServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;

    @After
    public void stopServer() {
        // Null when the test fails before the server is created.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theServiceSavesTheConfigTheServerGives() throws Exception {
        UpdateOnlineConfigureService service = Robolectric.buildService(UpdateOnlineConfigureService.class).create().get();

        // An empty intent is enough. With the server unreachable, the config stays bundled.
        service.onHandleIntent(new Intent());
        assertEquals(3000, OnlineConfigManager.getInstance().getSplashWaitDuration());

        Files.write(new File(folder.getRoot(), "online_configure.json").toPath(),
                "{\"config\":{\"app\":{\"splashWaitDuration\":1500},\"ads\":[]}}".getBytes(StandardCharsets.UTF_8));
        // The file must exist and the server must be started before the second call fetches it.
        server = new ContentServer(folder.getRoot(), 18089);
        server.start();
        service.onHandleIntent(new Intent());
        assertEquals(1500, OnlineConfigManager.getInstance().getSplashWaitDuration());
    }
}
