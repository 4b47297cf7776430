/*
 * Builds one of several persona calls that share a body shape. The action string picks the last
 * path segment and the caller picks the answer class. Session, persona, email and payment method
 * id always go in the body, whichever action is used.
 */
package via.rider.frontend.request;

import via.rider.frontend.response.PersonasResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Changes the rider's payment profiles: "add" one, "update" its email, or set its "payment_method".
 * Answers with the profiles as they are now.
 */
public class PersonaRequest<T extends PersonasResponse> extends ViaBaseRequest<T> {
    /**
     * Fixed at construction; getPath joins it to the shared prefix on every call.
     */
    private final String action;
    /**
     * Lets callers ask for a PersonasResponse subtype; it must be the class object of T.
     */
    private final Class<T> responseClass;

    public PersonaRequest(String action, String sessionId, Long personaId, String email, Long paymentMethodId,
                          Class<T> responseClass, ResponseListener<T> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        this.action = action;
        this.responseClass = responseClass;
        body.put("sessionId", sessionId);
        body.put("personaId", personaId);
        body.put("email", email);
        body.put("paymentMethodId", paymentMethodId);
    }

    @Override
    protected String getPath() {
        // Example: action "add" gives "/persona/add". The value is joined unchecked, so null would
        // give "/persona/null".
        return "/persona/" + action;
    }

    @Override
    protected Class<T> getResponseClass() {
        return responseClass;
    }
}
