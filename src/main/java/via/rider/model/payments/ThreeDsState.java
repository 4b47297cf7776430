/*
 * Mutable record of one 3DS run, updated as verification starts, is judged needed and returns a
 * result. reset clears the flags and the result but keeps the amount.
 */
package via.rider.model.payments;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/** Where a 3DS verification stands: its amount, whether it started, was needed, was verified, and its result. */
public class ThreeDsState {
    private String amount;
    private boolean started;
    private boolean threeDsNeeded;
    private boolean verified;
    private String result;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void reset() {
        started = false;
        threeDsNeeded = false;
        verified = false;
        result = null;
    }

    public void onVerificationStart() {
        started = true;
    }

    public void setThreeDsNeeded(boolean threeDsNeeded) {
        this.threeDsNeeded = threeDsNeeded;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /** Keeps the verification's result and passes it on. */
    public SingleSource<String> onVerificationResult(String result) {
        // Clearing started marks the run as finished; Single.just rejects null, so the result must
        // not be null.
        this.result = result;
        started = false;
        // Returned as a SingleSource so this call can serve as the body of a flatMap in a
        // verification chain.
        return Single.just(result);
    }

    public boolean isThreeDsNeeded() {
        return threeDsNeeded;
    }
}
