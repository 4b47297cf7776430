/* Part of the backend stand-in: sign-up, phone verification (codes as configuration.json's
 * phoneVerificationConfigurations say) and login (also through the SSO page). Keeps riders and the codes it
 * sent in memory; tests read a phone's code with codeFor(phone). */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import standin.backend.BackendServer.BackendError;
import standin.backend.BackendServer.Call;

public class AuthEndpoints {
    /** Domains of throw-away mail services: a sign-up with one is flagged as suspicious. */
    private static final List<String> DISPOSABLE_DOMAINS = Arrays.asList("mailinator.com", "tempmail.com", "10minutemail.com");
    /** Domains of companies whose riders log in through their company (SSO) instead of signing up. */
    private static final List<String> SSO_DOMAINS = Arrays.asList("corp.example");
    /** Card number prefixes that are commuter-benefit cards. */
    private static final List<String> COMMUTER_BENEFIT_BINS = Arrays.asList("511563", "443055");
    /** More codes than this for one phone, and the phone is blocked until support looks at it. */
    private static final int MAX_CODES_PER_PHONE = 5;
    private static final String SUPPORT_MAIL = "support@rider.example";

    /** A registered rider. */
    public static class Rider {
        public final long id;
        public final String token = UUID.randomUUID().toString();
        public String firstName;
        public String lastName;
        public String email;
        public String phone;
        public String password;
        /** The payment method sign-up added, as sent. */
        public JsonNode paymentMethod;

        Rider(long id) {
            this.id = id;
        }
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextId = new AtomicLong(1000);
    private final Map<Long, Rider> riders = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Integer> codesSent = new ConcurrentHashMap<>();
    /** The billing type sign-up asks for, per city (tenant id); NONE where unset. */
    public final Map<Long, String> billingTypes = new ConcurrentHashMap<>();
    /** The web step sign-up and verification ask for; null for none. */
    public volatile String webVerificationStage;

    AuthEndpoints(BackendServer server) {
        this.server = server;
        server.route("/signup/check_account", this::checkAccount);
        server.route("/webview/details", this::webViewDetails);
        server.route("/web/page", call -> "<html><body><h1>" + call.param("stage") + "</h1><a href=\""
                + server.getBaseUrl() + "/web/done\">Continue</a></body></html>");
        server.route("/web/done", call -> "<html><body>Done</body></html>");
        server.route("/legal/terms", call -> "<html><body><h1>Terms of Use</h1></body></html>");
        server.route("/legal/privacy", call -> "<html><body><h1>Privacy Policy</h1></body></html>");
        server.route("/billing/info", call -> BackendServer.MAPPER.createObjectNode()
                .set("cbBins", BackendServer.MAPPER.valueToTree(COMMUTER_BENEFIT_BINS)));
        server.route("/phone/send_code", this::sendCode);
        server.route("/phone/verify_code", this::verifyCode);
        server.route("/account/create", this::createAccount);
        server.route("/rider/update", this::updateRider);
        server.route("/login", this::login);
        server.route("/login/sso", call -> BackendServer.MAPPER.createObjectNode()
                .put("url", server.getBaseUrl() + "/web/sso?integrationName=" + call.param("integrationName")));
        server.route("/web/sso", call -> "<html><body><h1>" + call.param("integrationName") + "</h1><form action=\""
                + server.getBaseUrl() + "/web/sso/login\"><input name=\"email\"><input name=\"password\" type=\"password\">"
                + "<button>Log in</button></form></body></html>");
        server.route("/web/sso/login", this::ssoLogin);
    }

    /** The last code sent to the phone (E.164), or null. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** How many codes were sent to the phone. */
    public int codesSentTo(String phone) {
        return codesSent.getOrDefault(phone, 0);
    }

    public Rider findByEmail(String email) {
        return riders.values().stream().filter(r -> r.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    /** Registers a rider as sign-up would. */
    public Rider addRider(String firstName, String lastName, String email, String phone, String password) {
        Rider rider = new Rider(nextId.incrementAndGet());
        rider.firstName = firstName;
        rider.lastName = lastName;
        rider.email = email;
        rider.phone = phone;
        rider.password = password;
        riders.put(rider.id, rider);
        return rider;
    }

    private Rider findByPhone(String phone) {
        return riders.values().stream().filter(r -> phone.equals(r.phone)).findFirst().orElse(null);
    }

    private Object checkAccount(Call call) throws BackendError {
        server.configuration.checkVersion(call.body.path("clientDetails"));
        JsonNode details = call.body.path("accountDetails");
        String email = details.path("email").asText("");
        if (!email.matches(ProfileEndpoints.EMAIL)) {
            throw new BackendError(400, "InvalidEmail", "Please enter a valid email address.");
        }
        if (findByEmail(email) != null) {
            throw new BackendError(409, "AccountExistsError", "An account with " + email + " already exists. Please log in.");
        }
        String domain = email.substring(email.indexOf('@') + 1).toLowerCase(Locale.US);
        if (SSO_DOMAINS.contains(domain)) {
            ObjectNode announcement = BackendServer.MAPPER.createObjectNode().put("title", "Log in with " + domain)
                    .put("body", "Riders of " + domain + " log in with their company account.");
            announcement.putArray("buttons").add(ProfileEndpoints.button("Not now", "DISMISS"))
                    .add(ProfileEndpoints.button("Log in", "OPEN_LOGIN_SCREEN"));
            throw new BackendError(403, "SsoRequired", "Please log in with your company account.")
                    .with("announcement", announcement);
        }
        if (DISPOSABLE_DOMAINS.contains(domain) && !details.path("overrideSuspiciousEmail").asBoolean(false)) {
            throw new BackendError(400, "SuspiciousEmail", "Is " + email + " really your email address?");
        }
        if (findByPhone(details.path("phone").asText("")) != null) {
            throw new BackendError(409, "AccountExistsError", "The phone number is already registered. Please log in.");
        }
        ObjectNode answer = BackendServer.MAPPER.createObjectNode()
                .put("billingType", billingTypes.getOrDefault(call.body.path("tenantId").asLong(), "NONE"))
                .put("shouldVerifyPhone", true);
        if (webVerificationStage != null) {
            answer.putObject("webViewState").put("env", "signup").put("stage", webVerificationStage);
        }
        return answer;
    }

    private Object webViewDetails(Call call) {
        String stage = call.param("stage");
        return BackendServer.MAPPER.createObjectNode()
                .put("url", server.getBaseUrl() + "/web/page?stage=" + stage)
                .put("successRedirectUrl", server.getBaseUrl() + "/web/done")
                .put("title", stage.replace('_', ' '))
                .put("webViewType", "verification")
                .set("javaScriptAllowedDomains", BackendServer.MAPPER.createArrayNode().add("127.0.0.1"));
    }

    private Object sendCode(Call call) throws BackendError {
        String phone = call.param("phone");
        int digits = phone == null ? 0 : phone.replaceAll("[^0-9]", "").length();
        if (digits < 8 || digits > 15) {
            throw new BackendError(400, "PhoneVerificationUserError", "The phone number " + phone + " is not valid.")
                    .with("illegalPhone", true);
        }
        if (codesSent.merge(phone, 1, Integer::sum) > MAX_CODES_PER_PHONE) {
            throw new BackendError(429, "PhoneVerificationGeneralError", "Too many codes were sent to " + phone + ".")
                    .with("contactUs", BackendServer.MAPPER.createObjectNode().put("email", SUPPORT_MAIL)
                            .put("subject", "Phone verification " + phone));
        }
        codes.put(phone, newCode(server.configuration.phoneVerification()));
        return BackendServer.MAPPER.createObjectNode().put("success", true).put("channel", call.param("channel"));
    }

    /** A code as the app's code screen takes it: codeLength characters (4 for none or 0), digits or, not numericCode, lower-case letters and digits. */
    private String newCode(JsonNode settings) {
        int length = settings.path("codeLength").asInt();
        String characters = settings.path("numericCode").asBoolean(true) ? "0123456789" : "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < (length == 0 ? 4 : length); i++) {
            code.append(characters.charAt(random.nextInt(characters.length())));
        }
        return code.toString();
    }

    private Object verifyCode(Call call) throws BackendError {
        String phone = call.param("phone");
        String code = codes.get(phone);
        if (code == null) {
            throw new BackendError(400, "PhoneVerificationUserError", "No code was sent to " + phone + ".")
                    .with("illegalPhone", false);
        }
        if (!code.equals(call.param("code"))) {
            throw new BackendError(400, "PhoneVerificationUserError", "The code is wrong. Please try again.")
                    .with("illegalPhone", false);
        }
        codes.remove(phone);
        ObjectNode answer = BackendServer.MAPPER.createObjectNode().put("success", true);
        Rider rider = findByPhone(phone);
        if (rider != null) {
            answer.set("whoAmI", whoAmI(rider));
        }
        if (webVerificationStage != null) {
            answer.putObject("webViewState").put("env", "verification").put("stage", webVerificationStage);
        }
        return answer;
    }

    private Object createAccount(Call call) throws BackendError {
        JsonNode info = call.body.path("riderInfo");
        String email = info.path("contactDetails").path("email").asText("");
        if (findByEmail(email) != null) {
            throw new BackendError(409, "AccountExistsError", "An account with " + email + " already exists. Please log in.");
        }
        Rider rider = addRider(info.path("personName").path("firstName").asText(""),
                info.path("personName").path("lastName").asText(""), email,
                info.path("contactDetails").path("phone").asText(""), info.path("password").asText(""));
        rider.paymentMethod = info.get("paymentMethodForInit");
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.set("whoAmI", whoAmI(rider));
        answer.set("riderAccount", BackendServer.MAPPER.createObjectNode().set("riderProfile", profile(rider)));
        if (!server.profile.settings(rider.id).emailVerified) {
            server.profile.sendVerificationMail(rider.id, email);
            answer.putObject("emailVerificationAnnouncement").put("title", "Verify your email")
                    .put("body", "Please verify " + email + " with the link we sent there.");
        }
        return answer.put("message", "Welcome, " + rider.firstName + "! Your first ride is on us.");
    }

    private Object updateRider(Call call) throws BackendError {
        Rider rider = authorize(call.body.path("credentials"));
        JsonNode update = call.body.path("updatedRiderInfo");
        rider.phone = update.path("phone").asText(rider.phone);
        rider.email = update.path("email").asText(rider.email);
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.set("riderProfile", profile(rider));
        return answer.put("message", "Your details were updated.");
    }

    /** The rider whose email and password the call gives, or null. */
    private Rider byPassword(Call call) {
        Rider rider = findByEmail(call.param("email"));
        return rider != null && rider.password.equals(call.param("password")) ? rider : null;
    }

    private Object login(Call call) throws BackendError {
        Rider rider = byPassword(call);
        if (rider == null) {
            throw new BackendError(401, "InvalidCredentials", "The email or password is incorrect.");
        }
        return BackendServer.MAPPER.createObjectNode().set("whosAsking", whoAmI(rider));
    }

    /** The SSO page's form: a rider of the company logs in, and the page goes on to the redirect with the rider's id and token. */
    private Object ssoLogin(Call call) {
        Rider rider = byPassword(call);
        String done = server.getBaseUrl() + "/web/done";
        if (rider != null) {
            done += "?id=" + rider.id + "&token=" + rider.token + "&email=" + URLEncoder.encode(rider.email, StandardCharsets.UTF_8) + "&new_user=0";
        }
        return "<html><body><a href=\"" + done + "\">Continue</a></body></html>";
    }

    Rider authorize(JsonNode credentials) throws BackendError {
        Rider rider = riders.get(credentials.path("id").asLong());
        if (rider == null || !rider.token.equals(credentials.path("authToken").asText())) {
            throw new BackendError(401, "AuthError", "Please log in again.");
        }
        return rider;
    }

    private static ObjectNode whoAmI(Rider rider) {
        return BackendServer.MAPPER.createObjectNode().put("id", rider.id).put("authToken", rider.token)
                .put("accountType", "RIDER");
    }

    private static ObjectNode profile(Rider rider) {
        ObjectNode profile = BackendServer.MAPPER.createObjectNode();
        profile.putObject("name").put("firstName", rider.firstName).put("lastName", rider.lastName);
        profile.putObject("contact").put("email", rider.email).put("phone", rider.phone);
        return profile;
    }
}
