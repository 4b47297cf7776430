package via.rider.util;

import via.rider.frontend.entity.persona.Persona;

/*
 * INTERIM, build only: the first-commit src/main/java/via/rider/util/PaymentProfileUtils.java is
 * still on the pom's not-yet-built list (issue 7), but DialogHelper calls three of its methods.
 * This file lets DialogHelper compile until then; issue 7 deletes it (and src/interim from the pom)
 * when it takes the real file off the list. Its methods are not reached by the jobs of issue 4.
 */
public class PaymentProfileUtils {
    public static Persona getActivePersona() {
        throw new UnsupportedOperationException("PaymentProfileUtils comes into the build with issue 7");
    }

    public static boolean hasCorporatePersona() {
        throw new UnsupportedOperationException("PaymentProfileUtils comes into the build with issue 7");
    }

    public static boolean hasPersonalDefaultPaymentMethod() {
        throw new UnsupportedOperationException("PaymentProfileUtils comes into the build with issue 7");
    }
}
