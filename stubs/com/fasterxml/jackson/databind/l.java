/* Stand-in for Jackson's JsonNode under its shrunk name (the shrunk build is not served); it holds
 * the real JsonNode read from JSON. */
package com.fasterxml.jackson.databind;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.f0.m;

public class l {
    @JsonValue
    protected final JsonNode node;

    protected l(JsonNode node) {
        this.node = node;
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static l of(JsonNode node) {
        return node.isNull() ? new m(node) : new l(node);
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
