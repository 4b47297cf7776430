package via.rider;

import android.app.Application;

import via.rider.infra.CrashReporter;

/** The application: holds the objects the screens share. */
public class ViaRiderApplication extends Application {
    private static ViaRiderApplication instance;

    private final CrashReporter crashReporter = new CrashReporter();

    public static ViaRiderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public CrashReporter getCrashReporter() {
        return crashReporter;
    }
}
