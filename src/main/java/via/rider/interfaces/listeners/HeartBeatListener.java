/*
 * Receives each heartbeat answer, with a flag for whether it came from a silent refresh, or else
 * the heartbeat's error.
 */
package via.rider.interfaces.listeners;

import via.rider.frontend.response.HeartBeatResponse;
import via.rider.infra.frontend.error.APIError;

/** Hears the heartbeat's answers. */
public interface HeartBeatListener {
    void onHeartBeat(HeartBeatResponse response, boolean isSilentRefresh);

    void onHeartBeatError(APIError error);
}
