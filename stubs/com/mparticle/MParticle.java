/* Stand-in for the mParticle Android SDK's MParticle: only the event types the app names. */
package com.mparticle;

public class MParticle {
    public enum EventType {
        Navigation, Transaction, Social, UserPreference, Other
    }
}
