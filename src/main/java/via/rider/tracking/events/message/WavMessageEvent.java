/*
 * Analytics event named "wav_message" that passes two flags through to AnalyticsEvent's
 * constructor.
 */
package via.rider.tracking.events.message;

import via.rider.analytics.events.AnalyticsEvent;

public class WavMessageEvent extends AnalyticsEvent {

    public WavMessageEvent(boolean hasWavMessage, boolean afterSignUp) {
        super("wav_message", hasWavMessage, afterSignUp);
    }
}
