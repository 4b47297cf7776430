package via.rider.infra.frontend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import via.rider.frontend.ViaApi;

/** ViaApi over HTTP: a call runs on the request thread and answers on the main thread. */
class ViaApiClient implements ViaApi {
    private final APIManager manager;

    ViaApiClient(APIManager manager) {
        this.manager = manager;
    }

    @Override
    public Call<String> requestCreditGuardPayment(String url, String session, String xml) {
        Map<String, String> body = new HashMap<>();
        body.put("session", session);
        body.put("xml", xml);
        return new Call<String>() {
            @Override
            public void a(Callback<String> callback) {
                Call<String> call = this;
                manager.getExecutor().execute(() -> {
                    try {
                        String text = post(url, body);
                        manager.postToMain(() -> callback.onResponse(call, new Response<>(text)));
                    } catch (IOException e) {
                        manager.postToMain(() -> callback.onFailure(call, e));
                    }
                });
            }
        };
    }

    private String post(String url, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            manager.getMapper().writeValue(out, body);
        }
        // As Retrofit's body(): null for an unsuccessful status.
        if (connection.getResponseCode() >= 300) {
            return null;
        }
        try (InputStream stream = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
