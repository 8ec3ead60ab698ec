package nono.camera.manager;

import com.network.http.HttpClient;
import com.network.http.HttpRequest;
import com.network.http.HttpResponse;

import java.io.IOException;

public final class UrlFetcher {

    private HttpClient client;
    private static UrlFetcher instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static UrlFetcher getInstance() {
        if (instance == null) {
            instance = new UrlFetcher();
        }
        return instance;
    }

    public final String fetchBody(String url) throws IOException {

        // The client is created on the first fetch and reused for later requests.
        if (client == null) {
            client = new HttpClient();
        }

        HttpRequest request = new HttpRequest.Builder().url(url).build();
        HttpResponse response = client.newCall(request).execute();
        // Only a successful response returns its whole body as a string. Any other response
        // becomes an IOException carrying the response's string form.
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            throw new IOException("Unexpected code " + response);
        }
    }

}
