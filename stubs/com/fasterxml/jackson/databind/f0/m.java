/* Stand-in for Jackson's NullNode under its shrunk name (the shrunk build is not served). */
package com.fasterxml.jackson.databind.f0;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.l;

public class m extends l {
    public m(JsonNode node) {
        super(node);
    }
}
