/*
 * Base of every backend request. send() queues execute() on APIManager's pool. execute() builds
 * the URL from the base URL and getPath(). It POSTs the JSON body when getBody() is non-null and
 * otherwise sends a GET. It reads the whole answer as UTF-8 and then either parses it into
 * getResponseClass() or turns it into an APIError. Exactly one listener is then called on the main
 * thread. Each instance keeps its listeners for life, so rebinding needs a new instance, as
 * GoogleGeocodeRequest's createRequest shows.
 */
package via.rider.infra.frontend;

import com.fasterxml.jackson.databind.JavaType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.error.APIErrorFactory;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;

/**
 * A backend request: JSON over HTTP, sent off the main thread, its answer or error posted to the
 * main looper. A subclass names its path and response type and, for a POST, fills {@link #body}
 * (or overrides {@link #getBody()}).
 */
public abstract class ViaBaseRequest<T> {
    private static final ViaLogger logger = ViaLogger.getLogger(ViaBaseRequest.class);

    /** The JSON body's fields; left empty, the request is a GET. */
    protected final Map<String, Object> body = new HashMap<>();
    private final ResponseListener<T> responseListener;
    private final ErrorListener errorListener;
    /**
     * Only used to enrich the failure log line; it does not change how the request runs.
     */
    private RequestFailureInvestigation failureInvestigation;

    protected ViaBaseRequest(ResponseListener<T> responseListener, ErrorListener errorListener) {
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    /** The path under the base URL, with its query if any. */
    protected abstract String getPath();

    protected abstract Class<T> getResponseClass();

    /** The JSON body; null sends a GET. */
    protected Object getBody() {
        // Returning null, not an empty map, is what selects GET in execute(), so an override must
        // return null to stay a GET.
        return body.isEmpty() ? null : body;
    }

    /**
     * Returns this, so it can be chained before send().
     */
    public ViaBaseRequest<T> setFailureInvestigation(RequestFailureInvestigation investigation) {
        this.failureInvestigation = investigation;
        return this;
    }

    /**
     * Returns at once. Both the network call and the parsing run on the pool, never on the
     * caller's thread.
     */
    public void send() {
        APIManager manager = APIManager.getInstance();
        manager.getExecutor().execute(() -> {
            try {
                T response = execute(manager);
                // The listener is checked on the main thread, so a null listener silently drops
                // the parsed answer.
                manager.postToMain(() -> {
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                });
            } catch (APIError error) {
                // Logs on the worker thread before posting, so the log entry is written even when
                // errorListener is null.
                logger.warning("Request " + getPath() + " failed"
                        + (failureInvestigation != null ? " (" + failureInvestigation + ")" : "")
                        + ": " + error.getMessage());
                manager.postToMain(() -> {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                });
            }
        });
    }

    private T execute(APIManager manager) throws APIError {
        try {
            // getPath() begins with "/", so a base URL ending in "/" would produce "//" in the
            // URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(manager.getBaseUrl() + getPath()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Called once and reused, so an overridden getBody() is evaluated a single time per
            // send.
            Object body = getBody();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The stream is closed before the response code is asked for, so the whole body
                // has been written first.
                try (OutputStream out = connection.getOutputStream()) {
                    manager.getMapper().writeValue(out, body);
                }
            }
            // For a GET this call is what actually sends the request; codes 400 and above count as
            // errors.
            int status = connection.getResponseCode();
            // Below 400 the normal stream is read, otherwise the error stream, which can be null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // A missing error stream becomes "", so the error factory always receives a string.
            String text = in != null ? read(in) : "";
            if (status >= 400) {
                // The factory builds the APIError from the error text and the status, for example
                // 404 with the server's JSON message.
                throw APIErrorFactory.fromBody(manager.getMapper(), text, status);
            }
            // Resolves the response class to a Jackson type, so for GoogleGeocodeRequest the text
            // is read as a GeocodeResponse.
            JavaType type = manager.getMapper().getTypeFactory().constructType(getResponseClass());
            return manager.getMapper().readValue(text, type);
        } catch (IOException e) {
            // Jackson's parse failures are IOExceptions too, so a malformed answer also arrives as
            // "Network error: ...".
            throw new APIError("Network error: " + e.getMessage(), e);
        }
    }

    /**
     * Reads in 4096-byte chunks until the end of the stream and closes it in every case.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decodes as UTF-8 only after all bytes are collected, so a multi-byte character split
            // across two chunks still decodes intact.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
