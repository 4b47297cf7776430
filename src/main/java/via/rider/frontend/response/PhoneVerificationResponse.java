/*
 * Serializable holder of a verification answer read from JSON. Only the boolean has a default; the
 * account and the web step read null when omitted.
 */
package via.rider.frontend.response;

import java.io.Serializable;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.frontend.entity.InfraWebVerificationState;

/** A code check's answer: success, the account the phone belongs to (if any) and a web step (if any). */
public class PhoneVerificationResponse implements Serializable {
    /**
     * Primitive, so an answer without this field reads as false.
     */
    private boolean success;
    private WhoAmI whoAmI;
    private InfraWebVerificationState webViewState;

    public boolean isSuccess() {
        return success;
    }

    public WhoAmI getWhoAmI() {
        return whoAmI;
    }

    public InfraWebVerificationState getWebViewState() {
        return webViewState;
    }
}
