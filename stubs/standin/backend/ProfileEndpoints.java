/* Part of the backend stand-in: the logged-in rider's account and session (from the riders the auth
 * endpoints keep), email verification mail (its link printed to the stand-in's output; opening it verifies
 * the address), profile and WAV changes, password change, logout and switching the active payment profile. */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.backend.AuthEndpoints.Rider;
import standin.backend.BackendServer.BackendError;
import standin.backend.BackendServer.Call;

public class ProfileEndpoints {
    /** What the account screen shows beyond the sign-up details. */
    public static class Settings {
        public boolean emailVerified;
        public boolean subscribed;
        public boolean wav;
        public int verificationMailsSent;
        /** The link in the last verification mail. */
        public String verificationLink;
    }

    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private final BackendServer server;
    private final Map<String, Rider> sessions = new ConcurrentHashMap<>();
    private final Map<Long, Settings> settings = new ConcurrentHashMap<>();
    /** The address each verification link was sent to, by the link's token. */
    private final Map<String, String> verificationTokens = new ConcurrentHashMap<>();
    /** Whether wheelchair-accessible vehicles serve the riders; without them a WAV request is refused. */
    public volatile boolean wavVehiclesAvailable = true;

    ProfileEndpoints(BackendServer server) {
        this.server = server;
        server.route("/account", this::account);
        server.route("/account/resend_verification_email", this::resendVerificationEmail);
        server.route("/email/verify", this::verifyEmail);
        server.route("/logout", call -> {
            Rider rider = sessions.remove(sessionId(call));
            return BackendServer.MAPPER.createObjectNode().put("userId", rider.id);
        });
        server.route("/persona/switch", this::switchPersona);
        server.route("/profile/update", this::updateProfile);
        server.route("/profile/wav", this::updateWav);
        server.route("/password/change", this::changePassword);
        server.route("/feature_toggles", call -> {
            sessionId(call);
            ObjectNode answer = BackendServer.MAPPER.createObjectNode();
            if (call.param("name") == null) {
                return answer.set("featureToggles", server.configuration.featureToggles());
            }
            // The stand-in's payment endpoints save cards only.
            answer.putArray("featureToggles").addObject().put("id", "credit_card").put("name", call.param("name"))
                    .put("isEnabled", true);
            return answer;
        });
    }

    public Settings settings(long riderId) {
        return settings.computeIfAbsent(riderId, id -> new Settings());
    }

    /** The rider's open session id, or null once logged out. */
    public String sessionOf(Rider rider) {
        return sessions.entrySet().stream().filter(e -> e.getValue() == rider).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    private synchronized Object account(Call call) throws BackendError {
        Rider rider = server.auth.authorize(call.body.path("credentials"));
        String sessionId = sessionOf(rider);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            sessions.put(sessionId, rider);
            server.payments.open(sessionId, rider.email);
        }
        ObjectNode session = server.payments.sessionJson(sessionId).put("userId", rider.id);
        ObjectNode account = (ObjectNode) session.get("riderAccount");
        account.set("riderProfile", profile(rider));
        account.putObject("emailVerificationState").put("state", settings(rider.id).emailVerified ? "VERIFIED" : "NOT_VERIFIED");
        session.putObject("wavInfo").put("wavTitle", "Wheelchair accessible vehicle").put("wav", settings(rider.id).wav);
        session.set("concessionSettings", server.map.concessionSettings(countryOf(rider.phone)));
        server.referral.addTo(session, rider);
        return session;
    }

    /** "Sends" the rider a verification mail to the address: its link is written to the stand-in's output. */
    void sendVerificationMail(long riderId, String email) {
        String token = UUID.randomUUID().toString();
        verificationTokens.put(token, email);
        Settings riderSettings = settings(riderId);
        riderSettings.verificationMailsSent++;
        riderSettings.verificationLink = server.getBaseUrl() + "/email/verify?token=" + token;
        System.out.println("Verification mail to " + email + ": " + riderSettings.verificationLink);
    }

    /** A verification link opened: the rider who has the address the mail went to has it verified. */
    private Object verifyEmail(Call call) {
        String email = verificationTokens.get(String.valueOf(call.param("token")));
        Rider rider = email == null ? null : server.auth.findByEmail(email);
        if (rider == null) {
            return "<html><body>This link is no longer valid.</body></html>";
        }
        settings(rider.id).emailVerified = true;
        return "<html><body>" + email + " is verified. You can go back to the app.</body></html>";
    }

    private Object resendVerificationEmail(Call call) throws BackendError {
        Rider rider = server.auth.authorize(call.body.path("credentials"));
        if (settings(rider.id).emailVerified) {
            throw new BackendError(400, "EmailAlreadyVerified", "Your email address is already verified.");
        }
        sendVerificationMail(rider.id, rider.email);
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.putObject("emailVerificationState").put("state", "NOT_VERIFIED");
        return answer;
    }

    private Object switchPersona(Call call) throws BackendError {
        PaymentEndpoints.Wallet wallet = server.payments.wallet(sessionId(call));
        long personaId = call.body.path("personaId").asLong();
        if (wallet.persona(personaId) == null) {
            throw new BackendError(404, "PersonaNotFoundError", "No profile " + personaId);
        }
        wallet.activePersonaId = personaId;
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.set("personas", wallet.personasJson());
        return answer;
    }

    private Object updateProfile(Call call) throws BackendError {
        Rider rider = sessions.get(sessionId(call));
        JsonNode profile = call.body.path("riderProfile");
        String firstName = profile.path("name").path("firstName").asText(rider.firstName).trim();
        String lastName = profile.path("name").path("lastName").asText(rider.lastName).trim();
        String email = profile.path("contact").path("email").asText(rider.email).trim();
        boolean subscribed = profile.path("contact").path("subscribedToMailingList").asBoolean();
        if (firstName.isEmpty() || lastName.isEmpty()) {
            throw new BackendError(400, "InvalidName", "Please enter your first and last name.");
        }
        if (!email.matches(EMAIL)) {
            throw new BackendError(400, "InvalidEmail", "Please enter a valid email address.");
        }
        Rider owner = server.auth.findByEmail(email);
        if (owner != null && owner != rider) {
            throw new BackendError(409, "AccountExistsError", "Another account uses " + email + ".");
        }
        Settings riderSettings = settings(rider.id);
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        StringBuilder message = new StringBuilder();
        if (!firstName.equals(rider.firstName) || !lastName.equals(rider.lastName)) {
            message.append("Your name is now ").append(firstName).append(' ').append(lastName).append(". ");
        }
        if (!email.equalsIgnoreCase(rider.email)) {
            riderSettings.emailVerified = false;
            sendVerificationMail(rider.id, email);
            message.append("Your email address is now ").append(email).append(". ");
            ObjectNode announcement = answer.putObject("announcement").put("title", "Verify your email")
                    .put("body", "We sent a verification link to " + email + ".");
            announcement.putArray("buttons").add(button("Open mail", "OPEN_MAIL")).add(button("Resend", "RESEND_EMAIL"));
        }
        if (subscribed != riderSettings.subscribed) {
            message.append(subscribed ? "You are subscribed to our news by email. " : "You will no longer get our news by email. ");
        }
        rider.firstName = firstName;
        rider.lastName = lastName;
        rider.email = email;
        riderSettings.subscribed = subscribed;
        answer.set("riderProfile", profile(rider));
        return answer.put("message", message.length() > 0 ? message.toString().trim() : "Nothing was changed.");
    }

    private Object updateWav(Call call) throws BackendError {
        Rider rider = sessions.get(sessionId(call));
        boolean wav = call.body.path("wavSettings").path("wavRequired").asBoolean();
        if (wav && !wavVehiclesAvailable) {
            ObjectNode announcement = BackendServer.MAPPER.createObjectNode()
                    .put("body", "No wheelchair-accessible vehicles serve your area yet.");
            announcement.putArray("buttons").add(button("Got it", "DISMISS"));
            throw new BackendError(409, "WavNotAvailable", "No wheelchair-accessible vehicles").with("announcement", announcement);
        }
        settings(rider.id).wav = wav;
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.set("riderProfile", profile(rider));
        return answer.put("message", wav ? "You will be offered wheelchair-accessible vehicles only."
                : "You will be offered every kind of vehicle.");
    }

    private Object changePassword(Call call) throws BackendError {
        Rider rider = server.auth.authorize(call.body.path("credentials"));
        if (!rider.password.equals(call.param("oldPassword"))) {
            throw new BackendError(400, "WrongPassword", "The current password is incorrect.");
        }
        String newPassword = call.param("newPassword");
        if (newPassword == null || newPassword.length() < 6) {
            throw new BackendError(400, "WeakPassword", "The new password needs at least 6 characters.");
        }
        rider.password = newPassword;
        return BackendServer.MAPPER.createObjectNode().put("message", "Your password was changed.");
    }

    private String sessionId(Call call) throws BackendError {
        String sessionId = call.param("sessionId");
        if (sessionId == null || !sessions.containsKey(sessionId)) {
            throw new BackendError(401, "AuthError", "Please log in again.");
        }
        return sessionId;
    }

    private ObjectNode profile(Rider rider) {
        Settings riderSettings = settings(rider.id);
        ObjectNode profile = BackendServer.MAPPER.createObjectNode();
        profile.putObject("name").put("firstName", rider.firstName).put("lastName", rider.lastName);
        profile.putObject("contact").put("email", rider.email).put("phone", rider.phone)
                .put("subscribedToMailingList", riderSettings.subscribed).put("mailingListSubscriptionFeatureEnabled", true)
                .putObject("phoneDetails").put("isoCountryCode", countryOf(rider.phone));
        profile.put("marketingToggleText", "Send me news and offers by email");
        profile.put("wavRequired", riderSettings.wav);
        return profile;
    }

    /** The country of the phone's calling code (+41 is CH, +1 US); US for a number that can't be read. */
    private static String countryOf(String phone) {
        PhoneNumberUtil phones = PhoneNumberUtil.getInstance();
        try {
            return phones.getRegionCodeForCountryCode(phones.parse(phone, "US").getCountryCode());
        } catch (NumberParseException e) {
            return "US";
        }
    }

    /** An announcement button. */
    static ObjectNode button(String label, String action) {
        return BackendServer.MAPPER.createObjectNode().put("label", label).put("action", action);
    }
}
