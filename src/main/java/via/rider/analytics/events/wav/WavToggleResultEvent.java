/*
 * Reports "wav_toggle_result" with the same five-value layout as WavToggleEvent. Null details
 * print as "null".
 */
package via.rider.analytics.events.wav;

import via.rider.analytics.events.AnalyticsEvent;

/** How a WAV change ended: its label, the state asked for, "success" or "fail", two optional details. */
public class WavToggleResultEvent extends AnalyticsEvent {
    public WavToggleResultEvent(String title, String state, String origin, String detail, String extra) {
        super("wav_toggle_result", title, state, origin, detail, extra);
    }
}
