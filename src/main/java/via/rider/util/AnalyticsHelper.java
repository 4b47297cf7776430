/*
 * Reports a sign-up or login event to analytics through AnalyticsLogger, with the user id, email
 * and screen as the event's properties.
 */
package via.rider.util;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import via.rider.activities.BaseActivity;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.model.AuthEvent;

/** Analytics of sign-up and login. */
public class AnalyticsHelper {

    public static void trackAuthEvent(BaseActivity activity, AuthEvent event, String email, String userId, String screen) {
        Map<String, String> properties = new HashMap<>();
        properties.put("user_id", userId);
        properties.put("email", email);
        properties.put("screen", screen);
        // The event name is the enum constant's name in lower case; null arguments go into the
        // property map as null values.
        AnalyticsLogger.logCustomProperty(event.name().toLowerCase(), MParticle.EventType.Transaction, properties);
    }
}
