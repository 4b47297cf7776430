/* The switch shared by the billing stand-ins (Braintree, Adyen CSE, the backend's card-deal page):
 * they decline until a test's own call sets them to accept. */
package standin.billing;

public final class BillingStandIns {
    private static volatile boolean accepting;

    private BillingStandIns() {
    }

    public static void setAccepting(boolean accept) {
        accepting = accept;
    }

    public static boolean isAccepting() {
        return accepting;
    }
}
