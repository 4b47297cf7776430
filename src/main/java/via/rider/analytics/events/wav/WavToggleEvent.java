/*
 * Reports "wav_toggle_click" with its five values in parameter order. The two optional details may
 * be null and then print as "null".
 */
package via.rider.analytics.events.wav;

import via.rider.analytics.events.AnalyticsEvent;

/** The WAV switch was tapped: its label, the state asked for (on/off), the screen, two optional details. */
public class WavToggleEvent extends AnalyticsEvent {
    public WavToggleEvent(String title, String state, String origin, String detail, String extra) {
        super("wav_toggle_click", title, state, origin, detail, extra);
    }
}
