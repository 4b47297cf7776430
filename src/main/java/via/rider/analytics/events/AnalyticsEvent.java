/*
 * Holds an event name and the values it reports. toString prints the name followed by the values
 * in brackets, for example "logout[]" or "go_to_login[SignUp]".
 */
package via.rider.analytics.events;

import java.util.Arrays;

/** An analytics event: its name and the values it reports. The event bus hands it to the analytics stand-ins. */
public abstract class AnalyticsEvent {
    private final String name;
    private final Object[] values;

    protected AnalyticsEvent(String name, Object... values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public String toString() {
        return name + Arrays.toString(values);
    }
}
