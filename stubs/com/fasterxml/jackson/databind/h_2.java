/* Stand-in for Jackson's DeserializationFeature under its shrunk name (the shrunk build is not
 * served); each constant names the real feature. */
package com.fasterxml.jackson.databind;

public enum h_2 {
    FAIL_ON_UNKNOWN_PROPERTIES(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    final DeserializationFeature feature;

    h_2(DeserializationFeature feature) {
        this.feature = feature;
    }
}
