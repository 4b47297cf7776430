/* Part of the backend stand-in: reverse geocoding in the geocoding API's JSON form, answered with the
 * nearest of the named places in places.json (shipped beside this class). */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeocodeEndpoints {
    /** The key the app ships (string_google_roads_key); another key is refused as an AuthError. */
    static final String API_KEY = "standin-geocode-key";
    /** Farther than this from every place answers ZERO_RESULTS. */
    static final double MAX_DISTANCE_METERS = 3000;

    /** The latlng of every reverse geocode asked, in order. */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final JsonNode places;

    GeocodeEndpoints(BackendServer server) {
        places = BackendServer.readJson("places.json");
        server.route("/maps/api/geocode/json", this::reverseGeocode);
    }

    private Object reverseGeocode(BackendServer.Call call) throws BackendServer.BackendError {
        String key = call.param("key");
        String latlng = call.param("latlng");
        queries.add(String.valueOf(latlng));
        if (key == null || key.isEmpty()) {
            return answer("REQUEST_DENIED").put("error_message", "You must use an API key.");
        }
        if (!API_KEY.equals(key)) {
            // A key that is not the shipped one is refused here with HTTP 401 and an error object,
            // unlike the Geocoding API, which answers an invalid key with HTTP 200, status
            // REQUEST_DENIED and an error_message.
            throw new BackendServer.BackendError(401, "AuthError", "The provided API key is invalid.");
        }
        double lat;
        double lng;
        try {
            String[] parts = latlng.split(",", -1);
            lat = parts.length == 2 ? Double.parseDouble(parts[0].trim()) : Double.NaN;
            lng = parts.length == 2 ? Double.parseDouble(parts[1].trim()) : Double.NaN;
            if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
                throw new IllegalArgumentException();
            }
        } catch (RuntimeException malformed) {
            return answer("INVALID_REQUEST").put("error_message", "Invalid request. Invalid 'latlng' parameter.");
        }
        // At most one result comes back: the nearest listed place within MAX_DISTANCE_METERS. The
        // Geocoding API differs: for most points it returns several results of different types,
        // and it is not limited to a fixed list of places.
        JsonNode nearest = null;
        double nearestMeters = MAX_DISTANCE_METERS;
        for (JsonNode place : places.get("places")) {
            double meters = 1000 * RideEndpoints.km(lat, lng, place.get("lat").asDouble(), place.get("lng").asDouble());
            if (meters <= nearestMeters) {
                nearest = place;
                nearestMeters = meters;
            }
        }
        if (nearest == null) {
            return answer("ZERO_RESULTS");
        }
        ObjectNode answer = answer("OK");
        ((ArrayNode) answer.get("results")).add(toResult(nearest));
        return answer;
    }

    private static ObjectNode answer(String status) {
        ObjectNode answer = BackendServer.MAPPER.createObjectNode();
        answer.putArray("results");
        return answer.put("status", status);
    }

    private ObjectNode toResult(JsonNode place) {
        String number = place.path("number").asText("");
        String street = number.isEmpty() ? place.get("street").asText() : place.get("street").asText() + " " + number;
        JsonNode region = places.get("region");
        JsonNode country = places.get("country");
        ObjectNode result = BackendServer.MAPPER.createObjectNode();
        result.put("formatted_address", street + ", " + place.get("postcode").asText() + " "
                + place.get("city").asText() + ", " + country.get("name").asText());
        ArrayNode components = result.putArray("address_components");
        addComponent(components, place.get("name").asText(), place.get("name").asText(), "point_of_interest", "establishment");
        if (!number.isEmpty()) {
            addComponent(components, number, number, "street_number");
        }
        addComponent(components, place.get("street").asText(), place.get("street").asText(), "route");
        addComponent(components, place.get("postcode").asText(), place.get("postcode").asText(), "postal_code");
        addComponent(components, place.get("city").asText(), place.get("city").asText(), "locality", "political");
        addComponent(components, region.get("name").asText(), region.get("code").asText(), "administrative_area_level_1", "political");
        addComponent(components, country.get("name").asText(), country.get("code").asText(), "country", "political");
        return result;
    }

    private static void addComponent(ArrayNode components, String longName, String shortName, String... types) {
        ObjectNode component = components.addObject().put("long_name", longName).put("short_name", shortName);
        ArrayNode typeList = component.putArray("types");
        for (String type : types) {
            typeList.add(type);
        }
    }
}
