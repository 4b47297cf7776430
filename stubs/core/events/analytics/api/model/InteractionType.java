/* Stand-in for a shrunk analytics package: the kind of user interaction an event reports. */
package core.events.analytics.api.model;

public enum InteractionType {
    TAP, SHARE
}
