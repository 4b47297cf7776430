/*
 * Holds the support email address, subject and prepared body; PhoneVerificationGeneralError builds
 * one from its error's contactUs node.
 */
package via.rider.frontend.entity.support;

import java.io.Serializable;

/** Where and how to write to support: address, subject and a prepared body. */
public class ContactUs implements Serializable {
    private String email;
    private String subject;
    private String body;

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
