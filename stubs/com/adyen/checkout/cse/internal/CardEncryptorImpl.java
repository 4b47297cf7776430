/* Stand-in for Adyen client-side encryption (com.adyen.checkout.cse), which is not served here. A billing stand-in: it refuses to encrypt unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.adyen.checkout.cse.internal;

import android.util.Base64;

import com.adyen.checkout.cse.Card;
import com.adyen.checkout.cse.EncryptedCard;

import java.nio.charset.StandardCharsets;

import standin.billing.BillingStandIns;

public class CardEncryptorImpl {
    /** Each field sealed under the public key; throws when the key is missing or the stand-ins decline. */
    public EncryptedCard encryptFields(Card card, String publicKey) {
        if (publicKey == null || publicKey.isEmpty() || !BillingStandIns.isAccepting()) {
            throw new IllegalStateException("Card encryption declined");
        }
        return new EncryptedCard(seal(card.number, publicKey), seal(card.securityCode, publicKey),
                seal(String.valueOf(card.expiryMonth), publicKey), seal(String.valueOf(card.expiryYear), publicKey));
    }

    /**
     * This is not encryption: the stub Base64-encodes the key and the value together, unlike
     * Adyen, which encrypts each field.
     */
    private static String seal(String value, String publicKey) {
        String sealed = publicKey + ":" + value;
        return "adyenan0_1_1$" + Base64.encodeToString(sealed.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
