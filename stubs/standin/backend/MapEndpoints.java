/* Part of the backend stand-in: the service area of each city (a polygon shipped in service_area.json
 * beside this class) and the whitelist areas inside it, for riders who are logged in; the city's country
 * and the concessions it offers. */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;


public class MapEndpoints {
    private final BackendServer server;
    private final JsonNode cities;

    MapEndpoints(BackendServer server) {
        this.server = server;
        cities = BackendServer.readJson("service_area.json").get("cities");
        server.route("/service_bounds", this::serviceBounds);
    }

    /** The city's service-area polygons and whitelist areas; a city without service has none. */
    private Object serviceBounds(BackendServer.Call call) throws BackendServer.BackendError {
        server.auth.authorize(call.body.path("credentials"));
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        ArrayNode polygons = answer.putArray("polygonList");
        ArrayNode whitelist = answer.putArray("whitelistAreas");
        for (JsonNode city : cities) {
            if (city.get("cityId").asText().equals(call.param("cityId"))) {
                polygons.add(city.get("serviceArea"));
                whitelist.addAll((ArrayNode) city.get("whitelistAreas"));
            }
        }
        return answer;
    }

    /** Concessions show for a rider in the country of a city that offers them (its "concessions" titles). */
    ObjectNode concessionSettings(String country) {
        ObjectNode settings = BackendServer.MAPPER.createObjectNode();
        for (JsonNode city : cities) {
            if (city.has("concessions") && country.equals(city.path("country").asText())) {
                settings.put("menuTitle", city.path("concessions").path("menuTitle").asText())
                        .putObject("concessionActivityTitles").put("pageTitle", city.path("concessions").path("pageTitle").asText());
            }
        }
        return settings.put("shouldShow", settings.has("menuTitle"));
    }

}
