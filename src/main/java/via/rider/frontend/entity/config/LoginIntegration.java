/*
 * Describes an outside login service from the app configuration: its login and redirect URLs, how
 * the login page answers, an error message, and which sign-up fields the service locks or hides.
 * Only the login URL has a setter; everything else is read-only here.
 */
package via.rider.frontend.entity.config;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.login.DisabledAccountField;
import via.rider.frontend.entity.login.HiddenAccountField;

/** An outside login service (SSO / IDM) of the app configuration. */
public class LoginIntegration implements Serializable {
    private String loginUrl;
    private String redirectUrl;
    /**
     * Primitive boolean, so it reads false unless a value was set.
     */
    private boolean responseCode;
    private String webIntegrationType;
    private String loginErrorMessage;
    /**
     * Either list may be null when nothing set it; check for null before iterating.
     */
    private List<DisabledAccountField> disabledAccountFields;
    private List<HiddenAccountField> hiddenAccountFields;

    public String getLoginUrl() {
        return loginUrl;
    }

    /**
     * Replaces the URL in place; other holders of this object see the new value.
     */
    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /** True when the login page answers with a code rather than a form post. */
    public boolean isResponseCode() {
        return responseCode;
    }

    /** "SAML" or the type of web login. */
    public String getWebIntegrationType() {
        return webIntegrationType;
    }

    public String getLoginErrorMessage() {
        return loginErrorMessage;
    }

    public List<DisabledAccountField> getDisabledAccountFields() {
        return disabledAccountFields;
    }

    public List<HiddenAccountField> getHiddenAccountFields() {
        return hiddenAccountFields;
    }
}
