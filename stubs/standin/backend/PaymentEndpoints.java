/* Part of the backend stand-in: the rider's payment profiles (personas) and payment methods, the web
 * payment page that turns a card into a token and reports it to the app, saving a method, charges. */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentEndpoints {
    /** One rider's payment profiles and methods. */
    public static class Wallet {
        public final List<ObjectNode> personas = new ArrayList<>();
        public final List<ObjectNode> methods = new ArrayList<>();
        public final List<ObjectNode> payments = new ArrayList<>();
        public final String email;
        public long activePersonaId;
        public boolean canAddNewPersona = true;
        private long nextId = 1;

        Wallet(String email) {
            this.email = email;
            activePersonaId = addPersona("PERSONAL", email);
        }

        public synchronized long addPersona(String type, String personaEmail) {
            long id = nextId++;
            personas.add(BackendServer.MAPPER.createObjectNode().put("personaId", id)
                    .put("personaType", type).put("email", personaEmail));
            return id;
        }

        public ObjectNode persona(long personaId) {
            return personas.stream().filter(p -> p.path("personaId").asLong() == personaId).findFirst().orElse(null);
        }

        public ObjectNode method(long methodId) {
            return methods.stream().filter(m -> m.path("id").asLong() == methodId).findFirst().orElse(null);
        }

        /** Stores a card (a new one, or in place of the method with that id) as the persona's default. */
        public synchronized ObjectNode saveCard(long personaId, long methodId, String number, String zip) throws BackendServer.BackendError {
            ObjectNode persona = persona(personaId);
            if (persona == null) {
                throw new BackendServer.BackendError(404, "PersonaNotFoundError", "No profile " + personaId);
            }
            ObjectNode card = BackendServer.MAPPER.createObjectNode().put("creditCardType", brand(number))
                    .put("lastFourDigits", number.substring(number.length() - 4)).put("billingZip", zip);
            ObjectNode method = methodId > 0 ? method(methodId) : null;
            if (method == null) {
                method = BackendServer.MAPPER.createObjectNode().put("id", nextId++).put("paymentMethod", "credit_card");
                methods.add(method);
            }
            method.set("viewableCardDetails", card);
            if (!persona.hasNonNull("defaultPaymentMethodId")) {
                persona.put("defaultPaymentMethodId", method.get("id").asLong());
            }
            return method;
        }

        ObjectNode personasJson() {
            ObjectNode json = BackendServer.MAPPER.createObjectNode().put("activePersonaId", activePersonaId)
                    .put("canAddNewPersona", canAddNewPersona);
            json.putArray("personas").addAll(personas);
            return json;
        }
    }

    private final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    /** Cards the web page tokenized, by token, until a save uses them. */
    private final Map<String, String[]> pendingCards = new ConcurrentHashMap<>();
    private final BackendServer server;

    PaymentEndpoints(BackendServer server) {
        this.server = server;
        server.route("/payment/web_url", call -> {
            wallet(call);
            return BackendServer.MAPPER.createObjectNode()
                    .put("url", server.getBaseUrl() + "/payment/web_page?flow=" + call.param("flow"))
                    .set("javaScriptAllowedDomains", BackendServer.MAPPER.createArrayNode().add("127.0.0.1"));
        });
        server.route("/payment/web_page", call -> WEB_PAGE);
        server.route("/payment/tokenize", call -> {
            String token = tokenize(call.param("number"), call.param("zip"));
            return BackendServer.MAPPER.createObjectNode().put("token", token).put("type", "credit_card");
        });
        server.route("/payment/edit_card", this::save);
        server.route("/payment/add_method", this::save);
        server.route("/payment/submit", this::submit);
        server.route("/persona/payment_method", call -> {
            Wallet wallet = wallet(call);
            ObjectNode persona = persona(wallet, call.body.path("personaId").asLong());
            long methodId = call.body.path("paymentMethodId").asLong();
            if (wallet.method(methodId) == null) {
                throw new BackendServer.BackendError(404, "PaymentMethodNotFoundError", "No payment method " + methodId);
            }
            persona.put("defaultPaymentMethodId", methodId);
            return personasAnswer(wallet);
        });
        server.route("/persona/update", call -> {
            Wallet wallet = wallet(call);
            persona(wallet, call.body.path("personaId").asLong()).put("email", requireEmail(call));
            return personasAnswer(wallet);
        });
        server.route("/persona/add", call -> {
            Wallet wallet = wallet(call);
            if (!wallet.canAddNewPersona) {
                throw new BackendServer.BackendError(400, "PersonaNotAllowedError", "No more profiles can be added");
            }
            long id = wallet.addPersona("SELF_BUSINESS", requireEmail(call));
            wallet.canAddNewPersona = false;
            ObjectNode answer = personasAnswer(wallet).put("personaId", id);
            answer.putObject("announcement").put("title", "Business profile added")
                    .put("body", "Receipts of business rides go to " + call.param("email"));
            return answer;
        });
    }

    /** Opens a rider's wallet (with a personal profile) under a session id. */
    public Wallet open(String sessionId, String email) {
        return wallets.computeIfAbsent(sessionId, id -> new Wallet(email));
    }

    public Wallet wallet(String sessionId) {
        return wallets.get(sessionId);
    }

    /** The session parts the app keeps: the profiles and the account's payment methods. */
    public ObjectNode sessionJson(String sessionId) {
        Wallet wallet = wallets.get(sessionId);
        ObjectNode json = BackendServer.MAPPER.createObjectNode().put("sessionId", sessionId);
        json.set("personas", wallet.personasJson());
        ObjectNode account = json.putObject("riderAccount");
        // One truth for the default: the method the active profile pays with is the account's default.
        long defaultId = wallet.persona(wallet.activePersonaId).path("defaultPaymentMethodId").asLong();
        ArrayNode details = account.putArray("paymentMethodDetails");
        wallet.methods.forEach(method -> details.add(method.deepCopy().put("default", method.path("id").asLong() == defaultId)));
        account.putObject("riderProfile").putObject("contact").put("email", wallet.email);
        return json;
    }

    /** What the web page's form does: checks a card and gives a token for it. */
    public String tokenize(String number, String zip) throws BackendServer.BackendError {
        String token = UUID.randomUUID().toString();
        pendingCards.put(token, new String[]{checkedNumber(number), zip});
        return token;
    }

    private static String checkedNumber(String number) throws BackendServer.BackendError {
        String digits = number == null ? "" : number.replaceAll("[ -]", "");
        if (!digits.matches("\\d{12,19}") || !luhn(digits)) {
            throw new BackendServer.BackendError(400, "InvalidCardError", "The card number is not valid");
        }
        return digits;
    }

    private Object save(BackendServer.Call call) throws BackendServer.BackendError {
        Wallet wallet = wallet(call);
        JsonNode method = call.body.path("paymentMethod");
        if (!"credit_card".equals(method.path("paymentMethod").asText())) {
            throw new BackendServer.BackendError(400, "PaymentMethodNotSupportedError", "Only cards can be saved");
        }
        String[] card = method.hasNonNull("paymentToken") ? pendingCards.remove(method.path("paymentToken").asText())
                : new String[]{checkedNumber(method.path("creditCardDetails").path("cardNumber").asText(null)),
                method.path("billingZip").asText(null)};
        if (card == null) {
            throw new BackendServer.BackendError(400, "InvalidCardError", "Unknown payment token");
        }
        long personaId = call.body.path("personaId").asLong(wallet.activePersonaId);
        ObjectNode saved = wallet.saveCard(personaId, method.path("paymentMethodId").asLong(), card[0], card[1]);
        // The provider the app names, else the one the payment engine offers for cards.
        saved.put("paymentProviderType", method.path("paymentProvider").asText(server.paymentEngine.offers.get("credit_card")));
        ObjectNode answer = BackendServer.MAPPER.createObjectNode()
                .put("message", "Card ending " + saved.path("viewableCardDetails").path("lastFourDigits").asText() + " saved");
        answer.set("creditCard", saved.get("viewableCardDetails"));
        answer.set("paymentMethod", saved);
        return answer;
    }

    private Object submit(BackendServer.Call call) throws BackendServer.BackendError {
        Wallet wallet = wallet(call);
        JsonNode request = call.body.path("paymentRequest");
        long methodId = request.path("paymentMethodId").asLong();
        if (wallet.method(methodId) == null) {
            throw new BackendServer.BackendError(404, "PaymentMethodNotFoundError", "No payment method " + methodId);
        }
        long amount = request.path("amount").asLong();
        if (amount <= 0) {
            throw new BackendServer.BackendError(400, "InvalidAmountError", "The amount must be positive");
        }
        ObjectNode payment = BackendServer.MAPPER.createObjectNode().put("paymentId", UUID.randomUUID().toString())
                .put("status", "paid").put("amount", amount).put("paymentMethodId", methodId)
                .put("currency", request.path("currency").asText());
        wallet.payments.add(payment);
        return payment;
    }

    private Wallet wallet(BackendServer.Call call) throws BackendServer.BackendError {
        String sessionId = call.param("sessionId");
        Wallet wallet = sessionId != null ? wallets.get(sessionId) : null;
        if (wallet == null) {
            throw new BackendServer.BackendError(401, "AuthError", "Please log in again.");
        }
        return wallet;
    }

    private static ObjectNode persona(Wallet wallet, long personaId) throws BackendServer.BackendError {
        ObjectNode persona = wallet.persona(personaId);
        if (persona == null) {
            throw new BackendServer.BackendError(404, "PersonaNotFoundError", "No profile " + personaId);
        }
        return persona;
    }

    private static String requireEmail(BackendServer.Call call) throws BackendServer.BackendError {
        String email = call.param("email");
        if (email == null || !email.matches(ProfileEndpoints.EMAIL)) {
            throw new BackendServer.BackendError(400, "InvalidEmailError", "Enter a valid email");
        }
        return email;
    }

    private static ObjectNode personasAnswer(Wallet wallet) {
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.set("personas", wallet.personasJson());
        return answer;
    }

    private static String brand(String number) {
        if (number.startsWith("4")) return "VISA";
        if (number.matches("5[1-5].*|2[2-7].*")) return "MASTER_CARD";
        if (number.matches("3[47].*")) return "AMEX";
        if (number.matches("6011.*|65.*")) return "DISCOVER";
        if (number.startsWith("35")) return "JCB";
        return "OTHER";
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** The web payment page: a card form whose token goes to the app through its script bridge. */
    private static final String WEB_PAGE = "<!DOCTYPE html><html><body><form id='card'>"
            + "<input name='number' placeholder='Card number'><input name='zip' placeholder='ZIP'>"
            + "<button>Add card</button></form><p id='error'></p><script>"
            + "document.getElementById('card').onsubmit = function (e) { e.preventDefault();"
            + " fetch('/payment/tokenize', {method: 'POST', body: JSON.stringify({number: this.number.value, zip: this.zip.value})})"
            + " .then(function (r) { return r.json(); }).then(function (a) {"
            + "  if (a.error) { document.getElementById('error').textContent = a.error.message; }"
            + "  else { RiderPayment.onPaymentMethodSelected(a.token, a.type); } }); };"
            + "</script></body></html>";
}
