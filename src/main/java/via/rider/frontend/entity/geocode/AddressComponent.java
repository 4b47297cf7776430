/*
 * Maps one address part of a geocode result, reading the JSON keys long_name, short_name and types
 * into camel-case fields. The empty constructor lets Jackson create it before filling the fields;
 * the other builds one directly.
 */
package via.rider.frontend.entity.geocode;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/** One item of a geocode result's address_components. */
public class AddressComponent {
    @JsonProperty("long_name")
    private String longName;
    @JsonProperty("short_name")
    private String shortName;
    /**
     * Each string tags the kind of address part; the list may be null when not set.
     */
    @JsonProperty("types")
    private List<String> types;

    public AddressComponent() {
    }

    public AddressComponent(String longName, String shortName, List<String> types) {
        this.longName = longName;
        this.shortName = shortName;
        this.types = types;
    }

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
