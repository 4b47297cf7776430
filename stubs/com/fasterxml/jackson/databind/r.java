/* Stand-in for Jackson's ObjectMapper under its shrunk names (the shrunk build is not served); it is
 * the real ObjectMapper. */
package com.fasterxml.jackson.databind;

import com.fasterxml.jackson.core.JsonProcessingException;

public class r extends ObjectMapper {
    /** disable. */
    public r a(h_2 feature) {
        disable(feature.feature);
        return this;
    }

    /** writeValueAsString. */
    public String a(Object value) throws JsonProcessingException {
        return writeValueAsString(value);
    }
}
