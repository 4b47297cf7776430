/* Part of the backend stand-in: the logged-in rider's account with the referral share channels (the
 * rider's code and message made from the stored rider) and the service's social pages, and the
 * rider's tickets. Tests change the message template and the social pages, and add tickets. */
package standin.backend;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import standin.backend.AuthEndpoints.Rider;
import standin.backend.BackendServer.BackendError;
import standin.backend.BackendServer.Call;

public class ReferralEndpoints {
    private static final List<String> SHARE_TYPES = Arrays.asList("Facebook", "Twitter", "Whatsapp", "SMS", "Email", "Native");
    private static final int TICKETS_PAGE = 3;

    private final BackendServer server;
    /** The referral message: %1$s is the rider's code, %2$s the invitation link; empty leaves the text to the app. */
    public volatile String messageTemplate = "Get a free ride with my code %1$s: %2$s";
    /** The service's page id on each network; an empty one leaves only the web page. */
    public final Map<String, String> socialPages = new LinkedHashMap<>();
    private final Map<Long, List<ObjectNode>> tickets = new ConcurrentHashMap<>();
    private final AtomicLong nextTicketId = new AtomicLong();

    ReferralEndpoints(BackendServer server) {
        this.server = server;
        socialPages.put("Facebook", "104958162837");
        socialPages.put("Instagram", "rider.app");
        socialPages.put("Twitter", "2754231");
        server.route("/invite", call -> "<html><body><h1>Your free ride: code " + call.param("code") + "</h1></body></html>");
        server.route("/tickets", this::tickets);
    }

    /** The rider's referral code: the letters of the first name, upper case, and the rider's id. */
    public static String referralCode(Rider rider) {
        return rider.firstName.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US) + rider.id;
    }

    /** Gives the rider a ticket in the status (ACTIVE, USED or EXPIRED). */
    public void addTicket(long riderId, String name, String status) {
        tickets.computeIfAbsent(riderId, id -> new CopyOnWriteArrayList<>()).add(BackendServer.MAPPER.createObjectNode()
                .put("id", nextTicketId.incrementAndGet()).put("name", name).put("status", status));
    }

    /** Adds the rider's referral code, share channels and social pages to the account answer. */
    void addTo(ObjectNode answer, Rider rider) {
        String code = referralCode(rider);
        String link = server.getBaseUrl() + "/invite?code=" + code;
        String message = messageTemplate.isEmpty() ? "" : String.format(messageTemplate, code, link);
        answer.with("riderAccount").put("referralCode", code);
        ArrayNode options = answer.putArray("shareOptions");
        for (String type : SHARE_TYPES) {
            options.addObject().put("type", type).put("shareMessage", message).put("shareUrl", link)
                    .put("facebookWithPromoCode", link + "&channel=facebook").put("emailBody", message)
                    .put("emailSubject", rider.firstName + " invites you to ride");
        }
        ArrayNode links = answer.putArray("socialLinks");
        socialPages.forEach((type, pageId) -> links.addObject().put("type", type).put("pageId", pageId)
                .put("url", "https://www." + type.toLowerCase(Locale.US) + ".com/rider.app"));
    }

    /** The rider's tickets in the status asked for (all without one) after the cursor, a page at a time. */
    private Object tickets(Call call) throws BackendError {
        Rider rider = server.auth.authorize(call.body.path("credentials"));
        String status = call.body.path("status").asText(null);
        long cursor = call.body.path("cursor").asLong(0);
        List<ObjectNode> found = tickets.getOrDefault(rider.id, List.of()).stream()
                .filter(t -> t.get("id").asLong() > cursor && (status == null || status.equals(t.get("status").asText())))
                .collect(Collectors.toList());
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.putArray("tickets").addAll(found.subList(0, Math.min(TICKETS_PAGE, found.size())));
        if (found.size() > TICKETS_PAGE) {
            answer.put("nextCursor", found.get(TICKETS_PAGE - 1).get("id").asLong());
        }
        return answer;
    }
}
