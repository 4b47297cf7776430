package via.rider.infra.frontend.error;

/**
 * A failed request. The backend answers a failure with
 * {"error": {"type": "...", "message": "...", ...}}; {@link APIErrorFactory} turns it into the
 * subclass its type names.
 */
public class APIError extends Exception {
    private String frontendError;

    public APIError(String message) {
        super(message);
    }

    public APIError(String message, Throwable cause) {
        super(message, cause);
    }

    /** The error type the backend named, or null for a failure that never reached it. */
    public String getFrontendError() {
        return frontendError;
    }

    void setFrontendError(String frontendError) {
        this.frontendError = frontendError;
    }
}
