/*
 * Singleton that builds and sends heartbeat requests and filters their answers through a stop
 * counter. sendHeartBeat captures the counter's value when it sends, and both callbacks compare
 * that value with the current one. So stopHeartBeats silently drops every answer still in flight,
 * while heartbeats sent after the stop deliver normally.
 */
package via.rider.managers;

import android.content.Context;
import android.location.Location;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.request.HeartBeatRequest;
import via.rider.frontend.response.HeartBeatResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.util.DeviceUtils;
import via.rider.util.GeoUtils;

/**
 * Sends heartbeats: the rider's location, answered with the state of the ride. stopHeartBeats drops
 * the answers of heartbeats already on their way.
 */
public class HeartBeatService {
    private static final HeartBeatService INSTANCE = new HeartBeatService();

    /** Counts the stops; an answer is delivered only while no stop came after its heartbeat. */
    private int generation;

    public static HeartBeatService getInstance() {
        return INSTANCE;
    }

    /** Sends a heartbeat; the location may be null when the device knows none. */
    public void sendHeartBeat(Context context, Credentials credentials, boolean inForeground, Long cityId, Location location,
                              Long proposalId, boolean silent, RequestFailureInvestigation investigation,
                              ResponseListener<HeartBeatResponse> listener, ErrorListener errorListener) {
        // Captured before sending. Example: a heartbeat sent at 2 meets a stop that moves the
        // counter to 3, so its answer is dropped when it arrives.
        int sentIn = generation;
        // Client details come from the package name and the app version, and a null location is
        // sent as a null point.
        new HeartBeatRequest(credentials, new ClientDetails(context.getPackageName(), DeviceUtils.getAppVersion(context)), cityId,
                location != null ? GeoUtils.toLocationPoint(location) : null, proposalId,
                response -> {
                    if (sentIn == generation) {
                        listener.onResponse(response);
                    }
                },
                error -> {
                    if (sentIn == generation) {
                        errorListener.onErrorResponse(error);
                    }
                }).setFailureInvestigation(investigation).send();
    }

    public void stopHeartBeats() {
        // Nothing is cancelled here; only delivery of the answers is suppressed.
        generation++;
    }
}
