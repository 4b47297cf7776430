/* Part of the backend stand-in: the web payment page's address and adding a payment method (issue 4; payments grow it). */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingEndpoints {
    /** The payment methods added, per user id. */
    public final Map<String, List<JsonNode>> methods = new ConcurrentHashMap<>();

    BillingEndpoints(BackendServer server) {
        server.route("/payment/web_url", call -> {
            String flow = required(call, "flow");
            String userId = required(call, "userId");
            ObjectNode answer = BackendServer.MAPPER.createObjectNode()
                    .put("url", server.getBaseUrl() + "/web_payment?flow=" + flow + "&userId=" + userId);
            answer.putArray("javaScriptAllowedDomains").add(URI.create(server.getBaseUrl()).getHost());
            return answer;
        });
        server.route("/payment/add_method", call -> {
            String userId = required(call, "userId");
            JsonNode method = call.body.path("paymentMethod");
            String token = method.path("paymentToken").asText("");
            if (token.isEmpty())
                throw new BackendServer.BackendError(400, "InvalidRequest", "No payment token");
            methods.computeIfAbsent(userId, id -> new ArrayList<>()).add(method);
            ObjectNode answer = BackendServer.MAPPER.createObjectNode().put("message", "Payment method added");
            answer.putObject("creditCard")
                    .put("lastFourDigits", token.substring(Math.max(0, token.length() - 4)))
                    .put("commuterBenefit", false);
            return answer;
        });
    }

    private static String required(BackendServer.Call call, String name) throws BackendServer.BackendError {
        String value = call.param(name);
        if (value == null || value.isEmpty() || "null".equals(value))
            throw new BackendServer.BackendError(400, "InvalidRequest", "Missing " + name);
        return value;
    }
}
