/*
 * Lazily created singleton that fetches a URL with a blocking OkHttp GET and returns the response
 * body as a string.
 */
package nono.camera.manager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class UrlFetcher {

    private OkHttpClient client;
    private static UrlFetcher instance;

    public static UrlFetcher getInstance() {
        if (instance == null) {
            instance = new UrlFetcher();
        }
        return instance;
    }

    public final String fetchBody(String url) throws IOException {

        // The client is created on the first fetch and reused, so all calls share its connection
        // pool.
        if (client == null) {
            client = new OkHttpClient();
        }

        Request request = new Request.Builder().url(url).build();
        // execute blocks the calling thread, so this must not run on the Android main thread.
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            // string() reads the whole body into memory and closes the response.
            return response.body().string();
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
    }

}
