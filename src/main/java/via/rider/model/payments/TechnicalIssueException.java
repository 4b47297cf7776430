package via.rider.model.payments;

/** The payment info lacks what the payment needs. */
public class TechnicalIssueException extends Exception {
}
