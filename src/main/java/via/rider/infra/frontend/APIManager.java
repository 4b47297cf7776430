/*
 * Process-wide singleton shared by all requests. It holds the JSON mapper, one cached thread pool,
 * a Handler on the main looper and a Retrofit ViaApi built on first use. ViaBaseRequest takes the
 * executor, mapper, base URL and postToMain from it on every send, so all requests share these
 * objects. The base URL is resolved on each call to getBaseUrl, but the Retrofit instance keeps
 * the value it had when built.
 */
package via.rider.infra.frontend;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import via.rider.frontend.ViaApi;

/**
 * Where requests go: the backend's base URL (a setting; tests and the start runner point it at the
 * backend stand-in on this machine), the JSON mapper, the thread requests run on and the main
 * thread their answers are posted to.
 */
public class APIManager {
    /** System property that overrides the base URL. */
    public static final String BASE_URL_PROPERTY = "rider.backend.url";
    /**
     * Used only when neither setBaseUrl nor the system property gives a URL.
     */
    private static final String DEFAULT_BASE_URL = "http://localhost:8080";

    /**
     * Created eagerly at class load, so the Handler below is built then as well.
     */
    private static final APIManager INSTANCE = new APIManager();

    /**
     * Unknown JSON fields are skipped rather than failing, so a response class need declare only
     * the fields it reads.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * A cached pool reuses idle threads and starts new ones on demand, so concurrent requests do
     * not wait for each other. It serves both ViaBaseRequest and the OkHttp dispatcher.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every posted runnable runs on the main thread in posting order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ViaApi viaApi;
    private String baseUrl;

    public static APIManager getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return baseUrl != null ? baseUrl : System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public void setBaseUrl(String baseUrl) {
        // Affects later sends through ViaBaseRequest. It does not rebuild a ViaApi that getApi has
        // already created.
        this.baseUrl = baseUrl;
    }

    public ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * The implementation of an API interface (ViaApi), built on first use. Retrofit's ViaApi: its calls run
     * on the requests' executor (10 s to connect, 20 s to read) and answer on the main thread. They name
     * their absolute URL, so the base URL only completes Retrofit's setup.
     */
    public synchronized <T> T getApi(Class<T> api) {
        if (viaApi == null) {
            // Built once under the method's lock, so concurrent first calls create only one
            // instance.
            viaApi = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(new OkHttpClient.Builder()
                            .dispatcher(new Dispatcher(executor))
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .build())
                    .callbackExecutor(this::postToMain)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(ViaApi.class);
        }
        // Always returns the one ViaApi instance; a class that instance does not implement makes
        // cast throw ClassCastException.
        return api.cast(viaApi);
    }

    /**
     * Package-private, so only code in this package, such as ViaBaseRequest, submits work to the
     * pool.
     */
    ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Posts without waiting; the runnable runs later on the main thread.
     */
    void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
