/* Stand-in for Lottie's LottieValueCallback (com.airbnb.android:lottie): a fixed value for a layer property. */
package com.airbnb.lottie.value;

public class LottieValueCallback<T> {
    private final T value;

    public LottieValueCallback(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
