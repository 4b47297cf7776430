/* Stand-in for Lottie's KeyPath (com.airbnb.android:lottie): the layer names a value callback applies to. */
package com.airbnb.lottie.model;

public class KeyPath {
    /**
     * Discards the keys, unlike Lottie's KeyPath, which keeps them to match layers.
     */
    public KeyPath(String... keys) {
    }
}
