/* Part of the backend stand-in: the settings a real backend's operator keeps, read from configuration.json
 * (shipped beside this class, edited by the operator): the app and rider configuration handed to the app at
 * its start, the riders' feature toggles, and the oldest app version still served. Tests change a setting
 * in-process with set(pointer, value). */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;


import standin.backend.BackendServer.BackendError;

public class ConfigurationEndpoints {
    private final BackendServer server;
    private final ObjectNode settings;

    ConfigurationEndpoints(BackendServer server) {
        this.server = server;
        settings = (ObjectNode) BackendServer.readJson("configuration.json");
        server.route("/configuration", call -> configuration());
    }

    /** Sets the value at the JSON pointer, e.g. set("/riderConfiguration/signUpConfigurations/signUpType", "otp"). */
    public void set(String pointer, Object value) {
        int slash = pointer.lastIndexOf('/');
        ((ObjectNode) settings.at(pointer.substring(0, slash))).set(pointer.substring(slash + 1), BackendServer.MAPPER.valueToTree(value));
    }

    /** The app configuration (its integrations' paths made full URLs) and the rider configuration. */
    private Object configuration() {
        ObjectNode app = settings.get("appConfiguration").deepCopy();
        for (JsonNode integration : app.path("integrations")) {
            for (String url : new String[]{"loginUrl", "redirectUrl"}) {
                ((ObjectNode) integration).put(url, server.getBaseUrl() + integration.path(url).asText());
            }
        }
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.set("appConfiguration", app);
        return answer.setAll((ObjectNode) settings.get("riderConfiguration").deepCopy());
    }

    /** The phone verification settings (codeLength, numericCode, supportMail). */
    JsonNode phoneVerification() {
        return settings.at("/riderConfiguration/phoneVerificationConfigurations");
    }

    /** The riders' feature toggles, as the app's FeatureTogglesResponse lists them. */
    ArrayNode featureToggles() {
        ArrayNode toggles = BackendServer.MAPPER.createArrayNode();
        settings.get("featureToggles").properties().forEach(toggle -> toggles.addObject()
                .put("id", toggle.getKey()).put("name", toggle.getKey()).put("isEnabled", toggle.getValue().asBoolean()));
        return toggles;
    }

    /** Refuses a client older than the minimum app version, as the app's UnsupportedAppVersion error. */
    void checkVersion(JsonNode clientDetails) throws BackendError {
        String[] version = clientDetails.path("appVersion").asText("0").split("\\.");
        String[] minimum = settings.get("minimumAppVersion").asText().split("\\.");
        for (int i = 0; i < minimum.length; i++) {
            int part = i < version.length ? Integer.parseInt(version[i]) : 0;
            if (part != Integer.parseInt(minimum[i])) {
                if (part < Integer.parseInt(minimum[i])) {
                    throw new BackendError(426, "UnsupportedAppVersion", "This version of the app is no longer supported. Please update it.");
                }
                return;
            }
        }
    }
}
