/*
 * Immutable pair of an origin class and a method name, attached to a request.
 */
package via.rider.infra.model;

/** Names where a request was sent from, so that its failure can be traced in the log. */
public class RequestFailureInvestigation {
    private final Class<?> origin;
    private final String method;

    public RequestFailureInvestigation(Class<?> origin, String method) {
        this.origin = origin;
        this.method = method;
    }

    @Override
    public String toString() {
        // Example: origin HeartBeatService and method "send" print as HeartBeatService.send.
        return origin.getSimpleName() + "." + method;
    }
}
