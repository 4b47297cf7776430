/* Part of the backend stand-in: the payment engine. Which methods the rider can add and which provider
 * processes each, what a provider needs to add one (Braintree's client token, Adyen's encryption key,
 * CreditGuard's deal URL and session), and CreditGuard's card-deal page itself, a billing stand-in
 * that declines unless a test has set standin.billing.BillingStandIns to accept. */
package standin.backend;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import standin.billing.BillingStandIns;

public class PaymentEngineEndpoints {
    /** The methods offered, in order: payment method type ("credit_card") to provider ("CREDIT_GUARD"). */
    public final Map<String, String> offers = new LinkedHashMap<>();
    /** The amount, in cents, a new method is verified with (3DS). */
    public volatile String verificationAmount = "100";
    public volatile String currency = "USD";
    /** The card deals CreditGuard approved: each its card mask, expiration and total. */
    public final List<Map<String, String>> deals = new CopyOnWriteArrayList<>();

    private final String terminalNumber = String.valueOf(1000000 + (UUID.randomUUID().hashCode() & 0xFFFFF));
    private final String adyenKey = "10001|" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
    private final Set<String> dealSessions = ConcurrentHashMap.newKeySet();

    PaymentEngineEndpoints(BackendServer server) {
        offers.put("credit_card", "CREDIT_GUARD");
        offers.put("cash", "CREDIT_GUARD");
        server.route("/payment/available_methods", call -> {
            ObjectNode answer = BackendServer.MAPPER.createObjectNode();
            ArrayNode methods = answer.putArray("availablePaymentMethodsDetails");
            synchronized (offers) {
                offers.forEach((type, provider) -> methods.addObject().put("paymentMethodType", type)
                        .put("name", label(type)).put("paymentProviderType", provider)
                        .put("serverPaymentProviderType", provider.toLowerCase()).put("zipRequired", "BRAINTREE".equals(provider)));
            }
            return answer;
        });
        server.route("/payment/payment_info", call -> {
            String type = call.param("paymentMethodType");
            String provider = call.param("provider");
            if (provider == null || !provider.equals(offers.get(type))) {
                throw new BackendServer.BackendError(400, "PaymentMethodNotSupportedError",
                        "No " + type + " payment method with " + provider);
            }
            ObjectNode info = BackendServer.MAPPER.createObjectNode().put("amount", verificationAmount).put("currencyName", currency)
                    .put("paymentType", type);
            switch (provider) {
                case "BRAINTREE":
                    info.put("clientToken", "sandbox_" + UUID.randomUUID());
                    break;
                case "ADYEN":
                    info.put("clientEncryptionKey", adyenKey);
                    break;
                case "CREDIT_GUARD":
                    String session = UUID.randomUUID().toString();
                    dealSessions.add(session);
                    info.put("apiUrl", server.getBaseUrl() + "/payment/credit_guard/deal").put("paymentSession", session)
                            .put("terminalNumber", terminalNumber).put("providerLocale", "en");
                    break;
                default:
                    break;
            }
            ObjectNode answer = BackendServer.MAPPER.createObjectNode();
            answer.set("paymentInfo", info);
            return answer;
        });
        server.route("/payment/credit_guard/deal", call -> deal(call.param("session"), call.param("xml")));
    }

    /** Reads a doDeal request and answers CreditGuard's deal response for its card, or declines. */
    private String deal(String session, String xml) throws BackendServer.BackendError {
        if (session == null || !dealSessions.contains(session)) {
            throw new BackendServer.BackendError(401, "InvalidSession", "Unknown payment session");
        }
        Element doDeal;
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            doDeal = (Element) document.getElementsByTagName("doDeal").item(0);
        } catch (Exception e) {
            throw new BackendServer.BackendError(400, "InvalidRequest", "The deal is not XML: " + e.getMessage());
        }
        if (doDeal == null || !terminalNumber.equals(text(doDeal, "terminalNumber"))) {
            throw new BackendServer.BackendError(400, "InvalidRequest", "No doDeal for this terminal");
        }
        String cardNo = text(doDeal, "cardNo");
        String expiration = text(doDeal, "cardExpiration");
        String total = text(doDeal, "total");
        if (!cardNo.matches("\\d{12,19}") || !PaymentEndpoints.luhn(cardNo) || !expiration.matches("(0[1-9]|1[0-2])\\d\\d")
                || !text(doDeal, "cvv").matches("\\d{3,4}") || !total.matches("\\d+") || !BillingStandIns.isAccepting()) {
            throw new BackendServer.BackendError(402, "CardDeclined", "The card was declined");
        }
        String cardMask = cardNo.substring(0, 4) + "*".repeat(cardNo.length() - 8) + cardNo.substring(cardNo.length() - 4);
        String cardId = UUID.nameUUIDFromBytes((cardNo + expiration).getBytes(StandardCharsets.UTF_8)).toString();
        Map<String, String> deal = new LinkedHashMap<>();
        deal.put("cardMask", cardMask);
        deal.put("cardExpiration", expiration);
        deal.put("total", total);
        deals.add(deal);
        return "<ashrait><response><command>doDeal</command><result>000</result><message>Permitted transaction.</message>"
                + "<doDeal><terminalNumber>" + terminalNumber + "</terminalNumber><cardId>" + cardId + "</cardId>"
                + "<cardMask>" + cardMask + "</cardMask><cardExpiration>" + expiration + "</cardExpiration>"
                + "<total>" + total + "</total></doDeal></response></ashrait>";
    }

    private static String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).getLength() > 0 ? parent.getElementsByTagName(tag).item(0).getTextContent() : "";
    }

    private static String label(String type) {
        String spaced = type.replace('_', ' ');
        return Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }
}
