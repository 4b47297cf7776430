/*
 * Carries a verification step's environment and stage as two strings with getters only; nothing
 * here assigns them.
 */
package via.rider.infra.frontend.entity;

import java.io.Serializable;

/** A web step the backend asks for: its environment and stage. */
public class InfraWebVerificationState implements Serializable {
    private String env;
    private String stage;

    public String getEnv() {
        return env;
    }

    public String getStage() {
        return stage;
    }
}
